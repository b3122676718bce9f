/*
 * Wires the eight view fields of a quiz summary card holder to their views by resource id and
 * clears them again. ButterKnife calls bind with a finder that looks up each id inside the source
 * view. findRequiredView fails when an id is absent and names the field in its message, so the
 * card layout must contain every one of these ids.
 */
package com.obsalia.course.chapterquiz;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obsalia.videoplayer.layers.PosterImageLayerView;
import com.video2brain.R;

public class ChapterQuizSummaryAdapter$ChapterQuizSummaryViewHolder$$ViewBinder<T extends ChapterQuizSummaryAdapter.ChapterQuizSummaryViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public final void bind(ButterKnife.Finder finder, T target, Object source) {
        // Each cast matches the field type declared on the holder, and the quoted third argument
        // only labels the error when the id is missing.
        target.correctHint = (View) finder.findRequiredView(source, R.id.quiz_summary_correct_hint, "field 'correctHint'");
        target.questionText = (TextView) finder.findRequiredView(source, R.id.quiz_summary_question, "field 'questionText'");
        target.answerText = (TextView) finder.findRequiredView(source, R.id.quiz_summary_answer, "field 'answerText'");
        target.videoContainer = (ViewGroup) finder.findRequiredView(source, R.id.quiz_summary_video_container, "field 'videoContainer'");
        target.posterImage = (PosterImageLayerView) finder.findRequiredView(source, R.id.quiz_summary_video_image, "field 'posterImage'");
        target.videoTitleText = (TextView) finder.findRequiredView(source, R.id.quiz_summary_video_title, "field 'videoTitleText'");
        target.leftMargin = (View) finder.findRequiredView(source, R.id.quiz_summary_left_margin, "field 'leftMargin'");
        target.rightMargin = (View) finder.findRequiredView(source, R.id.quiz_summary_right_margin, "field 'rightMargin'");
    }

    @Override
    public final void unbind(T target) {
        // Nulls exactly the fields that bind filled, so the holder stops referring to the card
        // views; a field added to the holder needs a line in both methods.
        target.correctHint = null;
        target.questionText = null;
        target.answerText = null;
        target.videoContainer = null;
        target.posterImage = null;
        target.videoTitleText = null;
        target.leftMargin = null;
        target.rightMargin = null;
    }
}
