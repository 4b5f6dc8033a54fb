/*
 * A holder class that cannot be instantiated and has no members besides its private constructor.
 */
package com.blog.www.guideview;

public final class GuideUtils {
    private GuideUtils() {
    }
}
