/*
 * A vertical LinearLayout that stacks a WaveRenderView above a WaveBodyView and uses the
 * renderer's top margin to show how full the widget is. The constructor reads colours, progress
 * and the three wave level codes from styled attributes, configures the renderer, and hands its
 * two Paint objects to the body view so both draw with the same colours. Progress, in percent,
 * becomes a top margin based on the current height. It is recomputed on focus gain because the
 * height is 0 before layout, and it survives state restore through SavedState.
 */
package com.zenretec.ui.shortcut;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenretec.R;

/**
 * Description : 水波效果
 */
public class WaveView extends LinearLayout {

    /**
     * Level codes shared with WaveRenderView; 1 selects the largest height, span and speed, 3 the
     * smallest.
     */
    protected static final int MODE_SINGLE = 1;
    protected static final int MODE_DOUBLE = 2;
    protected static final int MODE_TRIPLE = 3;

    private WaveBodyView waveLayer;
    private WaveRenderView waveRenderer;

    private final int defaultAboveColor = 0xffffffff;
    private final int defaultBlowColor = 0xffffffff;
    private final int defaultProgress = 80;

    private int aboveWaveColor;
    private int blowWaveColor;

    private int progress;

    /**
     * 浪的高度等级{@link WaveView#MODE_SINGLE} {@link WaveView#MODE_DOUBLE} {@link WaveView#MODE_TRIPLE}
     */
    private int waveHeight;

    /**
     * 浪的跨度等级{@link WaveView#MODE_SINGLE} {@link WaveView#MODE_DOUBLE} {@link WaveView#MODE_TRIPLE}
     */
    private int waveMultiple;

    /**
     * 浪的跳动频率等级{@link WaveView#MODE_SINGLE} {@link WaveView#MODE_DOUBLE} {@link WaveView#MODE_TRIPLE}
     */
    private int waveHz;
    private int waveTopMargin;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attributes are read by styleable index: 0 upper colour, 1 lower colour, 2 progress, 3
        // height, 4 speed, 5 span.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WaveView,
                R.attr.waveViewStyle, 0);
        aboveWaveColor = attributes.getColor(0, defaultAboveColor);
        blowWaveColor = attributes.getColor(1, defaultBlowColor);
        progress = attributes.getInt(2, defaultProgress);
        waveHeight = attributes.getInt(3, MODE_DOUBLE);
        waveMultiple = attributes.getInt(5, MODE_SINGLE);
        waveHz = attributes.getInt(4, MODE_DOUBLE);

        attributes.recycle();
        waveRenderer = new WaveRenderView(context, null);

        waveRenderer.setWaveParams(waveMultiple, waveHeight, waveHz);
        waveRenderer.setAboveWaveColor(aboveWaveColor);
        waveRenderer.setBlowWaveColor(blowWaveColor);
        // The paints must be configured after the colours are set and before they are shared with
        // the body view below.
        waveRenderer.configurePaints();

        waveLayer = new WaveBodyView(context, null);
        waveLayer.setAboveWavePaint(waveRenderer.getAboveWavePaint());
        waveLayer.setBlowWavePaint(waveRenderer.getBlowWavePaint());

        // The renderer is added first, so in the vertical layout the wave band sits directly above
        // the body.
        addView(waveRenderer);
        addView(waveLayer);

        setProgress(progress);
    }

    private void updateTopMargin() {
        // The empty share of the height becomes the margin: height 400 and progress 80 give 400 ×
        // 0.2 = 80 px. Before layout getHeight() is 0, so the margin stays 0 until focus arrives.
        waveTopMargin = (int) (getHeight() * (1 - progress / 100f));
        ViewGroup.LayoutParams layoutParams = waveRenderer.getLayoutParams();
        // The cast relies on the params being LinearLayout.LayoutParams, as set by setWaveParams.
        if (null != layoutParams) {
            ((LayoutParams)layoutParams).topMargin = waveTopMargin;
        }
        waveRenderer.setLayoutParams(layoutParams);
    }

    public void setWaveAnimating(boolean isAnimation){
        if (null != waveRenderer){
            waveRenderer.setAnimating(isAnimation);
        }
    }

    public void refreshWaveSize(){
        if (null != waveRenderer){
            waveRenderer.initWaveSize();
        }
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {

        // Assumes the state came from onSaveInstanceState below; any other Parcelable type would
        // fail the cast.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        setProgress(savedState.progress);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        SavedState savedState = new SavedState(parcelable);
        savedState.progress = progress;
        return savedState;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            return;
        }
        updateTopMargin();
    }

    public void setProgress(int progress) {
        // Values above 100 become 100; lower values, including negative ones, pass through
        // unchanged.
        this.progress = Math.min(progress, 100);
        updateTopMargin();
    }

    /**
     * Carries progress through the framework's state save; the int is written after the parent
     * state and must be read back in the same order.
     */
    private static class SavedState extends View.BaseSavedState {

        int progress;

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(progress);
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);

            progress = in.readInt();
        }

    }
}
