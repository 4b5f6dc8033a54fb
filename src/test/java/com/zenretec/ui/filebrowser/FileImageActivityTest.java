package com.zenretec.ui.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.melrevik.filebrowser.capacity.FileBrowserManager;
import com.melrevik.filebrowser.capacity.FileScanListener;
import com.melrevik.libclean.recyclebin.RecycleBinPresenterFactory;
import com.zenretec.R;
import com.zenretec.library.imageloader.NativeLibInitializer;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.testing.Finger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The phone space's picture folder screen, opened as the phone space's picture tab opens it (PictureFileFragment: "index"
 * of the folder), after the phone space's scan (PhoneSpaceFragmentNew.startScan).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class FileImageActivityTest {
    private static List<File> pictures;

    /** The device's media store, as it indexes the files that a test plants (pictures, videos, music by their ending). */
    public static class MediaStoreProvider extends ContentProvider {
        public static List<File> indexed = List.of();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String ending = uri.getPath().contains("images") ? ".jpg"
                    : uri.getPath().contains("video") ? ".mp4" : uri.getPath().contains("audio") ? ".mp3" : "none";
            for (int i = 0; i < indexed.size(); i++) {
                File file = indexed.get(i);
                if (!file.getName().endsWith(ending)) {
                    continue;
                }
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    switch (projection[c]) {
                        case MediaStore.MediaColumns._ID: row[c] = i + 1; break;
                        case MediaStore.MediaColumns.DATA: row[c] = file.getPath(); break;
                        case MediaStore.MediaColumns.BUCKET_DISPLAY_NAME: row[c] = file.getParentFile().getName(); break;
                        case MediaStore.MediaColumns.SIZE: row[c] = file.length(); break;
                        case MediaStore.MediaColumns.TITLE: case MediaStore.MediaColumns.DISPLAY_NAME: row[c] = file.getName(); break;
                        case MediaStore.MediaColumns.DATE_MODIFIED: row[c] = file.lastModified() / 1000; break;
                        case MediaStore.MediaColumns.DURATION: row[c] = 1000; break;
                        case MediaStore.MediaColumns.MIME_TYPE: row[c] = ending.equals(".jpg") ? "image/jpeg" : ending.equals(".mp4") ? "video/mp4" : "audio/mpeg"; break;
                        default: row[c] = null;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aFolderListsItsPicturesAndDeletedOnesGoToTheBinFromTheGridAndFromTheBigPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        NativeLibInitializer.init(); // as AppBootstrap.initAsync (Fresco, for the grid's pictures)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/Trip");
        folder.mkdirs();
        pictures = List.of(new File(folder, "a.jpg"), new File(folder, "b.jpg"));
        MediaStoreProvider.indexed = pictures;
        for (File picture : pictures) {
            Files.write(picture.toPath(), new byte[700]);
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        FileBrowserManager browser = FileBrowserManager.getInstance();
        CountDownLatch scanned = new CountDownLatch(1);
        browser.registerListener(new FileScanListener() {
            @Override
            public void onScanTaskFinish() {
                scanned.countDown();
            }
        });
        browser.startScan(); // as PhoneSpaceFragmentNew.startScan
        assertTrue(scanned.await(30, TimeUnit.SECONDS));
        assertEquals(List.of("Trip"), browser.getPictureFolders());

        File bin = new File(RecycleBinPresenterFactory.getDefaultPresenter().getRecycleBinPath());
        int binnedBefore = bin.list() == null ? 0 : bin.list().length; // the bin is the process's: other tests use it too
        Intent intent = new Intent(app, FileImageActivity.class).putExtra("index", 0);
        ActivityController<FileImageActivity> controller = Robolectric.buildActivity(FileImageActivity.class, intent).setup();
        FileImageActivity activity = controller.get();
        GridView grid = activity.findViewById(R.id.gv_image);
        ShadowLooper.idleMainLooper();
        assertEquals(2, grid.getChildCount());

        activity.findViewById(R.id.iv_top_delete).performClick();
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        TextView bottomDelete = activity.findViewById(R.id.btn_bottom_delete);
        assertEquals(activity.getString(R.string.file_delete), bottomDelete.getText().toString());
        Finger.frames(); // the bar shows on the next frames
        Finger.tap(bottomDelete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_del).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, grid.getAdapter().getCount());
        long end = System.currentTimeMillis() + 30000;
        while (pictures.get(1).exists() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse(pictures.get(1).exists());
        assertTrue(pictures.get(0).exists());
        assertEquals(binnedBefore + 1, bin.list().length);

        // The other picture, opened big from the grid, goes to the bin by its delete word.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent big = shadowOf(activity).getNextStartedActivityForResult().intent;
        FileBigImageActivity bigScreen = Robolectric.buildActivity(FileBigImageActivity.class, big).setup().get();
        TextView delete = bigScreen.findViewById(R.id.tv_bottom_del);
        assertEquals(bigScreen.getString(R.string.file_delete), delete.getText().toString());
        Finger.tap(delete);
        assertTrue(bigScreen.isFinishing()); // its last picture
        end = System.currentTimeMillis() + 30000;
        while (pictures.get(0).exists() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse(pictures.get(0).exists());
        assertEquals(binnedBefore + 2, bin.list().length);
        TextView management = activity.findViewById(R.id.tv_file_management);
        assertEquals(activity.getString(R.string.file_management), management.getText().toString());
        Finger.tap(management);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        browser.stopScan(); // as PhoneSpaceFragmentNew.onDestroy
    }
}
