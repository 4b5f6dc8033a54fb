/*
 * Holds the app-wide NavigationHelper. setRouter installs it once, and getRouter hands it out,
 * falling back to a no-op router so that navigation before setup does nothing instead of failing.
 */
package com.app.core;

import android.content.Context;
import android.os.Bundle;

public class Router2 {

    private static NavigationHelper instance;

    public static void setRouter(NavigationHelper impl) {
        // The first implementation wins; later calls only log and are ignored.
        if (instance != null) {
            AppLog.debug("路由已经初始化了，不需要再次初始化！");
            return;
        }
        instance = impl;
    }

    public static NavigationHelper getRouter() {
        NavigationHelper router = instance;
        if (router == null) {
            AppLog.debug("路由没有初始化！");
            // A new no-op instance is made on each call and never stored, so a later setRouter
            // still takes effect.
            router = new NoOpRouter();
        }
        return router;
    }

    private static final class NoOpRouter extends NavigationHelper {
        @Override
        public NavigationHelper withParam(Object param) {
            return this;
        }

        @Override
        protected boolean isValid(Object requiredType) {
            // The no-op router reports no type as valid and never allows navigation.
            return false;
        }

        @Override
        public void startActivity(Context current, Class<?> targetActivity) {
        }

        @Override
        public void startActivityWithTag(Context current, Class<?> targetActivity, Bundle args, String tag) {
        }

        @Override
        public void startActivityWithBundle(Context current, Class<?> targetActivity, Bundle args) {
        }

        @Override
        public void startActivityForResult(Context current, Class<?> targetActivity, Bundle args, String argName, boolean argValue, int requestCode) {
        }

        @Override
        protected boolean canNavigate() {
            return false;
        }
    }
}
