/*
 * A scan item whose files are split into named ListDataMode groups. Counting and thumbnails walk
 * every group in order, while finding, clearing and cloning work on the group list.
 * setScanFinished(true) records in contentFlag whether any group exists, and getItemCount stays 0
 * until the scan is marked finished.
 */
package com.melrevik.libclean.tencent.model;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.util.UriUtil;
import com.zenretec.library.util.EmptyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListGroupItem extends ScanItem {
    protected boolean scanFinished = false;
    protected Boolean contentFlag;
    protected List<ListDataMode> modes = new ArrayList<>();

    public ListGroupItem(String fileName, long oldSize, int iconId, String fileInfo, String fileDelEffect) {
        super(fileName, oldSize, iconId, fileInfo, fileDelEffect);
    }

    /**
     * Sums entries across groups; for example, groups of 3 and 5 files plus one with a null list
     * give 8.
     */
    @Override
    public int getItemCount() {
        if (!scanFinished) {
            return 0;
        }

        int count = 0;

        for (ListDataMode mode : modes) {
            if (mode != null && mode.getInfos() != null) {
                count += mode.getInfos().size();
            }
        }

        return count;
    }

    /**
     * True when there are no groups or every group is empty. A list made only of empty groups
     * therefore counts as empty, even though hasContent can be true, since contentFlag counts
     * groups, not files.
     */
    @Override
    public boolean isEmpty() {
        if (modes.isEmpty()) {
            return true;
        }

        for (ListDataMode data : modes) {
            if (!data.isEmpty()) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean hasContent() {
        return contentFlag == null ? false : contentFlag;
    }

    @Override
    public void reset() {
        super.reset();
        modes.clear();
    }

    public List<ListDataMode> getModes() {
        return modes;
    }

    /**
     * Names are not checked on add, so duplicates are possible; findMode then returns the first
     * group with that name.
     */
    public void addMode(ListDataMode mode) {
        modes.add(mode);
    }

    /**
     * A null name returns null without searching, and null groups are skipped.
     */
    public ListDataMode findMode(String name) {
        if (name == null || modes == null) {
            return null;
        }

        for (ListDataMode mode : modes) {
            if (mode == null) {
                continue;
            }
            if (name.equals(mode.getName())) {
                return mode;
            }
        }

        return null;
    }

    /**
     * Each group's clone also copies its FileInfo list, so the result can be edited without
     * affecting this item's groups. modes must be an ArrayList for these casts.
     */
    public List<ListDataMode> cloneModes() {
        List<ListDataMode> origin = (ArrayList<ListDataMode>)modes;
        if (origin == null) {
            return Collections.emptyList();
        }

        List<ListDataMode> cloned = (List<ListDataMode>)((ArrayList<ListDataMode>)modes).clone();
        for (int index=0; index<origin.size(); index++) {
            cloned.set(index, (ListDataMode)origin.get(index).clone());
        }
        return cloned;
    }

    public boolean isScanFinished() {
        return scanFinished;
    }

    public void setScanFinished(boolean scanFinish) {
        scanFinished = scanFinish;
        if (scanFinish) {
            contentFlag = !EmptyUtils.isCollectionEmpty(modes);
        }
    }

    public void setModes(List<ListDataMode> modes) {
        this.modes = modes;
    }

    /**
     * Whether the whole group can be checked at once; picture groups say no.
     */
    public boolean canSelectAll() {
        return true;
    }

    @Override
    public Uri[] getThumbnailUris() {
        // Takes up to four previews across groups in order, skipping null or empty groups and
        // files with neither Uri nor path. For example, groups with 1 and 5 usable files give one
        // preview from the first and three from the second.
        Uri[] uris = new Uri[4];
        if (modes == null) {
            return uris;
        }
        List<ListDataMode> list = new ArrayList(modes);
        if(list.size() > 0) {
            int index = 0;
            for(ListDataMode dataMode : list) {
                if (index > 3) {
                    break;
                }
                if (dataMode == null) {
                    continue;
                }

                List<FileInfo> infos = dataMode.getInfos();
                if (infos == null || infos.size() == 0) {
                    continue;
                }
                for (FileInfo item : infos) {
                    if (index > 3) {
                        break;
                    }
                    if (item == null) {
                        continue;
                    }
                    if(item.isDocumentFile() && item.uri != null){
                        uris[index] = item.uri;
                        index ++;
                    }else  if(!TextUtils.isEmpty(item.path)) {
                        uris[index] = UriUtil.parseUriOrNull("file://" + item.path);
                        index++;
                    }
                }
            }
        }
        return uris;
    }
}
