package com.welvalor.sdk.activity;

/**
 * The feedback form in problem mode, for signed-in users.
 */
public class ProblemsMainActivity extends FeedbackMainActivity {

    @Override
    protected boolean isProblemMode() {
        return true;
    }
}
