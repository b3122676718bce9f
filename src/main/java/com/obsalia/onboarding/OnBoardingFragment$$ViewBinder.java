/*
 * Assigns OnBoardingFragment's views from its inflated layout by id in bind, and clears the same
 * six fields in unbind. The fragment calls ButterKnife.bind right after inflating, before it
 * attaches click listeners to these fields.
 */
package com.obsalia.onboarding;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.obsalia.infra.widgets.viewpagerindicator.CirclePageIndicator;
import com.video2brain.R;

public class OnBoardingFragment$$ViewBinder<T extends OnBoardingFragment> implements ButterKnife.ViewBinder {
    @Override
    public final void bind(final ButterKnife.Finder finder, final Object obj, Object source) {
        OnBoardingFragment target = (OnBoardingFragment) obj;
        // Required lookups fail with the given field description when the id is not in the layout.
        target.loginView = (View) finder.findRequiredView(source, R.id.login, "field 'login'");
        target.exploreView = (View) finder.findRequiredView(source, R.id.explore, "field 'explore'");
        // Signup is looked up as optional and stays null when absent, which is why the fragment
        // checks it before attaching a listener.
        target.signupView = (View) finder.findOptionalView(source, R.id.signup, null);
        target.pager = (ViewPager) finder.findRequiredView(source, R.id.pager, "field 'pager'");
        target.pageIndicator = (CirclePageIndicator) finder.findRequiredView(source, R.id.indicator, "field 'pageIndicator'");
        target.containerView = (View) finder.findRequiredView(source, R.id.container, "field 'container'");
    }

    @Override
    public final void unbind(final Object obj) {
        OnBoardingFragment target = (OnBoardingFragment) obj;
        target.loginView = null;
        target.exploreView = null;
        target.signupView = null;
        target.pager = null;
        target.pageIndicator = null;
        target.containerView = null;
    }
}
