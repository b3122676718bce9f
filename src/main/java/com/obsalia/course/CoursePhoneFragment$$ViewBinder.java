/*
 * Binds CoursePhoneFragment's videoplayerContainer and rootContainer from the layout through the
 * Finder, failing if either id is missing, and sets both back to null on unbind.
 */
package com.obsalia.course;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.obsalia.infra.widgets.layouts.AspectRatioFrameLayout;
import com.video2brain.R;

public class CoursePhoneFragment$$ViewBinder<T extends CoursePhoneFragment> implements ButterKnife.ViewBinder {
  @Override public final void bind(ButterKnife.Finder finder, Object target, Object source) {
    CoursePhoneFragment fragment = (CoursePhoneFragment) target;
    fragment.videoplayerContainer = (AspectRatioFrameLayout) finder.findRequiredView(source, R.id.videoplayer_container,
        "field 'videoplayerContainer'");
    fragment.rootContainer = (ViewGroup) finder.findRequiredView(source, R.id.root_container, "field 'emptyContainer'");
  }

  @Override public final void unbind(Object target) {
    CoursePhoneFragment fragment = (CoursePhoneFragment) target;
    fragment.videoplayerContainer = null;
    fragment.rootContainer = null;
  }
}
