/*
 * Sets up a horizontal RecyclerView with a LinearSnapHelper in onViewCreated, then tracks which
 * card the snap helper centres once scrolling settles. Subclasses supply the views, the adapter
 * and the loading. loadQuestions stores the questions, lets the subclass build the adapter, fills
 * it, and resets the selection to the first card. onStart calls loadData only after the subclass
 * sets isReady and while no questions are held. onDestroyView clears the adapter and isReady, so
 * each new view must mark itself ready again.
 */
package com.obsalia.infra.app.list;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.obsalia.infra.app.BaseFragment;
import com.obsalia.infra.app.list.adapter.RecyclerViewAdapter;
import com.obsalia.infra.app.list.views.BaseRecyclerView;
import com.obsalia.infra.model.ModelBase;
import com.obsalia.infra.model.Question;

import java.util.ArrayList;

/** Horizontal cards snapping to the centre; the centred card goes to onPageSelected. */
public abstract class HorizontalSnappingListFragment extends BaseFragment implements RecyclerViewAdapter.OnItemClickListener {

    protected boolean isReady;
    protected ArrayList<Question> questions;
    protected RecyclerViewAdapter adapter;
    protected int defaultItemWidth;

    /**
     * Kept across view recreations; each new view attaches it again in onViewCreated.
     */
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    /**
     * Last position passed to onPageSelected; lets updateSelectedPosition skip reporting the same
     * card twice.
     */
    private int selectedPosition;

    public abstract void onItemClick(View view, int position, ModelBase item);

    public abstract boolean onItemLongClick(int position, ModelBase item);

    public abstract boolean onItemLongClick(int position, Object item);

    protected abstract void setUpAdapter();

    protected abstract void clearAdapter();

    protected abstract BaseRecyclerView getRecyclerView();

    protected abstract ProgressBar getProgressBar();

    protected abstract BaseRecyclerView.BaseRecyclerType getRecyclerType();

    protected abstract void loadData();

    protected abstract void showContent();

    protected abstract void showLoading();

    protected abstract float getCardMargin();

    protected abstract float getCardMarginEnd();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Screen width minus both margins on each side. Example: 1080 px wide, margin 16 and end
        // margin 8 gives 1080 - 2 * 24 = 1032. The cast drops any fraction.
        defaultItemWidth = (int) (getResources().getDisplayMetrics().widthPixels - 2 * (getCardMargin() + getCardMarginEnd()));

        BaseRecyclerView recyclerView = getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                // Reading only at idle means a fling reports the card it settles on, not every
                // card it passes.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateSelectedPosition(rv);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // onScrolled also fires for scrolls driven by layout, such as scrollToPosition,
                // while the state stays idle; checking here catches those jumps, which bring no
                // state change.
                if (rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    updateSelectedPosition(rv);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Once loadQuestions has stored questions, a return to this fragment does not reload them.
        if (isReady && questions == null) {
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        clearAdapter();
        isReady = false;
        super.onDestroyView();
    }

    protected void loadQuestions(@NonNull ArrayList<Question> questions) {
        this.questions = questions;
        setUpAdapter();
        // The field is filled only if setUpAdapter assigns it; when it is null the items are
        // skipped, but showContent still runs.
        if (adapter != null) {
            adapter.setItems(questions);
            adapter.setOnItemClickListener(this);
        }
        BaseRecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null) {
            // Keeps as many off-screen views as the recycler type's size; with size 5, five cards
            // stay bound instead of being bound again when the user swipes back.
            recyclerView.setItemViewCacheSize(getRecyclerType().size);
        }
        // New data starts at the first card, so the next report comes only when the user moves
        // away from it.
        selectedPosition = 0;
        showContent();
    }

    public void onPageSelected(int position) {
        // A subclass that overrides this should call super, or updateSelectedPosition loses track
        // of the shown card and reports it again.
        selectedPosition = position;
    }

    private void updateSelectedPosition(@NonNull RecyclerView rv) {
        RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // For a horizontal LinearLayoutManager this is the child nearest the centre, or null when
        // there are no children.
        View snapView = snapHelper.findSnapView(layoutManager);
        if (snapView == null) {
            return;
        }
        int position = layoutManager.getPosition(snapView);
        // NO_POSITION is skipped, and so is a repeat: settling on card 2 twice reports it once.
        if (position != RecyclerView.NO_POSITION && position != selectedPosition) {
            onPageSelected(position);
        }
    }
}
