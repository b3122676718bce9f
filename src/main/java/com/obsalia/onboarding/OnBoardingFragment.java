package com.obsalia.onboarding;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.obsalia.Activities;
import com.obsalia.infra.app.ActivityFactory;
import com.obsalia.infra.app.BaseFragment;
import com.obsalia.infra.utilities.Utilities;
import com.obsalia.infra.widgets.viewpagerindicator.CirclePageIndicator;
import com.video2brain.R;

import java.util.ArrayList;

/**
 * Pager of four onboarding pages with login, browse and optional signup buttons. It logs page
 * changes and how long the user stayed before leaving.
 */
public class OnBoardingFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * Current item shown just before to rotate the device. This is to store the view after an orientation change (not for
     * persisting it).
     */
    private static int currentItem;

    /**
     * ViewPager pager.
     */
    @Bind(R.id.pager)
    ViewPager pager;
    /**
     * ViewPager page indicators.
     */
    @Bind(R.id.indicator)
    CirclePageIndicator pageIndicator;

    /**
     * Login view.
     */
    @Bind(R.id.login)
    View loginView;

    /**
     * Browse courses button view.
     */
    @Bind(R.id.explore)
    View exploreView;

    /**
     * Sign up button view.
     */
    @Bind(R.id.signup)
    @Nullable
    View signupView;

    /**
     * Container view.
     */
    @Bind(R.id.container)
    View containerView;

    /**
     * Pager items.
     */
    private ArrayList<OnBoardingItem> items;

    /**
     * Store the time in milliseconds when onboarding is displayed.
     */
    private long resumedAt;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // The page is restored only when there is saved state. Without it, the static field
            // keeps the value it already holds. A missing key gives page 0.
            currentItem = savedInstanceState.getInt("currentItem", 0);
        }

        // onStart logs the page view explicitly instead of relying on automatic screen tracking.
        autoTrackScreen = false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        super.onStart();
        tracker.trackPageView("/onboarding/");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reset on every resume. The click handlers report seconds elapsed since this moment.
        resumedAt = System.currentTimeMillis();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container, @Nullable final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_onboarding, container, false);
        ButterKnife.bind(this, rootView);

        // Setup the OnClickListeners

        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activities.showLogin(getActivity());
                // Elapsed time is truncated to whole seconds, e.g. 4,999 ms after resume reports
                // 4.
                tracker.trackEvent("onboarding", "open", "login", (System.currentTimeMillis() - resumedAt) / 1000);
            }
        });

        exploreView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Activities.start(getActivity(), ActivityFactory.getActivityClass(ActivityFactory.Type.MAIN), false);
                tracker.trackEvent("onboarding", "open", "browse", (System.currentTimeMillis() - resumedAt) / 1000);
            }
        });

        // Note: signup button may be absent from the layout
        if (signupView != null) {
            signupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Activities.start(getActivity(), ActivityFactory.getActivityClass(ActivityFactory.Type.SIGNUP), false);
                    OnBoardingFragment.this.tracker.trackEvent("onboarding", "open", "signup", (System.currentTimeMillis() - resumedAt) / 1000);
                    // A signup click logs two events: leaving onboarding, and signup with
                    // onboarding as its origin.
                    tracker.trackEvent("signup", "origin", "onboarding");
                }
            });
        }

        // Rebuilt each time the view is created. getCount reports 0 while this list is still null.
        items = new ArrayList<>();

        // Tablets and phones have dedicated images
        if (Utilities.isTablet(getContext())) {
            // Tablet pages set a vertical crop focus per image. Phone pages use the default of 0.5
            // on both axes.
            items.add(new OnBoardingItem(getString(R.string.onboarding_title_1), getString(R.string.onboarding_msg_1), R.drawable.onboarding_tablet_01, 0.35f));
            items.add(new OnBoardingItem(getString(R.string.onboarding_title_2), getString(R.string.onboarding_msg_2), R.drawable.onboarding_tablet_02, 0.2f));
            items.add(new OnBoardingItem(getString(R.string.onboarding_title_3), getString(R.string.onboarding_msg_3), R.drawable.onboarding_tablet_03, 0.4f));
            items.add(new OnBoardingItem(getString(R.string.onboarding_title_4), getString(R.string.onboarding_msg_4), R.drawable.onboarding_tablet_04, 0.2f));
        } else {
            items.add(new OnBoardingItem(getString(R.string.onboarding_title_1), getString(R.string.onboarding_msg_1), R.drawable.onboarding_phone_01));
            items.add(new OnBoardingItem(getString(R.string.onboarding_title_2), getString(R.string.onboarding_msg_2), R.drawable.onboarding_phone_02));
            items.add(new OnBoardingItem(getString(R.string.onboarding_title_3), getString(R.string.onboarding_msg_3), R.drawable.onboarding_phone_03));
            items.add(new OnBoardingItem(getString(R.string.onboarding_title_4), getString(R.string.onboarding_msg_4), R.drawable.onboarding_phone_04));
        }

        pageIndicator.setVisibility(View.VISIBLE);
        // Page changes reach this fragment through the indicator, which forwards them to the
        // listener set here.
        pageIndicator.setOnPageChangeListener(this);

        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        OnBoardingPagerAdapter pagerAdapter = new OnBoardingPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Set after the adapter is attached, so the position refers to existing pages. It restores
        // the page shown before rotation.
        pager.setCurrentItem(currentItem);

        // The indicator follows the pager, which by now has its adapter and current item.
        pageIndicator.setViewPager(pager);

        // Adjust the left margin of the explore button
        final int margin = Utilities.dpToPx(getContext(), 12);
        // 12 dp is converted to pixels for the screen density, e.g. 24 px at 2x density.
        Utilities.setLeftMargin(exploreView, margin);
        // The first page is logged as "0" each time the view is created.
        tracker.trackEvent("onboarding", "page", Integer.toString(0));
        return rootView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        // Read back in onCreate into the static field, so the page survives recreation.
        savedInstanceState.putInt("currentItem", pager.getCurrentItem());
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageSelected(int position) {
        // Logs each reported position as a string, e.g. "2" for the third page.
        tracker.trackEvent("onboarding", "page", Integer.toString(position));
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @NonNull
    @Override
    public final String getScreenName() {
        return "splash";
    }

    /**
     * Adapter for the onboarding ViewPager.
     */
    private final class OnBoardingPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Create a new FragmentStatePagerAdapter.
         *
         * @param fm FragmentManager that will interact with this adapter
         */
        private OnBoardingPagerAdapter(@NonNull final FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {

            // Each position gets a new fragment. Its content travels only through arguments, so it
            // can be rebuilt from them.
            OnBoardingItemFragment itemFragment = new OnBoardingItemFragment();
            Bundle itemArgs = new Bundle();
            // These keys must match the ones read in OnBoardingItemFragment.onCreate. Note that
            // "text" carries the message.
            itemArgs.putInt("imageId", items.get(position).imageId);
            itemArgs.putString("title", items.get(position).title);
            itemArgs.putString("text", items.get(position).message);
            itemArgs.putFloat("imagePosX", items.get(position).imagePosX);
            itemArgs.putFloat("imagePosY", items.get(position).imagePosY);
            itemFragment.setArguments(itemArgs);

            return itemFragment;
        }

        @Override
        public final int getCount() {
            // There are zero pages until onCreateView fills the list.
            return items == null ? 0 : items.size();
        }
    }

    /**
     * ViewPager entity.
     */
    private static final class OnBoardingItem {

        /**
         * Title text.
         */
        private final String title;
        /**
         * Message text.
         */
        private final String message;

        /**
         * Image that will be displayed into the view.
         */
        @DrawableRes
        private final int imageId;

        /**
         * Vertical position on Y axis where the cropped image will be centered.
         */
        private final float imagePosY;

        /**
         * Horizontal position on X axis where the cropped image will be centered.
         */
        private final float imagePosX;


        /**
         * Creates a new OnBoardingItem object.
         *
         * @param title   Title of the item
         * @param message Text of the item
         * @param imageId Image ID
         */
        private OnBoardingItem(@NonNull final String title, @NonNull final String message, @DrawableRes int imageId) {
            // Without an explicit focus, the crop is centred on both axes at 0.5.
            this.title = title;
            this.message = message;
            this.imageId = imageId;
            imagePosX = 0.5f;
            imagePosY = 0.5f;
        }

        /**
         * Creates a new OnBoardingItem object.
         *
         * @param title     Title of the item
         * @param message   Text of the item
         * @param imageId   Image ID
         * @param imagePosY fixed point of the image on vertical axis
         */
        private OnBoardingItem(@NonNull final String title, @NonNull final String message, @DrawableRes int imageId, final float imagePosY) {
            this.title = title;
            this.message = message;
            this.imageId = imageId;
            // Horizontal focus is always centred here. Only the vertical focus varies.
            this.imagePosX = 0.5f;
            this.imagePosY = imagePosY;
        }
    }

}
