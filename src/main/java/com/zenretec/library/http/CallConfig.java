/*
 * Describes one HTTP request. The nested Builder collects the URL, method, headers, plain
 * parameters, files, JSON body and response class or type, and build() picks a converter before
 * calling the constructor. The config keeps the builder's maps by reference and snapshots the
 * parameters so resetParams() can restore them. createCall() turns the config into a Call, and
 * getFullUrl() decides whether the stored URL needs a base address.
 */
package com.zenretec.library.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CallConfig {
    private final String url;
    private final Map<String, String> params;
    private final Map<String, List<File>> files;
    private final int method;
    private final Class<?> responseClass;
    private final Type responseType;
    private final int algorithm;
    private final int type;
    private final boolean external;
    private final String json;
    private final Converter converter;
    private final Map<String, String> headers;
    private final Map<String, String> originalParams;
    private final boolean useHttps;

    public CallConfig(Builder builder) {
        algorithm = builder.algorithm;
        url = builder.url;
        method = builder.method;

        responseType = builder.responseType;
        responseClass = builder.responseClass;
        converter = builder.converter;
        // This is the builder's own map instance, so changes made through getParams() or the
        // builder are visible here.
        params = builder.params;
        files = builder.files;
        type = builder.type;
        external = builder.external;

        // The snapshot is taken only here, so entries put into params after construction are not
        // part of it.
        originalParams = new HashMap<>();
        originalParams.putAll(params);//复制新的集合，以免被修改
        headers = builder.headers;
        json = builder.json;
        useHttps = builder.useHttps;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * A concrete response class is instantiated through its no-argument constructor and used as
     * the Call itself. An interface, or an instantiation or access error, falls back to a
     * ProxyCall initialized with this config.
     */
    @SuppressWarnings("unchecked")
    public Call<?> createCall() {
        if (!responseClass.isInterface()) {
            try {
                Call<?> call = (Call<?>) responseClass.newInstance();
                return call.initialize(this);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return new ProxyCall().initialize(this);
    }

    public int getType() {
        return type;
    }

    public Converter getConverter() {
        return converter;
    }

    public int getAlgorithm() {
        return algorithm;
    }

    public String getJson() {
        return json;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public boolean isExternal() {
        return external;
    }

    public int getMethod() {
        return method;
    }

    /**
     * Clearing first drops keys added after construction, so the map ends up equal to the
     * build-time parameters.
     */
    public void resetParams() {
        params.clear();
        params.putAll(originalParams);//原始参数重新添加回去
    }

    public Class<?> getResponseClass() {
        return responseClass;
    }

    public Type getResponseType() {
        return responseType;
    }

    public String getFullUrl() {
        // The URL is returned as is when it is empty, external, or accepted by
        // ServerUrls.isHttpUrl. Otherwise the base address is prefixed; for example, "user/info"
        // with useHttps false becomes getBaseUrl(false) + "user/info".
        if (!(!TextUtils.isEmpty(url) && !external && !ServerUrls.isHttpUrl(url))) {
            return url;
        }
        return ServerUrls.getBaseUrl(useHttps) + url;
    }

    public Map<String, List<File>> getFiles() {
        return files;
    }

    static class Builder {
        private static Gson gson = new Gson();
        protected int method;
        /**
         * Defaults when no setter runs: type 0, algorithm ONE, external and useHttps false.
         * Headers, converter, response class and type, URL and JSON stay null.
         */
        private int type = 0;
        private String url;
        private Map<String, String> params = new HashMap<>();
        private Map<String, List<File>> files = new HashMap<>();
        private int algorithm = Algorithm.ONE;
        private Map<String, String> headers;
        private Converter converter;
        private Class<?> responseClass;
        private Type responseType;
        private String json;
        private boolean external = false;
        private boolean useHttps = false;

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public CallConfig build() {
            // The default converter depends only on responseType: ResponseBody gives
            // ResponseBodyConverter, String gives StringConverter, and anything else, including
            // null, gives a GsonConverter sharing the static gson. A converter that was set
            // explicitly is kept.
            if (converter == null) {
                if (ResponseBody.class.equals(responseType)) {
                    converter = new ResponseBodyConverter();
                } else if (String.class.equals(responseType)) {
                    converter = new StringConverter();
                } else {
                    converter = new GsonConverter(gson);
                }
            }
            return new CallConfig(this);
        }

        public Builder setConverter(Converter value) {
            converter = value;
            return this;
        }

        public Builder setAlgorithm(int algorithm) {
            this.algorithm = algorithm;
            return this;
        }

        public Builder setMethod(int method) {
            this.method = method;
            return this;
        }

        public Builder setHeaders(Map<String, String> header) {
            this.headers = header;
            return this;
        }

        public Builder addParam(String key, Object value) {
            // An empty key or null value is ignored. A repeated key replaces the earlier value in
            // its map, and one key can end up in both params and files.
            if (!TextUtils.isEmpty(key) && value != null) {
                if (value instanceof File) {//上传单个文件
                    List<File> list = new ArrayList<>();
                    list.add((File) value);
                    files.put(key, list);
                } else if (value.getClass().isAssignableFrom(new TypeToken<ArrayList<File>>() {
                }.getRawType())) {//上传多个文件
                    // The check above matches when the value's runtime class is ArrayList or a
                    // supertype of it. The element type is not checked, because generics are
                    // erased at runtime.
                    List<File> list = (List<File>) value;
                    files.put(key, list);
                } else {
                    // Any other value is stored as its String.valueOf text; for example, Integer 5
                    // becomes "5".
                    params.put(key, String.valueOf(value));
                }
            }
            return this;
        }

        public Builder setExternal(boolean external) {
            this.external = external;
            return this;
        }

        public Builder setJson(String json) {
            this.json = json;
            return this;
        }

        public Builder addParams(Map<String, String> params) {
            if (null != params) {
                // Each entry goes through addParam, so the same empty-key and null-value filtering
                // applies.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    addParam(entry.getKey(), entry.getValue());
                }
            }
            return this;
        }

        public Builder setResponseClass(Class<?> clazz) {
            responseClass = clazz;
            return this;
        }

        public Builder setResponseType(Type type) {
            responseType = type;
            return this;
        }

        public Builder setUseHttps(boolean useHttps) {
            this.useHttps = useHttps;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }
    }

    public static class Algorithm {
        public static final int ZERO = 0;
        public static final int ONE = 1;
    }


    public static class Method2 {
        public static final int ZERO = 0;
        public static final int ONE = 1;
        public static final int TWO = 2;
    }
}
