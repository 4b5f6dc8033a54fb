/*
 * Decides whether the app really holds Android permissions, at two levels. hasPermissions asks the
 * framework about each permission for this process and, depending on the SDK level, also checks
 * the matching app op, failing on the first denial. checkPermissionStrict instead sends one
 * permission to a private probe that uses the resource itself: camera preview, microphone
 * recording, contact query or insert, telephony identifiers, location providers or external
 * storage. Probe exceptions are caught there and turned into a failed check. Failed strict checks
 * and app-op denials are reported through PermissionReporter. Some probes write: the contacts
 * probe inserts rows and the storage probe creates or deletes a test file.
 */
package com.app.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.galdetix.epermission.PermissionWhitelist;

import java.io.File;
import java.util.List;

public class PermissionChecker {

    /**
     * 检测是否有某个权限
     *
     * @param context
     * @param permissions 权限列表 eg:Manifest.permission.CAMERA
     * @return true:有此权限 ， false:无此权限
     * @see Manifest.permission
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // A null context or array fails at once. A non-null empty array that passes the SDK gate
        // below skips the loop and returns true.
        if (context == null || permissions == null) {
            return false;
        }

        // When OsCompat.isSupportedSdk rejects the list, every permission is treated as granted
        // and nothing else is checked.
        if (!OsCompat.isSupportedSdk(permissions)) {
            return true;
        }

        // Each permission must pass. The first one that fails ends the call with false, and an
        // empty or null entry counts as a failure.
        for (String permission : permissions) {
            if (TextUtils.isEmpty(permission)) {
                return false;
            }

            int result;
            result = context.checkPermission(permission, Process.myPid(), Process.myUid());
            PermissionLog.info("checkPermission:" + result + ":" + permission);
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }

            // From API 23 a permission can be granted while its app op is restricted, so the op
            // mode is checked as a second gate.
            if (Build.VERSION.SDK_INT >= 23) {
                // This returns true for the whole call. Once one whitelisted permission is reached
                // on such a ROM, any permissions later in the array go unchecked.
                if (RomChecker.is360Ui() && PermissionWhitelist.contains(permission)) {
                    return true;
                }

                // permissionToOp yields null for permissions that have no app op. Those have
                // already passed the grant check, so the loop moves on.
                String op = AppOpsManager.permissionToOp(permission);
                if (TextUtils.isEmpty(op)) {
                    continue;
                }
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                String pkgName = context.getPackageName();
                // Without a package name, the first package registered for this uid is used. A uid
                // with no packages fails, while a missing PackageManager leaves the name null.
                if (pkgName == null) {
                    PackageManager pm = context.getPackageManager();
                    if (pm != null) {
                        String[] packages = pm.getPackagesForUid(Process.myUid());
                        if (packages == null || packages.length <= 0) {
                            return false;
                        }
                        pkgName = packages[0];
                    }
                }

                // If the AppOpsManager is absent, result still holds the grant check's value.
                // PERMISSION_GRANTED and MODE_ALLOWED are both 0, so the permission passes.
                if (appOpsManager != null) {
                    result = appOpsManager.checkOpNoThrow(op, Process.myUid(), pkgName);
                }
                PermissionLog.info("checkOpNoThrow:" + result + ":" + permission);
                // Any mode other than allowed, including MODE_DEFAULT and MODE_IGNORED, fails the
                // call and is reported.
                if (result != AppOpsManager.MODE_ALLOWED) {
                    PermissionReporter.reportCheckPermissionOp(context);
                    return false;
                }

            } else if (Build.VERSION.SDK_INT >= 18 && (
                    (Manifest.permission.READ_PHONE_STATE.equals(permission) && !AppOpsUtil.isOpAllowed(context, "OP_READ_PHONE_STATE"))
                            ||
                            (Manifest.permission.CAMERA.equals(permission) && !AppOpsUtil.isOpAllowed(context, "OP_CAMERA"))
                            ||
                            (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission) && !AppOpsUtil.isOpAllowed(context, "OP_FINE_LOCATION"))
                            ||
                            (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission) && !AppOpsUtil.isOpAllowed(context, "OP_COARSE_LOCATION"))
                            ||
                            (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission) && !AppOpsUtil.isOpAllowed(context, "OP_READ_EXTERNAL_STORAGE"))
                            ||
                            (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) && !AppOpsUtil.isOpAllowed(context, "OP_WRITE_EXTERNAL_STORAGE"))
            )) {
                // On API 18 to 22, six permissions are mapped to an app op by name through
                // AppOpsUtil and fail when that op is not allowed. Other permissions continue
                // after the grant check alone.
                return false;
            } else {
                continue;
            }
        }

        return true;
    }


    /**
     * 检测录音权限限制
     *
     * @throws Throwable
     */
    private static boolean canRecordAudio() throws Throwable {
        try {
            // Requests the minimum buffer for 44.1 kHz stereo 16-bit input. If that format is
            // unsupported, the size comes back as a negative error code and the AudioRecord
            // constructor throws, which the catch turns into false.
            int recBufSize = AudioRecord.getMinBufferSize(44100,
                    AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, recBufSize);
            audioRecord.startRecording();
            // startRecording may return without the recorder actually recording, so the state read
            // afterwards decides the result. The recorder is released on both paths.
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.release();
                return false;
            }
            audioRecord.stop();
            audioRecord.release();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 检测相机权限限制
     *
     * @param context
     */
    private static boolean canUseCamera(Context context) throws Throwable {
        Camera cameraInstance = null;
        try {
            // Camera.open returns the first back-facing camera, or null when there is none. A null
            // then fails on getParameters and drops into the catch.
            cameraInstance = Camera.open();
            Camera.Parameters cameraParam = cameraInstance.getParameters();
            cameraInstance.setParameters(cameraParam);
            cameraInstance.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                }
            });
            cameraInstance.startPreview();
        } catch (Throwable e) {
            // 无法打开或预览相机时，以设备是否具备相机为准
            try {
                // A device without the camera feature passes, while one that has it but could not
                // open or preview fails. Example: no camera, so open gives null, hasSystemFeature
                // is false, and the result is true.
                return !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
            } finally {
                // The finally block releases a camera that was opened before the failure, so the
                // check does not leave it held.
                if (cameraInstance != null) {
                    cameraInstance.stopPreview();
                    cameraInstance.setPreviewCallback(null);
                    cameraInstance.release();
                }
            }
        }
        cameraInstance.stopPreview();
        cameraInstance.setPreviewCallback(null);
        cameraInstance.release();
        return true;
    }

    /**
     * 检测位置权限限制
     *
     * @throws Throwable
     */
    @SuppressLint("MissingPermission")
    private static boolean canUseLocation(Context context, String permission) throws Throwable {
        // Without OsCompat.enabled the check is skipped and passes.
        if (!OsCompat.enabled) {
            return true;
        }

        // A null LocationManager yields null providers and falls to the branch for no enabled
        // providers.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager == null ? null : locationManager.getProviders(true);
        if (providers != null && providers.size() > 0) {
            // Only an enabled passive provider leads to the stricter test. With other providers
            // enabled and no passive one, the check passes.
            if (providers.contains(LocationManager.PASSIVE_PROVIDER)) {
                Location location = locationManager.getLastKnownLocation(
                        LocationManager.PASSIVE_PROVIDER);

                // For SDKs where OsCompat.isRestrictedSdk holds, a cached passive fix proves
                // access. Without one, a non-null cell location can still pass on ROMs matched by
                // RomChecker; otherwise the check fails.
                if (OsCompat.isRestrictedSdk(permission)) {
                    if (location != null) {
                        return true;
                    }
                    // 通过基站信息进一步判断
                    if (RomChecker.isMeizu()) {
                        TelephonyManager telephonyManager = (TelephonyManager) context
                                .getSystemService(Context.TELEPHONY_SERVICE);
                        CellLocation cellLocation = telephonyManager == null ?
                                null : telephonyManager.getCellLocation();
                        if (cellLocation != null) {
                            return true;
                        }
                    }

                    return false;
                }
            }
            return true;
        } else if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK)) {
            // 没有可用的定位提供者且不支持网络定位
            return true;
        }
        // No enabled provider, on a device that does support network location, counts as blocked.
        return false;
    }

    /**
     * 检测读取手机状态权限限制
     *
     * @throws Throwable
     */
    @SuppressLint("MissingPermission")
    private static boolean canReadPhoneState(Context context) throws Throwable {
        boolean hasTelephonyFeature = context.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        // Devices without telephony, without a TelephonyManager, or with phone type NONE have no
        // identifiers to read, so they pass.
        if (!hasTelephonyFeature) {
            return true;
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return true;
        }

        int phoneType = telephonyManager.getPhoneType();
        if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
            return true;
        }

        // getDeviceId and getSubscriberId throw SecurityException when the permission is missing.
        // That exception escapes to checkPermissionStrict, which fails the check.
        String deviceId = telephonyManager.getDeviceId();
        String uniqueId = telephonyManager.getSubscriberId();
        PermissionLog.info("deviceId:" + !TextUtils.isEmpty(deviceId) + "_subscriberId:" + !TextUtils.isEmpty(uniqueId));

        // Outside the restricted SDKs, reaching this point without an exception is enough. Inside
        // them, at least one identifier must be non-empty.
        if (!OsCompat.isRestrictedSdk(Manifest.permission.READ_PHONE_STATE)) {
            return true;
        }
        return !TextUtils.isEmpty(deviceId) || !TextUtils.isEmpty(uniqueId);
    }

    /**
     * 检测读外置存储卡权限限制
     *
     * @throws Throwable
     */
    private static boolean canReadExternalStorage() throws Throwable {
        if (TextUtils.equals(
                Environment.MEDIA_MOUNTED, Environment.getExternalStorageState())
                || TextUtils.equals(
                Environment.MEDIA_MOUNTED_READ_ONLY, Environment.getExternalStorageState())) {
            return true;
        } else {
            File fileDir = Environment.getExternalStorageDirectory();
            // With storage unmounted, a missing root directory passes, and an existing one passes
            // only if lastModified is positive.
            if (!fileDir.exists()) {
                return true;
            }
            long lastModified = fileDir.lastModified();
            // File.lastModified returns 0 when the time cannot be read, so 0 is taken here as an
            // unreadable root and the check fails.
            if (lastModified > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检测读联系人权限限制
     *
     * @param context 上下文
     * @return true：通过权限检查 false：未通过权限检查
     * @throws Throwable 出现异常
     */
    private static boolean canReadContacts(Context context) throws Throwable {
        ContentResolver cr = context.getContentResolver();
        String[] projection = new String[]{Phone._ID, Phone.NUMBER};
        Cursor cursor = cr.query(
                Phone.CONTENT_URI,
                projection, null, null, null);
        // A null cursor fails the check. A non-null one is always closed in the finally block.
        if (cursor != null) {
            try {
                // On restricted SDKs at least one phone row must come back, so a device with no
                // saved numbers fails. Elsewhere an open cursor is enough.
                if (OsCompat.isRestrictedSdk(Manifest.permission.READ_CONTACTS)) {
                    return cursor.getCount() > 0;
                }
                return true;
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 检测写联系人权限限制
     *
     * @param context 上下文
     * @return true：通过权限检查 false：未通过权限检查
     * @throws Throwable 出现异常
     */
    private static boolean canWriteContacts(Context context) throws Throwable {
        // Proves write access by inserting real rows. If a name row with data1 "PERMISSION"
        // exists, the first match's raw contact gets one more data row, which is deleted again
        // once inserted. Otherwise an empty raw contact is created first. Success means a positive
        // row id.
        ContentResolver contentResolver = context.getContentResolver();
        // 第一步：查询E权限需要忽略的contacts
        // 第二步，进行权限检查修复：无数据时新增，有重复数据取第一条
        // select raw_contact_id from data where mimetype=? and data1=? ('vnd.android.cursor.item/name', 'PERMISSION' );
        Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.RAW_CONTACT_ID},
                "mimetype=? and data1=?",
                new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "PERMISSION"}, null);
        // A null cursor from the marker query fails the check without writing anything.
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    long rawContactId = cursor.getLong(0);
                    ContentValues values = new ContentValues();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(ContactsContract.Data.DATA1, "PERMISSION");
                    values.put(ContactsContract.Data.DATA2, "PERMISSION");
                    values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);

                    Uri uri = contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
                    long insertResult = ContentUris.parseId(uri);
                    // The marker already stands, so the proving row goes again and repeated checks add none.
                    contentResolver.delete(uri, null, null);
                    return insertResult > 0;
                } else {
                    // This path keeps the new raw contact and its name row. They become the marker
                    // that later calls find, so those calls take the branch above.
                    ContentValues values = new ContentValues();
                    Uri rawContactUri = contentResolver.insert(ContactsContract.RawContacts.CONTENT_URI, values);
                    long rawContactId = ContentUris.parseId(rawContactUri);
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(ContactsContract.Data.DATA1, "PERMISSION");
                    values.put(ContactsContract.Data.DATA2, "PERMISSION");
                    values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                    // Both inserts must go through, and the check passes when the name row gets a
                    // positive id.
                    Uri insertResult = contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
                    long insertItemResult = ContentUris.parseId(insertResult);
                    return insertItemResult > 0;
                }
            } finally {
                cursor.close();
            }
        }
        return false;
    }


    /**
     * 检测存储权限限制
     * 未挂载时通过在外置存储中创建/删除测试文件来验证写权限.
     *
     * @throws Throwable
     */
    private static boolean canWriteExternalStorage() throws Throwable {
        // Mounted storage passes without any file I/O. The write test only runs in other states.
        if (TextUtils.equals(
                Environment.MEDIA_MOUNTED, Environment.getExternalStorageState())) {
            return true;
        } else {
            //unmounte state
            File fileDir = Environment.getExternalStorageDirectory();
            if (!fileDir.exists()) {
                return true;
            }
            File fileDirTest = new File(fileDir, "EPermission");
            // A plain file named EPermission would block the directory, so it is deleted first. If
            // it cannot be deleted, or the directory cannot be created, the check fails.
            if (fileDirTest.exists() && fileDirTest.isFile() && !fileDirTest.delete()) {
                return false;
            }
            if (!fileDirTest.exists() && !fileDirTest.mkdirs()) {
                return false;
            }
            File testFile = new File(fileDirTest, "PERMISSION.TEST");
            // The test file toggles: an existing one is deleted, otherwise it is created, so
            // repeated calls alternate. Example: the first call creates it and returns true, and
            // the second deletes it and returns true. An IOException from createNewFile fails the
            // check in checkPermissionStrict.
            return testFile.exists() ? testFile.delete() : testFile.createNewFile();
        }
    }

    /**
     * 严格检测权限
     *
     * @param context    上下文
     * @param permission 权限
     * @return true：通过检查 false：未通过检查
     */
    public static boolean checkPermissionStrict(Context context, String permission) {
        // Starts true, so permissions without a probe fall through the default case and pass.
        boolean result = true;
        try {
            // The emptiness check also keeps a null permission away from the switch, which would
            // throw on a null string. This early false is not reported.
            if (TextUtils.isEmpty(permission)) {
                return false;
            }

            switch (permission) {
                case Manifest.permission.CAMERA:
                    result = canUseCamera(context);
                    break;

                case Manifest.permission.ACCESS_COARSE_LOCATION:
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    result = canUseLocation(context, permission);
                    break;

                case Manifest.permission.READ_PHONE_STATE:
                    result = canReadPhoneState(context);
                    break;

                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    result = canReadExternalStorage();
                    break;

                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    result = canWriteExternalStorage();
                    break;
                case Manifest.permission.READ_CONTACTS:
                    result = canReadContacts(context);
                    break;
                case Manifest.permission.WRITE_CONTACTS:
                    result = canWriteContacts(context);
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    result = canRecordAudio();
                    break;
                default:
                    break;
            }

            PermissionLog.info("strictChecker:" + result + "_" + permission);
            // Only a probe that returned false is reported here. Thrown errors are reported in the
            // catch, with the message appended to the permission name.
            if (!result) {
                //report
                PermissionReporter.reportStrictCheckFailed(context, permission);
            }
        } catch (Throwable e) {
            PermissionReporter.reportStrictCheckFailed(context, permission + e.getMessage());
            PermissionLog.info("strictChecker:false_" + permission + e.toString());
            return false;
        }
        return result;
    }
}
