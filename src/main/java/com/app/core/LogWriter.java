/*
 * Writes log lines either to logcat or, appended, to files on one background thread, so callers
 * never wait on disk I/O. The static initializer picks logDirectory: a log folder under
 * LibraryFlags.name on mounted external storage, otherwise the app's files directory, otherwise
 * null. log goes through logToFile to writeToFile with a timestamp. writeTimestampedLine repeats
 * that write path, always adding the timestamp. When no file name is given, a daily xlog_ file
 * named by date is used.
 */
package com.app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.zenretec.library.LibraryFlags;
import com.zenretec.library.util.AppInfo2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogWriter {

	/**
	 * 是否允许debug
	 */
	public static final boolean ENABLE_DEBUG = false;

	/**
	 * 时间格式
	 */
	public static final SimpleDateFormat timestampFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.SSS");

	/**
	 * 日期格式
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy_MM_dd");

	private static int counter;

	private static final ActivityManager activityManager = AppInfo2.getContext() == null ? null
			: (ActivityManager) AppInfo2.getContext().getSystemService(Context.ACTIVITY_SERVICE);

	// 单一线程的池子
	private static ExecutorService logExecutor = Executors
			.newSingleThreadExecutor();

	/**
	 * Goes only to logcat; nothing is written to a file.
	 */
	public static void printLog(int priority , String tag, String content){
		Log.println(priority , tag , content);
	}
	/**
	 * 在默认日志目录下的文件中写入日志
	 */
	public static void log(String tag, String content) {
		// Passing null for the directory and file name selects logDirectory and the daily default
		// file.
		logToFile(tag, content, null, null);
	}

	/**
	 * 将带时间前缀的日志追加到文件，目录或文件名为空时使用默认值
	 * 
	 * @param tag
	 *            log tag name
	 * @param content
	 *            log content
	 */
	public static void logToFile(final String tag, final String content,
			final String fileDir, final String fileName) {
		writeToFile(tag, content, fileDir, fileName, true);
	}

	// prefixDate 为 true 时在每行前加上时间戳
	public static void writeToFile(final String tag, final String content,
			final String fileDir, final String fileName, final boolean prefixDate) {
		// A single-thread executor runs writes one at a time in submission order, so lines from
		// one caller keep their order and this class touches the shared SimpleDateFormat only on
		// that thread.
		logExecutor.execute(new Runnable() {

			@Override
			public void run() {
				// The time is read when the task runs, not when it was queued, so a backed-up
				// queue can stamp later times.
				Date date = new Date();
				date.setTime(System.currentTimeMillis());
				String dirName = fileDir;
				if (TextUtils.isEmpty(dirName)) {
					if (TextUtils.isEmpty(logDirectory)) {
						// With no directory given and no default resolved, the line is dropped
						// without any error.
						return;
					}
					dirName = logDirectory;
				}
				String logMessage = "";
				FileOutputStream fos = null;
				try {
					File dir = new File(dirName);
					if (!dir.exists()) {
						// If the directory cannot be created, the line is dropped.
						if (!dir.mkdirs()) {
							return;
						}
					}
					String fileNameReal = null;
					if (TextUtils.isEmpty(fileName)) {
						Time time = new Time();
						time.setToNow();
						String timeStr = time.format("%Y_%m_%d");
						fileNameReal = "xlog_" + timeStr + ".txt";
					} else {
						fileNameReal = fileName;
					}
					File file = new File(dir, fileNameReal);
					// Opened in append mode, so earlier lines in the same file are kept.
					fos = new FileOutputStream(file, true);
					// Produces "<timestamp>  tag:    content" ending in CRLF; without the prefix
					// the line starts at the tag.
					logMessage = (prefixDate ? timestampFormat
							.format(date) + "  " : "")
							+ tag + ":    " + content + "\r\n";
					fos.write(logMessage.getBytes("UTF-8"));

				} catch (Exception e) {
					// Any failure, including encoding or open errors, only prints a stack trace;
					// the line is lost and the stream is still closed below.
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	public static void writeTimestampedLine(final String tag,
			final String content, final String fileDir, final String fileName) {
		// Same path as writeToFile with prefixDate true: same fallbacks, same file naming, same
		// line format.
		logExecutor.execute(new Runnable() {

			@Override
			public void run() {
				Date date = new Date();
				date.setTime(System.currentTimeMillis());
				String dirName = fileDir;
				if (TextUtils.isEmpty(dirName)) {
					if (TextUtils.isEmpty(logDirectory)) {
						return;
					}
					dirName = logDirectory;
				}
				String logMessage = "";
				FileOutputStream fos = null;
				try {
					File dir = new File(dirName);
					if (!dir.exists()) {
						if (!dir.mkdirs()) {
							return;
						}
					}
					String fileNameReal = null;
					if (TextUtils.isEmpty(fileName)) {
						Time time = new Time();
						time.setToNow();
						String timeStr = time.format("%Y_%m_%d");
						fileNameReal = "xlog_" + timeStr + ".txt";
					} else {
						fileNameReal = fileName;
					}
					File file = new File(dir, fileNameReal);
					fos = new FileOutputStream(file, true);
					logMessage = timestampFormat.format(date) + "  " + tag
							+ ":    " + content + "\r\n";
					fos.write(logMessage.getBytes("UTF-8"));

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	/**
	 * log保存目录，目录前缀
	 */
	public static String logDirectory = null;
	static {
		// Catching Throwable keeps a storage-query failure from breaking class initialisation,
		// leaving the fallback below to run.
		try {
			String sdcardStatus = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(sdcardStatus)) { // SD卡上存在
				String rootPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				logDirectory = rootPath + File.separator + LibraryFlags.name
						+ File.separator + "log";
			}
		} catch (Throwable throwable) {
		}

		if (logDirectory == null) { // storage is not exist, use the app's files
									// directory
			Context context = AppInfo2.getContext();
			// Without a context, logDirectory stays null and every write without an explicit
			// directory is skipped.
			if (context != null) {
				File file = context.getFilesDir();
				String root = file.getAbsolutePath();
				logDirectory = root + File.separator + "log";
			}
		}
	}
}
