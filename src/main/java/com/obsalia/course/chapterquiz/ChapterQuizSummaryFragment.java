/*
 * Shows the results of a finished chapter quiz as a horizontally snapping list of summary cards
 * with a page indicator. loadData reuses questions that the base class already holds. Otherwise it
 * requests the assessment results for the activity's assessment id and results key.
 * ResultsResponseHandler turns the JSON into Question objects, and ResultsResponseListener passes
 * them to showResults or brings up the activity's error state. showResults sets the indicator and
 * the card width, then hands the list to the base class's loadQuestions. The host must be a
 * ChapterQuizActivity, which is cast for the course, the ids, the error screen and the
 * next-chapter navigation.
 */
package com.obsalia.course.chapterquiz;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.obsalia.App;
import com.obsalia.course.CourseActivity;
import com.obsalia.infra.api.APIEndpoint;
import com.obsalia.infra.api.APIResponse;
import com.obsalia.infra.api.RequestParams;
import com.obsalia.infra.app.list.HorizontalSnappingListFragment;
import com.obsalia.infra.app.list.views.BaseRecyclerView;
import com.obsalia.infra.model.ModelBase;
import com.obsalia.infra.model.Question;
import com.obsalia.infra.network.BaseResponseHandler;
import com.obsalia.infra.widgets.RecyclerViewIndicator;
import com.video2brain.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

public class ChapterQuizSummaryFragment extends HorizontalSnappingListFragment implements View.OnClickListener {
    /**
     * Card width passed to each new adapter. It is copied from defaultItemWidth in showResults, so
     * an adapter built before that gets 0 and keeps the layout width.
     */
    private int itemWidth;
    @Bind(R.id.loading)
    ProgressBar loadingBar;
    @Bind(R.id.quiz_summary_indicator)
    RecyclerViewIndicator questionIndicator;
    @Bind(R.id.quiz_summary_list)
    BaseRecyclerView summaryList;
    @Bind(R.id.quiz_summary_container)
    ViewGroup summaryContainer;
    @Bind(R.id.quiz_summary_linkedin_blue_button)
    Button watchNextChapterButton;

    /**
     * Card taps and long presses are left unhandled here; the cards set their own poster click
     * listener for the video.
     */
    @Override
    public final void onItemClick(View view, int i, ModelBase modelBase) {
    }

    @Override
    public final void onItemClick(View view, int i, Object obj) {
    }

    @Override
    public final boolean onItemLongClick(int i, ModelBase modelBase) {
        return false;
    }

    @Override
    public final boolean onItemLongClick(int i, Object obj) {
        return false;
    }

    /**
     * An empty list, which is also what a failed parse returns, shows the activity's error state
     * instead of the cards.
     */
    private class ResultsResponseListener extends BaseResponseHandler.OnResponseListener {
        @Override
        public final void onSuccess(@NonNull Object result) {
            ArrayList<Question> questionList = (ArrayList) result;
            // The loading bar is hidden first, whichever way the result goes.
            ChapterQuizSummaryFragment.this.showContent();
            if (questionList.isEmpty()) {
                ((ChapterQuizActivity) ChapterQuizSummaryFragment.this.getActivity()).showErrorState(false);
            } else {
                ChapterQuizSummaryFragment.this.showResults(questionList);
            }
        }

        @Override
        public final void onError(@NonNull Exception ex) {
            // A failed request is logged and goes straight to the error state without showContent
            // being called.
            Timber.e(ex, "onError - assessment/result call");
            ((ChapterQuizActivity) ChapterQuizSummaryFragment.this.getActivity()).showErrorState(false);
        }
    }

    private final class ResultsResponseHandler extends BaseResponseHandler {
        @Override
        public final Object parseResponse(@NonNull APIResponse response) {
            return parseQuestions(response);
        }

        private ResultsResponseHandler(@NonNull Context context) {
            super(context);
        }

        // Reads the "Status" and "QuestionResults" fields; a status other than "ok" shows the error state.
        private ArrayList<Question> parseQuestions(@NonNull APIResponse response) {
            ArrayList<Question> questions = new ArrayList<>();
            try {
                // Walks every top-level field and matches names case-insensitively, so field order
                // in the JSON does not matter.
                Iterator<String> nodes = response.json.fieldNames();
                while (nodes.hasNext()) {
                    String nodeName = nodes.next();
                    if (nodeName.equalsIgnoreCase("Status")) {
                        try {
                            JsonNode statusNode = response.json.get(nodeName);
                            String statusValue = statusNode.asText();
                            // A status other than ok shows the error state, but parsing goes on,
                            // so QuestionResults in the same response is still read.
                            if (statusValue == null || !statusValue.equalsIgnoreCase("ok")) {
                                ((ChapterQuizActivity) ChapterQuizSummaryFragment.this.getActivity()).showErrorState(false);
                            }
                        } catch (Exception ex) {
                            Timber.e(ex, "Error while parsing status field");
                            ((ChapterQuizActivity) ChapterQuizSummaryFragment.this.getActivity()).showErrorState(false);
                        }
                    } else if (nodeName.equalsIgnoreCase("QuestionResults")) {
                        try {
                            JsonNode questionsNode = response.json.get(nodeName);
                            // Jackson maps the array to a list of Question. If that throws, the
                            // empty list created above is kept.
                            questions = (ArrayList) App.get(getActivity()).component.objectMapper().convertValue(questionsNode, new TypeReference<List<Question>>() {
                            });
                        } catch (Exception ex) {
                            Timber.e(ex, "Error while parsing question");
                        }
                    }
                }
            } catch (Exception ex) {
                // Any other failure is logged, and whatever was collected so far, possibly empty,
                // is returned.
                Timber.e(ex, "Error while handling assessement/result response");
            }
            return questions;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view returned by the super call is not used; this fragment's own layout is inflated
        // and its @Bind fields are filled from it.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_chapter_quiz_summary, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.watchNextChapterButton.setOnClickListener(this);
        this.questionIndicator.setItemDiameter(getActivity().getResources().getDimensionPixelSize(R.dimen.chapter_level_quiz_summary_indicator_diameter));
        this.questionIndicator.setItemsSpacing(getActivity().getResources().getDimensionPixelSize(R.dimen.chapter_level_quiz_summary_indicator_spacing));
        // The inherited ready flag is set only after the button listener and the indicator sizes
        // are in place.
        this.isReady = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.tracker.trackPageView("/quiz/summary");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from questions already held, without a new request; when none are held, nothing
        // happens here.
        if (hasResults()) {
            showResults(this.questions);
        }
    }

    @Override
    protected final void setUpAdapter() {
        this.adapter = null;
        // Each call builds a fresh adapter from the activity's course and the current itemWidth,
        // provided the list view is bound.
        if (this.adapter == null && this.summaryList != null) {
            this.adapter = new ChapterQuizSummaryAdapter(getActivity(), ((ChapterQuizActivity) getActivity()).course, this.itemWidth);
            this.summaryList.setAdapter(this.adapter);
        }
    }

    @Override
    protected final void clearAdapter() {
        this.adapter = null;
    }

    @Override
    protected final BaseRecyclerView getRecyclerView() {
        return this.summaryList;
    }

    @Override
    protected final ProgressBar getProgressBar() {
        return this.loadingBar;
    }

    @Override
    protected final ViewGroup getContainer() {
        if (getView() != null) {
            return (ViewGroup) getView().findViewById(R.id.root_container);
        }
        return null;
    }

    @Override
    protected final BaseRecyclerView.BaseRecyclerType getRecyclerType() {
        // The size is the question count, or 1 while no list is held; an empty list gives 0.
        int size;
        BaseRecyclerView.Type type = BaseRecyclerView.Type.LINEAR;
        if (this.questions != null) {
            size = this.questions.size();
        } else {
            size = 1;
        }
        return new BaseRecyclerView.BaseRecyclerType(type, size);
    }

    @Override
    protected final void loadData() {
        // Questions already held are shown without a request.
        showLoading();
        if (hasResults()) {
            showResults(this.questions);
            return;
        }
        showLoading();
        ResultsResponseHandler responseHandler = new ResultsResponseHandler(getActivity());
        responseHandler.setOnResponseListener(new ResultsResponseListener());
        String assessmentId = ((ChapterQuizActivity) getActivity()).assessmentId;
        String userKey = ((ChapterQuizActivity) getActivity()).resultsKey;
        // The response reaches ResultsResponseHandler for parsing and then ResultsResponseListener
        // for display.
        getApi().client.request(APIEndpoint.assessmentResults(assessmentId), RequestParams.forResults(userKey), responseHandler, null);
    }

    @Override
    protected final void showContent() {
        // Both views must be bound; if either is null the call does nothing.
        if (this.loadingBar != null && this.summaryContainer != null) {
            this.loadingBar.setVisibility(View.GONE);
            this.summaryContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final void showLoading() {
        if (this.loadingBar != null && this.summaryContainer != null) {
            this.summaryContainer.setVisibility(View.GONE);
            this.loadingBar.setVisibility(View.VISIBLE);
        }
    }

    private boolean hasResults() {
        return this.questions != null && !this.questions.isEmpty();
    }

    private void showResults(@NonNull ArrayList<Question> questions) {
        // The page indicator is only shown for up to 14 questions.
        if (this.questionIndicator != null) {
            // For example, 14 questions give 14 dots, while 15 hide the dots.
            if (questions.size() <= 14) {
                this.questionIndicator.setNumberItems(questions.size());
                this.questionIndicator.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the indicator's space, unlike GONE.
                this.questionIndicator.setVisibility(View.INVISIBLE);
            }
        }
        // Takes the base class's default card width, which setUpAdapter passes to each adapter it
        // builds.
        this.itemWidth = this.defaultItemWidth;
        loadQuestions(questions);
        if (this.summaryList != null) {
            // Always returns to the first card, including when onResume redraws the list.
            this.summaryList.scrollToItem(0);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        super.onPageSelected(position);
        if (this.questionIndicator != null) {
            // The indicator is moved and the swipe tracked only when the page actually changed, so
            // a repeated callback for the same page is not counted twice.
            int current = this.questionIndicator.getCurrentItem();
            if (current != position) {
                this.questionIndicator.setCurrentItem(position);
                this.tracker.trackEvent("quiz", "summary swipe");
            }
        }
    }

    @Override
    protected final float getCardMargin() {
        // The spacing between cards and at the list ends comes from dimension resources, in
        // pixels.
        return getResources().getDimension(R.dimen.chapter_level_quiz_summary_item_card_margin);
    }

    @Override
    protected final float getCardMarginEnd() {
        return getResources().getDimension(R.dimen.chapter_level_quiz_summary_item_card_margin_ends);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Records the tap, then asks the activity to open the next chapter with
            // CourseActivity's result code.
            case R.id.quiz_summary_linkedin_blue_button:
                this.tracker.trackEvent("quiz", "next chapter");
                ((ChapterQuizActivity) getActivity()).openNextChapter(CourseActivity.RESULT_NEXT_CHAPTER);
                return;
            default:
                return;
        }
    }
}
