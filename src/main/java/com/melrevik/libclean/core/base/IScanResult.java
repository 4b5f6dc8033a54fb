/*
 * Contract for an aggregated scan result: per-type item lists, total size, reset, completion sync
 * and a validity check.
 */
package com.melrevik.libclean.core.base;

import com.melrevik.libclean.core.IScanData;

import java.util.List;

public interface IScanResult<T extends IScanData> {
	
    void put(int type, List<T> list);
	
    long getSize();
	
    void reset();
	
    void syncDataWhenTaskCompleted(int type);
	
    boolean valid();
}
