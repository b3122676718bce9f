/*
 * Shows the end screen of a chapter quiz: a subtitle naming the chapter, an image that scales in,
 * and buttons to go on to the next chapter or open the detailed results. onViewCreated fills the
 * subtitle from the host ChapterQuizActivity's chapter title, sizes and animates the image, and
 * sets the button texts and listeners. onClick then either hands off to the activity for the next
 * chapter, or restores the results key and switches to the summary fragment.
 */
package com.obsalia.course.chapterquiz;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.percent.PercentFrameLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.obsalia.course.CourseActivity;
import com.obsalia.infra.app.BaseFragment;
import com.obsalia.infra.app.FragmentFactory;
import com.obsalia.infra.utilities.CompatUtils;
import com.obsalia.infra.utilities.Utilities;
import com.video2brain.R;

public class ChapterQuizSummaryOverviewFragment extends BaseFragment implements View.OnClickListener {
    @Bind(R.id.quiz_summary_overview_image)
    ImageView image;
    @Bind(R.id.root_container)
    ViewGroup rootContainer;
    @Bind(R.id.quiz_summary_overview_subtitle)
    TextView subtitle;
    @Bind(R.id.quiz_blue_outline_button)
    Button viewResultsButton;
    @Bind(R.id.quiz_linkedin_blue_button)
    Button watchNextChapterButton;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated with an inflater taken from the activity rather than the one
        // passed in.
        LayoutInflater activityInflater = LayoutInflater.from(getActivity());
        View view = activityInflater.inflate(R.layout.fragment_chapter_quiz_summary_overview, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The subtitle template comes from the layout text. The placeholder is replaced with the
        // HTML-escaped chapter title before HTML parsing, so the title lands inside the markup as
        // plain text.
        String subtitleText = this.subtitle.getText().toString();
        String replacedText = subtitleText.replace("[chapter_quiz_title]", TextUtils.htmlEncode(((ChapterQuizActivity) getActivity()).chapterTitle));
        this.subtitle.setText(CompatUtils.fromHtml(replacedText));
        int screenWidth = Utilities.getScreenWidth(getContext());
        // Narrow screens use a smaller percentage for the summary image.
        if (screenWidth < 720) {
            ViewGroup.LayoutParams layoutParams = this.image.getLayoutParams();
            // The change applies only when the image sits in a PercentFrameLayout; otherwise the
            // layout's own size stays.
            if (layoutParams != null && (layoutParams instanceof PercentFrameLayout.LayoutParams)) {
                ((PercentFrameLayout.LayoutParams) layoutParams).getPercentLayoutInfo().widthPercent = 0.4f;
                this.image.requestLayout();
            }
        }
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.quiz_summary_image_scale);
        // The duration is 500 ms on phones, 650 on tablets and 800 on large tablets; the
        // large-tablet check runs only inside the tablet branch.
        int duration = 500;
        if (Utilities.isTablet(getContext())) {
            duration = 650;
            if (Utilities.isLargeTablet(getContext())) {
                duration = 800;
            }
        }
        animation.setDuration(duration);
        // Keeps the image at its final scale after the animation ends instead of letting it snap
        // back.
        animation.setFillAfter(true);
        this.image.startAnimation(animation);
        this.watchNextChapterButton.setText(getString(R.string.chapter_level_quiz_answer_watch_next_chapter_button_text));
        this.viewResultsButton.setText(getString(R.string.chapter_level_quiz_summary_overview_view_results_button_text));
        // Both buttons share this fragment as their listener, and onClick tells them apart by view
        // id.
        this.viewResultsButton.setOnClickListener(this);
        this.watchNextChapterButton.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.tracker.trackPageView("/quiz/end");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quiz_linkedin_blue_button:
                this.tracker.trackEvent("quiz", "next chapter");
                ((ChapterQuizActivity) getActivity()).openNextChapter(CourseActivity.RESULT_NEXT_CHAPTER);
                return;
            case R.id.quiz_blue_outline_button:
                this.tracker.trackEvent("quiz", "summary");
                ChapterQuizActivity activity = (ChapterQuizActivity) getActivity();
                // The results key is restored before the summary is shown, because the summary
                // fragment's request reads resultsKey from the activity.
                activity.resultsKey = activity.originalResultsKey;
                ((ChapterQuizActivity) getActivity()).showFragment(FragmentFactory.Type.CHAPTER_QUIZ_SUMMARY, null, null, false);
                return;
            default:
                return;
        }
    }

    @Override
    protected final ViewGroup getContainer() {
        // Gives the base fragment the root container bound above.
        return this.rootContainer;
    }
}
