/*
 * Checks, requests and records runtime permissions for a fixed array of names, reporting the
 * outcome to a PermissionCallback as separate denied and granted lists. request first asks
 * PermissionChecker2 for an immediate answer. Only when that yields null does it sort names with
 * PermissionChecker, recheck or re-ask through RationalePermissionRequest, and on Xiaomi retry
 * denied names the context already holds. Results reached that way are recorded through
 * PermissionRecorder before the caller hears them. isGranted and isPermanentlyDenied answer
 * synchronously, while the request* methods hand the array to request objects that start at once.
 */
package com.app.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.galdetix.epermission.callback.PermissionCallback;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionRequester2 extends BasePermissionRequester<PermissionRequest3> {
    /**
     * Kept as passed and indexed in parallel with checker result arrays; a null array turns most
     * methods into no-ops.
     */
    protected String[] permissions;

    public PermissionRequester2(Context context, String[] permissions) {
        super(context);
        this.permissions = permissions;
    }

    /**
     * Returns false only when PermissionChecker2 gives null, telling request to query further;
     * null inputs return true, which ends request with no callback. results[i] belongs to
     * permissions[i]: for [A, B] with [true, false] the callback gets onPermissionsDenied([B],
     * [A]).
     */
    private boolean notifyCachedResults(PermissionCallback callback) {
        if (context == null || permissions == null || callback == null) return true;
        boolean[] results = PermissionChecker2.checkPermissions(context, permissions);
        if (results == null) return false;
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < results.length; i++) {
            if (results[i]) granted.add(permissions[i]);
            else denied.add(permissions[i]);
        }
        if (denied.isEmpty()) callback.onPermissionsGranted(granted);
        else callback.onPermissionsDenied(denied, granted);
        return true;
    }

    /**
     * Marks each name as requested, splits names by PermissionChecker.hasPermissions, then answers
     * in one of three ways.
     */
    private void requestMissingPermissions(final PermissionCallback callback) {
        if (context == null || permissions == null || callback == null) return;
        final List<String> granted = new ArrayList<>();
        final List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            PermissionRecorder.markRequested(context, permission);
            if (PermissionChecker.hasPermissions(context, permission)) granted.add(permission);
            else denied.add(permission);
        }
        // With nothing granted the lists are already final, so a main-thread post just reports
        // them.
        if (granted.isEmpty()) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    callback.onPermissionsDenied(denied, granted);
                }
            });
        } else if (!OsCompat.isOnePlusCompatible(permissions)) {
            // When OsCompat.isOnePlusCompatible is false, each apparently granted name is
            // rechecked with checkPermissionStrict on the main thread; failures join denied, and
            // empty names are dropped from both lists.
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    List<String> realyGranted = new ArrayList<>();
                    for (String permission : granted) {
                        if (!TextUtils.isEmpty(permission)) {
                            if (!PermissionChecker.checkPermissionStrict(context, permission)) denied.add(permission);
                            else realyGranted.add(permission);
                        }
                    }
                    if (denied.isEmpty()) callback.onPermissionsGranted(realyGranted);
                    else callback.onPermissionsDenied(denied, realyGranted);
                }
            });
        } else new RationalePermissionRequest(this).setPermissions(granted.toArray(new String[0])).setCallback(
                new PermissionCallback() {
                    // Otherwise only the granted subset is asked again through
                    // RationalePermissionRequest; names denied up front stay denied, so success
                    // reaches onPermissionsGranted only when none were.
                    @Override
                    public void onPermissionsGranted(List<String> permissions) {
                        if (denied.isEmpty()) callback.onPermissionsGranted(permissions);
                        else callback.onPermissionsDenied(denied, permissions);
                    }

                    @Override
                    public void onPermissionsDenied(List<String> deniedPermissions, List<String> grantedPermissions) {
                        // Merges the retry's refusals into the earlier ones so the caller sees
                        // every refusal in one list.
                        denied.addAll(deniedPermissions);
                        callback.onPermissionsDenied(denied, grantedPermissions);
                    }
                }).start();
    }

    /**
     * Below Android M, or with null arguments, returns false. An Activity answers directly; any
     * other context is tried through the same-named method on its PackageManager via reflection,
     * and any exception, including a missing method, yields false.
     */
    public static boolean shouldShowRationale(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context == null || permission == null)
            return false;
        if (context instanceof Activity)
            return ((Activity) context).shouldShowRequestPermissionRationale(permission);
        try {
            PackageManager manager = context.getPackageManager();
            Method method = manager.getClass().getMethod("shouldShowRequestPermissionRationale", String.class);
            if (!method.isAccessible()) method.setAccessible(true);
            return (boolean) method.invoke(manager, permission);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Null inputs return without a callback; otherwise the cached answer is delivered, or
     * requestMissingPermissions runs with a wrapper that records outcomes before passing them on.
     */
    @Override
    public void request(final PermissionCallback callback) {
        if (context == null || permissions == null || callback == null)
            return;
        if (notifyCachedResults(callback)) return;
        requestMissingPermissions(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(List<String> permissions) {
                // Every granted name is recorded before the caller is told.
                PermissionRecorder.markAllGranted(context, permissions);
                if (callback != null) callback.onPermissionsGranted(permissions);
            }

            @Override
            public void onPermissionsDenied(final List<String> deniedPermissions, final List<String> grantedPermissions) {
                // Collects denied names that context.checkPermission still reports granted for
                // this process, only on Android M and above on Xiaomi ROMs; these get one more
                // attempt through RationalePermissionRequest.
                final List<String> huaweiMust = new ArrayList<>();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && RomChecker.isXiaomi()) {
                    for (String permission : deniedPermissions) {
                        if (TextUtils.isEmpty(permission) || context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED)
                            continue;
                        huaweiMust.add(permission);
                    }
                }
                if (!huaweiMust.isEmpty()) {
                    new RationalePermissionRequest(PermissionRequester2.this).setPermissions(huaweiMust.toArray(new String[0]))
                            .setCallback(
                                    new PermissionCallback() {
                                        @Override
                                        public void onPermissionsGranted(List<String> permissions2) {
                                            // A successful retry moves every retried name from
                                            // denied to granted; the lists from
                                            // requestMissingPermissions are changed in place
                                            // before recording and reporting.
                                            grantedPermissions.addAll(huaweiMust);
                                            deniedPermissions.removeAll(huaweiMust);
                                            PermissionRecorder.markAllDenied(context, deniedPermissions);
                                            PermissionRecorder.markAllGranted(context, grantedPermissions);
                                            if (deniedPermissions.isEmpty())
                                                callback.onPermissionsGranted(grantedPermissions);
                                            else
                                                callback.onPermissionsDenied(deniedPermissions, grantedPermissions);
                                        }

                                        @Override
                                        public void onPermissionsDenied(List<String> deniedPermissions2, List<String> grantedPermissions2) {
                                            // On a partial retry only the names it reports granted
                                            // move over: denied [A, B, C] with a retry of [A, B]
                                            // granting [A] leaves denied [B, C] and adds A to
                                            // granted.
                                            grantedPermissions.addAll(grantedPermissions2);
                                            deniedPermissions.removeAll(grantedPermissions2);
                                            PermissionRecorder.markAllDenied(context, deniedPermissions);
                                            PermissionRecorder.markAllGranted(context, grantedPermissions);
                                            if (deniedPermissions.isEmpty())
                                                callback.onPermissionsGranted(grantedPermissions);
                                            else
                                                callback.onPermissionsDenied(deniedPermissions, grantedPermissions);
                                        }
                                    }).start();
                } else {
                    // No retry candidates, so both lists are recorded unchanged and reported as a
                    // denial.
                    PermissionRecorder.markAllDenied(context, deniedPermissions);
                    PermissionRecorder.markAllGranted(context, grantedPermissions);
                    if (callback != null)
                        callback.onPermissionsDenied(deniedPermissions, grantedPermissions);
                }
            }
        });
    }

    /**
     * grantResults runs parallel to permissions. A name hasPermissions rejects is denied whatever
     * grantResults says. If grantResults is null or its length differs, names hasPermissions
     * accepts are skipped and land in neither list. Otherwise an explicit PERMISSION_DENIED is
     * recorded, reported and logged, and any other code must still pass checkPermissionStrict to
     * count as granted.
     */
    @Override
    public void onRequestPermissionsResult(final int[] grantResults, PermissionCallback callback) {
        if (context == null || permissions == null || callback == null) return;
        List<String> grantedPermissions = new ArrayList<>();
        List<String> deniedPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            final String permission = permissions[i];
            PermissionRecorder.markRequested(context, permission);
            if (PermissionChecker.hasPermissions(context, permission)) {
                if (grantResults == null || permissions.length != grantResults.length) continue;
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    PermissionRecorder.markDenied(context, permission);
                    PermissionReporter.reportCheckPermissionResult(context);
                    //noinspection HardCodedStringLiteral
                    PermissionLog.warn("onPermissionResultFailed:" + permission);
                    deniedPermissions.add(permission);
                } else {
                    if (PermissionChecker.checkPermissionStrict(context, permission)) {
                        PermissionRecorder.markGranted(context, permission);
                        grantedPermissions.add(permission);
                    } else {
                        PermissionRecorder.markDenied(context, permission);
                        deniedPermissions.add(permission);
                    }
                }
            } else {
                PermissionRecorder.markDenied(context, permission);
                deniedPermissions.add(permission);
            }
        }
        // An empty denied list counts as success even when granted is empty too, as when every
        // name was skipped above.
        if (deniedPermissions.isEmpty()) callback.onPermissionsGranted(grantedPermissions);
        else callback.onPermissionsDenied(deniedPermissions, grantedPermissions);
    }

    @Override
    public void openSettings(Activity activity, int requestCode) {
        SettingsPageLauncher.launch(activity, requestCode);
    }

    /**
     * Whether the permission set is all authorized.
     *
     * @return Whether the permission set is all authorized.
     */
    public boolean isGranted() {
        // PermissionChecker2's array answers first when non-null, true only if every entry is
        // true. The fallback path has side effects: it marks every name as requested and then
        // granted or denied.
        if (context == null || permissions == null) return false;
        boolean[] results = PermissionChecker2.checkPermissions(context, permissions);
        if (results != null) {
            for (boolean result : results) if (!result) return false;
            return true;
        }
        List<String> grantedPermissions = new ArrayList<>();
        final List<String> deniedPermissions = new ArrayList<>();
        for (final String permission : permissions) {
            PermissionRecorder.markRequested(context, permission);
            if (PermissionChecker.hasPermissions(context, permission)) {
                PermissionRecorder.markGranted(context, permission);
                grantedPermissions.add(permission);
            } else {
                PermissionRecorder.markDenied(context, permission);
                deniedPermissions.add(permission);
            }
        }
        // Unless OsCompat.isOnePlusCompatible holds, names passing hasPermissions must also pass
        // checkPermissionStrict; failures are added to denied.
        if (!grantedPermissions.isEmpty() && !OsCompat.isOnePlusCompatible(permissions)) {
            List<String> realyGranted = new ArrayList<>();
            for (String permission : grantedPermissions) {
                if (!PermissionChecker.checkPermissionStrict(context, permission)) {
                    deniedPermissions.add(permission);
                } else {
                    realyGranted.add(permission);
                }
            }
            if (realyGranted.size() > 0) grantedPermissions.removeAll(realyGranted);
        }
        // On Huawei ROMs from Android M, any name in the full array that context.checkPermission
        // reports granted is taken out of denied. Example: [A, B] with B failing hasPermissions
        // but passing checkPermission ends with denied empty and returns true.
        if (!deniedPermissions.isEmpty()) {
            final List<String> huaweiMust = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && RomChecker.isHuawei()) {
                for (String permission : permissions) {
                    if (TextUtils.isEmpty(permission) || context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                        continue;
                    }
                    huaweiMust.add(permission);
                }
            }
            if (!huaweiMust.isEmpty()) {
                deniedPermissions.removeAll(huaweiMust);
                grantedPermissions.addAll(huaweiMust);
            }
        }
        return deniedPermissions.isEmpty();
    }

    /**
     * Builds a RationalePermissionRequest over the whole array with the given callback, starts it
     * at once and returns it.
     */
    public RationalePermissionRequest requestWithRationale(PermissionCallback callback) {
        RationalePermissionRequest requester = new RationalePermissionRequest(this);
        requester.setCallback(callback);
        requester.setPermissions(permissions);
        requester.start();
        return requester;
    }

    /**
     * Same pattern with PermissionRequest3, the type this requester is parameterized on.
     */
    @Override
    public PermissionRequest3 requestDirect(PermissionCallback callback) {
        PermissionRequest3 requester = new PermissionRequest3(this);
        requester.setCallback(callback);
        requester.setPermissions(permissions);
        requester.start();
        return requester;
    }

    /**
     * Same pattern with PermissionRequest4, configured through chained setters.
     */
    public PermissionRequest4 requestChained(final PermissionCallback callback) {
        PermissionRequest4 requester = new PermissionRequest4(this);
        requester.setPermissions(permissions).setCallback(callback).start();
        return requester;
    }

    /**
     * True when permissions is null or the SDK is below M, and as soon as any name has no
     * rationale to show; false only when every name would show one, which includes an empty array.
     */
    public boolean isPermanentlyDenied() {
        if (permissions == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        for (String permission : permissions) {
            if (!shouldShowRationale(context, permission)) return true;
        }
        return false;
    }
}
