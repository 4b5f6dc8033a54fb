package com.app.core;

import com.zenretec.library.datacenter.model.InstalledApp;

/**
 * One cell of the lag-optimise grid; a null app leaves the cell empty.
 */
public class AppInfoHolder {
    public InstalledApp installedApp;
}
