/*
 * Drives a CanvasItem's bitmap from the frames of an AnimationDrawable. The frame is picked from
 * the time elapsed since startTime.
 */
package com.app.core;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

public class AnimationFrameDrawable extends CanvasItem {
    private AnimationDrawable animation;
    private int totalDuration;

    public AnimationFrameDrawable(AnimationDrawable animation) {
        this.animation = animation;
        // The first frame shows before any update. Each frame is cast to BitmapDrawable, so frames
        // must be bitmap drawables.
        bitmap = ((BitmapDrawable) animation.getFrame(0)).getBitmap();
        totalDuration = 0;
        for (int i = 0; i < animation.getNumberOfFrames(); i++) {
            totalDuration += animation.getDuration(i);
        }
    }

    // update the animation frame
    @Override
    public boolean update(long time) {
        boolean still = super.update(time);
        if (still) {
            long length = 0;
            long length2;
            time -= startTime;
            // After one full cycle, a one-shot animation ends the item. A looping one wraps: a 300
            // ms total with 700 ms elapsed gives an offset of 100 ms.
            if (time > totalDuration) {
                if (animation.isOneShot()) {
                    return false;
                }
                length2 = time % totalDuration;
            } else {
                length2 = time;
            }
            for (int i = 0; i < animation.getNumberOfFrames(); i++) {
                // Frame durations are added up until the running end passes the offset. With
                // durations 100, 100 and 100 and an offset of 150, frame 1 is chosen.
                length += animation.getDuration(i);
                if (length > length2) {
                    bitmap = ((BitmapDrawable) animation.getFrame(i)).getBitmap();
                    return still;
                }
            }
        }
        return still;
    }


}
