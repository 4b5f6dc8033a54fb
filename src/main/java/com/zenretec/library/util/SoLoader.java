/*
 * Loads native libraries by trying a per-call LibraryLoader, then the globally set one, then
 * ReLinker with the app context. Any throwable goes to the per-call handler and then to the global
 * errorHandler. If neither returns true, it is rethrown wrapped in SoLoadError.
 */
package com.zenretec.library.util;

import com.getkeepsafe.relinker.ReLinker;
import com.zenretec.library.util.exception.SoLoadError;

import java.util.HashSet;

public class SoLoader {
    private static LoaderHandler errorHandler = null;

    private static SoLoader.LibraryLoader libraryLoader = null;

    private static void handleError(SoLoader.LoaderHandler handler, Throwable t) {
        if (handler != null) {
            if (handler.onError(t)) {
                return;
            }
        }
        if (errorHandler == null || (!errorHandler.onError(t))) {
            throw new SoLoadError(t);
        }
    }

    /**
     * 加载so
     *
     * @param loader   loader
     * @param library  library
     * @param handler  handler
     */
    public static void loadLibrary(SoLoader.LibraryLoader loader, String library, SoLoader.LoaderHandler handler) {
        try {
            // A loader that returns false just falls through to the next source; only a throw
            // reaches the handlers.
            if (loader != null && loader.loadOnce(library)) {
                return;
            }

            if (libraryLoader != null && libraryLoader.loadOnce(library)) {
                return;
            }

            // Last resort, using the context held by AppInfo2.
            ReLinker.force().loadLibrary(AppInfo2.getContext(), library);
        } catch (Throwable t) {
            handleError(handler, t);
        }
    }

    public static void loadLibrary(String library) {
        loadLibrary(library, null);
    }

    public static void loadLibrary(String library, SoLoader.LoaderHandler handler) {
        loadLibrary(null, library, handler);
    }

    public static void setErrorHandler(LoaderHandler handler) {
        errorHandler = handler;
    }

    public static void setLibraryLoader(SoLoader.LibraryLoader loader) {
        libraryLoader = loader;
    }

    /**
     * 错误处理类
     */
    public interface LoaderHandler {
        /**
         * Return true to mark the error as handled and stop further handling.
         */
        boolean onError(Throwable t);
    }

    public abstract static class LibraryLoader {
        /**
         * Records, per loader instance, the names that doLoad reported as loaded; failures are not
         * stored, so they are tried again on later calls.
         */
        private HashSet<String> loadedLibraries = new HashSet<>();

        /**
         * 加载一次，已加载过的直接返回true
         *
         * @param library library
         * @return boolean
         */
        boolean loadOnce(String library) {
            if (loadedLibraries.contains(library)) {
                return true;
            }

            if (doLoad(library)) {
                loadedLibraries.add(library);
                return true;
            }

            return false;
        }

        protected abstract boolean doLoad(String library);
    }
}
