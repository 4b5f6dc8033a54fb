package com.melrevik.libclean.core.filescan;

/**
 * 文件扫描配置 Interface <br>
 * 提供: <br>
 * 1. 扫描目录允许的最大深度值 MAX_SCAN_LEVEL <br>
 */
public interface FileScanConfig {

	/**
	 * 扫描目录允许的最大深度值
	 */
	public final static int MAX_SCAN_LEVEL = 7;
}
