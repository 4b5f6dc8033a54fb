package com.melrevik.libclean.core;

/**
 * 扫描数据，或者扫描结果
 *
 */
public interface IScanData {

    /**
     * 删除该扫描数据或者扫描结果
     *
     * @return 是否删除成功
     */
    boolean delete();
}
