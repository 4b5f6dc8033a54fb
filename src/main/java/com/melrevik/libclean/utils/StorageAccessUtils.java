/*
 * Gets and uses Storage Access Framework access to Android/data on the primary external volume.
 * buildTreeUri turns plain paths into document-tree URIs; the permission check compares these
 * against persisted grants, and the request methods pass them as the picker's first location.
 * buildChildDocumentsUri walks from the Android/data tree to the children URI of a deeper folder,
 * and delete(String) drains a queue of such URIs, deleting files and queuing subfolders. The
 * storage root and the lowercased data and obb paths are public static fields, filled lazily by
 * initStoragePaths, which the path-building and matching methods call first.
 */
package com.melrevik.libclean.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;

import com.app.core.DocumentNode;
import com.app.core.ItemQueue;
import com.zenretec.library.util.AppInfo2;

import java.util.List;

/**
 * ClassName: StorageAccessUtils <br/>
 * Description: 获取Android/data及obb目录访问权限 <br/>
 * <p>使用{@link DocumentFile}进行操作，需要用户通过SAF[{@link Intent#ACTION_OPEN_DOCUMENT_TREE}]的方式授予访问权限</p>
 */

public class StorageAccessUtils {
    /**
     * This is the tree URI of the primary volume's root. A subpath is appended after the encoded
     * ":" (%3A), with each "/" percent-encoded as %2F.
     */
    public static final String PRIMARY_TREE_URI_PREFIX =
            "content://com.android.externalstorage.documents/tree/primary%3A";
    // 缓存storage根路径
    public static String storageRoot;
    // 保存Android/data目录路径（小写）
    public static String androidDataPath;
    // 保存Android/obb目录路径（小写）
    public static String androidObbPath;
    // 打开tree目录的请求码
    public static final int REQUEST_CODE_OPEN_TREE = 1002;

    /**
     * A grant counts only if its URI string equals inquiredUri exactly, so the URI must be built
     * the same way as the granted one, for example by buildTreeUri.
     */
    private static boolean hasPersistedPermission(Context context, String inquiredUri) {
        if (context == null) {
            return false;
        }
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return false;
        }
        List<UriPermission> persistedUriPermissions =
                contentResolver.getPersistedUriPermissions();
        return persistedUriPermissions != null
                && !persistedUriPermissions.isEmpty()
                && isUriListContainsGivenUri(persistedUriPermissions, inquiredUri);
    }

    public static void takePersistablePermission(Context context, Uri uri, int flag) {
        if (uri != null) {
            if (context == null || context.getContentResolver() == null) {
                return;
            }
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver == null) {
                return;
            }
            // Only the read and write bits of flag are kept, so a flag value that also carries
            // persistable or prefix bits is reduced to those two before the call.
            contentResolver.takePersistableUriPermission(uri, flag & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        }
    }

    private static boolean isUriListContainsGivenUri(List<UriPermission> persistedUriPermissions, String inquiredUriStr) {
        if (persistedUriPermissions == null || TextUtils.isEmpty(inquiredUriStr)) {
            return false;
        }
        boolean result = false;
        for (UriPermission uriPermission : persistedUriPermissions) {
            if (uriPermission == null || uriPermission.getUri() == null) {
                continue;
            }
            // Stops at the first exact match; entries with no URI are skipped.
            if (TextUtils.equals(uriPermission.getUri().toString(), inquiredUriStr)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Removes every occurrence of the storage root plus "/", drops one trailing "/", then encodes
     * the remaining slashes. The root plus "/Android/data/" becomes PRIMARY_TREE_URI_PREFIX +
     * "Android%2Fdata". A relative input such as "Android/data" has no root to remove and gives
     * the same result; an empty subpath or the root itself gives the bare prefix.
     */
    public static String buildTreeUri(String subPath) {
        initStoragePaths();
        if (TextUtils.isEmpty(subPath) || TextUtils.equals(storageRoot, subPath)) {
            return PRIMARY_TREE_URI_PREFIX;
        } else {
            String subString = subPath.replace(storageRoot + "/", "");
            if (subString.endsWith("/")) {
                subString = subString.substring(0, subString.length() - 1);
            }
            return PRIMARY_TREE_URI_PREFIX + subString.replace("/", "%2F");
        }
    }

    public static String normalizeAndroidDirName(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            // The replacement is case-sensitive and only applies to the segment with slashes on
            // both sides: "/x/android/data" becomes "/x/Android/data", while a trailing "/android"
            // stays as it is.
            return filePath.replace("/android/", "/Android/");
        }
        return filePath;
    }

    /**
     * 从{@link DocumentFile}，获取Android/data目录的子目录{@link Uri}
     */
    public static Uri buildChildDocumentsUri(String fullPath) {
        // Returns null below API 30 (Android 11). It also returns null when the path, made
        // relative to the storage root and trimmed of one leading and one trailing "/", does not
        // start with Android/data.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return null;
        }
        if (TextUtils.isEmpty(fullPath)) {
            return null;
        }
        // 获取相对路径（相比存储根路径）
        fullPath = fullPath.replace(getStorageRoot() + "/", "");
        // 去掉路径尾部的"/"
        if (fullPath.endsWith("/")) {
            fullPath = fullPath.substring(0, fullPath.length() - 1);
        }
        // 去掉路径头部的"/"
        if (fullPath.startsWith("/")) {
            fullPath = fullPath.substring(1);
        }
        // 判断是否以"Android/data"开头
        if (!fullPath.startsWith("Android/data")) {
            return null;
        }
        // 以"/"分割路径字符串，得到每一级文件夹名
        String[] splitPaths = fullPath.split("/");
        int length = splitPaths.length;
        if (length < 2) {
            return null;
        }
        String rootUriStr = buildTreeUri("Android/data");
        if (TextUtils.isEmpty(rootUriStr)) {
            return null;
        }
        Uri rootUri = Uri.parse(rootUriStr);
        if (rootUri == null) {
            return null;
        }
        DocumentFile rootDocumentFile =
                DocumentFile.fromTreeUri(AppInfo2.getContext(), rootUri);

        if (rootDocumentFile == null) {
            return null;
        }

        // This is the children URI of the tree's own root document. It is returned unchanged when
        // the path is Android/data itself, because the loop below then runs zero times.
        Uri rootChildrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(rootDocumentFile.getUri(),
                DocumentsContract.getTreeDocumentId(rootDocumentFile.getUri()));

        // 逐级构建下一个uri
        Uri lastChildUri = rootChildrenUri;
        // Each pass builds a document id from the first i+3 path parts. For
        // "Android/data/pkg/cache" (4 parts) the passes use "primary:Android/data/pkg" and then
        // "primary:Android/data/pkg/cache". buildChildDocumentsUriUsingTree takes only the tree
        // part of lastChildUri, so the final URI lists the children of the deepest folder.
        for (int i = 0; i < length - 2; i++) {
            StringBuilder tempBuilder = new StringBuilder();
            for (int j = 0; j < i + 3; j++) {
                if (j == 0) {
                    tempBuilder.append("primary:" + splitPaths[j]);
                } else {
                    tempBuilder.append("/" + splitPaths[j]);
                }

            }
            lastChildUri = DocumentsContract.buildChildDocumentsUriUsingTree(lastChildUri, tempBuilder.toString());
            if (lastChildUri == null) {
                break;
            }
        }
        return lastChildUri;
    }

    private static void initStoragePaths() {
        // The body runs only while storageRoot is empty. A failure is swallowed and leaves the
        // fields unset, so the next call tries again. The data and obb paths are lowercased for
        // the case-insensitive checks below.
        if (TextUtils.isEmpty(storageRoot)) {
            try {
                storageRoot = Environment.getExternalStorageDirectory().getPath();
                androidDataPath = (storageRoot + "/Android/data").toLowerCase();
                androidObbPath = (storageRoot + "/Android/obb").toLowerCase();
            } catch (Throwable throwable) {
            }
        }
    }

    public static String getStorageRoot() {
        initStoragePaths();
        return storageRoot;
    }

    public static boolean isAndroidDataOrObbDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        initStoragePaths();
        // Matches by exact equality after lowercasing, so case differences still match, but a
        // trailing "/" or a deeper child does not.
        path = path.toLowerCase();
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        return (TextUtils.equals(path, androidDataPath) || TextUtils.equals(path, androidObbPath));
    }

    public static boolean containsAndroidDataOrObbPath(String path) {
        initStoragePaths();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        path = path.toLowerCase();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // This is a substring test, so it also matches descendants and any path that contains
        // these segments anywhere.
        return (path.contains("android/data") || path.contains("android/obb"));
    }

    /**
     * 是否具有/Android/data访问权限
     */
    public static boolean hasAndroidDataPermission() {
        // Builds the Android/data tree URI from the absolute path and checks it against the
        // persisted grants.
        return hasPersistedPermission(AppInfo2.getContext(),
                buildTreeUri(getStorageRoot() + "/Android/data"));
    }

    /**
     * 请求指定路径的访问权限
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void requestTreeAccess(String subPath, Activity activity) {
        // Returns without launching when activity or subPath is missing. The initial-location
        // extra is only set on API 26 (Android 8.0) and above, so older versions open the picker
        // at its default place. The result comes back to the activity with REQUEST_CODE_OPEN_TREE.
        if (activity == null || TextUtils.isEmpty(subPath)) {
            return;
        }
        Uri uri = Uri.parse(buildTreeUri(subPath));

        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
        }
        activity.startActivityForResult(intent, REQUEST_CODE_OPEN_TREE);
    }

    /**
     * 从文件管理器，请求/Android/data访问权限
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void requestAndroidDataAccess(Activity activity) {
        String selectedSdcardAndroidDataTreeUri =
                StorageAccessUtils.buildTreeUri(Environment.getExternalStorageDirectory().getPath() + "/Android/data");

        // fromTreeUri yields a DocumentFile whose URI names the tree's root document, and that URI
        // becomes the picker's first location.
        DocumentFile documentFile =
                DocumentFile.fromTreeUri(activity, Uri.parse(selectedSdcardAndroidDataTreeUri));
        if (documentFile == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, documentFile.getUri());
        activity.startActivityForResult(intent, REQUEST_CODE_OPEN_TREE);
    }

    /**
     * 删除文件或文件夹
     */
    public static void delete(String path) {
        // 尝试获取路径对应的uri
        Uri uri = StorageAccessUtils.buildChildDocumentsUri(path);
        if (uri == null) {
            return;
        }
        // The first node takes the path's depth as its level. Each queued node holds a children
        // URI, and the private delete removes that folder's files and queues its subfolders one
        // level deeper, until the queue is empty.
        ItemQueue queue = new ItemQueue();
        DocumentNode node = new DocumentNode(uri, FileUtils.getPathDepth(path));
        // 将当前uri添加进待处理队列
        queue.add(node);
        // 循环遍历队列中的uri，不断删除
        while (!queue.isEmpty()) {
            node = queue.poll();
            if (node == null) {
                continue;
            }
            delete(node.uri, node.level, queue);
        }
        // 删除uri对应的文件夹
        DocumentFile documentFile =
                DocumentFile.fromSingleUri(AppInfo2.getContext(), uri);
        // This final delete is made only for the starting URI.
        if (documentFile != null) {
            documentFile.delete();
        }
    }

    /**
     * 根据uri，删除其对应的文件夹下的所有子文件，子文件夹加入队列
     */
    private static void delete(Uri uri, int level, ItemQueue queue) {
        // Returns at once below API 30, for a null uri or queue, or when no ContentResolver is
        // available. Every failure during the query or the deletions is swallowed, and the cursor
        // is closed in finally.
        if (uri == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        if (queue == null) {
            return;
        }
        String[] columns = new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_MIME_TYPE};
        ContentResolver contentResolver = AppInfo2.getContext().getContentResolver();
        if (contentResolver == null) {
            return;
        }

        Cursor documentChildCursor = null;
        try {
            // 查询该Uri对应的子文件及文件夹
            documentChildCursor = contentResolver.query(uri, columns, null, null, DocumentsContract.Document.COLUMN_MIME_TYPE);
            if (documentChildCursor == null) {
                return;
            }
            while (documentChildCursor.moveToNext()) {
                String docId = documentChildCursor.getString(0);
                String mineType = documentChildCursor.getString(1);
                // A directory child becomes a new children URI in the same tree at level + 1. Any
                // other child is turned into its document URI and deleted directly.
                if (TextUtils.equals(mineType, DocumentsContract.Document.MIME_TYPE_DIR)) {
                    // 如果是文件夹，则将其拼接为下一级uri，添加进队列中
                    Uri nextLevelUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, docId);
                    if (nextLevelUri != null) {
                        DocumentNode nextLevelNode = new DocumentNode(nextLevelUri, level + 1);
                        queue.add(nextLevelNode);
                    }

                } else {
                    // 如果是文件，则将其拼接文件uri，并删除
                    Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(uri, docId);
                    DocumentFile documentFile =
                            DocumentFile.fromSingleUri(AppInfo2.getContext(), documentUri);
                    if (documentFile != null) {
                        documentFile.delete();
                    }
                }
            }
        } catch (Throwable throwable) {

        } finally {
            if (documentChildCursor != null) {
                try {
                    documentChildCursor.close();
                } catch (Throwable throwable) {
                }
            }
        }
    }

}
