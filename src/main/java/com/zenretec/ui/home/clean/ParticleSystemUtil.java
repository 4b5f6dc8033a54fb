/*
 * Plays a chain of particle bursts around a view. explode places one emitter at a random angle and
 * distance from the view's centre, emits one or two randomly chosen particles, and keeps the
 * system in a shared vector. While the public running flag is true, each burst posts a task for
 * the burst's lifetime that cancels and removes that system and calls explode again. stop clears
 * the flag and drops pending tasks, and cancel also ends every live system. running starts false,
 * so callers set it before the first explode for the chain to continue.
 */
package com.zenretec.ui.home.clean;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.app.core.ParticleSystem;
import com.zenretec.R;
import com.zenretec.library.util.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.Vector;

public class ParticleSystemUtil {
   public boolean running = false;
   public Drawable[] particles = new Drawable[5];
   private Handler handler = new Handler();
   /**
    * Holds the live systems; explode() appends one per burst and its update task removes it when done.
    */
   private Vector<ParticleSystem> particleSystems = new Vector(16);

   public ParticleSystemUtil(Context context) {
      this.particles[0] = ContextCompat.getDrawable(context, R.drawable.particle01);
      this.particles[1] = ContextCompat.getDrawable(context, R.drawable.particle02);
      this.particles[2] = ContextCompat.getDrawable(context, R.drawable.particle03);
      this.particles[3] = ContextCompat.getDrawable(context, R.drawable.particle04);
      this.particles[4] = ContextCompat.getDrawable(context, R.drawable.particle05);

      // Missing drawables fall back to a plain white particle
      for (int i = 0; i < this.particles.length; ++i) {
         if (this.particles[i] == null) {
            this.particles[i] = new ColorDrawable(-1);
         }
      }

   }

   private Drawable getRandomParticle() {
      int index = this.randomInt(0, 4);
      Drawable[] drawables = this.particles;
      if (drawables.length > index && index >= 0) {
         return drawables[index];
      } else {
         return drawables[0];
      }
   }

   /**
    * Ends every live system and any pending burst task, but leaves running unchanged.
    */
   public void cancel() {
      if (this.particleSystems != null) {
         for (int i = 0; i < this.particleSystems.size(); ++i) {
            ((ParticleSystem)this.particleSystems.get(i)).cancel();
         }

         this.particleSystems.clear();
      }

      Handler currentHandler = this.handler;
      if (currentHandler != null) {
         currentHandler.removeCallbacksAndMessages((Object)null);
      }

   }

   public void stop() {
      this.running = false;
      Handler currentHandler = this.handler;
      if (currentHandler != null) {
         currentHandler.removeCallbacksAndMessages((Object)null);
      }

   }

   public int randomInt(int start, int end) {
      // Both ends are inclusive: for (0, 4) the product lies in [0, 5) because Math.random() is
      // below 1, and truncation gives 0 to 4.
      return (int)(Math.random() * (double)(end - start + 1) + (double)start);
   }

   public void explode(ViewGroup viewGroup, Context context, View view) {
      if (view != null && viewGroup != null && context != null) {
         int[] location = new int[2];
         view.getLocationInWindow(location);
         // Moves the window location from the view's top-left corner to its centre using measured
         // sizes, so a view that has not been measured yet gives its corner.
         location[0] += view.getMeasuredWidth() / 2;
         location[1] += view.getMeasuredHeight() / 2;
         int angle = this.randomInt(0, 360);
         double angleDegrees = (double)angle;
         Double.isNaN(angleDegrees);
         // The emitter sits 400 to 550 pixels from the centre along the random angle; for angle 0
         // and distance 500 it is 500 pixels right of the centre.
         int distance = this.randomInt(400, 550);
         double distanceValue = (double)distance;
         double radians = (double)((float)(angleDegrees * 3.141592653589793D / 180.0D));
         double cos = Math.cos(radians);
         Double.isNaN(distanceValue);
         float offsetX = (float)(cos * distanceValue);
         double sin = Math.sin(radians);
         Double.isNaN(distanceValue);
         double scaleStep = (double)this.randomInt(1, 3);
         Double.isNaN(scaleStep);
         double speedStep = (double)this.randomInt(2, 9);
         Double.isNaN(speedStep);
         float speed = (float)(speedStep * 0.1D);
         // The lifetime is the distance in dp divided by a speed of 0.2 to 0.9, so 250 dp at 0.5
         // gives 500. The scale ends up 0.1 to 0.3, and the fade-out takes half the lifetime.
         int duration = (int)(ScreenUtils.px2dp(context, distance) / speed);
         long timeToLive = (long)duration;
         float scale = (float)(scaleStep * 0.1D);
         ParticleSystem particleSystem = new ParticleSystem(viewGroup, this.randomInt(1, 2), this.getRandomParticle(), timeToLive);
         // The emission angle is the placement angle turned by 180 degrees, used as both ends of
         // the range so every particle takes one direction.
         int emitAngle = angle - 180;
         particleSystem.setSpeedModuleAndAngleRange(speed, speed, emitAngle, emitAngle).setScaleRange(scale, scale).setFadeOut(duration / 2)
                 .emit((int)((float)location[0] + offsetX), (int)((float)location[1] + (float)(distanceValue * sin)), 1, duration);
         this.particleSystems.add(particleSystem);
         if (this.running) {
            // Schedules the next burst after this one's lifetime; with running false, the system
            // stays in the vector until cancel clears it.
            this.handler.postDelayed(new ParticleSystemUtil.ParticleUpdateTask(this, particleSystem, viewGroup, context, view), timeToLive);
         }
      }
   }

   // Cancels the finished particle system and starts the next burst
   private static class ParticleUpdateTask implements Runnable {
      /**
       * Weak references keep a pending task from holding the util, the system or the views in
       * memory. A cleared view or context makes the next explode call do nothing through its null
       * check.
       */
      private WeakReference<ParticleSystemUtil> utilReference;
      private WeakReference<ParticleSystem> particleSystemReference;
      private WeakReference<ViewGroup> viewGroupReference;
      private WeakReference<Context> contextReference;
      private WeakReference<View> viewReference;

      public ParticleUpdateTask(ParticleSystemUtil particleSystemUtil, ParticleSystem particleSystem, ViewGroup viewGroup, Context context, View view) {
         this.utilReference = new WeakReference(particleSystemUtil);
         this.particleSystemReference = new WeakReference(particleSystem);
         this.viewGroupReference = new WeakReference(viewGroup);
         this.contextReference = new WeakReference(context);
         this.viewReference = new WeakReference(view);
      }

      @Override
      public void run() {
         WeakReference<ParticleSystem> systemReference = this.particleSystemReference;
         if (systemReference != null) {
            ParticleSystem particleSystem = systemReference.get();
            if (particleSystem != null) {
               particleSystem.cancel();
               ParticleSystemUtil owner = this.utilReference != null ? this.utilReference.get() : null;
               if (owner != null) {
                  owner.particleSystems.remove(particleSystem);
               }
            }
         }

         WeakReference<ParticleSystemUtil> reference = this.utilReference;
         if (reference != null && this.viewGroupReference != null && this.contextReference != null && this.viewReference != null) {
            ParticleSystemUtil util = reference.get();
            if (util != null) {
               // Continues the chain, since explode posts another task whenever running is still
               // true.
               util.explode(this.viewGroupReference.get(), this.contextReference.get(), this.viewReference.get());
            }
         }

      }
   }
}
