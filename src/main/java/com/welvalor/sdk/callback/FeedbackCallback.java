package com.welvalor.sdk.callback;

/**
 * Told when a feedback was sent from the SDK's screens.
 */
public interface FeedbackCallback {

    void onFeedbackSubmitted(boolean success);
}
