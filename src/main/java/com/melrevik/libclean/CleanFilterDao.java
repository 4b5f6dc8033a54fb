/*
 * Reads and writes scan-result rows in the clean_filter table through a database from the helper,
 * and each method gets its own database and closes it after use. Rows are keyed by file_path and
 * tagged with file_type, which holds the ordinal of an ITEMTYPE constant. query regroups the rows
 * of one type into CleanItem objects by file_name. getAllItems joins those groups into one list,
 * with a TITLE header before each non-empty group. insert and delete change rows, while
 * containsPath and count only read.
 */
package com.melrevik.libclean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description 扫描结果数据表操作
 *
 */
public class CleanFilterDao {
    private final CleanFilterDbHelper dbHelper;

    public CleanFilterDao(Context context) {
        dbHelper = new CleanFilterDbHelper(context);
    }

    /**
     * 是否已经存在
     */
    public boolean containsPath(String path) {
        boolean contains = false;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("clean_filter", new String[]{
                "file_path"
        }, "file_path=?", new String[]{
                path
        }, null, null, null);
        if (cursor != null) {
            // True when at least one row has exactly this path; several rows with the same path
            // still give true.
            contains = cursor.getCount() > 0;
            cursor.close();
        }
        db.close();
        return contains;
    }

    public List<CleanItem> getAllItems() {
        List<CleanItem> allItem = new ArrayList<>();
        // Types are visited in enum order, so groups appear in that order; TITLE is skipped
        // because query returns null for it.
        for (ITEMTYPE item : ITEMTYPE.values()) {
            if (item != ITEMTYPE.TITLE) {
                List<CleanItem> list = query(item);
                if (list != null && list.size() > 0) {
                    CleanItem titleItem = new CleanItem();
                    // Only these three types get a header name; any other type leaves the header's
                    // name null.
                    switch (item) {
                        case CACHE:
                            titleItem.name = "缓存";
                            break;
                        case REMAIN:
                            titleItem.name = "残留文件";
                            break;
                        case APKFILE:
                            titleItem.name = "安装包";
                            break;
                    }
                    titleItem.type = ITEMTYPE.TITLE;
                    // count is the number of grouped items, not rows: two rows named "a" with
                    // different paths make one item, so count is 1.
                    titleItem.count = list.size();
                    allItem.add(titleItem);
                    allItem.addAll(list);
                }
            }
        }
        return allItem;
    }

    /**
     * 获取扫描结果总数
     */
    public int count() {
        int size = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("clean_filter", new String[]{
                "file_path"
        }, null, null, "file_name", null, null);
        if (cursor != null) {
            size = cursor.getCount();
            cursor.close();
        }
        db.close();
        return size;
    }

    /**
     * 删除表中数据
     */
    public void delete(String path) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.delete("clean_filter", "file_path=?", new String[]{
                path
        });
        db.close();
    }

    /**
     * 插入数据
     */
    public boolean insert(ContentValues values) {
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // SQLiteDatabase.insert returns -1 on failure instead of throwing; any exception that
            // does occur also yields false.
            long rowId = db.insert("clean_filter", null, values);
            db.close();
            return rowId != -1;
        } catch (Exception e) {
            return false;
        }
    }

    public ArrayList<CleanItem> query(ITEMTYPE type) {
        ArrayList<CleanItem> items = new ArrayList<>();
        if (type == null) {
            return items;
        }
        // A null type yields an empty list but TITLE yields null, so callers such as getAllItems
        // must check for null.
        if (type == ITEMTYPE.TITLE) {
            return null;
        }
        // file_type stores this ordinal, so changing the order of the ITEMTYPE constants changes
        // which stored rows a type matches.
        int fileType = type.ordinal();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("clean_filter", new String[]{
                        "file_name", "file_path",
                        "file_size",
                        "file_type"
                }, "file_type=?",
                new String[]{
                        "" + fileType
                }, null, null, null);
        // Indexes items by file_name so that rows sharing a name merge into one CleanItem, while
        // the list keeps first-seen order.
        HashMap<String, CleanItem> map = new HashMap<>();
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    String path = cursor.getString(1);
                    long size = cursor.getLong(2);
                    CleanItem item;
                    if (!map.containsKey(name) || map.get(name) == null) {
                        item = new CleanItem();
                        item.paths = new ArrayList<>();
                        map.put(name, item);
                        items.add(item);
                    } else {
                        item = map.get(name);
                    }
                    item.name = name;
                    item.paths.add(path);
                    // size is overwritten, so a merged item carries the size of its last row, not
                    // the sum of its rows.
                    item.size = size;
                    item.type = type;
                }
            }
        } catch (Throwable e) {
            // 读取出错时返回已读取的结果
        } finally {
            // Close failures are swallowed so that the items collected so far are still returned.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                }
            }
            try {
                if (db.isOpen()) {
                    db.close();
                }
            } catch (Throwable e) {
            }
        }
        return items;
    }
}
