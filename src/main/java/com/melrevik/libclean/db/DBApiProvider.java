/*
 * Builds one shared DBApi client lazily, on the first getApi call, through a holder class; the
 * private constructor prevents instances.
 */
package com.melrevik.libclean.db;

import com.zenretec.library.http.HttpResponseUtil;

public class DBApiProvider {
    
    private static class DBApiHolder {
        private static final DBApi api = new HttpResponseUtil.Builder()
                .build().create(DBApi.class);

    }

    private DBApiProvider() {

    }

    public static DBApi getApi() {
        return DBApiHolder.api;
    }
}
