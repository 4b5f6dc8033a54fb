package com.app.core;

import org.python.core.PyObject;

/**
 * Python对象转换器抽象类
 */
public abstract class PyValueConverter {

    /**
     * 将Python对象转换为Java字符串
     * @param obj Python对象
     * @return 转换后的字符串
     */
    public abstract String toJavaString(PyObject obj);

    /**
     * 判断是否能够转换给定对象
     * @param obj 待转换的对象
     * @return 是否能够转换
     */
    public abstract boolean canConvert(Object obj);

    /**
     * 转换对象为适当的Java类型
     * @param obj 待转换的对象
     * @return 转换后的对象
     */
    public abstract Object convert(Object obj);
}
