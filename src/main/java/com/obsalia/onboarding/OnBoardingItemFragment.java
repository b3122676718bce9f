package com.obsalia.onboarding;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.obsalia.App;
import com.obsalia.infra.utilities.Utilities;
import com.obsalia.infra.widgets.images.CropImageView;
import com.video2brain.R;

/**
 * One onboarding page: an image cropped around a focus point, with a title and message laid over
 * it.
 */
public class OnBoardingItemFragment extends Fragment {

    /**
     * Image.
     */
    @Bind(R.id.image)
    CropImageView imageView;

    /**
     * Title view.
     */
    @Bind(R.id.title)
    TextView titleView;

    /**
     * Message view.
     */
    @Bind(R.id.msg)
    TextView messageView;

    /**
     * Container for the texts (title and message).
     */
    @Bind(R.id.texts)
    View textsView;

    /**
     * Text protector on title and message.
     */
    @Bind(R.id.text_protector)
    View textProtectorView;

    /**
     * Image that will be displayed into the view.
     */
    @DrawableRes
    private int imageId;

    /**
     * Vertical position on Y axis where the cropped image will be centered.
     */
    private float imagePosY;

    /**
     * Horizontal position on X axis where the cropped image will be centered.
     */
    private float imagePosX;

    /**
     * Title text.
     */
    private String titleText;

    /**
     * Large text.
     */
    private String bodyText;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments every field keeps its default: image 0, null texts, and focus 0 on
        // both axes.
        if (args != null) {
            imageId = args.getInt("imageId");
            titleText = args.getString("title");
            bodyText = args.getString("text");
            imagePosX = args.getFloat("imagePosX");
            imagePosY = args.getFloat("imagePosY");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View rootView = inflater.inflate(R.layout.fragment_onboarding_item, container, false);

        ButterKnife.bind(this, rootView);

        // Needs a non-null container that has a parent. The view with id container is looked up
        // beside the pager and may be absent.
        final View rootContainer = ((View) container.getParent()).findViewById(R.id.container);

        // The focus point comes from the arguments. Tablet pages vary only the Y value.
        imageView.focusX = imagePosX;
        imageView.focusY = imagePosY;

        imageView.setImageResource(imageId);
        titleView.setText(titleText);
        messageView.setText(bodyText);
        // Heights are known only after layout, so the margins are applied in a one-shot global
        // layout listener.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first, so the requestLayout below does not run this listener again.
                Utilities.removeOnGlobalLayoutListener(rootView, this);

                if (rootContainer != null) {
                    // We are displaying the texts in the container frame layout.
                    // So we need to set layout parameters to make it visible
                    int bottomMargin = rootContainer.getHeight();
                    ((FrameLayout.LayoutParams) textsView.getLayoutParams()).bottomMargin = bottomMargin;
                    // We need also to give "height" to the text protector to hide the overlapping image
                    textProtectorView.getLayoutParams().height = bottomMargin + textsView.getMeasuredHeight() + Utilities.dpToPx(getContext(), 50);
                    // Example: a 200 px container, 150 px of texts and 50 dp at 2x density (100
                    // px) give a 450 px protector.
                    rootView.requestLayout();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pager may keep this fragment after dropping its page, so no view is held past it.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        // Handed to the ref watcher on destroy, so the fragment is reported if it is still
        // referenced afterwards.
        App.getRefWatcher(getContext()).watch(this);
        super.onDestroy();
    }
}
