package com.galdetix.host.library.imp;

import android.content.Context;

import java.io.File;

/**
 * Turns a plugin shipped in the host's assets into an installable file.
 */
public interface IDecryptService {

    boolean decrypt(Context context, String assetName, File dest);
}
