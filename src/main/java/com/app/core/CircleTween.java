/*
 * Particle that moves a colored circle along a curved path and fades it out, driven by an
 * animation fraction passed to update. update sets currentX, currentY, radius and alpha, and
 * drawParticle paints the circle from those fields.
 */
package com.app.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class CircleTween extends Particle {

    public int circleColor;
    public float alpha;
    public float startRadius;
    public float endRadius;
    public float startFraction, endFraction;
    public float verticalSpeed; // 这个是速度
    public float horizontalSpeed;
    public float gravity;
    public float startX, startY; // 中心点位置
    public float currentX, currentY; //当前位置
    public float radius = 8f;

    public CircleTween(int color, float centerX, float centerY) {
        super(color, centerX, centerY);
    }


    @Override
    protected void update(float fraction) {
        float timeScale = 1.4f;
        float progress = (fraction / timeScale);
        // Time is stretched by 1.4. Outside the window trimmed by startFraction and endFraction
        // the circle is hidden, and its position and radius keep their last values.
        if (progress < startFraction || progress > 1 - endFraction) {
            alpha = 0f;
        } else {
            // Remaps the window to 0..1. With startFraction 0.1, endFraction 0.1 and fraction 0.7,
            // progress is 0.5, stays 0.5 after remapping, and elapsed is 0.7.
            progress = (progress - startFraction) / (1 - startFraction - endFraction);
            float elapsed = timeScale * progress;//当前时间已经过去的时间
            if (progress < 0.7f) {
                alpha = 1;

            } else {
                // Fades linearly over the last 30%. For example, progress = 0.85 gives alpha 0.5.
                alpha = 1f - ((progress - 0.7f) / 0.3f);
            }
            float x = (horizontalSpeed * elapsed) + startX;//时间变了当前水平位置就变了
            currentX = x;
            // Y depends only on the horizontal distance travelled: a term proportional to that
            // distance (times verticalSpeed) and its square (times gravity) are both subtracted
            // from startY.
            currentY = (float) (startY - gravity * Math.pow(horizontalSpeed * elapsed, 2)) - ((horizontalSpeed * elapsed) * verticalSpeed);
            // The radius grows linearly with elapsed. At elapsed = 1.4 it goes past endRadius by 0.4 of the
            // span.
            radius = ParticleBitmapSplitter.MIN_SIZE + ((endRadius - ParticleBitmapSplitter.MIN_SIZE) * elapsed);
        }
    }

    @Override
    protected void drawParticle(Canvas c, Paint paint) {
        if (paint != null) {
            paint.setColor(circleColor);
            // The paint alpha scales the color's own alpha: an opaque color at alpha 0.5 gives
            // 127.
            paint.setAlpha((int) ((float) Color.alpha(circleColor) * alpha));
        }
        if (c != null) {
            c.drawCircle(currentX, currentY, radius, paint);
        }
    }
}
