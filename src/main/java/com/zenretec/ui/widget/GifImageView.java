/*
 * Shows an animated GIF through android.graphics.Movie, and falls back to ordinary ImageView
 * drawing whenever no movie is loaded. A movie comes from a raw resource or from a file; setting a
 * drawable discards it. onMeasure scales the movie to the measure spec. onDraw then derives the
 * frame time from uptime, looped over the movie's duration, draws that frame scaled, and asks for
 * the next frame while the view is visible and not paused. Visibility callbacks update the visible
 * flag that gates this redraw loop. Pause and resume freeze and restore the frame time so that
 * playback continues from the same frame.
 */
package com.zenretec.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zenretec.library.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class GifImageView extends ImageView {
    private static final int DEFAULT_FRAME_DURATION = 1000;
    private int currentTime;
    private int gifResourceId;
    private Movie movie;
    private int movieHeight;
    private int movieWidth;
    private long movieStartTime = 0;
    private float scaleX;
    private float scaleY;
    private float offsetX = 0.0f;
    private float offsetY = 0.0f;
    private boolean visible = true;
    /**
     * Volatile so that a change made by pause or resume on another thread is seen by onDraw on the
     * UI thread.
     */
    private volatile boolean paused = false;

    public GifImageView(Context context) {
        this(context, null);
    }

    /**
     * Callers must ensure movie is non-null; onDraw checks this. The scale is applied about the
     * canvas origin and undone by restore.
     */
    private void drawMovieFrame(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        this.movie.setTime(this.currentTime);
        canvas.save();
        canvas.scale(this.scaleX, this.scaleY);
        this.movie.draw(canvas, 0.0f, 0.0f);
        canvas.restore();
    }

    @SuppressLint({"NewApi"})
    private void scheduleRedraw() {
        // Each onDraw re-arms this, so once visible turns false no new frame is requested and the
        // loop stops.
        if (this.visible) {
            // From API level 16, the next draw is synced to the next animation frame; older levels
            // invalidate directly.
            if (Build.VERSION.SDK_INT >= 16) {
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }

    @SuppressLint({"NewApi"})
    private void loadMovieResource() {
        // Movie frames are drawn straight onto this view's canvas in a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // -1 marks "no resource"; the constructor sets it just before calling this, so nothing is
        // decoded on that path.
        if (this.gifResourceId != -1) {
            this.movie = Movie.decodeStream(getResources().openRawResource(this.gifResourceId));
        }
    }

    private void updateCurrentTime() {
        long uptimeMillis = SystemClock.uptimeMillis();
        // A start time of 0 means not yet started, so the first drawn frame stamps it.
        if (this.movieStartTime == 0) {
            this.movieStartTime = uptimeMillis;
        }
        int duration = this.movie.duration();
        // Movie reports 0 for single-frame or unknown durations; a 1000 ms loop avoids a modulo by
        // zero.
        if (duration == 0) {
            duration = DEFAULT_FRAME_DURATION;
        }
        // Example: 2500 ms after the start with a 1000 ms movie gives a frame time of 500.
        this.currentTime = (int) ((uptimeMillis - this.movieStartTime) % duration);
    }

    public boolean isPaused() {
        return this.paused;
    }

    public boolean isPlaying() {
        return !this.paused;
    }

    public void resume() {
        if (this.paused) {
            this.paused = false;
            // Backdates the start by the frozen frame time, so the next updateCurrentTime returns
            // the same frame. For example, a view paused at 700 resumes at 700.
            this.movieStartTime = SystemClock.uptimeMillis() - this.currentTime;
            invalidate();
        }
    }

    public void pause() {
        if (!this.paused) {
            this.paused = true;
            // The paused branch of onDraw draws once without rescheduling, which stops the loop.
            invalidate();
        }
    }

    public int getGifResource() {
        return this.gifResourceId;
    }

    @Override // android.widget.ImageView, android.view.View
    protected void onDraw(Canvas canvas) {
        if (this.movie != null) {
            if (!this.paused) {
                updateCurrentTime();
                drawMovieFrame(canvas);
                scheduleRedraw();
                return;
            }
            drawMovieFrame(canvas);
            return;
        }
        super.onDraw(canvas);
    }

    @Override // android.widget.ImageView, android.view.View
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.offsetX = (getWidth() - this.movieWidth) / 2.0f;
        this.offsetY = (getHeight() - this.movieHeight) / 2.0f;
        // Refreshes the redraw gate from the view's current visibility after each layout.
        this.visible = getVisibility() == View.VISIBLE;
    }

    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widthRatio;
        float heightRatio;
        if (this.movie != null) {
            int width = this.movie.width();
            int height = this.movie.height();
            // Unless the mode is UNSPECIFIED, each axis is scaled on its own to the given size,
            // ignoring aspect ratio. For example, a 100×50 gif in 300×300 gets scales 3 and 6. A
            // size of 0 yields scale 0 and a 0-sized view.
            if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
                widthRatio = (float) width / View.MeasureSpec.getSize(widthMeasureSpec);
            } else {
                widthRatio = 1.0f;
            }
            if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
                heightRatio = (float) height / View.MeasureSpec.getSize(heightMeasureSpec);
            } else {
                heightRatio = 1.0f;
            }
            // The scale is the spec size over the movie size; UNSPECIFIED keeps the native size.
            this.scaleX = 1.0f / widthRatio;
            this.scaleY = 1.0f / heightRatio;
            this.movieWidth = (int) (width * this.scaleX);
            this.movieHeight = (int) (height * this.scaleY);
            // The measured size is the movie size times the scale, truncated to whole pixels.
            setMeasuredDimension(this.movieWidth, this.movieHeight);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override // android.view.View
    @SuppressLint({"NewApi"})
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Turning the screen back on restarts the frame loop.
        this.visible = screenState == View.SCREEN_STATE_ON;
        scheduleRedraw();
    }

    @Override // android.view.View
    @SuppressLint({"NewApi"})
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        this.visible = visibility == View.VISIBLE;
        scheduleRedraw();
    }

    @Override // android.view.View
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        this.visible = visibility == View.VISIBLE;
        scheduleRedraw();
    }

    public void setGifPic(File file) {
        if (file != null && file.exists()) {
            FileInputStream stream = null;
            // Cleared first, so a failed decode leaves it null and triggers the fallback below.
            this.movie = null;
            try {
                stream = new FileInputStream(file);
                // The buffer is sized to the file length, and only the bytes returned by this
                // single read are decoded.
                byte[] buffer = new byte[(int) file.length()];
                this.movie = Movie.decodeByteArray(buffer, 0, stream.read(buffer));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after any caught failure as well; a null stream is passed when the open
                // itself failed.
                IoUtils.closeQuietly(stream);
            }
            // not a decodable gif: fall back to showing the file as a plain image
            if (this.movie == null) {
                setImageURI(Uri.fromFile(file));
            }
            // Relayout lets onMeasure size the view to the new movie, or to the fallback image.
            requestLayout();
            scheduleRedraw();
        }
    }

    /**
     * Decodes immediately and closes the stream even if decoding throws; only a relayout is
     * requested, with no explicit redraw call.
     */
    public void setGifResource(int resId) {
        this.gifResourceId = resId;
        InputStream stream = getResources().openRawResource(this.gifResourceId);
        try {
            this.movie = Movie.decodeStream(stream);
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        requestLayout();
    }

    @Override // android.widget.ImageView
    public void setImageDrawable(Drawable drawable) {
        // Dropping the movie makes onDraw and onMeasure fall back to normal ImageView behaviour.
        this.movie = null;
        super.setImageDrawable(drawable);
    }

    public GifImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, -1);
    }

    public GifImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.gifResourceId = -1;
        loadMovieResource();
    }
}
