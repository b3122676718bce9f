/*
 * Hosts a chapter quiz opened by CourseActivity. createIntent packs the course, assessment id,
 * results key and chapter title. onCreate unpacks them into public fields for the hosted fragments
 * and installs ChapterQuizSummaryOverviewFragment only on first creation. Static helpers format a
 * question's correct answer and filled text, and getVideoTitle resolves video ids against the
 * passed course. showErrorState swaps the container for a message from any thread, and
 * openNextChapter returns a result code to the caller and closes.
 */
package com.obsalia.course.chapterquiz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.obsalia.course.CourseActivity;
import com.obsalia.infra.app.BaseActivity;
import com.obsalia.infra.model.Course;
import com.obsalia.infra.model.Question;
import com.obsalia.infra.model.Video;
import com.video2brain.R;

import java.util.regex.Matcher;

/** End of a chapter quiz: the summary overview, then the results; "Next chapter" answers 2121. */
public class ChapterQuizActivity extends BaseActivity {
    @Nullable
    public Course course;
    public String assessmentId;
    public String resultsKey;
    /**
     * resultsKey is public and can be reassigned, so this keeps the value taken from the intent.
     */
    public String originalResultsKey;
    public String chapterTitle;

    public static Intent createIntent(@NonNull Context context, @NonNull Course course, @NonNull String assessmentId,
                                      @Nullable String resultsKey, @Nullable String chapterTitle) {
        Intent intent = new Intent(context, ChapterQuizActivity.class);
        intent.putExtra("course", course);
        intent.putExtra("assessmentId", assessmentId);
        intent.putExtra("resultsKey", resultsKey);
        intent.putExtra("chapterTitle", chapterTitle);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);

        Intent intent = getIntent();
        // Any of these extras is null when absent.
        course = intent.getParcelableExtra("course");
        assessmentId = intent.getStringExtra("assessmentId");
        resultsKey = intent.getStringExtra("resultsKey");
        originalResultsKey = resultsKey;
        chapterTitle = intent.getStringExtra("chapterTitle");
        setTitle(chapterTitle);

        // On recreation the fragment manager restores the shown fragment, so the overview is added
        // only once.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new ChapterQuizSummaryOverviewFragment())
                    .commit();
        }
    }

    @NonNull
    public static String getCorrectAnswerText(@NonNull Question question) {
        // Gives "" when there is no correct answer or it has no label.
        return question.CorrectAnswer == null || question.CorrectAnswer.Label == null ? "" : question.CorrectAnswer.Label;
    }

    /** The question text with its first blank ("___" or "[blank]") filled with the correct answer. */
    @NonNull
    public static String getFilledQuestionText(@NonNull Question question) {
        String text = question.DisplayText == null ? "" : question.DisplayText;
        String label = getCorrectAnswerText(question);
        // Replaces the first run of two or more underscores, or a literal "[blank]".
        // quoteReplacement keeps "$" and "\" in the label literal. Example: "A ___ B" with label
        // "$5" becomes "A $5 B".
        return text.replaceFirst("_{2,}|\\[blank\\]", Matcher.quoteReplacement(label));
    }

    @NonNull
    public CharSequence getVideoTitle(int videoId) {
        // A null course or an unknown id gives "".
        Video video = CourseActivity.findVideo(course, videoId);
        return video == null || video.Title == null ? "" : video.Title;
    }

    public void showErrorState(final boolean offline) {
        // Posted to the UI thread so it can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.fragment_container).setVisibility(View.GONE);
                TextView message = (TextView) findViewById(R.id.screen_message);
                message.setText(offline ? R.string.quiz_error_offline : R.string.quiz_error);
                message.setVisibility(View.VISIBLE);
            }
        });
    }

    public void openNextChapter(int resultCode) {
        // The caller decides the code, and CourseActivity acts only on RESULT_NEXT_CHAPTER.
        setResult(resultCode);
        finish();
    }
}
