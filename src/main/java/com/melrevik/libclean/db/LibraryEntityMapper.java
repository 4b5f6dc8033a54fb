/*
 * Maps the server's library entity to update info, copying url and md5. needsUpdate is true only
 * when flag equals 1, and a null entity gives null.
 */
package com.melrevik.libclean.db;

import com.melrevik.libclean.mode.CleanRubbishLibraryEntity;

public class LibraryEntityMapper {

    public LibraryUpdateResult.LibraryUpdateInfo convert(CleanRubbishLibraryEntity model) {
        LibraryUpdateResult.LibraryUpdateInfo info = null;
        if (model != null) {
            info = new LibraryUpdateResult.LibraryUpdateInfo();
            info.url = model.url;
            info.md5 = model.md5;
            info.needsUpdate = (model.flag == 1);
        }
        return info;
    }



}
