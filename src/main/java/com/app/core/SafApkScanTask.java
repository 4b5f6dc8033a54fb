/*
 * Searches a Storage Access Framework document tree for APK files. Each execute queries the
 * children of rootUri and, for each subdirectory, posts a new task of this type to the owning scan
 * task. Each APK document becomes a JunkChildApk that is put into the data container. The level
 * count is incremented in each task and handed to its children, which bounds how deep the walk
 * goes. Setting scanTask.stopped ends the row loop early.
 */
package com.app.core;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;

import com.melrevik.libclean.R;
import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.core.base.ScanTaskRunnable;
import com.melrevik.libclean.mode.ApkData;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildApk;
import com.melrevik.libclean.scan.ApkScan;
import com.zenretec.library.util.AppInfo2;

import java.util.Locale;

public class SafApkScanTask extends ScanTaskRunnable {

   private final Uri rootUri;

   private final AbstractDataFactory<?, ?> dataContainer;

   /**
    * The depth of rootUri within the walk; execute increments it before comparing it for the
    * children.
    */
   private int level = 0;

   public SafApkScanTask(@NonNull AbstractScanTask<?> scanTask, int taskType, AbstractDataFactory<?, ?> dataContainer, Uri rootUri, int level) {
      super(scanTask, taskType);
      this.rootUri = rootUri;
      this.dataContainer = dataContainer;
      this.level = level;
   }

   /**
    * Copies the size and name from ApkData and picks a tips string by mType. Types 1 to 5 and 8
    * are preselected, while types 6 and 7 keep the default selection. Any other type gets no tips
    * and no selection change. A null input gives null, which execute never passes because it skips
    * null data first.
    */
   private JunkChild createJunkChild(ApkData data) {
      if (data == null) {
         return null;
      }
      final JunkChildApk apk = new JunkChildApk();
      apk.mApkData = data;

      apk.size = data.mAppBytes;
      apk.name = data.mAppName;

      switch (data.mType) {
         case 1:
            apk.setSelect(1);
            data.mTips = AppInfo2.getContext().getString(R.string.old_version_apk);
            break;
         case 2:
            apk.setSelect(1);
            data.mTips = AppInfo2.getContext().getString(R.string.already_install_apk);
            break;
         case 3:
            apk.setSelect(1);
            data.mTips = AppInfo2.getContext().getString(R.string.broken_apk);
            break;
         case 4:
            apk.setSelect(1);
            data.mTips = AppInfo2.getContext().getString(R.string.duplicate_apk);
            break;
         case 5:
            apk.setSelect(1);
            data.mTips = AppInfo2.getContext().getString(R.string.uninstall_old_apk);
            break;
         case 6:
            data.mTips = AppInfo2.getContext().getString(R.string.uninstall_new_apk);
            break;
         case 7:
            data.mTips = AppInfo2.getContext().getString(R.string.new_version_apk);
            break;

         case 8:
            data.mTips = AppInfo2.getContext().getString(R.string.un_read_apk);
            apk.setSelect(1);
            break;
      }
      return apk;
   }

   @Override
   @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
   public void execute() {
      if (dataContainer == null || rootUri == null) {
         return;
      }

      final String[] projection = new String[]{
            DocumentsContract.Document.COLUMN_DOCUMENT_ID,
            DocumentsContract.Document.COLUMN_MIME_TYPE
      };

      final ContentResolver resolver = AppInfo2.getContext().getContentResolver();
      if (resolver == null) {
         return;
      }

      Cursor cursor = null;
      // Trace: a task started at level 0 scans at level 1 and hands 1 to its children. A task
      // handed 7 scans at 8, and its subdirectories would get 8, which fails the check. So at most
      // eight directory levels, counting the root, are scanned.
      level++;
      try {
         // The cursor is sorted by MIME type, and columns 0 and 1 match the projection order:
         // document id, then MIME type.
         cursor = resolver.query(rootUri, projection, null, null, DocumentsContract.Document.COLUMN_MIME_TYPE);
         if (cursor == null) {
            return;
         }
         while (cursor.moveToNext()) {
            // Checked on every row, so a stop request ends this directory without posting more
            // children; tasks already posted check for themselves.
            if (scanTask != null && scanTask.stopped) {
               break;
            }
            final String documentId = cursor.getString(0);
            final String mineType = cursor.getString(1);
            if (TextUtils.equals(mineType, DocumentsContract.Document.MIME_TYPE_DIR)) {
               // The children URI of the subdirectory, which becomes the rootUri that the posted
               // task queries.
               final Uri childRootUri = DocumentsContract.buildChildDocumentsUriUsingTree(rootUri, documentId);
               if (scanTask != null && childRootUri != null) {
                  int level1 = this.level;
                  // limit the depth of sub-directories that are scanned
                  if (level1 <= 7) {
                     // Posted rather than recursed into, so each directory runs as its own
                     // runnable on scanTask.
                     scanTask.postRunnable(new SafApkScanTask(scanTask, taskType, dataContainer, childRootUri, level1));
                  }

               }
            } else if (TextUtils.equals(mineType, "application/vnd.android.package-archive")) {
               final Uri docUri = DocumentsContract.buildDocumentUriUsingTree(rootUri, documentId);
               // A null result means the APK could not be parsed, and it is skipped.
               final ApkData data = ApkScan.buildApkDataFromDocument(DocumentFile.fromSingleUri(AppInfo2.getContext(), docUri));
               if (data == null) {
                  continue;
               } else {
                  dataContainer.put(createJunkChild(data), taskType);
               }
            }
         }
      } catch (Throwable e) {
      } finally {
         // Closing in finally releases the cursor after a break, an early return, or any exception
         // swallowed by the catch above.
         if (cursor != null) {
            try {
               cursor.close();
            } catch (Throwable e) {
            }
         }

      }

   }

   /**
    * Returns the lowercased text after the last dot, so "Game.APK" gives "apk". The result is
    * empty for a null or empty name, a name with no dot, a leading dot only as in ".nomedia", or a
    * trailing dot.
    */
   public String getFileExtension(String fileName) {
      if (!TextUtils.isEmpty(fileName)) {
         final int mid = fileName.lastIndexOf(".");
         if (mid != -1 && mid != 0 && mid != fileName.length() - 1) {
            return fileName.substring(mid + 1, fileName.length()).toLowerCase(Locale.getDefault());
         }
         return "";
      }
      return "";
   }
}
