package com.welvalor.sdk.activity;

import com.welvalor.sdk.model.ImageItem;

import java.util.ArrayList;

/**
 * The current image pick: its mode, its type and the pictures already attached.
 */
public class FeedbackSubmission {

    public static final int MAX_IMAGES = 4;
    private static final FeedbackSubmission INSTANCE = new FeedbackSubmission();
    private boolean problemMode;
    private int submitType;
    private ArrayList<ImageItem> imageItems = new ArrayList<>();

    public static FeedbackSubmission getInstance() {
        return INSTANCE;
    }

    public void initialize() {
        imageItems = new ArrayList<>();
    }

    public boolean isProblemMode() {
        return problemMode;
    }

    public void setProblemMode(boolean problemMode) {
        this.problemMode = problemMode;
    }

    public int getSubmitType() {
        return submitType;
    }

    public void setSubmitType(int submitType) {
        this.submitType = submitType;
    }

    public ArrayList<ImageItem> getImageItems() {
        return imageItems;
    }

    public void setImageItems(ArrayList<ImageItem> imageItems) {
        this.imageItems = imageItems;
    }
}
