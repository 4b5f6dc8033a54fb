/*
 * Fragment counterpart of the clean activity base: it loads the same color-transition drawables in
 * onCreate and nulls them in onDestroy for subclasses to use. Because loading and clearing are
 * tied to onCreate and onDestroy rather than the view callbacks, the references survive a
 * destroyed and recreated fragment view.
 */
package com.zenretec.ui.dumpclean.main;

import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.os.ActivityTracker;

public class BaseCleanFragment extends BaseFragment {
    /**
     * Primary three-step transitions and their gradient variants, loaded from the plain and
     * _gradient resources.
     */
    protected TransitionDrawable blueToGreen;
    protected TransitionDrawable orangeToRed;
    protected TransitionDrawable greenToOrange;
    protected TransitionDrawable blueToGreenGradient;
    protected TransitionDrawable orangeToRedGradient;
    protected TransitionDrawable greenToOrangeGradient;
    /**
     * Only cleared in onDestroy; no code in this class sets it.
     */
    protected TransitionDrawable startedTransition;
    /**
     * End fields come from the _end resources; Second fields repeat getDrawable on the primary
     * resources, so they are separate objects from the primary fields.
     */
    protected TransitionDrawable greenToOrangeEnd;
    protected TransitionDrawable greenToOrangeSecond;
    protected TransitionDrawable blueToGreenSecond;
    protected TransitionDrawable orangeToRedSecond;

    protected TransitionDrawable blueToGreenEnd;
    protected TransitionDrawable orangeToRedEnd;



    /**
     * The context is taken from ActivityTracker rather than the fragment's host, and each result
     * is cast, so a resource that is not a transition drawable throws ClassCastException in
     * onCreate.
     */
    private void loadDrawables() {
        blueToGreen = (TransitionDrawable) ContextCompat.getDrawable(ActivityTracker.getContext(), R.drawable.drawable_blue2green);
        blueToGreenGradient = (TransitionDrawable) ContextCompat.getDrawable(ActivityTracker.getContext(), R.drawable.drawable_blue2green_gradient);
        greenToOrange = (TransitionDrawable) ContextCompat.getDrawable(ActivityTracker.getContext(), R.drawable.drawable_green2orange);
        greenToOrangeGradient = (TransitionDrawable) ContextCompat.getDrawable(ActivityTracker.getContext(), R.drawable.drawable_green2orange_gradient);
        orangeToRed = (TransitionDrawable) ContextCompat.getDrawable(ActivityTracker.getContext(), R.drawable.drawable_oragle2red);
        orangeToRedGradient = (TransitionDrawable) ContextCompat.getDrawable(ActivityTracker.getContext(), R.drawable.drawable_oragle2red_gradient);

        blueToGreenSecond = (TransitionDrawable) ContextCompat.getDrawable(ActivityTracker.getContext(), R.drawable.drawable_blue2green);
        greenToOrangeSecond = (TransitionDrawable) ContextCompat.getDrawable(ActivityTracker.getContext(), R.drawable.drawable_green2orange);
        orangeToRedSecond = (TransitionDrawable) ContextCompat.getDrawable(ActivityTracker.getContext(), R.drawable.drawable_oragle2red);

        blueToGreenEnd = (TransitionDrawable) ContextCompat.getDrawable(ActivityTracker.getContext(), R.drawable.drawable_blue2green_end);
        greenToOrangeEnd = (TransitionDrawable) ContextCompat.getDrawable(ActivityTracker.getContext(), R.drawable.drawable_green2orange_end);
        orangeToRedEnd = (TransitionDrawable) ContextCompat.getDrawable(ActivityTracker.getContext(), R.drawable.drawable_oragle2red_end);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate, so the fields are set before a subclass continues its own
        // onCreate.
        loadDrawables();
    }

    @Override
    public void onDestroy() {
        // References are released before super.onDestroy; any later access through these fields
        // finds null.
        blueToGreen = null;
        greenToOrange = null;
        orangeToRed = null;
        blueToGreenGradient = null;
        greenToOrangeGradient = null;
        orangeToRedGradient = null;
        startedTransition = null;

        blueToGreenSecond = null;
        orangeToRedSecond = null;
        greenToOrangeSecond = null;

        blueToGreenEnd = null;
        greenToOrangeEnd = null;
        orangeToRedEnd = null;
        super.onDestroy();
    }
}
