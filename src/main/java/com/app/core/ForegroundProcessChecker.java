/*
 * Decides whether any process named in ProcessUtil's lock-screen list is in the foreground. It
 * does this by parsing `ps -P` output into ProcessInfo rows and keeping the foreground user apps.
 * checkForegroundApps stores a CleanConfig flag that is true only when ps reports foreground user
 * processes and none of them is on that list. From API 21 on, checkProcessStatus gives its
 * ps-based answer only while that flag is true. Below API 21 it compares the list with the
 * foreground package instead.
 */
package com.app.core;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import com.zenretec.library.util.IoUtils;
import com.zenretec.library.util.ProcessUtil;
import com.zenretec.os.ActivityTracker;
import com.zenretec.util.CleanConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>前台进程检测
 */

public class ForegroundProcessChecker {

  public static final int STATUS_MATCHED = 1;
  public static final int STATUS_NOT_MATCHED = 2;
  public static final int STATUS_UNKNOWN = 3;

  public static void checkForegroundApps() {
    // Below API 21 it returns without touching the stored flag.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      return;
    }

    // 没有已启动的Activity时不检测
    if (ActivityTracker.getInstance().getStartedActivities().isEmpty()) {
      return;
    }

    // 1. 检测前台进程
    List<String> foregroundProcesses = listForegroundProcesses();
    if (foregroundProcesses == null || foregroundProcesses.isEmpty()) {
      CleanConfig.setHomeFgResultCorrect(false);
      return;
    }

    // 2. 检测列表中的进程是否在前台进程中
    List<String> lockScreenProcessWhiteList = ProcessUtil.getLockScreenProcessList();
    if (lockScreenProcessWhiteList == null || lockScreenProcessWhiteList.isEmpty()) {
      CleanConfig.setHomeFgResultCorrect(false);
      return;
    }
    // A lock-screen process already in the foreground stores false. For example, ps giving ["a.b"]
    // while "a.b" is on the list stores false.
    for (String processName : foregroundProcesses) {
      if (lockScreenProcessWhiteList.contains(processName)) {
        CleanConfig.setHomeFgResultCorrect(false);
        return;
      }
    }

    CleanConfig.setHomeFgResultCorrect(true);
  }

  /**
   * 使用ps命令获取处于前台的用户进程名称
   *
   * @return 前台进程名称列表
   */
  @SuppressLint("RESOURCE_LEAK")
  private static List<String> listForegroundProcesses() {
    // Never null: on failure it returns whatever rows were collected before the error, possibly
    // none.
    List<String> foregroundProcess = new ArrayList<>();
    BufferedReader reader = null;
    Process process = null;
    try {
      process = Runtime.getRuntime().exec("ps -P");
      reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
      String line;

      // Each line, the header included, becomes a ProcessInfo. Lines that are not 9 or 10 fields
      // long keep a null state and are dropped.
      while ((line = reader.readLine()) != null) {
        ProcessInfo info = new ProcessInfo(line);
        if (info.isForegroundUserApp()) {
          foregroundProcess.add(info.processName);
        }
      }
      // Waited for only after the output is read, so a list larger than the pipe cannot block ps.
      process.waitFor();
    } catch (Throwable t) {
      // Any failure, including an interrupted waitFor, closes the reader and the process streams
      // and destroys the process before returning the partial list.
      IoUtils.close(reader);
      if (process != null) {
        IoUtils.closeAll(process.getOutputStream(), process.getErrorStream());
        process.destroy();
      }
      return foregroundProcess;
    }
    IoUtils.close(reader);
    IoUtils.closeAll(process.getOutputStream(), process.getErrorStream());
    process.destroy();
    return foregroundProcess;
  }

  /**
   * 检查当前锁屏的进程，是否为前台进程。
   */
  public static int checkProcessStatus() {
    List<String> processList = ProcessUtil.getLockScreenProcessList();
    if (processList == null || processList.isEmpty()) {
      return STATUS_UNKNOWN;
    }

    // 兼容小于Android 21的版本
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      String topActivity = ProcessUtil.getForegroundPackageName(ActivityTracker.getContext());
      if (!TextUtils.isEmpty(topActivity) && processList.contains(topActivity)) {
        return STATUS_MATCHED;
      } else {
        return STATUS_NOT_MATCHED;
      }
    }


    // The ps-based answer is used only after checkForegroundApps has stored true.
    if (!CleanConfig.isHomeFgResultCorrect()) {
      return STATUS_UNKNOWN;
    }
    List<String> foregroundProcesses = listForegroundProcesses();
    if (foregroundProcesses == null || foregroundProcesses.isEmpty()) {
      return STATUS_UNKNOWN;
    }

    // 是否有重叠
    for (String process : foregroundProcesses) {
      if (processList.contains(process)) {
        return STATUS_MATCHED;
      }
    }

    return STATUS_NOT_MATCHED;
  }

  private static class ProcessInfo {

    /**
     * From API 17 on, user names match forms like u0_a57; before that, forms like app_57. The
     * pattern is picked once when the class loads.
     */
    private static String USER_PROCESS_PATTERN;

    static {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        USER_PROCESS_PATTERN = "u\\d+_a\\d+";
      } else {
        USER_PROCESS_PATTERN = "app_\\d+";
      }
    }

    private String state;
    private String userName;
    private String processName;
    private int uid;

    private ProcessInfo(String psLine) {
      try {
        String[] infos = psLine.split("\\s+");

        // 10列时第6列为状态(如fg)，9列时没有状态列
        final int EVEN_ROWS_LEN = 10;
        final int STATUS_INDEX = 5;
        final int NAME_INDEX = 9;

        final int ODD_ROWS_LEN = 9;
        final int NAME_INDEX_ODD = 8;

        // With 10 fields, the state is at index 5 and the name at index 9. With 9 fields there is
        // no state column, so state is empty and the row can never count as foreground. Any other
        // length returns with every field unset.
        if (infos.length == EVEN_ROWS_LEN) {
          this.state = infos[STATUS_INDEX];
          this.processName = infos[NAME_INDEX];
        } else if (infos.length == ODD_ROWS_LEN) {
          this.state = "";
          this.processName = infos[NAME_INDEX_ODD];
        } else {
          return;
        }
        this.userName = infos[0];
        this.uid = android.os.Process.getUidForName(userName);
      } catch (Throwable throwable) {
        // ignore
      }
    }

    /**
     * 是否为处于前台的用户进程
     */
    private boolean isForegroundUserApp() {
      // For example, user u0_a57 with state fg and name com.x.y passes when its uid lies outside
      // 1000 to 9999, while com.x.y:remote fails on its colon.
      return "fg".equals(state)
          && !TextUtils.isEmpty(userName)
          && userName.matches(USER_PROCESS_PATTERN)
          && (uid < 1000 || uid > 9999)
          && !TextUtils.isEmpty(processName)
          && !processName.contains(":");
    }
  }

}
