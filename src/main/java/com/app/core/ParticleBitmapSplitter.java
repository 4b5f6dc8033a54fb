package com.app.core;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.Random;

/**
 * Cuts a bitmap into square tiles and turns each into a CircleTween of the tile's colour that
 * bursts out of the place the tile stood on screen.
 */
public class ParticleBitmapSplitter extends BitmapSplitter {
    /**
     * Radius a particle starts at.
     */
    public static final float MIN_SIZE = 2f;
    private static final int TILE_SIZE = 8;

    private final Random random = new Random();

    @Override
    public Particle[][] splitIntoTiles(Bitmap srcBitmap, Rect space) {
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();
        int columns = Math.max(1, width / TILE_SIZE);
        int rows = Math.max(1, height / TILE_SIZE);
        float scaleX = space.width() / (float) Math.max(width, 1);
        float scaleY = space.height() / (float) Math.max(height, 1);
        float spread = Math.max(space.width(), 1);
        Particle[][] particles = new Particle[rows][columns];
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                int x = Math.min(column * TILE_SIZE + TILE_SIZE / 2, width - 1);
                int y = Math.min(row * TILE_SIZE + TILE_SIZE / 2, height - 1);
                int color = srcBitmap.getPixel(x, y);
                float centerX = space.left + x * scaleX;
                float centerY = space.top + y * scaleY;
                CircleTween particle = new CircleTween(color, centerX, centerY);
                particle.circleColor = color;
                particle.startX = particle.currentX = centerX;
                particle.startY = particle.currentY = centerY;
                particle.startRadius = particle.radius = MIN_SIZE;
                particle.endRadius = MIN_SIZE + random.nextFloat() * TILE_SIZE;
                particle.startFraction = random.nextFloat() * 0.2f;
                particle.endFraction = random.nextFloat() * 0.2f;
                // Spreads up to the view's width to either side, rising or sinking at first, and
                // then falling the farther it has gone.
                particle.horizontalSpeed = (random.nextFloat() - 0.5f) * 2f * spread;
                particle.verticalSpeed = (random.nextFloat() - 0.5f) * 4f;
                particle.gravity = -(random.nextFloat() + 0.5f) / spread;
                particles[row][column] = particle;
            }
        }
        return particles;
    }
}
