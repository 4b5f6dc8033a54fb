package com.galdetix.host.library.upgrade;

import android.content.Context;

import com.galdetix.host.library.PluginManager;
import com.galdetix.host.library.Project;
import com.galdetix.host.library.imp.IDecryptService;
import com.app.core.DebugLog;
import com.app.core.PluginPrefs;

import java.io.File;

/**
 * Where plugin files live: files/plugins/PACKAGE/VERSION/FILE_NAME.
 */
public class PluginFileManager {

    public static File getPluginDir(String packageName) {
        Context context = PluginManager.getApp();
        if (context == null || packageName == null) {
            return null;
        }
        return new File(new File(context.getFilesDir(), "plugins"), packageName);
    }

    public static File getPluginFile(String packageName, String version, String fileName) {
        File versionDir = new File(getPluginDir(packageName), version);
        if (!versionDir.exists()) {
            versionDir.mkdirs();
        }
        return new File(versionDir, fileName);
    }

    /**
     * The downloaded patch when it is newer than the one shipped in the assets, else the shipped
     * one (written out through decryptService on first use). Returns null when there is neither.
     */
    public static String getPluginPath(String packageName, boolean useInternalPatch,
                                       IDecryptService decryptService) {
        Project project = PluginManager.getProject(packageName);
        if (project == null || PluginManager.getApp() == null) {
            return null;
        }
        int patchVersion = PluginPrefs.getPatchVersionCode(packageName);
        boolean internal = useInternalPatch && project.hasInternalPatch();
        if (patchVersion > 0 && (!internal || patchVersion >= project.getInternalPatchVersionCode())) {
            File patch = getPluginFile(packageName, String.valueOf(patchVersion), project.getFileName());
            if (patch.exists() && patch.length() > 0) {
                return patch.getAbsolutePath();
            }
        }
        if (!internal) {
            return null;
        }
        File file = getPluginFile(packageName, String.valueOf(project.getInternalPatchVersionCode()),
                project.getFileName());
        if (!file.exists() || file.length() == 0) {
            if (decryptService == null
                    || !decryptService.decrypt(PluginManager.getApp(), project.getFileName(), file)) {
                DebugLog.error("插件【" + project.getFileName() + "】，释放内置插件失败");
                file.delete();
                return null;
            }
        }
        return file.getAbsolutePath();
    }
}
