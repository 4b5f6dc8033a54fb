package com.melrevik.libclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class CleanFilterDaoTest {
    @Test
    public void trustedItemsAreGroupedByTypeAndNameAndCanBeRemoved() {
        CleanFilterDao dao = new CleanFilterDao(RuntimeEnvironment.getApplication());
        assertTrue(dao.insert(row("wechat", "/sdcard/a", 10, ITEMTYPE.CACHE)));
        assertTrue(dao.insert(row("wechat", "/sdcard/b", 20, ITEMTYPE.CACHE)));
        assertTrue(dao.insert(row("game.apk", "/sdcard/game.apk", 30, ITEMTYPE.APKFILE)));

        assertTrue(dao.containsPath("/sdcard/b"));
        assertEquals(2, dao.count());
        List<CleanItem> all = dao.getAllItems();
        assertEquals(4, all.size());
        assertEquals(ITEMTYPE.TITLE, all.get(0).type);
        assertEquals("缓存", all.get(0).name);
        assertEquals(List.of("/sdcard/a", "/sdcard/b"), all.get(1).paths);
        assertEquals(20, all.get(1).size);
        assertEquals("安装包", all.get(2).name);

        dao.delete("/sdcard/a");
        assertFalse(dao.containsPath("/sdcard/a"));
        assertEquals(List.of("/sdcard/b"), dao.query(ITEMTYPE.CACHE).get(0).paths);
    }

    private static ContentValues row(String name, String path, long size, ITEMTYPE type) {
        ContentValues values = new ContentValues();
        values.put("file_name", name);
        values.put("file_path", path);
        values.put("file_size", size);
        values.put("file_type", type.ordinal());
        return values;
    }
}
