/*
 * Connects the five view fields of the quiz summary screen to their views by id through
 * ButterKnife, and nulls them again on unbind. Every lookup is required, so the layout must hold
 * each of these ids.
 */
package com.obsalia.course.chapterquiz;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.obsalia.infra.app.list.views.BaseRecyclerView;
import com.obsalia.infra.widgets.RecyclerViewIndicator;
import com.video2brain.R;

public class ChapterQuizSummaryFragment$$ViewBinder<T extends ChapterQuizSummaryFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public final void bind(ButterKnife.Finder finder, T target, Object source) {
        target.summaryContainer = (ViewGroup) finder.findRequiredView(source, R.id.quiz_summary_container, "field 'summaryContainer'");
        target.summaryList = (BaseRecyclerView) finder.findRequiredView(source, R.id.quiz_summary_list, "field 'summaryList'");
        target.questionIndicator = (RecyclerViewIndicator) finder.findRequiredView(source, R.id.quiz_summary_indicator, "field 'questionIndicator'");
        // The next-chapter button is bound to the same id that the fragment's click switch tests.
        target.watchNextChapterButton = (Button) finder.findRequiredView(source, R.id.quiz_summary_linkedin_blue_button, "field 'watchNextChapterButton'");
        target.loadingBar = (ProgressBar) finder.findRequiredView(source, R.id.loading, "field 'loadingBar'");
    }

    @Override
    public final void unbind(T target) {
        // Keep these lines in step with bind when a field is added.
        target.summaryContainer = null;
        target.summaryList = null;
        target.questionIndicator = null;
        target.watchNextChapterButton = null;
        target.loadingBar = null;
    }
}
