/*
 * Binds the five view fields of the quiz end screen, including its two action buttons, by resource
 * id through ButterKnife, and nulls them on unbind. Every lookup is required, so the layout must
 * contain all of these ids.
 */
package com.obsalia.course.chapterquiz;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.video2brain.R;

public class ChapterQuizSummaryOverviewFragment$$ViewBinder<T extends ChapterQuizSummaryOverviewFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public final void bind(ButterKnife.Finder finder, T target, Object source) {
        target.rootContainer = (ViewGroup) finder.findRequiredView(source, R.id.root_container, "field 'rootContainer'");
        target.subtitle = (TextView) finder.findRequiredView(source, R.id.quiz_summary_overview_subtitle, "field 'subtitle'");
        target.image = (ImageView) finder.findRequiredView(source, R.id.quiz_summary_overview_image, "field 'image'");
        // The field names differ from the ids: the next-chapter button uses the filled-button id
        // and the results button uses the outline-button id.
        target.watchNextChapterButton = (Button) finder.findRequiredView(source, R.id.quiz_linkedin_blue_button, "field 'watchNextChapterButton'");
        target.viewResultsButton = (Button) finder.findRequiredView(source, R.id.quiz_blue_outline_button, "field 'viewResultsButton'");
    }

    @Override
    public final void unbind(T target) {
        target.rootContainer = null;
        target.subtitle = null;
        target.image = null;
        target.watchNextChapterButton = null;
        target.viewResultsButton = null;
    }
}
