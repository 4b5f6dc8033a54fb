package com.zenretec.ui.download;

import static com.melrevik.os.download.DownloadContract.Columns.STATUS_INSTALLED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melrevik.os.download.DownloadTaskManager;
import com.melrevik.os.download.dao.DownloadManager2;
import com.melrevik.os.download.dao.Downloads;
import com.zenretec.R;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.testing.Finger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


/**
 * The download screen folds a long list of installed downloads: its 展开全部 row shows the rest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadListSpreadTest {

    /** The list row that shows the title, or null. */
    private static View row(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = list.getChildAt(i).findViewById(R.id.tv_title);
            if (titleView != null && titleView.isShown() && title.contentEquals(titleView.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theSpreadRowShowsTheFoldedDownloads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        // three apps downloaded and installed (STATUS_INSTALLED) in an earlier run, as the download database keeps them
        for (int i = 1; i <= 3; i++) {
            Downloads row = new Downloads();
            row.setUri("http://127.0.0.1/apps/app" + i + ".apk");
            row.setSid(String.valueOf(40 + i)); // the market's app id
            row.setTitle("应用" + i);
            row.setPackageName("com.example.app" + i);
            row.setStatus(STATUS_INSTALLED);
            row.setLastModified((long) i);
            DownloadManager2.getInstance().getDownloadsDao().insert(row);
        }
        DownloadTaskManager manager = DownloadTaskManager.getInstance(); // restores them on its own thread
        for (long end = System.currentTimeMillis() + 20000; manager.getInstallingTasks().size() < 3 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals(3, manager.getInstallingTasks().size());

        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        Finger.frames();
        ListView list = screen.findViewById(R.id.expandlistview);
        View spread = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.layout_spread);
        assertNotNull("no 展开全部 row", spread);
        View word = ((ViewGroup) spread).getChildAt(0);
        assertTrue("the spread row shows no word", word instanceof TextView && "展开全部".contentEquals(((TextView) word).getText()));
        int shown = 0;
        for (int i = 1; i <= 3; i++) {
            shown += row(list, "应用" + i) != null ? 1 : 0;
        }
        assertEquals(1, shown); // the newest one under its title; the rest is folded

        Finger.tap(spread);
        Finger.frames();
        for (int i = 1; i <= 3; i++) {
            assertNotNull("应用" + i + " not shown", row(list, "应用" + i));
        }
        assertNull(list.findViewById(R.id.layout_spread));
    }
}
