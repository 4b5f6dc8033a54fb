/*
 * Tells the grid how many columns each row takes. Image entries (ImageItem2) take one cell. Header
 * (IntHolder2) rows, title (AdConfigItem) rows and any other entry span the full count passed in.
 * A null adapter or an empty list also falls back to a full-width row.
 */
package com.zenretec.ui.dumpclean.images.back;

import androidx.recyclerview.widget.GridLayoutManager;

import com.app.core.AdConfigItem;
import com.app.core.ImageItem2;
import com.app.core.IntHolder2;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.ui.widget.multitype.MultiTypeAdapter;

import java.util.List;

public class ImageBackSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private MultiTypeAdapter adapter;
    private int spanCount;

    public ImageBackSpanSizeLookup(MultiTypeAdapter adapter, int spanCount) {
        this.adapter = adapter;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        if (adapter != null) {
            List<?> items = adapter.getItems();
            if (!EmptyUtils.isCollectionEmpty(items)) {
                // The position indexes straight into the adapter's list, so it must be a valid
                // position of that list.
                Object obj = items.get(position);
                if (obj instanceof AdConfigItem) {
                    return spanCount;
                } else if (obj instanceof ImageItem2) {
                    return 1;
                } else if (obj instanceof IntHolder2) {
                    return spanCount;
                }
            }
        }
        return spanCount;
    }
}
