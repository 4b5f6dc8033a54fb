/*
 * Declares the server call that fetches cleaning-library update info, sending the installed
 * database version as the version parameter.
 */
package com.melrevik.libclean.db;

import com.melrevik.libclean.mode.CleanRubbishLibraryEntity;
import com.zenretec.library.http.ApiPath;
import com.zenretec.library.http.ParamName2;
import com.zenretec.library.http.Call;
import com.zenretec.library.http.bean.Response;

public interface DBApi {
    @ApiPath("/index.php?c=apiZyClean&d=getAppClearData")
    Call<Response<CleanRubbishLibraryEntity>> getRubbishCleanLibrary(@ParamName2("version")int version);
}
