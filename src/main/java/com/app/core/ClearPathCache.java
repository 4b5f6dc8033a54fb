/*
 * Caches cleanup path arrays for each numeric cache type, loading them from wechat_qq_table and
 * falling back to compiled-in defaults. getPaths returns database values only after reload has
 * run. Until then, or for a type with no usable rows, getPaths returns the array from
 * resolveDefaultPaths. The singleton holds typePathCache and the loaded flag, so one successful
 * reload serves every later getPaths call on that instance.
 */
package com.app.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melrevik.libclean.core.qqscan.util.QQConstants;
import com.melrevik.libclean.core.wxscan.util.WeChatConstants;
import com.melrevik.libclean.db.ClearDbManager;

import java.util.ArrayList;
import java.util.HashMap;

public class ClearPathCache {

    /**
     * The bound parameter is the cache type as a decimal string. Every column is fetched, but only
     * encrypted_file_path is read.
     */
    private static final String QUERY_SQL = "SELECT * FROM wechat_qq_table where cache_type =?";
    private static ClearPathCache instance;
    /**
     * Guards reload so that only one thread queries and fills typePathCache at a time.
     */
    private static final Object lock = new Object();

    /**
     * Holds only types that had at least one non-empty decrypted path. A missing key means
     * getPaths uses the defaults.
     */
    private final HashMap<Integer, String[]> typePathCache = new HashMap<>();
    /**
     * Set true only after every type in typeIds was queried without a throw, which turns later
     * reload calls into no-ops.
     */
    private boolean loaded = false;
    /**
     * Query order for reload. Ids 1 to 7 match the WeChatConstants branches of
     * resolveDefaultPaths, and 1001 to 1006 match the QQConstants branches.
     */
    private final int[] typeIds = new int[]{1, 2,
            3, 4,
            5, 6,
            7,
            1001, 1002,
            1003, 1004,
            1005, 1006};

    /**
     * Returns the constant array for a known type and null for any other; for example, 8 or 1007
     * gives null.
     */
    private String[] resolveDefaultPaths(int cacheType) {
        String[] paths;

        switch (cacheType) {
            case 1:
                paths = WeChatConstants.TEMP_ACCOUNT_PATH;
                break;
            case 2:
                paths = WeChatConstants.CACHE_ACCOUNT_PATH;
                break;
            case 3:
                paths = WeChatConstants.PIC_ACCOUNT_PATH;
                break;
            case 4:
                paths = WeChatConstants.VIDEO_ACCOUNT_PATH;
                break;
            case 5:
                paths = WeChatConstants.VOICE_ACCOUNT_PATH;
                break;
            case 6:
                paths = WeChatConstants.WECHAT_RECEIVED_FILE_PATH;
                break;
            case 7:
                paths = new String[]{"/tencent/micromsg/weixin/mmexport"};
                break;
            case 1001:
                paths = QQConstants.CACHE_PATH;
                break;
            case 1002:
                paths = QQConstants.PIC_PATH;
                break;
            case 1003:
                paths = QQConstants.VIDEO_PATH;
                break;
            case 1004:
                paths = QQConstants.VOICE_PATH;
                break;
            case 1005:
                paths = QQConstants.RECEIVED_FILE_PATH;
                break;
            case 1006:
                paths = QQConstants.SAVED_PIC_PATH;
                break;
            default:
                paths = null;
                break;
        }
        return paths;
    }

    private ClearPathCache() {
    }

    /**
     * Creates the single instance lazily under the class lock, and checks again inside the lock so
     * two racing callers create only one.
     */
    public static ClearPathCache getInstance() {
        if (instance == null) {
            synchronized (ClearPathCache.class) {
                if (instance == null) {
                    instance = new ClearPathCache();
                }
            }
        }
        return instance;
    }

    /**
     * Database paths take precedence over defaults. For example, type 3 with no cached entry (such
     * as before reload) gets WeChatConstants.PIC_ACCOUNT_PATH.
     */
    public String[] getPaths(int cacheType) {
        String[] paths = typePathCache.get(cacheType);
        if (paths == null) {
            return resolveDefaultPaths(cacheType);
        }
        return paths;
    }

    public void reload() {
        synchronized (lock) {
            if (!loaded) {
                ClearDbManager dbManager = null;
                SQLiteDatabase db = null;
                Cursor cursor = null;
                try {
                    dbManager = new ClearDbManager();
                    db = dbManager.getDatabase();
                    // Each type runs its own query. The cursor is closed at the end of each
                    // iteration, before the next rawQuery replaces it.
                    for (int cacheType : typeIds) {
                        cursor = db.rawQuery(QUERY_SQL, new String[]{cacheType + ""});
                        ArrayList<String> pathList = null;
                        while (cursor != null && cursor.moveToNext()) {
                            String path = cursor.getString(cursor.getColumnIndex("encrypted_file_path"));
                            path = ClearDbManager.decrypt(path);
                            // TextUtils.isEmpty rejects both null and empty decrypt results, so a
                            // type whose rows all decrypt to nothing keeps its default.
                            if (!TextUtils.isEmpty(path)) {
                                if (pathList == null) {
                                    pathList = new ArrayList<>();
                                }
                                pathList.add(path);
                            }
                        }
                        if (pathList != null && pathList.size() > 0) {
                            String[] paths = pathList.toArray(new String[0]);
                            typePathCache.put(cacheType, paths);
                        }
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Throwable t) {
                            }
                        }
                    }
                    loaded = true;
                } catch (Throwable t) {
                    loaded = false;
                    typePathCache.clear();
                } finally {
                    // Closes a cursor left open if the loop threw mid-iteration. Close errors are
                    // swallowed so the database still gets closed.
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable t) {
                        }
                    }
                    if (db != null) {
                        try {
                            db.close();
                        } catch (Throwable t) {
                        }
                    }
                }
            }
        }
    }
}
