/*
 * Pairs a document URI with its depth level for queued directory walks.
 */
package com.app.core;

import android.net.Uri;

public class DocumentNode {
    public Uri uri;
    public int level;

    public DocumentNode(Uri uri, int level) {
        this.uri = uri;
        this.level = level;
    }
}
