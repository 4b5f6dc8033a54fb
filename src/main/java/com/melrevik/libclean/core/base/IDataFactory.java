/*
 * Contract for a data factory that collects scan items per step type and exposes the aggregated
 * scan result.
 */
package com.melrevik.libclean.core.base;

import com.melrevik.libclean.core.IScanData;

public interface IDataFactory<T extends IScanData, W extends IScanResult<T>> {
    W getScanResult();
	
    void reset();
	
    void sync(int type);
	
    void put(IScanData data, int type);
	
    Object operationMethod(String action, Object... args);
}
