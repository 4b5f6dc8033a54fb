package com.zenretec.os.process;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.app.core.CommandExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager for running processes.
 * You can get list of all running processes or only application
 * processes.
 * You can get {@link android.content.pm.ApplicationInfo}
 * or {@link android.content.pm.PackageInfo} object by {@link ProcessInfo} if its
 * package is installed.
 */
public class ProcessManager {

    private static final String TAG = "ProcessManager";

    /**
     * Chosen once at class load and used both to filter app processes and in getPackageName, so
     * the two always agree.
     */
    static private String processNamePattern;

    /*
     * User names of application processes differ by platform version
     */
    static {
        // From API 17 app users look like "u0_a57" (user 0, app 57); older releases use "app_57".
        // Either form must match the whole user name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {//17
            processNamePattern = "u\\d+_a\\d+";
        } else {
            processNamePattern = "app_\\d+";
        }
    }

    /**
     * Get application processes, excluding children of this process and the toolbox process
     */
    public static List<ProcessInfo> getAppProcesses() {
        List<ProcessInfo> processInfos = new ArrayList<ProcessInfo>();
        try {
            // Each data row must have the column layout the ProcessInfo(String) constructor
            // parses; changing these flags changes the columns.
            CommandExecutor.CommandResult result = CommandExecutor.executeCommands(new String[] {
                    "toolbox ps -p -P -x -c"
            }, false, true);
            int currentPID = android.os.Process.myPid();
            // A non-zero exit code or null output gives an empty list, not an error.
            if (result.exitCode == 0 && result.output != null) {
                String[] lines = result.output.split("\n");
                // Starts at 1 because the first line of ps output is the header row.
                for (int i = 1; i < lines.length; i++) {
                    try {
                        // A row that fails to parse is logged and skipped; the other rows still
                        // count.
                        ProcessInfo info = new ProcessInfo(lines[i]);
                        //1. user name denotes an app process   2. skip children of this process   3. exclude the toolbox process
                        if (info.userName.matches(processNamePattern)
                                && info.parentPid != currentPID
                                && !info.processName.equals("toolbox")) {
                            processInfos.add(info);
                        }
                    }
                    catch (Exception e) {
                        Log.d(TAG, "Failed parsing line "+lines[i]);
                    }
                }
            }
        }
        catch (Throwable e) {
        }
        // Never null. If the shell call throws, this returns whatever was added before the throw.
        return processInfos;
    }

    /*
     * Get all running processes
     */
    public static List<ProcessInfo> getAllProcesses() {
        // Same parsing as getAppProcesses but without filtering, so it includes this process, its
        // children and toolbox itself.
        List<ProcessInfo> processInfos = new ArrayList<ProcessInfo>();
        try {
            CommandExecutor.CommandResult result = CommandExecutor.executeCommands(
            		new String[] {"toolbox ps -p -P -x -c"}, false, true);
            if (result.exitCode == 0 && result.output != null) {
                String[] lines = result.output.split("\n");
                for (int i = 1; i < lines.length; i++) {
                    try {
                        ProcessInfo info = new ProcessInfo(lines[i]);
                        processInfos.add(info);
                    }
                    catch (Exception e) {
                        Log.d(TAG, "Failed parsing line "+lines[i]);
                    }
                }
            }
        }
        catch (Throwable e) {
        }
        return processInfos;
    }
    
    /**
     * One row of ps output. Fields are final, and the Parcel order must match in writeToParcel and
     * the Parcel constructor.
     */
    public static class ProcessInfo implements Parcelable {
        
        /**
         * User name, or if there is no corresponding user name it is shown as a numeric user ID
         */ 
        public final String userName;
        
        /**
         * User ID
         */
        public final int uid;
        
        /**
         * The process ID number of this process
         */
        public final int pid;
        
        /**
         * The process ID of the parent process of this process
         */
        public final int parentPid;
        
        /**
         * The virtual memory size of the process in bytes
         */
        public final long vmSize;
        
        /**
         * The amount of the process's memory that is in RAM, in bytes
         */
        public final long rss;
        public final int wchan;
        public final int pc;
        public final int state;
        public final int priority;
        public final int nice;
        public final String policy;
        public final String sched;
        public final String cpuSet;
        public final String blank;
        public final long userTime;
        public final long systemTime;
        /**
         * The name of the process
         */
        public final String processName;
        
        private ProcessInfo(String raw) throws Exception {
            // Splits on runs of whitespace. A leading space would make the first column empty and
            // shift every field.
            String[] columns = raw.split("\\s+");

            int offset = 0;
            userName = columns[offset++];
            // The uid comes from the user name, not from a column.
            uid = android.os.Process.getUidForName(userName);
            pid = Integer.parseInt(columns[offset++]);
            parentPid = Integer.parseInt(columns[offset++]);
            // ps reports sizes in kB. Multiplying by the long 1024L gives bytes, e.g. 2048 kB
            // becomes 2,097,152.
            vmSize = Integer.parseInt(columns[offset++]) * 1024L;
            rss = Integer.parseInt(columns[offset++]) * 1024L;
            wchan = Integer.parseInt(columns[offset++]);
            pc = Integer.parseInt(columns[offset++]);
            state = Integer.parseInt(columns[offset++]);
            priority = Integer.parseInt(columns[offset++]);
            nice = Integer.parseInt(columns[offset++]);
            // A 16-column row has no policy column, so policy becomes "" and the next column is
            // sched. Any other count reads policy first. Too few columns throws, and the caller
            // skips the row.
            if (columns.length == 16) {
                policy = "";
                sched = columns[offset++];
            }
            else {
                policy = columns[offset++];
                sched = columns[offset++]; 
            } 
            cpuSet = columns[offset++];
            blank = columns[offset++];
            processName = columns[offset++];
            // The last two columns look like "(u:12," and "s:3)". The digits after ':' are kept
            // and multiplied by 1000, e.g. "(u:12," gives 12000.
            userTime = Integer.parseInt(columns[offset++].split(":")[1].replace(",", "")) * 1000;
            systemTime = Integer.parseInt(columns[offset++].split(":")[1].replace(")", "")) * 1000;
        }
        
        /**
         * Must read fields in exactly the order writeToParcel writes them.
         */
        private ProcessInfo(Parcel in) {
            userName = in.readString();
            uid = in.readInt();
            pid = in.readInt();
            parentPid = in.readInt();
            vmSize = in.readLong();
            rss = in.readLong();
            wchan = in.readInt();
            pc = in.readInt();
            state = in.readInt();
            priority = in.readInt();
            nice = in.readInt();
            policy = in.readString();
            sched = in.readString();
            cpuSet = in.readString();
            blank = in.readString();
            processName = in.readString();
            userTime = in.readLong();
            systemTime = in.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * get the corresponding {@link ApplicationInfo} if the process 
         * is an application process and the corresponding
         * application is installed
         */
        public ApplicationInfo getApplicationInfo(Context context, int flags) throws PackageManager.NameNotFoundException {
            // A null context returns null instead of throwing.
            if (context == null) return null;
            String packageName = getPackageName();
            if (packageName == null)
                throw new PackageManager.NameNotFoundException(processName+" is not an application process");
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationInfo(packageName, flags);
        }

        /**
         * get the corresponding {@link PackageInfo} if the process 
         * is an application process and the corresponding
         * application is installed
         */
        public PackageInfo getPackageInfo(Context context, int flags) throws PackageManager.NameNotFoundException {
            if (context == null) return null;
            String packageName = getPackageName();
            if (packageName == null)
                throw new PackageManager.NameNotFoundException(processName+" is not an application process");
            PackageManager pm = context.getPackageManager();
            return pm.getPackageInfo(packageName, flags);
        }

        /*
         * get the packageName of the process containing the process name
         */
        public String getPackageName() {
            // Processes whose user is not an app user have no package. Both info getters turn this
            // null into NameNotFoundException.
            if (!userName.matches(processNamePattern))
                return null;
            String packageName;
            if (processName.contains(":")) {
            	//process name of the form: "com.example.app:other_process"
                packageName = processName.split(":")[0];
            } 
            else {
                //process name of the form: "com.example.app"
                packageName = processName;
            }
            return  packageName;
        }

        public static final Creator<ProcessInfo> CREATOR = new Creator<ProcessInfo>() {
            public ProcessInfo createFromParcel(Parcel in) {
                return new ProcessInfo(in);
            }

            public ProcessInfo[] newArray(int size) {
                return new ProcessInfo[size];
            }
        }; 

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order must match the Parcel constructor. A new field has to be added to both in
            // the same position.
            dest.writeString(userName);
            dest.writeInt(uid);
            dest.writeInt(pid);
            dest.writeInt(parentPid);
            dest.writeLong(vmSize);
            dest.writeLong(rss);
            dest.writeInt(wchan);
            dest.writeInt(pc);
            dest.writeInt(state);
            dest.writeInt(priority);
            dest.writeInt(nice);
            dest.writeString(policy);
            dest.writeString(sched);
            dest.writeString(cpuSet);
            dest.writeString(blank);
            dest.writeString(processName);
            dest.writeLong(userTime);
            dest.writeLong(systemTime);
        }
    }

    
}
