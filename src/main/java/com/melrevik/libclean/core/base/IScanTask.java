/*
 * Lifecycle contract for a scheduled scan task: run, stop, pause via waiting, resume via reStart,
 * status queries and its data factory.
 */
package com.melrevik.libclean.core.base;

public interface IScanTask<T extends AbstractDataFactory<?, ?>> {
	
    void run();
	
    void stop();
	
    boolean isScanFinish();
	
    boolean isScanning();
	
    T getDataFactory();
	
    void reStart();
	
    void waiting();
	
    boolean isWaiting();
	
    void notifyOtherTaskRun();
	
    int getId();
	
    void setProtectTime(long protectTime);
	
    boolean inInitStatus();
	
    void recycle();
}
