/*
 * Tests the chapter quiz summary against the API server. It covers opening a quiz from a course's
 * entry list, loading results into a card list, opening a card's video, going on to the next
 * chapter, each card's contents by question type, and the error state for results the screen
 * rejects. The helpers build ChapterQuizActivity from an intent, tap the results button and wait
 * until the list has an adapter or the screen message is shown; failed reports which of the two
 * came up.
 */
package com.obsalia.course.chapterquiz;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.*;
import com.obsalia.*;
import com.obsalia.apiserver.ApiServer;
import com.obsalia.course.*;
import com.obsalia.infra.model.Course;
import com.video2brain.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;
import java.util.ArrayList;

import static com.obsalia.course.CourseTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChapterQuizTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    static ChapterQuizActivity open(Intent intent) {
        return Robolectric.buildActivity(ChapterQuizActivity.class, intent).setup().get();
    }

    /** Taps "View results" and waits for the cards or the error state. */
    static RecyclerView results(ChapterQuizActivity a) {
        a.findViewById(R.id.quiz_blue_outline_button).performClick();
        ApiServerRule.await(() -> {
            RecyclerView list = (RecyclerView) a.findViewById(R.id.quiz_summary_list);
            // && binds tighter than ||: this holds when the message shows, or when the list exists
            // and has an adapter, and a missing list with no message keeps the wait going.
            return a.findViewById(R.id.screen_message).isShown() || list != null && list.getAdapter() != null;
        });
        return (RecyclerView) a.findViewById(R.id.quiz_summary_list);
    }

    static ChapterQuizActivity results(String key) {
        // Only the results key varies between calls; it picks the assessmentResults entry whose
        // ResultsKey matches, as the "many" entry below shows.
        ChapterQuizActivity a = open(ChapterQuizActivity.createIntent(RuntimeEnvironment.getApplication(), new Course(), "11", key, "T"));
        results(a);
        return a;
    }

    static boolean failed(String key) {
        return results(key).findViewById(R.id.screen_message).isShown();
    }

    @Test
    public void courseQuizShowsResultsOpensVideosAndGoesToNextChapter() {
        CourseActivity course = CourseTest.open(1);
        ArrayList<View> rows = new ArrayList<>();
        course.findViewById(R.id.course_entries).findViewsWithText(rows, "Chapter quiz", View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        // The intent is kept so that the quiz's result can later be handed back to the course with
        // receiveResult.
        Intent intent = shadowOf(course).getNextStartedActivityForResult().intent;
        ChapterQuizActivity quiz = open(intent);
        assertTrue(text(quiz.getWindow().getDecorView(), R.id.quiz_summary_overview_subtitle).contains("Timing and Spacing"));

        RecyclerView list = results(quiz);
        assertEquals(6, list.getAdapter().getItemCount());
        assertTrue(quiz.findViewById(R.id.quiz_summary_indicator).isShown());
        // The card at position 1 links to video 103; its activity is built by hand from the
        // started intent, since nothing launches it here.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.quiz_summary_video_image).performClick();
        Intent video = shadowOf(quiz).getNextStartedActivity();
        assertEquals(103, video.getIntExtra("keyVideoId", 0));
        View player = Robolectric.buildActivity(ChapterQuizVideoActivity.class, video).setup().get().getWindow().getDecorView();
        assertEquals("▶ Ease in and out", text(player, R.id.video_title));
        list.scrollToPosition(3);
        shadowOf(quiz.getMainLooper()).idle();
        assertTrue(App.get(quiz).component.analyticsTracker().events.contains("event quiz/summary swipe"));

        quiz.findViewById(R.id.quiz_summary_linkedin_blue_button).performClick();
        assertTrue(quiz.isFinishing());
        // Result code 2121 sends the course on to the next chapter, whose first video title then
        // appears in the course's player.
        assertEquals(2121, shadowOf(quiz).getResultCode());
        shadowOf(course).receiveResult(intent, 2121, null);
        assertEquals("▶ Lifting a box", text(course.getWindow().getDecorView(), R.id.video_title));
    }

    @Test
    public void cardsShowCorrectAndWrongAnswersByType() {
        CourseActivity course = CourseTest.open(1);
        RecyclerView list = results(open(ChapterQuizActivity.createIntent(course, course.course, "11", "results-11-a", "T")));
        // Each expected card is "ok " or "no " for whether the correct hint shows, then the
        // question only if it contains "slower", then "|", the answer, "|", and the video title
        // when its container is visible.
        String[] cards = {"ok |Right: the statement is True.|", "no |Not quite: the statement is False.|Ease in and out",
                "ok |Key poses|", "no ||The bouncing ball", "ok More drawings near a key pose make the motion slower.||",
                "no ||The bouncing ball"};
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < cards.length; i++) {
            // Each position gets its own holder, created and bound by hand with view type 0, so
            // cards that are off screen are checked too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            View v = holder.itemView;
            String question = text(v, R.id.quiz_summary_question);
            assertEquals(cards[i], (text(v, R.id.quiz_summary_correct_hint).isEmpty() ? "no " : "ok ")
                    + (question.contains("slower") ? question : "") + "|" + text(v, R.id.quiz_summary_answer) + "|"
                    + (v.findViewById(R.id.quiz_summary_video_container).getVisibility() == 0 ? text(v, R.id.quiz_summary_video_title) : ""));
        }
    }

    @Test
    public void manyQuestionsHideTheIndicatorAndBadAnswersShowTheErrorState() throws Exception {
        // the API replacement again on its port, its data file with three more results of chapter 11
        ObjectNode data = (ObjectNode) new ObjectMapper().readTree(new File("stubs/api/data.json"));
        ArrayNode all = data.withArray("assessmentResults");
        ObjectNode first = (ObjectNode) all.get(0);
        ObjectNode many = first.deepCopy().put("ResultsKey", "many");
        // Nine copies of the first question are added to that result's 6, giving the 15 cards
        // checked below, and with that many the indicator is hidden.
        for (int i = 0; i < 9; i++) {
            many.withArray("QuestionResults").add(first.get("QuestionResults").get(0));
        }
        ObjectNode none = first.deepCopy().put("ResultsKey", "none");
        none.putArray("QuestionResults");
        // "none" has no questions and "old" is a copy with Status expired; these, like an unknown
        // key, must end on the error state.
        all.add(many).add(none).add(first.deepCopy().put("ResultsKey", "old").put("Status", "expired"));
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        new ObjectMapper().writeValue(file, data);
        int port = api.server.getPort();
        api.server.stop();
        // The new server reuses the old port because the app's apiBaseUrl setting already points
        // at it.
        api.server = new ApiServer(port, file.getPath()).start();

        ChapterQuizActivity a = results("many");
        assertEquals(15, ((RecyclerView) a.findViewById(R.id.quiz_summary_list)).getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.quiz_summary_indicator).getVisibility());
        assertFalse(a.findViewById(R.id.screen_message).isShown());
        assertTrue(failed("old"));
        assertTrue(failed("none"));
        assertTrue(failed("wrong key"));
    }
}
