package com.zenretec.ui.shortcut;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The water below the wave line: fills the rest of WaveView with the same two paints the
 * renderer uses for its waves.
 */
public class WaveBodyView extends View {

    private Paint aboveWavePaint;
    private Paint blowWavePaint;

    public WaveBodyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        setLayoutParams(params);
    }

    public void setAboveWavePaint(Paint aboveWavePaint) {
        this.aboveWavePaint = aboveWavePaint;
    }

    public void setBlowWavePaint(Paint blowWavePaint) {
        this.blowWavePaint = blowWavePaint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blowWavePaint != null) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), blowWavePaint);
        }
        if (aboveWavePaint != null) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), aboveWavePaint);
        }
    }
}
