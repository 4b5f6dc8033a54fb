/*
 * Copies a batch of files and folders described by a CopyCommandModel, recording progress and
 * errors in one shared CopySchedule that is pushed to an optional listener. copy() creates a fresh
 * schedule and then sends each command to a file or folder path according to what its source is on
 * disk. Both paths end in copyFileStream, which streams 1 KB chunks, checks a free-space estimate
 * and notifies at most once per 100 ms. Failures are written into the schedule through reportError
 * instead of being thrown, while exceptions thrown by the listener propagate out of copy().
 * Existing destination names get a "(n)" suffix, and the batch stops at the first failed command.
 */
package com.zenretec.util.fileHandle;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;

import com.zenretec.library.util.IoUtils;
import com.zenretec.util.fileHandle.exception.SpaceIsFullException;
import com.zenretec.util.fileHandle.model.CopyCommandModel;
import com.zenretec.util.fileHandle.model.CopyFilesFromCommand;
import com.zenretec.util.fileHandle.model.CopySchedule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCopyManager {
    /**
     * Replaced at the start of every copy() call. The private copy methods dereference it without
     * a null check, so they only work once copy() has set it.
     */
    public CopySchedule schedule;
    public ScheduleListener listener;
    /**
     * Holds an exception the listener threw while a file was streaming. copyFileStream then keeps
     * the error fields unchanged, and copy() rethrows it after the failed command returns. It is
     * reset at the start of each batch.
     */
    private Exception listenerError;

    /**
     * Written to schedule.error_code only when the last command of a batch succeeds; the other two
     * codes tag space and file errors.
     */
    private static final String SUCCESS_CODE = "00001";
    private static final String SPACE_FULL_ERROR_CODE = "30003";
    private static final String FILE_ERROR_CODE = "20002";

    /**
     * Receives the same schedule object on every call. A throw during streaming aborts the current
     * file and is rethrown by copy().
     */
    public interface ScheduleListener {

        void callbackSchedule(CopySchedule copySchedule) throws Exception ;
    }

    /**
     * Does nothing when no listener is set; any exception the listener throws goes to the caller
     * unchanged.
     */
    private void notifySchedule() throws Exception {
        if(listener != null){
            listener.callbackSchedule(schedule);
        }
    }

    /**
     * Finds a free name by inserting "(n)" before the last extension, always built from the
     * original base name. For example, if "a.txt" and "a(1).txt" exist, the result is "a(2).txt",
     * not "a(1)(2).txt". It then creates the empty file and returns it. On an IOException it
     * records a file error and returns null.
     */
    private File createAvailableFile(File file){
        if(file == null)
            return null;
        String path = file.getParent();
        String simpleFileName;
        String fileSuffix;
        int index = file.getName().lastIndexOf('.');
        int i = 1;
        // index > 0 treats a name whose only dot is the first character as having no extension, so
        // ".cfg" becomes ".cfg(1)".
        if(index > 0){
            simpleFileName = file.getName().substring(0,index);
            fileSuffix = file.getName().substring(index);
            while (file.exists()){
                StringBuilder newFileName = new StringBuilder(path);
                newFileName.append(File.separator)
                        .append(simpleFileName)
                        .append("(").append(i++).append(")")
                        .append(fileSuffix);
                file = new File(newFileName.toString());
            }
        }else{
            simpleFileName = file.getName();
            while (file.exists()){
                StringBuilder newFileName = new StringBuilder(path);
                newFileName.append(File.separator)
                        .append(simpleFileName)
                        .append("(").append(i++).append(")");
                file = new File(newFileName.toString());
            }
        }
        try {
            // Creates the empty destination so that the name is taken before streaming starts;
            // copyFileStream then opens it in append mode.
            file.createNewFile();
            return file;
        } catch (IOException e) {
            reportError("file create error", file.getAbsolutePath(),FILE_ERROR_CODE);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the same suffix search, but always appends "(n)" to the whole name and creates nothing
     * on disk. It is used for folders, so an existing "v1.0" becomes "v1.0(1)".
     */
    private File nextAvailableFile(File file){
        if(file == null)
            return null;
        String path = file.getParent();
        String simpleFileName;
        int i = 1;
        simpleFileName = file.getName();
        while (file.exists()){
            StringBuilder newFileName = new StringBuilder(path);
            newFileName.append(File.separator)
                    .append(simpleFileName)
                    .append("(").append(i++).append(")");
            file = new File(newFileName.toString());
        }

        return file;
    }

    /**
     * 执行复制文件（夹）命令
     * @param command 文件复制命令
     * @return true 复制成功 false 复制失败
     * @throws Exception
     */
    private boolean copyCommand(CopyFilesFromCommand command) throws Exception {
        if(command == null)
            return false;
        // Branches on what the source path currently is. A path that is neither a file nor a
        // directory, including one that does not exist, records an error with a null file name.
        File file = new File(command.srcFile);
        if(file.isFile()){
            return copyFileCommand(command);
        }else if(file.isDirectory()){
            return copyDirectoryCommand(command);
        }else{
            reportError("illegal file type ,must be file or dir", null,FILE_ERROR_CODE);
            return false;
        }
    }

    private boolean copyDirectoryCommand(CopyFilesFromCommand command) throws Exception {
        if(command == null)
            return false;
        // Sends one extra notification after the whole tree has been copied, on top of the
        // per-file ones sent inside copyDirectory.
        if(copyDirectory(command.srcFile, command.destFile)) {
            notifySchedule();
            return true;
        }
        return false;
    }

    /**
     * 复制文件命令
     * @param command 文件复制命令
     * @return true 复制成功 false 复制失败
     * @throws Exception
     */
    private boolean copyFileCommand(CopyFilesFromCommand command) throws Exception {
        if(command == null)
            return false;
        File srcFile = new File(command.srcFile);
        // command.destFile is treated as the target folder. The copy keeps the source's name, with
        // a suffix if that name is taken.
        File destFile = createAvailableFile(new File(command.destFile + File.separator + srcFile.getName()));
        if(destFile == null)//destFile为空直接复制失败不进行copy
            return false;
        if(copyFileStream(srcFile, destFile)){
            notifySchedule();
            return true;
        }
        return false;
    }

    /**
     * 底层复制文件流实现
     * @param srcFile 源文件
     * @param destFile copy 目标文件
     * @return true 复制成功 false 复制失败
     */
    @SuppressLint("RESOURCE_LEAK")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private boolean copyFileStream(File srcFile,File destFile){
        // For each file, the schedule is re-initialised and then given this file's path and total
        // size. deltaSize grows by the bytes actually written.
        if(srcFile == null || destFile == null)
            return false;
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            schedule.initialize();
            schedule.fileName = destFile.getAbsolutePath();
            schedule.totalSize = srcFile.length();
            // Free space is read once and then lowered by a full 1024 for every chunk, whatever
            // its real size. With 10,240 bytes free, the ninth chunk drops the estimate to 1024
            // and throws before it is written, so 8,192 bytes are written.
            long freeSpace = destFile.getFreeSpace();//初始化SD卡可用空间
            inputStream = new FileInputStream(srcFile);
            outputStream = new FileOutputStream(destFile, true);
            long throttle = System.currentTimeMillis(); //每100ms通知一次进度
            int numRead;
            byte[] buf = new byte[1024];
            while ((numRead = inputStream.read(buf)) != -1) {
                if((freeSpace-=1024) <= 1024){
                    throw new SpaceIsFullException();//SD 卡空间满 跳出结束
                }
                outputStream.write(buf, 0, numRead);
                // Flushing after every chunk keeps the bytes on disk in step with deltaSize.
                outputStream.flush();
                schedule.deltaSize += numRead;

                long time = System.currentTimeMillis();
                // No notification is sent when streaming ends; the callers notify after a
                // successful return.
                if (time - throttle >= 100)	{
                    throttle = time;
                    try {
                        notifySchedule();
                    } catch (Exception e) {
                        // The exception is recorded before it is rethrown, so the generic catch
                        // below leaves the error fields alone and copy() can rethrow it.
                        listenerError = e;
                        throw e;
                    }
                }
            }
            return true;
        } catch (SpaceIsFullException e){
            reportError("space is full", destFile.getAbsolutePath(),SPACE_FULL_ERROR_CODE);
        }catch (Exception e) {
            if (listenerError == null)
                reportError("file copy error", destFile.getAbsolutePath(),FILE_ERROR_CODE);
        } finally {
            // Both streams are closed on every path, including the successful return.
            IoUtils.closeQuietly(inputStream, outputStream);
        }
        // Reached only after one of the catches ran. The partly written destination is removed, so
        // a failed file leaves no stub.
        destFile.delete();
        return false;
    }

    /***
     * 底层复制文件夹实现
     * @param srcPath 源文件夹
     * @param destPath 目标文件夹
     * @return true 复制成功 false 复制失败
     * @throws Exception
     */
    private boolean copyDirectory(String srcPath, String destPath) throws Exception {
        // Creates a deduplicated copy of the source folder inside destPath and copies every entry
        // into it, recursing into subfolders with the new folder as their parent. Entries that are
        // neither files nor folders are skipped. An empty source produces an empty folder and
        // returns true. The first failure returns false and leaves everything already copied in
        // place.
        if(srcPath == null)
            return false;
        File srcFolder = new File(srcPath);
        String[] fileNames = srcFolder.list();
        // list() gives null when the path is not a readable directory.
        if (fileNames == null) {
            reportError("folder list error", srcPath, FILE_ERROR_CODE);
            return false;
        }
        File destFolder = nextAvailableFile(new File(destPath + File.separator + srcFolder.getName()));
        String usedDestPath = destFolder.getAbsolutePath();
        if (destFolder.mkdir()) {
            for (int i = 0; i < fileNames.length; i++) {
                File tFile;
                if(srcPath.endsWith(File.separator)){//防止 srcPath 重复拼接斜杠
                    tFile = new File(srcPath + fileNames[i]);
                }else{
                    tFile = new File(srcPath + File.separator + fileNames[i]);
                }
                if(tFile.isFile()) {
                    // If createAvailableFile returns null, copyFileStream returns false at once,
                    // and the creation error it already recorded stays in the schedule.
                    File destFile = createAvailableFile(new File(usedDestPath + File.separator + tFile.getName()));
                    if(copyFileStream(tFile, destFile)){
                        // One notification per copied file inside a folder, in addition to the
                        // throttled progress notifications.
                        notifySchedule();
                    }else{
                        return false;
                    }
                }else if(tFile.isDirectory()) {
                    if(!copyDirectory(srcPath + File.separator + fileNames[i], usedDestPath))
                        return false;
                }
            }
        }else{
            reportError("folder make error", usedDestPath,FILE_ERROR_CODE);
            return false;
        }
        return true;
    }

    /**
     * 错误信息赋值
     * @param error 错误信息
     * @param fileName 错误文件名称
     * @param code 错误信息码
     */
    private void reportError(String error,String fileName,String code){
        schedule.error = error;
        schedule.error_code = code;
        schedule.fileName = fileName;
    }

    /**
     * 批量文件复制（夹）命令执行
     * @param model 批量复制实体类
     * @throws Exception
     */
    public void copy(CopyCommandModel model) throws Exception {
        // Runs commands in list order and stops at the first one that fails. After a normal finish
        // or a stop, taskFinish is set and the listener is notified one last time. When the
        // listener itself threw, that exception is rethrown instead, and no final notification is
        // sent. An empty list finishes without the success code.
        if(model == null)
            return ;
        schedule = new CopySchedule(model.command);
        listenerError = null;
        int count = model.fileNameList.size();
        for(int i = 0; i < count; i ++){
            if(copyCommand(model.fileNameList.get(i))){
                // Because the loop breaks on any failure, reaching the last index means every
                // command succeeded.
                if(i == count - 1)
                    schedule.error_code = SUCCESS_CODE;
            }else{
                if (listenerError != null)
                    throw listenerError;
                break;
            }
        }
        schedule.taskFinish = true;
        notifySchedule();
    }

    /**
     * 复制进度回调注册
     * @param listener 进度回调
     */
    public void setScheduleListener(ScheduleListener listener) {
        this.listener = listener;
    }

}
