package com.zenretec.library.http;

import com.zenretec.library.BuildInfo;

import com.zenretec.library.http.bean.Response;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Map;

/**
 * Builds api interfaces from their annotations, and checks the server's status code.
 * Method: ApiPath is a POST, MethodName a GET, both with the path as value; MethodFlag marks an
 * external request (full url, no common params).
 * Params: ParamName/ParamName2 a named param, ParamFlag2 a param map, Param2 the url, ParamTag
 * the headers; ParamFlag, ParamKey and ParamSwitch are set by their type (Converter, Integer
 * algorithm, Boolean https, String json).
 */
public class HttpResponseUtil {

    public static final int CODE_SUCCESS = 200;

    static boolean logEnabled = BuildInfo.DEBUG;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    private HttpResponseUtil() {
    }

    public static boolean isSuccess(int code) {
        return code == CODE_SUCCESS;
    }

    public static boolean isSuccess(Response<?> response) {
        return response != null && isSuccess(response.getCode());
    }

    public static boolean isSuccessful(Response<?> response) {
        return isSuccess(response);
    }

    public static boolean isResponseSuccess(Response<?> response) {
        return isSuccess(response);
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> api) {
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                return buildConfig(method, args).createCall();
            }
        });
    }

    private CallConfig buildConfig(Method method, Object[] args) {
        CallConfig.Builder builder = new CallConfig.Builder();
        ApiPath post = method.getAnnotation(ApiPath.class);
        MethodName get = method.getAnnotation(MethodName.class);
        if (get != null) {
            builder.setMethod(Request.Method.GET).setUrl(get.value());
        } else {
            builder.setMethod(Request.Method.POST).setUrl(post != null ? post.value() : "");
        }
        builder.setExternal(method.isAnnotationPresent(MethodFlag.class));

        Type returnType = method.getGenericReturnType();
        Type responseType = returnType instanceof ParameterizedType
                ? ((ParameterizedType) returnType).getActualTypeArguments()[0] : Object.class;
        builder.setResponseClass(method.getReturnType()).setResponseType(responseType);

        boolean hasFile = false;
        boolean hasJson = false;
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; args != null && i < args.length; i++) {
            ParamSetter setter = findSetter(annotations[i], method.getParameterTypes()[i]);
            if (setter == null) {
                continue;
            }
            Object value = args[i];
            if (value instanceof File || (value instanceof Collection && !((Collection<?>) value).isEmpty()
                    && ((Collection<?>) value).iterator().next() instanceof File)) {
                hasFile = true;
            }
            if (setter instanceof ParamSetter.StringSetter && value != null) {
                hasJson = true;
            }
            setter.apply(builder, value);
        }
        builder.setType(hasJson ? 2 : hasFile ? 1 : 0);
        return builder.build();
    }

    private ParamSetter<?> findSetter(Annotation[] annotations, Class<?> type) {
        for (Annotation annotation : annotations) {
            if (annotation instanceof ParamName) {
                return new ParamSetter.NamedSetter<>(((ParamName) annotation).value());
            } else if (annotation instanceof ParamName2) {
                return new ParamSetter.NamedSetter<>(((ParamName2) annotation).value());
            } else if (annotation instanceof ParamFlag2) {
                return new ParamSetter.FieldsMapSetter();
            } else if (annotation instanceof Param2) {
                return new ParamSetter.HeaderSetter();
            } else if (annotation instanceof ParamTag) {
                return new ParamSetter.ParamsMapSetter();
            } else if (annotation instanceof ParamFlag || annotation instanceof ParamKey
                    || annotation instanceof ParamSwitch) {
                if (Converter.class.isAssignableFrom(type)) {
                    return new ParamSetter.ConverterSetter();
                } else if (type == int.class || type == Integer.class) {
                    return new ParamSetter.IntegerSetter();
                } else if (type == boolean.class || type == Boolean.class) {
                    return new ParamSetter.BooleanSetter();
                } else if (type == String.class) {
                    return new ParamSetter.StringSetter();
                }
            }
        }
        return null;
    }

    public static class Builder {

        public HttpResponseUtil build() {
            return new HttpResponseUtil();
        }
    }
}
