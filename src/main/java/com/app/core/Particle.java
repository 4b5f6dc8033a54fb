/*
 * Base class for an animated particle with a color and a position; draw advances the subclass to a
 * progress value and then paints it.
 */
package com.app.core;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class Particle {
    int color;
    float posX, posY;

    public Particle(int color, float posX, float posY) {
        this.color = color;
        this.posX = posX;
        this.posY = posY;
    }

    public void draw(Canvas canvas, Paint paint, float progress) {
        // Exceptions from update and from drawParticle are caught separately and ignored, so a
        // failing update still draws the previous state.
        try {
            update(progress);
        } catch (Exception e) {
        }
        try {
            drawParticle(canvas, paint);
        } catch (Exception e) {
        }
    }

    protected abstract void drawParticle(Canvas canvas, Paint paint);

    protected abstract void update(float progress);
}
