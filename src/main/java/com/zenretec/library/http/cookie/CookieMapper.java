package com.zenretec.library.http.cookie;

import java.util.List;

/**
 * Desc: Cookie 与网络库 Cookie 之间的转换
 */
public interface CookieMapper<T> {

    T transform(CookieWrapper cookie);

    CookieWrapper transform2Wrapper(T cookie);

    List<CookieWrapper> transform2WrapperList(List<T> cookieList);

    List<T> transformList(List<CookieWrapper> wrapperList);
}
