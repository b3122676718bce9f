/*
 * Fills the horizontal quiz summary cards, one per answered Question, each showing the question
 * and then either a correct-answer hint or a link to the video that covers it.
 * onCreateItemViewHolder inflates a card and applies the width passed in by the fragment, and the
 * holder binds its views and sizes the poster's play button. onBindItemViewHolder then resets the
 * reused card and applies its question's state. The context, inflater and tablet flag come from
 * the RecyclerViewAdapter parent, and the wrong-answer path casts that context to
 * ChapterQuizActivity.
 */
package com.obsalia.course.chapterquiz;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.obsalia.Activities;
import com.obsalia.App;
import com.obsalia.infra.app.ActivityFactory;
import com.obsalia.infra.app.list.adapter.RecyclerViewAdapter;
import com.obsalia.infra.app.list.views.BaseViewHolder;
import com.obsalia.infra.model.Course;
import com.obsalia.infra.model.Question;
import com.obsalia.infra.utilities.CompatUtils;
import com.obsalia.infra.utilities.Utilities;
import com.obsalia.videoplayer.layers.PosterImageLayerView;
import com.video2brain.R;

import timber.log.Timber;

public class ChapterQuizSummaryAdapter extends RecyclerViewAdapter {
    /**
     * Number of leading positions that get the slide-in entry animation: 2 on tablets and 1
     * otherwise, set in the constructor.
     */
    private int animationLimit;
    @Nullable
    Course course;
    /**
     * Once set, no later bind animates, even when the user scrolls back to the first cards.
     */
    private boolean entryAnimationDone;
    /**
     * Card width in pixels; 0 leaves the width from the layout.
     */
    private int itemWidth;

    public class ChapterQuizSummaryViewHolder extends BaseViewHolder {
        @Bind(R.id.quiz_summary_correct_hint)
        public View correctHint;
        @Bind(R.id.quiz_summary_answer)
        public TextView answerText;
        @Bind(R.id.quiz_summary_left_margin)
        public View leftMargin;
        @Bind(R.id.quiz_summary_video_image)
        public PosterImageLayerView posterImage;
        @Bind(R.id.quiz_summary_right_margin)
        public View rightMargin;
        @Bind(R.id.quiz_summary_video_title)
        public TextView videoTitleText;
        @Bind(R.id.quiz_summary_video_container)
        public ViewGroup videoContainer;
        @Bind(R.id.quiz_summary_question)
        public TextView questionText;

        /**
         * ButterKnife must fill the fields before posterImage is touched, because it is null until
         * then.
         */
        public ChapterQuizSummaryViewHolder(View v) {
            super(v, ChapterQuizSummaryAdapter.this);
            ButterKnife.bind(this, v);
            int playButtonSize = ChapterQuizSummaryAdapter.this.context.getResources().getDimensionPixelSize(R.dimen.chapter_level_quiz_summary_item_play_button_size);
            this.posterImage.setPlayButtonSize(playButtonSize);
        }
    }

    @Override
    protected final void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChapterQuizSummaryViewHolder vh = (ChapterQuizSummaryViewHolder) holder;
        // Slide the first visible cards in from the right edge, only once.
        if (!this.entryAnimationDone) {
            View itemView = vh.itemView;
            // On a tablet the limit is 2: binding position 0 animates and leaves the flag false,
            // and binding position 1 animates and sets it. Any position at or past limit - 1 ends
            // the animation, so a first bind at a later position animates only that card.
            if (position >= this.animationLimit - 1) {
                this.entryAnimationDone = true;
            }
            // Starts the card one screen width to the right, then slides it back to its resting
            // place over 500 ms, slowing down as it arrives.
            int screenWidth = Utilities.getScreenWidth(this.context);
            itemView.setTranslationX(screenWidth);
            itemView.animate().translationX(0.0f).setInterpolator(new DecelerateInterpolator(1.0f)).setDuration(500L).start();
        }
        final Question question = (Question) getItem(position);
        vh.questionText.setText(CompatUtils.fromHtml(question.DisplayText));
        // Holders are recycled, so every optional view is reset to GONE here before this
        // position's state is applied.
        vh.leftMargin.setVisibility(View.GONE);
        vh.rightMargin.setVisibility(View.GONE);
        vh.answerText.setVisibility(View.GONE);
        // The default color is restored because a recycled holder may still carry the wrong-answer
        // highlight set further down.
        vh.answerText.setTextColor(ContextCompat.getColor(this.context, R.color.chapter_level_quiz_answer_screen_text_color));
        // Only the first card shows the left margin and only the last shows the right one. With a
        // single item, position 0 is also the last, but the else means only the left margin
        // appears.
        if (position == 0) {
            vh.leftMargin.setVisibility(View.VISIBLE);
        } else if (position == getItemCount() - 1) {
            vh.rightMargin.setVisibility(View.VISIBLE);
        }
        // The empty string is written back onto the shared Question object so the comparison below
        // always has a string to call on.
        if (question.UserSelectedOptionId == null) {
            question.UserSelectedOptionId = "";
            Timber.i("illegal API state - userselectedoptionid was null");
        }
        // A case-insensitive match of the chosen option against the correct one picks the layout:
        // the hint and answer text are shown and the video is hidden. Each branch returns, so the
        // wrong-answer code below is skipped.
        if (question.UserSelectedOptionId.equalsIgnoreCase(question.CorrectAnswer.OptionId)) {
            vh.correctHint.setVisibility(View.VISIBLE);
            vh.videoContainer.setVisibility(View.GONE);
            vh.answerText.setVisibility(View.VISIBLE);
            // Type 1 questions format the correct label into the true/false string resource.
            if (question.Type == 1) {
                String correctHint = String.format(this.context.getString(R.string.chapter_level_quiz_correct_true_false), question.CorrectAnswer.Label);
                vh.answerText.setText(CompatUtils.fromHtml(correctHint));
                return;
            } else if (question.CorrectAnswer.Type == 1) {
                // ChapterQuizActivity builds the answer text from the whole question.
                vh.answerText.setText(CompatUtils.fromHtml(ChapterQuizActivity.getCorrectAnswerText(question)));
                return;
            } else if (question.CorrectAnswer.Type == 2) {
                vh.answerText.setText(CompatUtils.fromHtml(question.CorrectAnswer.Label));
                return;
            } else if (question.BlankCount == 1) {
                vh.questionText.setText(CompatUtils.fromHtml(ChapterQuizActivity.getFilledQuestionText(question)));
                vh.answerText.setVisibility(View.GONE);
                return;
            } else {
                vh.answerText.setText(CompatUtils.fromHtml(question.CorrectAnswer.Label));
                return;
            }
        }
        // Wrong answer: the video container replaces the hint, and its title is looked up by the
        // referenced video id.
        vh.correctHint.setVisibility(View.GONE);
        vh.videoContainer.setVisibility(View.VISIBLE);
        vh.videoTitleText.setText(((ChapterQuizActivity) this.context).getVideoTitle(question.VideoReference.VideoId));
        // The poster stays hidden unless a course is known, because both the image and the click
        // target need it.
        vh.posterImage.setVisibility(View.GONE);
        if (this.course != null) {
            // Width and height are read at bind time; on a freshly inflated card they may still be
            // 0 before layout.
            String image = this.course.getImage(this.context, vh.posterImage.getWidth(), vh.posterImage.getHeight());
            vh.posterImage.setImage(image);
            vh.posterImage.setPlayButtonVisibility(true);
            // A tap records an analytics event, then starts the quiz video activity with the video
            // id and the course in its arguments.
            vh.posterImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    App.get(ChapterQuizSummaryAdapter.this.context).analytics.getTracker().trackEvent("quiz", "play video");
                    Bundle args = new Bundle();
                    args.putInt("keyVideoId", question.VideoReference.VideoId);
                    args.putParcelable("keyCourse", ChapterQuizSummaryAdapter.this.course);
                    Activities.start((Activity) ChapterQuizSummaryAdapter.this.context, ActivityFactory.getActivityClass(ActivityFactory.Type.CHAPTER_QUIZ_VIDEO), args);
                }
            });
            vh.posterImage.setVisibility(View.VISIBLE);
        }
        // For type 1 questions a wrong answer also shows the correct label in the highlight color;
        // other types keep the answer text hidden, as reset above.
        if (question.Type == 1) {
            String template = this.context.getString(R.string.chapter_level_quiz_wrong_true_false_title);
            String wrongHint = String.format(template, question.CorrectAnswer.Label);
            vh.answerText.setText(CompatUtils.fromHtml(wrongHint));
            vh.answerText.setTextColor(ContextCompat.getColor(this.context, R.color.chapter_level_quiz_answer_screen_wrong_highlight_text_color));
            vh.answerText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the card itself.
        View v = this.inflater.inflate(R.layout.list_item_quiz_summary, parent, false);
        View card = v.findViewById(R.id.quiz_summary_content_container);
        // The width is overridden only when the layout has the content container and the fragment
        // passed a nonzero width.
        if (card != null && this.itemWidth != 0) {
            card.getLayoutParams().width = this.itemWidth;
        }
        return new ChapterQuizSummaryViewHolder(v);
    }

    public ChapterQuizSummaryAdapter(@NonNull Context context, @Nullable Course course, int itemWidth) {
        super(context);
        this.course = course;
        this.itemWidth = itemWidth;
        // Tablets animate two cards on entry because more than one card may be visible at first.
        if (this.isTablet) {
            this.animationLimit = 2;
        } else {
            this.animationLimit = 1;
        }
    }
}
