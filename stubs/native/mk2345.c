/*
 * Stand-in for the app's four native libraries (appinfo, daemon_api20, daemon_api21 and marketsec, "-mk-2345"),
 * which this source tree doesn't hold: the build compiles this empty file into each of them, so that the main
 * process's start (NativeLoader.loadNativeLibs) loads them as on a device. They hold no function: SecurityAppInfo
 * answers no key and no emulator when its native functions are missing, so assets/filepath.db stays closed.
 */
