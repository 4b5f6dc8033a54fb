/*
 * Attaches a ViewTagger as a View's tag to hold one plain value and an int-keyed SparseArray of
 * values. The static setters create the tagger when the tag is empty, while the getters return
 * null instead of creating one. The keyed map is built lazily and guarded by the tagger's own
 * lock, but the plain value field is not.
 */
package com.app.core;

import android.util.SparseArray;
import android.view.View;

public class ViewTagger {
    /**
     * 给View设置value
     */
    public static void setViewValue(View v, Object value) {
        getTagger(v, true).setValue(value);
    }


    /**
     * 获取View的value
     */
    public static Object getViewValue(View v) {
        ViewTagger vt = getTagger(v, false);

        return vt == null ? null : vt.getValue();
    }


    /**
     * 获取指定key的value
     */
    public static Object getViewKeyedValue(View v, int key) {
        ViewTagger vt = getTagger(v, false);

        return vt == null ? null : vt.getKeyedValue(key);
    }

    /**
     * 获取V的Tag
     */
    private static ViewTagger getTagger(View v, boolean allowCreate) {
        // v must be non-null.
        Object tagObj = v.getTag();

        if (tagObj == null) {
            if (!allowCreate) {
                return null;
            }
            ViewTagger view_tag = new ViewTagger();
            v.setTag(view_tag);
            return view_tag;
        }

        if (tagObj instanceof ViewTagger) {
            return (ViewTagger) tagObj;
        }

        // Any tag that is not a ViewTagger makes every static call on that View throw, reads
        // included.
        throw new RuntimeException("View already has a tag that is not a ViewTagger");
    }

    /**
     * 给View设置指定key的value
     */
    public static void setViewKeyedValue(View v, int key, Object value) {
        getTagger(v, true).setKeyedValue(key, value);
    }

    public Object value = null;

    public SparseArray<Object> keyedValues = null;

    /**
     * 设置某个key的value值
     */
    public void setKeyedValue(int key, Object value) {
        // Locking on the tagger keeps the lazy creation of keyedValues from racing, so two first
        // writers cannot each build a separate map.
        synchronized (this) {
            if (this.keyedValues == null) {
                this.keyedValues = new SparseArray<Object>();
            }
            this.keyedValues.put(key, value);
        }
    }

    /**
     * 获取某个key的数据值
     */
    public Object getKeyedValue(int key) {
        synchronized (this) {
            if (this.keyedValues == null) {
                return null;
            }
            return this.keyedValues.get(key);
        }

    }

    public Object getValue() {
        return this.value;
    }

    public void setValue(Object value) {

        this.value = value;
    }
}
