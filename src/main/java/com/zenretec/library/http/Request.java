/*
 * A chainable contract for describing an HTTP request: each setter returns the Request so calls
 * can follow one another, and build turns the collected settings into a Call. Method and
 * ContentType hold the integer codes that method and contentType accept. The getters give back
 * what was collected, with encrypt feeding getAlgorithm and file feeding getUploadFiles.
 */
package com.zenretec.library.http;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * 构造网络请求配置
 */
public interface Request {

    /**
     * 请求方式
     */
    class Method {
        // GET请求
        public static final int GET = 0;

        // POST请求
        public static final int POST = 1;
    }

    /**
     * 请求内容类型
     */
    class ContentType {
        // FORM表单
        public static final int FORM = 0;

        // JSON
        public static final int JSON = 1;
    }

    /**
     * 设置请求地址
     */
    Request url(String url);

    /**
     * 设置请求方式{GET或者POST}
     */
    Request method(int method);

    /**
     * 设置请求正文类型{FORM或者JSON}
     */
    Request contentType(int contentType);

    /**
     * 设置请求参数
     */
    Request param(String key, String value);

    /**
     * 设置请求参数
     */
    Request paramMap(Map<String, String> param);

    /**
     * 设置数据解析器
     */
    Request converter(Converter converter);

    /**
     * 设置返回类型
     */
    Request returnType(Type returnType);

    /**
     * 设置返回类型
     */
    Request returnClass(Class<?> returnClass);

    /**
     * 加密算法
     */
    Request encrypt(int algorithm);

    /**
     * 上传文件
     */
    Request file(String formName, File file);

    Call<?> build();

    String getUrl();

    int getMethod();

    int getContentType();

    int getAlgorithm();

    Map<String, String> getParams();

    Converter getConverter();

    Type getReturnType();

    Class<?> getReturnClazz();

    Map<String, File> getUploadFiles();
}
