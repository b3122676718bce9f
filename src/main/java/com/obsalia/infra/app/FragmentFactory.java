/*
 * Builds the fragment for a requested Type and tags app fragments with that type, so that
 * BaseFragment.onStart can post it back as a FragmentStartEvent. resolveType returns its input
 * unchanged, so every request maps to its own type. The private constructor makes the class a
 * static holder.
 */
package com.obsalia.infra.app;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.obsalia.course.chapterquiz.ChapterQuizSummaryFragment;
import com.obsalia.onboarding.OnBoardingFragment;

/** Makes the fragments that BaseActivity.showFragment shows, by type. */
public final class FragmentFactory {

    public enum Type {
        CHAPTER_QUIZ_SUMMARY, ONBOARDING, OFFLINE
    }

    private FragmentFactory() {
    }

    /** The type to show for the requested one. Every type is shown as itself. */
    @NonNull
    public static Type resolveType(@NonNull Context context, @NonNull Type type) {
        return type;
    }

    @NonNull
    public static Fragment newFragment(@NonNull Context context, @NonNull Type type) {
        Fragment fragment;
        switch (type) {
            case CHAPTER_QUIZ_SUMMARY:
                fragment = new ChapterQuizSummaryFragment();
                break;
            case ONBOARDING:
                fragment = new OnBoardingFragment();
                break;
            case OFFLINE:
                fragment = new OfflineFragment();
                break;
            default:
                // A constant added to Type without a case here fails at run time with this
                // exception.
                throw new IllegalArgumentException("no fragment for " + type);
        }
        // Only BaseFragment subclasses carry fragmentType; any other fragment is returned untagged
        // and posts no start event.
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).fragmentType = type;
        }
        return fragment;
    }
}
