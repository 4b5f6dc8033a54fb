package com.zenretec.ui.download;

import com.melrevik.os.download.DownloadTaskBase;

/**
 * Title row of a download list section: 0 active, 1 queued, 2 finished, 3 waiting to install.
 */
public class SectionHeader extends DownloadTaskBase {
    public int type;

    public SectionHeader(int type) {
        this.type = type;
    }
}
