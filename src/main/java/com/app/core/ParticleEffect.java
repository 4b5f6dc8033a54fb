package com.app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * Bursts a view into particles drawn on a layer over the activity's content.
 */
public class ParticleEffect {

    public abstract static class Callback {
        /**
         * The particles begin to move, after the start delay.
         */
        protected void onParticleStart() {
        }
    }

    private static final long DURATION = 1024L;
    /**
     * CircleTween plays its motion over progress 0 to 1.4.
     */
    private static final float END_PROGRESS = 1.4f;

    private final BitmapSplitter splitter;
    private final ParticleLayer layer;
    private final List<ValueAnimator> animators = new ArrayList<>();
    private Callback callback;

    public ParticleEffect(Activity activity, BitmapSplitter splitter) {
        this.splitter = splitter;
        layer = new ParticleLayer(activity);
        Window window = activity.getWindow();
        ViewGroup content = window == null ? null : (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
        if (content != null) {
            content.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * @param hideView   hide the view as the particles start
     * @param startDelay ms before the burst
     */
    public void play(final View view, final boolean hideView, long startDelay) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        Rect layerRect = new Rect();
        layer.getGlobalVisibleRect(layerRect);
        rect.offset(-layerRect.left, -layerRect.top);

        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        final Particle[][] particles = splitter.splitIntoTiles(bitmap, rect);
        bitmap.recycle();

        final ValueAnimator animator = ValueAnimator.ofFloat(0f, END_PROGRESS);
        animator.setDuration(DURATION);
        animator.setStartDelay(startDelay);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private boolean started;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!started) {
                    started = true;
                    if (hideView) {
                        view.setVisibility(View.INVISIBLE);
                    }
                    if (callback != null) {
                        callback.onParticleStart();
                    }
                }
                layer.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animators.remove(animator);
                layer.remove(animator);
            }
        });
        animators.add(animator);
        layer.add(animator, particles);
        animator.start();
    }

    public void release() {
        callback = null;
        for (ValueAnimator animator : new ArrayList<>(animators)) {
            animator.cancel();
        }
        animators.clear();
        if (layer.getParent() instanceof ViewGroup) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
    }

    private static class ParticleLayer extends View {
        private final List<ValueAnimator> runningAnimators = new ArrayList<>();
        private final List<Particle[][]> runningParticles = new ArrayList<>();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ParticleLayer(Context context) {
            super(context);
        }

        void add(ValueAnimator animator, Particle[][] particles) {
            runningAnimators.add(animator);
            runningParticles.add(particles);
        }

        void remove(ValueAnimator animator) {
            int index = runningAnimators.indexOf(animator);
            if (index >= 0) {
                runningAnimators.remove(index);
                runningParticles.remove(index);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            for (int i = 0; i < runningAnimators.size(); i++) {
                ValueAnimator animator = runningAnimators.get(i);
                // Nothing is drawn during the start delay.
                if (!animator.isRunning() || animator.getCurrentPlayTime() <= 0) {
                    continue;
                }
                float progress = (Float) animator.getAnimatedValue();
                for (Particle[] row : runningParticles.get(i)) {
                    for (Particle particle : row) {
                        particle.draw(canvas, paint, progress);
                    }
                }
            }
        }
    }
}
