package com.melrevik.os.xlog;

/**
 * Entry point for queuing log models. LogCenter implements it by posting each model to its own
 * handler thread.
 */
public interface LogManage {
	/**
	 * 把要发送的日志model放入队列
	 * @param model
	 */
	public void putLogToQueue(LogModel model);
	
}
