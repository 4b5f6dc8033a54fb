/*
 * Small strategy classes that each copy one argument value into a CallConfig.Builder. Each
 * subclass implements apply(builder, value) and routes the value to a single builder setter: a
 * named parameter, a parameter map, the URL, the converter, the algorithm, the HTTPS flag, the
 * headers or the JSON string.
 */
package com.zenretec.library.http;

import java.util.Map;

/**
 * 参数入口
 *
 * @param <T> 参数类型
 */
abstract class ParamSetter<T> {
    /**
     * 添加参数入口
     */
    abstract void apply(CallConfig.Builder builder, T value);

    //参数名注解的Builder接口
    static final class NamedSetter<T> extends ParamSetter<T> {
        private String name;

        public NamedSetter(String name) {
            this.name = name;
        }

        @Override
        void apply(CallConfig.Builder builder, T value) {
            // Null values are skipped, so an argument left null adds no key.
            if (value != null) {
                builder.addParam(name, value);
            }
        }
    }


    final static class FieldsMapSetter extends ParamSetter<Map<String, String>> {

        @Override
        void apply(CallConfig.Builder builder, Map<String, String> value) {
            // Adds the map's entries through addParams.
            builder.addParams(value);
        }
    }

    static class HeaderSetter extends ParamSetter<String> {

        public HeaderSetter() {

        }

        @Override
        void apply(CallConfig.Builder builder, String value) {
            // The string value is applied as the request URL.
            builder.setUrl(value);
        }
    }

    static class ConverterSetter extends ParamSetter<Converter> {

        public ConverterSetter() {

        }

        @Override
        void apply(CallConfig.Builder builder, Converter value) {
            builder.setConverter(value);
        }
    }

    static class IntegerSetter extends ParamSetter<Integer> {

        @Override
        void apply(CallConfig.Builder builder, Integer value) {
            // Selects the algorithm that ProxyCall reads for GET requests: 1 encrypts the
            // parameters into zsData, and 2 adds a zsSign signature.
            builder.setAlgorithm(value);
        }
    }

    static class BooleanSetter extends ParamSetter<Boolean> {

        @Override
        void apply(CallConfig.Builder builder, Boolean value) {
            // A null Boolean counts as false, so HTTPS stays off unless the value is true.
            builder.setUseHttps(value != null ? value : false);
        }
    }

    static class ParamsMapSetter extends ParamSetter<Map<String, String>> {

        @Override
        void apply(CallConfig.Builder builder, Map<String, String> value) {
            // The map is applied as request headers, not as parameters.
            builder.setHeaders(value);
        }
    }

    static class StringSetter extends ParamSetter<String> {

        @Override
        void apply(CallConfig.Builder builder, String value) {
            // The string is handed to the builder's setJson.
            builder.setJson(value);
        }
    }
}
