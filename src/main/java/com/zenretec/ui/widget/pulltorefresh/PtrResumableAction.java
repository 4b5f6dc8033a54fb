/*
 * Gates a Runnable through idle, running and paused states: resume calls run only when idle and
 * marks it running, replays the stored resume action when paused, and does nothing while running.
 * reset returns to idle so the next resume calls run again.
 */
package com.zenretec.ui.widget.pulltorefresh;

public abstract class PtrResumableAction implements Runnable {
    private static final byte STATE_IDLE = 0;
    private static final byte STATE_RUNNING = 1;
    private static final byte STATE_PAUSED = 2;
    private byte state = STATE_IDLE;
    private Runnable resumeAction;

    public void reset() {
        state = STATE_IDLE;
    }

    public void runResumeAction() {
        if (resumeAction != null) {
            resumeAction.run();
        }
        // The state becomes paused even with no stored action, so later resumes keep landing here.
        state = STATE_PAUSED;
    }

    public void setResumeAction(Runnable action) {
        resumeAction = action;
    }

    public void resume() {
        resumeWith(null);
    }

    public void resumeWith(Runnable runnable) {
        if (runnable != null) {
            resumeAction = runnable;
        }
        switch (state) {
            case STATE_IDLE:
                state = STATE_RUNNING;
                this.run();
                break;
            case STATE_PAUSED:
                runResumeAction();
                break;
        }
    }
}
