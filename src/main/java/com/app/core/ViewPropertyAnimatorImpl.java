/*
 * Queues property changes for one View and runs each batch as a single ValueAnimator whose
 * animated fraction drives every change in it. Builder calls such as alpha or translationXBy
 * record a PendingOperation with the property's current value and the change, then re-post
 * animationStarter on the view, so calls made before that message runs share one animator.
 * startPendingAnimations moves the queue into a RunningAnimatorInfo stored in runningAnimators
 * under that animator, and AnimatorEventListener applies start + delta × fraction to each property
 * on every frame. Queuing a property already driven by a running animator first takes it from that
 * animator.
 */
package com.app.core;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

class ViewPropertyAnimatorImpl extends ViewPropertyAnimatorCompat_done
{
  /**
   * Property ids are single bits; 全部属性 is 1+2+4+...+256 = 511, every property except alpha (512),
   * the same value as the 0x1FF mask in onAnimationUpdate.
   */
  private static final int 全部属性 = 511;
  private static final int 属性_ALPHA = 512;
  private static final int 属性_ROTATION = 16;
  private static final int 属性_ROTATION_X = 32;
  private static final int 属性_ROTATION_Y = 64;
  private static final int 属性_SCALE_X = 4;
  private static final int 属性_SCALE_Y = 8;
  private static final int 属性_TRANSLATION_X = 1;
  private static final int 属性_TRANSLATION_Y = 2;
  private static final int 属性_X = 128;
  private static final int 属性_Y = 256;
  private static final int 无 = 0;
  /**
   * Posted to the view by addPendingOperation and removed by start() and cancel(); when it runs it
   * starts whatever is queued at that moment.
   */
  private Runnable animationStarter = new Runnable()
  {
    @Override
    public void run()
    {
      ViewPropertyAnimatorImpl.this.startPendingAnimations();
    }
  };
  private Animator.AnimatorListener listener = null;
  private long startDelay = 0L;
  private long duration;
  /**
   * The has* flags tell "never set" from a set value, so startPendingAnimations leaves the
   * ValueAnimator's own defaults for anything not configured; zero is a valid setting.
   */
  private boolean hasInterpolator = false;
  private boolean hasDuration = false;
  private boolean hasStartDelay = false;
  private Interpolator interpolator;
  ArrayList<ViewPropertyAnimatorImpl.PendingOperation> pendingOperations = new ArrayList();
  private ViewPropertyAnimatorImpl.AnimatorEventListener proxyListener = new ViewPropertyAnimatorImpl.AnimatorEventListener();
  /**
   * Maps each started animator to the properties and ops it still owns; entries are added in
   * startPendingAnimations and removed in onAnimationEnd.
   */
  private HashMap<Animator, ViewPropertyAnimatorImpl.RunningAnimatorInfo> runningAnimators = new HashMap();
  /**
   * Held weakly; every read checks for null, so once the view is gone no starter is posted and no
   * invalidate happens.
   */
  private final WeakReference<View> viewRef;
  private final ViewAnimationProxy wrapper;

  ViewPropertyAnimatorImpl(View paramView)
  {
    this.viewRef = new WeakReference(paramView);
    this.wrapper = ViewAnimationProxy.wrap(paramView);
  }

  // Animates the property to the given value.
  private void addAbsoluteProperty(int paramInt, float paramFloat)
  {
    // Example: translationX(100) with translationX now 20 queues start 20 and delta 80, ending at
    // 100.
    float f = getPropertyValue(paramInt);
    addPendingOperation(paramInt, f, paramFloat - f);
  }

  private void addPendingOperation(int paramInt, float paramFloat1, float paramFloat2)
  {
    // The property is taken from running animators so the new batch takes it over; the loop stops
    // at the first animator left with no properties, and that one is cancelled.
    if (this.runningAnimators.size() > 0)
    {
      Animator localAnimator = null;
      for (Animator candidate : this.runningAnimators.keySet())
      {
        ViewPropertyAnimatorImpl.RunningAnimatorInfo localInfo = this.runningAnimators.get(candidate);
        // consumeProperty runs before the mask test, so the property is removed even from an
        // animator that keeps other properties and goes on running.
        if (localInfo.consumeProperty(paramInt) && localInfo.propertyMask == 0)
        {
          localAnimator = candidate;
          break;
        }
      }
      if (localAnimator != null)
        localAnimator.cancel();
    }
    // startValue is captured now, not when the animator starts, so any change to the property
    // between this call and the first frame is overwritten from this value.
    ViewPropertyAnimatorImpl.PendingOperation localPendingOperation = new ViewPropertyAnimatorImpl.PendingOperation(paramInt, paramFloat1, paramFloat2);
    this.pendingOperations.add(localPendingOperation);
    View localView = (View)this.viewRef.get();
    if (localView != null)
    {
      // Removing before posting keeps one starter in the queue, so several calls in one message
      // land in the same batch; with no view nothing is posted and the ops wait for start().
      localView.removeCallbacks(this.animationStarter);
      localView.post(this.animationStarter);
    }
  }

  // Animates the property by the given amount.
  private void addRelativeProperty(int paramInt, float paramFloat)
  {
    // Example: rotationBy(90) with rotation 30 queues start 30 and delta 90, ending at 120.
    addPendingOperation(paramInt, getPropertyValue(paramInt), paramFloat);
  }

  private void applyProperty(int paramInt, float paramFloat)
  {
    // Ids must be single bits; any other value, a combined mask included, is ignored, and case 512
    // drops out of the switch to the alpha setter below.
    switch (paramInt)
    {
    default:
      return;
    case 1:
      this.wrapper.setTranslationX(paramFloat);
      return;
    case 2:
      this.wrapper.setTranslationY(paramFloat);
      return;
    case 4:
      this.wrapper.setScaleX(paramFloat);
      return;
    case 8:
      this.wrapper.setScaleY(paramFloat);
      return;
    case 16:
      this.wrapper.setRotation(paramFloat);
      return;
    case 32:
      this.wrapper.setRotationX(paramFloat);
      return;
    case 64:
      this.wrapper.setRotationY(paramFloat);
      return;
    case 128:
      this.wrapper.setX(paramFloat);
      return;
    case 256:
      this.wrapper.setY(paramFloat);
      return;
    case 512:
    }
    this.wrapper.setAlpha(paramFloat);
  }

  private float getPropertyValue(int paramInt)
  {
    // An unknown id reads as 0, and 512 drops out of the switch to read alpha.
    switch (paramInt)
    {
    default:
      return 0.0F;
    case 1:
      return this.wrapper.getTranslationX();
    case 2:
      return this.wrapper.getTranslationY();
    case 4:
      return this.wrapper.getScaleX();
    case 8:
      return this.wrapper.getScaleY();
    case 16:
      return this.wrapper.getRotation();
    case 32:
      return this.wrapper.getRotationX();
    case 64:
      return this.wrapper.getRotationY();
    case 128:
      return this.wrapper.getX();
    case 256:
      return this.wrapper.getY();
    case 512:
    }
    return this.wrapper.getAlpha();
  }

  private void startPendingAnimations()
  {
    // One value is enough because the update listener reads only the animated fraction, never the
    // animated value.
    ValueAnimator localValueAnimator = ValueAnimator.ofFloat(new float[] { 1.0F });
    // Copying then clearing hands this batch's ops to the new animator alone; ops queued during
    // its callbacks form a new batch.
    ArrayList localArrayList = (ArrayList)this.pendingOperations.clone();
    this.pendingOperations.clear();
    int j = localArrayList.size();
    // Example: alpha and translationX queued together give mask 512 | 1 = 513.
    int propertyMask = 0;
    for (int i = 0; i < j; i++)
      propertyMask |= ((ViewPropertyAnimatorImpl.PendingOperation)localArrayList.get(i)).propertyId;
    this.runningAnimators.put(localValueAnimator, new ViewPropertyAnimatorImpl.RunningAnimatorInfo(propertyMask, localArrayList));
    // The same proxy serves every animator and finds each one's ops in runningAnimators.
    localValueAnimator.addUpdateListener(this.proxyListener);
    localValueAnimator.addListener(this.proxyListener);
    if (this.hasStartDelay)
      localValueAnimator.setStartDelay(this.startDelay);
    if (this.hasDuration)
      localValueAnimator.setDuration(this.duration);
    if (this.hasInterpolator)
      localValueAnimator.setInterpolator(this.interpolator);
    localValueAnimator.start();
  }

  @Override
  public ViewPropertyAnimatorCompat_done alpha(float value)
  {
    addAbsoluteProperty(512, value);
    return this;
  }

  @Override
  public ViewPropertyAnimatorCompat_done alphaBy(float value)
  {
    addRelativeProperty(512, value);
    return this;
  }

  @Override
  public void cancel()
  {
    if (this.runningAnimators.size() > 0)
    {
      // Iterates over a copy because onAnimationEnd removes entries from runningAnimators while
      // these cancels run.
      for (Animator localAnimator : (Set<Animator>)((HashMap)this.runningAnimators.clone()).keySet())
        localAnimator.cancel();
    }
    this.pendingOperations.clear();
    View localView = (View)this.viewRef.get();
    if (localView != null)
      localView.removeCallbacks(this.animationStarter);
  }

  @Override
  public long getDuration()
  {
    if (this.hasDuration)
      return this.duration;
    // Without a set duration, reports the default of a freshly made ValueAnimator.
    return new ValueAnimator().getDuration();
  }

  @Override
  public long getStartDelay()
  {
    if (this.hasStartDelay)
      return this.startDelay;
    return 0L;
  }

  @Override
  public ViewPropertyAnimatorCompat_done rotation(float value)
  {
    addAbsoluteProperty(16, value);
    return this;
  }

  @Override
  public ViewPropertyAnimatorCompat_done rotationBy(float value)
  {
    addRelativeProperty(16, value);
    return this;
  }

  @Override
  public ViewPropertyAnimatorCompat_done rotationX(float value)
  {
    addAbsoluteProperty(32, value);
    return this;
  }

  @Override
  public ViewPropertyAnimatorCompat_done rotationXBy(float value)
  {
    addRelativeProperty(32, value);
    return this;
  }

  @Override
  public ViewPropertyAnimatorCompat_done rotationY(float value)
  {
    addAbsoluteProperty(64, value);
    return this;
  }

  @Override
  public ViewPropertyAnimatorCompat_done rotationYBy(float value)
  {
    addRelativeProperty(64, value);
    return this;
  }

  @Override
  public ViewPropertyAnimatorCompat_done scaleX(float value)
  {
    addAbsoluteProperty(4, value);
    return this;
  }

  @Override
  public ViewPropertyAnimatorCompat_done scaleXBy(float value)
  {
    addRelativeProperty(4, value);
    return this;
  }

  @Override
  public ViewPropertyAnimatorCompat_done scaleY(float value)
  {
    addAbsoluteProperty(8, value);
    return this;
  }

  @Override
  public ViewPropertyAnimatorCompat_done scaleYBy(float value)
  {
    addRelativeProperty(8, value);
    return this;
  }

  @Override
  public ViewPropertyAnimatorCompat_done setDuration(long paramLong)
  {
    // Zero is accepted; a negative value throws before any field changes.
    if (paramLong < 0L)
    {
      StringBuilder localStringBuilder = new StringBuilder();
      localStringBuilder.append("Animators cannot have negative duration: ");
      localStringBuilder.append(paramLong);
      throw new IllegalArgumentException(localStringBuilder.toString());
    }
    this.hasDuration = true;
    this.duration = paramLong;
    return this;
  }

  @Override
  public ViewPropertyAnimatorCompat_done setInterpolator(Interpolator paramInterpolator)
  {
    // Like duration and delay, read only in startPendingAnimations, so it affects batches started
    // later, not animators already running.
    this.hasInterpolator = true;
    this.interpolator = paramInterpolator;
    return this;
  }

  @Override
  public ViewPropertyAnimatorCompat_done setListener(Animator.AnimatorListener paramAnimatorListener)
  {
    // One listener serves all animators and is cleared in onAnimationEnd once none are running, so
    // each new round needs it set again.
    this.listener = paramAnimatorListener;
    return this;
  }

  @Override
  public ViewPropertyAnimatorCompat_done setStartDelay(long paramLong)
  {
    // Same rule as setDuration: zero allowed, negative throws with nothing changed.
    if (paramLong < 0L)
    {
      StringBuilder localStringBuilder = new StringBuilder();
      localStringBuilder.append("Animators cannot have negative duration: ");
      localStringBuilder.append(paramLong);
      throw new IllegalArgumentException(localStringBuilder.toString());
    }
    this.hasStartDelay = true;
    this.startDelay = paramLong;
    return this;
  }

  @Override
  public ViewPropertyAnimatorCompat_done setX(float value)
  {
    addAbsoluteProperty(128, value);
    return this;
  }

  @Override
  public ViewPropertyAnimatorCompat_done setXBy(float value)
  {
    addRelativeProperty(128, value);
    return this;
  }

  @Override
  public ViewPropertyAnimatorCompat_done setY(float value)
  {
    addAbsoluteProperty(256, value);
    return this;
  }

  @Override
  public ViewPropertyAnimatorCompat_done setYBy(float value)
  {
    addRelativeProperty(256, value);
    return this;
  }

  @Override
  public void start()
  {
    // Drops the posted starter so the queue does not start twice, then starts at once; with
    // nothing queued it still starts an animator with mask 0 and no ops.
    View localView = (View)this.viewRef.get();
    if (localView != null)
      localView.removeCallbacks(this.animationStarter);
    startPendingAnimations();
  }

  @Override
  public ViewPropertyAnimatorCompat_done translationX(float value)
  {
    addAbsoluteProperty(1, value);
    return this;
  }

  @Override
  public ViewPropertyAnimatorCompat_done translationXBy(float value)
  {
    addRelativeProperty(1, value);
    return this;
  }

  @Override
  public ViewPropertyAnimatorCompat_done translationY(float value)
  {
    addAbsoluteProperty(2, value);
    return this;
  }

  @Override
  public ViewPropertyAnimatorCompat_done translationYBy(float value)
  {
    addRelativeProperty(2, value);
    return this;
  }

  /**
   * Forwards lifecycle events to the user listener when one is set, and applies the queued values
   * on every frame.
   */
  private class AnimatorEventListener
          implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener
  {
    @Override
    public void onAnimationCancel(Animator paramAnimator)
    {
      if (ViewPropertyAnimatorImpl.this.listener != null)
        ViewPropertyAnimatorImpl.this.listener.onAnimationCancel(paramAnimator);
    }

    @Override
    public void onAnimationEnd(Animator paramAnimator)
    {
      // The user listener hears the end before the entry is removed; a listener set inside that
      // callback is still cleared if this was the last running animator.
      if (ViewPropertyAnimatorImpl.this.listener != null)
        ViewPropertyAnimatorImpl.this.listener.onAnimationEnd(paramAnimator);
      ViewPropertyAnimatorImpl.this.runningAnimators.remove(paramAnimator);
      if (ViewPropertyAnimatorImpl.this.runningAnimators.isEmpty())
        ViewPropertyAnimatorImpl.this.listener = null;
    }

    @Override
    public void onAnimationRepeat(Animator paramAnimator)
    {
      if (ViewPropertyAnimatorImpl.this.listener != null)
        ViewPropertyAnimatorImpl.this.listener.onAnimationRepeat(paramAnimator);
    }

    @Override
    public void onAnimationStart(Animator paramAnimator)
    {
      if (ViewPropertyAnimatorImpl.this.listener != null)
        ViewPropertyAnimatorImpl.this.listener.onAnimationStart(paramAnimator);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator paramValueAnimator)
    {
      // Example: alpha(0.5) from alpha 1.0 gives start 1.0 and delta -0.5; at fraction 0.4 the
      // applied value is 1.0 + (-0.5 × 0.4) = 0.8.
      float f = paramValueAnimator.getAnimatedFraction();
      ViewPropertyAnimatorImpl.RunningAnimatorInfo localRunningAnimatorInfo = (ViewPropertyAnimatorImpl.RunningAnimatorInfo)ViewPropertyAnimatorImpl.this.runningAnimators.get(paramValueAnimator);
      // 0x1FF is every property bit except alpha, so this first invalidate runs only when a
      // non-alpha property is animated.
      if ((localRunningAnimatorInfo.propertyMask & 0x1FF) != 0)
      {
        View localView = (View)ViewPropertyAnimatorImpl.this.viewRef.get();
        if (localView != null)
          localView.invalidate();
      }
      if (localRunningAnimatorInfo.pendingOps != null)
      {
        int j = localRunningAnimatorInfo.pendingOps.size();
        // Ops apply in queue order; if one property was queued twice in a batch, the later op's
        // value is what remains after each frame.
        for (int i = 0; i < j; i++)
        {
          ViewPropertyAnimatorImpl.PendingOperation localPendingOperation = (ViewPropertyAnimatorImpl.PendingOperation)localRunningAnimatorInfo.pendingOps.get(i);
          float f2 = localPendingOperation.startValue;
          float f1 = localPendingOperation.deltaValue;
          ViewPropertyAnimatorImpl.this.applyProperty(localPendingOperation.propertyId, f2 + f1 * f);
        }
      }
      // This invalidate runs on every frame for every animator, alpha-only ones included.
      View localView = (View)ViewPropertyAnimatorImpl.this.viewRef.get();
      if (localView != null)
        localView.invalidate();
    }
  }

  /**
   * One queued change: the property's value at queue time and the total change, both in that
   * property's own units.
   */
  private static class PendingOperation
  {
    float deltaValue;
    int propertyId;
    float startValue;

    PendingOperation(int paramInt, float paramFloat1, float paramFloat2)
    {
      this.propertyId = paramInt;
      this.startValue = paramFloat1;
      this.deltaValue = paramFloat2;
    }
  }

  /**
   * What one running animator still owns: a bit per property in propertyMask, and the op list
   * copied in startPendingAnimations, shrunk by consumeProperty.
   */
  private static class RunningAnimatorInfo
  {
    ArrayList<ViewPropertyAnimatorImpl.PendingOperation> pendingOps = null;
    int propertyMask = 0;

    RunningAnimatorInfo(int paramInt, ArrayList<ViewPropertyAnimatorImpl.PendingOperation> paramArrayList)
    {
      this.propertyMask = paramInt;
      this.pendingOps = paramArrayList;
    }

    // Removes the pending operation for the property, if any, and clears its bit.
    boolean consumeProperty(int paramInt)
    {
      // Only the first op with this id is removed, and the method returns right after the removal,
      // so the stale size j is never used on the shorter list.
      if (((this.propertyMask & paramInt) != 0) && (this.pendingOps != null))
      {
        int j = this.pendingOps.size();
        for (int i = 0; i < j; i++)
        {
          if (this.pendingOps.get(i).propertyId != paramInt)
            continue;
          this.pendingOps.remove(i);
          this.propertyMask &= ~paramInt;
          return true;
        }
      }
      return false;
    }
  }
}
