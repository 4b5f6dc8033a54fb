/*
 * Keeps each template module's files current in an Android app's private files directory. Setup
 * reads every configured asset folder's config.json and template.zip, unzips the zip into a
 * temporary folder, and records template entries through DynamicCacheManager. It then optionally
 * fetches the remote config list and downloads the zip of any module that changed. Each public
 * entry point stores its callback in the shared callback field and hands the work to
 * DynamicApiHelper.execute as a Runnable. A module is skipped when its cached config has the same
 * zipMd5 or a cached versionCode at least as high. Otherwise it is unzipped, entries whose md5
 * changed are re-cached, the new config is stored, the module's disk cache is closed and the
 * temporary folder is deleted.
 */
package com.app.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.galdetix.business.dynamic.entity.DynamicOptions;
import com.galdetix.business.dynamic.entity.DynamicTemplateConfig;
import com.galdetix.business.dynamic.entity.DynamicTemplateEntity;
import com.galdetix.business.dynamic.imp.DynamicExecutor;
import com.galdetix.business.dynamic.imp.IDynamicSetupCallBack;
import com.galdetix.business.dynamic.net.DynamicApiHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能： 模版加载逻辑处理类
 *
 */
public class DynamicTemplateProcessor implements DynamicExecutor {


    private static final String LOG_TAG = "DynamicTemplateProcessor";
    public static final String TEMPLATE_DATA_DIR = "mobile2345_template_data";
    private static final String TEMPLATE_ZIP_NAME = "template.zip";
    private static final String CONFIG_JSON_NAME = "config.json";
    /**
     * The keys below describe the expected JSON shape: the remote response is
     * {"data":{"config":[...]}}. Each config object, remote or from an asset config.json, carries
     * module, zipMd5, zipUrl, versionCode and a list of {name, md5} file entries.
     */
    private static final String DATA_KEY = "data";
    private static final String ZIP_MD5_KEY = "zipMd5";
    private static final String CONFIG_KEY = "config";
    private static final String LIST_KEY = "list";
    private static final String MODULE_KEY = "module";
    private static final String ZIP_URL_KEY = "zipUrl";
    private static final String NAME_KEY = "name";
    private static final String MD5_KEY = "md5";
    private static final String VERSION_CODE_KEY = "versionCode";

    /**
     * Shared by all runs and replaced by every start call, so a later call also redirects
     * notifications from work that is still running; null is allowed and every notify method then
     * does nothing.
     */
    private IDynamicSetupCallBack callback;
    private DynamicOptions options;
    private Context context;

    public DynamicTemplateProcessor(Context context, DynamicOptions options) {
        this.context = context;
        this.options = options;
    }

    /**
     * 检测更新，是否下载
     * @param module 模块名，空则代表更新全部
     */
    private void startCheckUpdate(final String module, IDynamicSetupCallBack callBack) {
        // Assigned before the Runnable is scheduled so that the first notification from the
        // background work already reaches this callback.
        callback = callBack;
        DynamicApiHelper.execute(new Runnable() {

            @Override
            public void run() {
                // An empty module means no filter; every config in the response is processed
                // either way.
                applyRemoteUpdate(module);
            }
        });
    }

    private void startSetup(IDynamicSetupCallBack callBack) {
        callback = callBack;
        DynamicApiHelper.execute(new Runnable() {
            @Override
            public void run() {
                doSetup();
            }
        });
    }


    /**
     * 更新服务端配置的所有模版
     */
    private void startCheckUpdateAll(IDynamicSetupCallBack callBack) {
        // With an empty filter the not-found check in applyUpdateFromRemoteConfigs never fires, so
        // only per-module results and overall failures are reported.
        startCheckUpdate("", callBack);
    }

    /**
     * 从assets本地中拷贝模板文件到内部私有目录，完成本地模板功能初始化
     */
    private void copyAssetsToLocal(Context context) {
        DynamicFunLog.debugTagged(LOG_TAG, "copyAssetsToLocal ");
        try {
            // A missing context, missing options or zero asset paths fails the whole setup through
            // setupFailed and copies nothing.
            if (context == null || options == null || options.getAssetPaths() == null || options.getAssetPaths().length == 0) {
                notifySetupFailed("context\u3001options or assetLocalPath has empty item");
                return;
            }

            AssetManager assetManager = context.getAssets();
            String[] assetPaths = options.getAssetPaths();
            // Each entry names an asset folder that must hold template.zip and config.json.
            // checkAndCopyToLocal catches its own errors, so one broken folder does not stop the
            // folders after it.
            for (String assetFile : assetPaths) {
                DynamicFunLog.debugTagged(LOG_TAG, "begin copy assetFile: " + assetFile);
                checkAndCopyToLocal(assetManager, assetFile, context);
                DynamicFunLog.debugTagged(LOG_TAG, "end copy assetFile: " + assetFile);
            }

        } catch (Throwable e) {
            e.printStackTrace();
            DynamicFunLog.debugTagged(LOG_TAG, "copyAssetsToLocal failed");
            notifySetupFailed("\u3010applyUpdateFromAssets\u3011:" + e.getMessage());
        }
    }

    /**
     * 从远端更新模版功能到最新版本
     *
     * @param moduleFilter 过滤本次更新的具体模块
     */
    private void applyUpdateFromRemoteConfigs(final String moduleFilter, final Context context) {
        DynamicFunLog.debugTagged(LOG_TAG, "applyUpdateFromRemoteConfigs");
        // Without a config URL no request is made; the failure goes to updateFailed rather than to
        // a per-module callback.
        if (context == null || options == null || TextUtils.isEmpty(options.getConfigUrl())) {
            DynamicFunLog.debugTagged(LOG_TAG, "applyUpdateFromRemoteConfigs failed , context\u3001options or configUrl is null !");
            notifyUpdateFailed("updateFailed , context\u3001options or configUrl has empty item ! ");
            return;
        }

        // Both maps are sent empty. Everything below runs inside the request callback, after the
        // response arrives.
        DynamicApiHelper.request(options.getConfigUrl(), new HashMap<String, String>(), new HashMap<String, String>(), new DynamicApiHelper.RequestCallback() {
            @Override
            public void onFailed(int code) {
                notifyUpdateFailed("配置接口请求失败！");
                DynamicFunLog.debugTagged(LOG_TAG, "配置接口请求失败code： " + code);
            }

            @Override
            public void onResponse(String response) {
                DynamicFunLog.debugTagged(LOG_TAG, "配置接口请求成功，response： " + response);
                if (TextUtils.isEmpty(response)) {
                    notifyUpdateFailed("updateFailed , response is empty ! ");
                    return;
                }

                try {
                    //解密
                    if (options.getDecryptService() != null) {
                        String result = options.getDecryptService().decrypt(response);
                        if (!TextUtils.isEmpty(result)) {
                            response = result;
                        } else {
                            DynamicFunLog.debugTagged(LOG_TAG, "response decrypt failed ! ");
                        }
                    }

                    // optJSONObject returns null instead of throwing when "data" is absent, which
                    // leads to the final else branch.
                    JSONObject dataJSONObject = new JSONObject(response).optJSONObject(DATA_KEY);
                    if (dataJSONObject != null) {
                        JSONArray configsArray = dataJSONObject.optJSONArray(CONFIG_KEY);
                        if (configsArray != null && configsArray.length() > 0) {
                            //过滤是否可以找到所需要更新的模块
                            boolean moduleFilterSuccess = false;
                            // Every config object is downloaded whether or not it matches the
                            // filter. getJSONObject on a non-object element, or an empty module
                            // name, throws into the catch below and skips all remaining configs.
                            for (int i = 0; i < configsArray.length(); i++) {
                                JSONObject configObj = configsArray.getJSONObject(i);
                                if (configObj != null) {
                                    String module = configObj.optString(MODULE_KEY);
                                    if (TextUtils.equals(moduleFilter, module)) {
                                        //找到了对应的模块的更新模块
                                        moduleFilterSuccess = true;
                                    }

                                    //更新单个模块
                                    downloadAndUpdateModule(context, configObj);
                                }
                            }

                            // Example: filter "news" with a response that only lists "home" still
                            // updates "home", then reports updateModuleFailed for "news".
                            if (!TextUtils.isEmpty(moduleFilter) && !moduleFilterSuccess) {
                                notifyUpdateModuleFailed(moduleFilter, "don't find " + moduleFilter + "'config for update");
                            }
                        } else {
                            DynamicFunLog.debugTagged(LOG_TAG, "applyUpdateFromRemoteConfigs failed , configsArray is null !");
                            notifyUpdateFailed("updateFailed , the configs JSONArray is null! ");
                        }
                    } else {
                        notifyUpdateFailed("updateFailed , the data JSONObject is null! ");
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                    notifyUpdateFailed("\u3010updateFailed\u3011\uff1a" + e.getMessage());
                    DynamicFunLog.debugTagged(LOG_TAG, "applyUpdateFromRemoteConfigs failed and occurs an exception : " + e.getMessage());
                }
            }
        });
    }

    /**
     * @return 如果成功，则返回true，否则返回false。
     */
    private boolean checkAndCopyToLocal(AssetManager assetManager, String assetFile, Context context) {
        // Starts as the asset folder name so that failures before config.json is parsed still name
        // a module.
        String module = assetFile;
        // Resolves to <filesDir>/mobile2345_template_data/<assetFile>/. The trailing separator
        // lets entry paths below be built as directory plus file name.
        String localTempFile = getTemplateDataDir(context) + File.separator + assetFile + File.separator;
        InputStream assetZipStream = null;
        try {
            // Opened first so that a folder without template.zip throws into the catch. The
            // finally block closes this stream on every path.
            assetZipStream = assetManager.open(assetFile + File.separator + TEMPLATE_ZIP_NAME);

            String configContent = DynamicFileUtils.readStream(assetManager.open(assetFile + File.separator + CONFIG_JSON_NAME));
            if (TextUtils.isEmpty(configContent)) {
                notifySetupModuleFailed(assetFile, "Asset目录【" + assetFile + "】下config文件缺失");
                return false;
            }

            JSONObject configObj = new JSONObject(configContent);
            // The module name inside config.json replaces the folder name from here on. If it is
            // absent, optString gives "", getModuleZipFileName throws, and the finally block skips
            // closeDiskCache.
            module = configObj.optString(MODULE_KEY);

            JSONArray listArray = configObj.optJSONArray(LIST_KEY);
            String zipMd5 = configObj.optString(ZIP_MD5_KEY);
            long versionCode = configObj.optLong(VERSION_CODE_KEY);

            String zipFileName = getModuleZipFileName(module);
            // Cached configs are keyed by module, e.g. module "home" is looked up as
            // "home_template.zip".
            DynamicTemplateConfig cacheConfig = DynamicCacheManager.getInstance().getConfig(zipFileName, module);

            DynamicFunLog.debugTagged(LOG_TAG, "【" + module + "】" + "versionCode: " + versionCode);

            //如果cacheConfig为空，则代表本地没有使用过assets，可以直接去使用新的模版；如果当前zipmd5值与远端md5值一致，则无需更新
            if (cacheConfig != null && (TextUtils.equals(cacheConfig.zipMd5, zipMd5) || cacheConfig.versionCode >= versionCode)) {
                DynamicFunLog.debugTagged(LOG_TAG, "Asset ZipFile与本地文件版本一致，无需更新");
                notifySetupSuccess(module);
                return true;
            }

            DynamicFunLog.debugTagged(LOG_TAG, "Asset ZipFile 开始解压更新 , module: " + module);
            //解压最新的zip包
            DynamicTemplateConfig config = cacheConfig;

            if(cacheConfig == null){
                config = new DynamicTemplateConfig();
            }
            config.zipMd5 = zipMd5;
            config.module = module;
            config.versionCode = versionCode;
            // Unzips into localTempFile. The finally block deletes this folder on every path, so
            // the entry paths recorded below point at files that exist only until this method
            // returns.
            boolean unzipResult = DynamicFileUtils.unzipStream(assetZipStream, localTempFile);

            if (!unzipResult) {
                notifySetupModuleFailed(module, "Asset目录【" + assetFile + "】下zip文件解压失败");
                return false;
            }

            // A config without a list fails the module after unzipping and leaves the cached
            // config untouched, so the next setup tries again.
            if (listArray != null) {
                //逐个文件比较MD5
                for (int i = 0; i < listArray.length(); i++) {
                    JSONObject fileObj = listArray.getJSONObject(i);
                    String fileName = fileObj.optString(NAME_KEY);
                    String md5 = fileObj.optString(MD5_KEY);


                    DynamicTemplateEntity cacheTemplateEntity = DynamicCacheManager.getInstance().getTemplateEntity(fileName, module);
                    DynamicFunLog.debugTagged(LOG_TAG, "模块【" + module + "】下的" + fileName + "是否命中缓存：" + (cacheTemplateEntity != null));
                    if (cacheTemplateEntity == null) {
                        cacheTemplateEntity = new DynamicTemplateEntity();
                    }
                    // Only entries whose md5 differs from the cached one, or that have no cached
                    // entry, are rewritten. The boolean from cacheTemplateData is only logged and
                    // does not stop the loop.
                    if (!TextUtils.equals(md5, cacheTemplateEntity.md5)) {
                        cacheTemplateEntity.md5 = md5;
                        cacheTemplateEntity.name = fileName;
                        cacheTemplateEntity.path = localTempFile + cacheTemplateEntity.name;
                        cacheTemplateEntity.module = module;

                        boolean operationResult = DynamicCacheManager.getInstance().cacheTemplateData(fileName, cacheTemplateEntity);
                        DynamicFunLog.debugTagged(LOG_TAG, "模块【" + module + "】的 " + fileName + " 模版文件需要更新，是否更新成功：" + operationResult);
                    } else {
                        DynamicFunLog.debugTagged(LOG_TAG, "模块【" + module + "】的 " + fileName + " 模版文件无需更新");
                    }
                }
            } else {
                notifySetupModuleFailed(module, "Asset目录【" + assetFile + "】中，配置文件中缺少list配置");
                return false;
            }

            //更新版本
            DynamicCacheManager.getInstance().cacheConfig(zipFileName, config);

            DynamicFunLog.debugTagged(LOG_TAG, "Asset ZipFile 更新成功");
            notifySetupSuccess(module);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            notifySetupModuleFailed(module, "\u3010checkAndCopyToLocal\u3011:" + e.getMessage());
        } finally {
            if (assetZipStream != null) {
                try {
                    assetZipStream.close();
                } catch (IOException ignored) {
                }
            }
            //最后统一在增量后关闭磁盘缓存
            if(!TextUtils.isEmpty(module)){
                DynamicCacheManager.getInstance().closeDiskCache(module);
            }
            DynamicFileUtils.deleteDir(new File(localTempFile));
            DynamicFunLog.debugTagged(LOG_TAG, "asset文件更新结束，删除临时文件：" + localTempFile);
        }

        return false;
    }

    /**
     * Throws on an empty module instead of returning a key. Both callers rely on an enclosing
     * catch to turn this into a failure notification.
     */
    private String getModuleZipFileName(String module) {
        if (TextUtils.isEmpty(module)) {
            throw new RuntimeException("module is empty !");
        }
        return module + "_template.zip";
    }

    /**
     * 下载远端zip,并处理响应的回调
     *
     * @param context      上下文
     * @param configObject 需要更新的配置项
     */
    private void downloadAndUpdateModule(Context context, JSONObject configObject) {
        // All fields are read with opt methods: missing values become "", 0 or a null list, and a
        // null list later fails in updateLocalTemplate.
        final JSONArray listArray = configObject.optJSONArray(LIST_KEY);
        final String module = configObject.optString(MODULE_KEY);
        final String zipMd5 = configObject.optString(ZIP_MD5_KEY);
        final String zipUrl = configObject.optString(ZIP_URL_KEY);
        final long versionCode = configObject.optLong(VERSION_CODE_KEY);
        //module作为缓存字符
        final String zipFileName = getModuleZipFileName(module);
        //获取磁盘本地缓存的config数据
        DynamicTemplateConfig cacheConfig = DynamicCacheManager.getInstance().getConfig(zipFileName, module);
        DynamicFunLog.debugTagged(LOG_TAG, "模块【" + module + "】" + "versionCode: " + versionCode + " zipMd5: " + zipMd5);
        if (cacheConfig != null) {
            DynamicFunLog.debugTagged(LOG_TAG, "模块【" + module + "】" + "cacheVersionCode: " + cacheConfig.versionCode + " cacheZipMd5: " + cacheConfig.zipMd5);
        }
        // Same skip rule as the asset path. Example: cached versionCode 4 against remote
        // versionCode 4 with a new zipMd5 is still skipped, because the version test alone
        // suffices.
        if (cacheConfig != null && (TextUtils.equals(cacheConfig.zipMd5, zipMd5) || cacheConfig.versionCode >= versionCode)) {
            //本地缓存存在，且zip的md5值或版本号无需更新，则无需去下载最新的zip文件
            //更新结束后关闭磁盘缓存
            DynamicCacheManager.getInstance().closeDiskCache(module);
            notifyUpdateSuccess(module);
            DynamicFunLog.debugTagged(LOG_TAG, "模块【" + module + "】zip文件md5值和版本号无变化，无需下载更新");
        } else {
            DynamicFunLog.debugTagged(LOG_TAG, "模块【" + module + "】zip发生变更，准备下载新的zip包");
            //zip生成变化，准备去下载最新的zip进行解压
            final DynamicTemplateConfig targetConfig = cacheConfig == null ? new DynamicTemplateConfig() : cacheConfig;
            targetConfig.zipMd5 = zipMd5;
            targetConfig.module = module;
            targetConfig.versionCode = versionCode;
            targetConfig.zipUrl = zipUrl;

            // Resolves to <filesDir>/mobile2345_template_data/download<module>Temp/, and the zip
            // inside it is named <module>.zip.
            final String localStoreDir = getTemplateDataDir(context) + File.separator + "download" + module + "Temp" + File.separator;
            final File tempDir = new File(localStoreDir);
            final File tempZipFile = new File(tempDir, targetConfig.module + ".zip");
            File baseDir = new File(getTemplateDataDir(context));
            // Checks both the zip file and the <module> folder that updateLocalTemplate will unzip
            // into. A module value such as "../../x" resolves outside the data directory and is
            // rejected before any folder is created.
            if (!isInsideDir(baseDir, tempZipFile) || tempZipFile.getParentFile() == null
                    || !isInsideDir(baseDir, new File(tempZipFile.getParentFile(), module))) {
                notifyUpdateModuleFailed(module, "【" + module + "】module path is invalid");
                return;
            }
            // mkdirs also creates the data directory itself on a first run; its return value is
            // not checked, and a failure shows up later as a download failure.
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
            DynamicFunLog.debugTagged(LOG_TAG, "TempZipFile: " + tempZipFile);
            DynamicApiHelper.download(targetConfig.zipUrl, tempZipFile, new DynamicApiHelper.DownloadCallback() {
                @Override
                public void onSuccess() {
                    // An empty zipMd5 accepts any downloaded file. The comparison ignores case
                    // because fileMd5 returns lowercase hex, and a null from a hashing error
                    // counts as a mismatch.
                    boolean zipMatched = TextUtils.isEmpty(zipMd5) || zipMd5.equalsIgnoreCase(fileMd5(tempZipFile));
                    if (!zipMatched) {
                        notifyUpdateModuleFailed(module, "【" + module + "】ZipFile md5 mismatch");
                    } else if (updateLocalTemplate(tempZipFile, listArray, module)) {
                        //更新缓存成功，再去更新配置文件......
                        boolean cacheResult = DynamicCacheManager.getInstance().cacheConfig(zipFileName, targetConfig);
                        DynamicFunLog.debugTagged(LOG_TAG, "模块【" + targetConfig.module + "】zip配置是否更新成功：" + cacheResult);
                        notifyUpdateSuccess(module);
                    }
                    //更新结束后关闭磁盘缓存
                    DynamicCacheManager.getInstance().closeDiskCache(module);
                    boolean deleteResult = DynamicFileUtils.deleteDir(new File(localStoreDir));
                    DynamicFunLog.debugTagged(LOG_TAG, "删除临时解压文件，是否删除成功：" + deleteResult);
                }

                @Override
                public void onFailed(int code) {
                    // On a failed download the disk cache is closed and the module is reported;
                    // the stored config keeps its old version, so the next check tries the
                    // download again.
                    DynamicFunLog.debugTagged(LOG_TAG, module + "ZipFile 下载失败 code： " + code);
                    DynamicCacheManager.getInstance().closeDiskCache(module);
                    notifyUpdateModuleFailed(module, "【" + module + "】ZipFile 下载失败 code： " + code);
                }

                @Override
                public void onStart() {

                }
            });
        }
    }

    private String getTemplateDataDir(Context context) {
        // Base directory shared by the asset working folders and the download folders; isInsideDir
        // uses it as the allowed root.
        return context.getFilesDir() + File.separator + TEMPLATE_DATA_DIR;
    }

    /**
     * Appending the separator makes the prefix test exact. With base /d, the file /d/a is inside,
     * while /d itself and the sibling /dx/a are both outside. An IOException during
     * canonicalisation counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Streams the file in 8192-byte chunks and returns the digest as 32 lowercase hex characters.
     * Any exception, including a missing file, returns null.
     */
    private static String fileMd5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff keeps negative bytes from widening with sign extension, so
                // byte -1 prints as "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Assets are processed first so that the bundled versions are already cached when the remote
     * pass compares versions. Skipping that pass only requires isAutoUpdate to be false.
     */
    private void doSetup() {
        //第一步：将assets中的数据拷贝到离线数据目录
        copyAssetsToLocal(context);

        //第二步：执行更新逻辑
        if (options != null && options.isAutoUpdate()) {
            //请求接口，获取最新模版
            applyUpdateFromRemoteConfigs("", context);
        }
    }

    private void applyRemoteUpdate(String module) {
        //更新指定模块，如果没有则更新全部
        applyUpdateFromRemoteConfigs(module, context);
    }

    /**
     * Unzips the downloaded file into <zip folder>/<module>/, the same folder checked by
     * isInsideDir. Returns true only after the unzip and the entry loop both complete; every false
     * result has already sent updateModuleFailed, so the caller reports nothing more.
     */
    private boolean updateLocalTemplate(File localZipFile, JSONArray listArray, String module) {

        try {
            DynamicFunLog.debugTagged(LOG_TAG, "updateLocalTemplate localZipFile exists :  " + localZipFile.exists());

            if (localZipFile.exists() && localZipFile.getParentFile() != null && listArray != null) {
                DynamicFunLog.debugTagged(LOG_TAG, "LocalZipFile 下载成功 开始解压 ");
                // Entry paths are built from this folder, which onSuccess deletes after this
                // method returns.
                String localDir = localZipFile.getParentFile().getAbsolutePath() + File.separator + module + File.separator;

                boolean unzipResult = DynamicFileUtils.unzipStream(new FileInputStream(localZipFile), localDir);
                DynamicFunLog.debugTagged(LOG_TAG, "LocalZipFile 是否解压成功： " + unzipResult + " 开始比对本地已使用的缓存数据是否需要更新");
                if (!unzipResult) {
                    notifyUpdateModuleFailed(module, "【" + module + "】LocalZipFile unzip failed");
                    return false;
                }

                // Same per-entry rule as the asset path: an entry is re-cached only when its md5
                // changed or it has no cached copy, and the cache result is only logged.
                for (int i = 0; i < listArray.length(); i++) {
                    JSONObject fileObj = listArray.getJSONObject(i);
                    String fileName = fileObj.optString(NAME_KEY);
                    String md5 = fileObj.optString(MD5_KEY);
                    DynamicTemplateEntity cacheTemplateEntity = DynamicCacheManager.getInstance().getTemplateEntity(fileName, module);
                    if (cacheTemplateEntity == null) {
                        cacheTemplateEntity = new DynamicTemplateEntity();
                    }
                    if (!TextUtils.equals(md5, cacheTemplateEntity.md5)) {
                        cacheTemplateEntity.name = fileName;
                        cacheTemplateEntity.md5 = md5;
                        cacheTemplateEntity.module = module;
                        cacheTemplateEntity.path = localDir + cacheTemplateEntity.name;
                        boolean operationResult = DynamicCacheManager.getInstance().cacheTemplateData(fileName, cacheTemplateEntity);
                        DynamicFunLog.debugTagged(LOG_TAG, "模块【" + module + "】" + "templateFileName: " + cacheTemplateEntity.name + " 本地模版更新，是否更新成功：" + operationResult);
                    } else {
                        DynamicFunLog.debugTagged(LOG_TAG, "模块【" + module + "】" + "templateFileName: " + cacheTemplateEntity.name + " 本地模版无需更新");
                    }
                }
                return true;
            } else {
                notifyUpdateModuleFailed(module, "【" + module + "】LocalZipFile does not exist ！ ");
                DynamicFunLog.debugTagged(LOG_TAG, "LocalZipFile 不存在");
            }

        } catch (Throwable e) {
            e.printStackTrace();
            notifyUpdateModuleFailed(module, "【" + module + "】updateLocalTemplate failed , msg: " + e.getMessage());
            DynamicFunLog.debugTagged(LOG_TAG, "updateLocalTemplate failed");
        }
        return false;
    }

    /**
     * The notify methods all ignore a null callback. The setup ones serve the asset pass; the
     * update ones serve the remote pass and also write to the log.
     */
    private void notifySetupModuleFailed(String module, String msg) {
        if (callback != null) {
            callback.setupModuleFailed(module, msg);
        }
    }

    private void notifySetupFailed(String msg) {
        if (callback != null) {
            callback.setupFailed(msg);
        }
    }

    private void notifySetupSuccess(String module) {
        if (callback != null) {
            callback.setupSuccess(module);
        }
    }

    /**
     * Reports failures of the whole remote pass, such as a bad config URL, a failed request or an
     * unparseable response, as opposed to one module.
     */
    private void notifyUpdateFailed(String msg) {
        DynamicFunLog.debugTagged(LOG_TAG, "【updateFailed】" + msg);
        if (callback != null) {
            callback.updateFailed(msg);
        }
    }

    private void notifyUpdateSuccess(String module) {
        if (callback != null) {
            callback.updateSuccess(module);
        }
    }

    private void notifyUpdateModuleFailed(String module, String msg) {
        DynamicFunLog.debugTagged(LOG_TAG, "【updateModuleFailed】module: " + module + " , msg: " + msg);
        if (callback != null) {
            callback.updateModuleFailed(module, msg);
        }
    }

    /**
     * Passing null still runs the update and clears any callback from an earlier call, so results
     * then appear only in the log.
     */
    @Override
    public void checkUpdate() {
        startCheckUpdateAll(null);
    }

    @Override
    public void setup() {
        // Runs asset setup and, when isAutoUpdate is set, a full remote update, without a
        // callback.
        startSetup(null);
    }

    @Override
    public void checkUpdate(IDynamicSetupCallBack callBack) {
        startCheckUpdateAll(callBack);
    }

    @Override
    public void setup(IDynamicSetupCallBack callBack) {
        startSetup(callBack);
    }

    @Override
    public void checkUpdate(String module, IDynamicSetupCallBack callBack) {
        // Only the filter changes. All modules in the response are still updated, and an extra
        // updateModuleFailed is sent if the named module is not among them.
        startCheckUpdate(module, callBack);
    }
}
