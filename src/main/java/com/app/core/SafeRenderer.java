package com.app.core;

/**
 * Renders a message.
 */
public abstract class SafeRenderer {

    protected static final String ERROR_SUFFIX = ".errorRendering";

    /**
     * Renders a message; on failure returns the class name with {@link #ERROR_SUFFIX}.
     *
     * @param what The message.
     * @return The rendered message.
     */
    public final String render(Object what) {
        try {
            return doRender(what);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers further up still see the interruption.
            Thread.currentThread().interrupt();
        } catch (Throwable e) {
            rx.exceptions.Exceptions.throwIfFatal(e);
        }
        // Reached after any failure. A null message is named "null".
        return (what == null ? "null" : what.getClass().getName()) + ERROR_SUFFIX;
    }

    /**
     * Does nothing by default.
     *
     * @param e The error.
     */
    @Deprecated
    public void handleError(Throwable e) {
    }

    /**
     * Does the actual rendering; {@code render()} calls this.
     *
     * @see #render(Object)
     */
    protected String doRender(Object what) throws InterruptedException {
        // render() returns this null as-is rather than the error string.
        return null;
    }
}
