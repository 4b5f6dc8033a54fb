/*
 * Runs shell commands by starting one su or sh process, writing each command to its standard input
 * as a line, and then writing an exit line. When results are requested, it collects stdout and
 * stderr, waits for the exit code and returns them in a CommandResult. Otherwise it returns
 * without reading output or waiting. All streams and the process are released in the finally
 * block, and CommandResult.isSuccess interprets the outcome.
 */
package com.app.core;

import android.text.TextUtils;
import android.util.Log;

import com.zenretec.library.util.EmptyUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class CommandExecutor {
    private static final String TAG = "CommandExecution";

    private static final String EXIT_COMMAND = "exit\n";
    private static final String LINE_SEPARATOR = "\n";

    private static final String SU_SHELL = "su";
    private static final String SH_SHELL = "sh";

    /**
     * 执行单个命令
     *
     * @param command
     *            待执行命令
     * @param useRootPermission
     *            是否需要 ROOT 授权
     * @param isNeedResultMsg
     *            是否需要返回结果消息
     * @return 执行结果
     */
    public static CommandResult execute(String command, boolean useRootPermission, boolean isNeedResultMsg) {
        return executeCommands(new String[]{command}, useRootPermission, isNeedResultMsg);
    }

    /**
     * 执行多个命令
     *
     * @param commands
     *            待执行命令数组
     * @param useRootPermission
     *            是否需要 ROOT 授权
     * @param isNeedResultMsg
     *            是否需要返回结果消息
     * @return 执行结果
     */
    public static CommandResult executeCommands(String[] commands, boolean useRootPermission, boolean isNeedResultMsg) {
        // When EmptyUtils reports the array empty, the caller gets null rather than a
        // CommandResult, and isSuccess treats null as failure.
        if (EmptyUtils.isArrayEmpty(commands))
            return null;

        int result = -1;
        DataOutputStream dos = null;

        CommandResult commandResult = new CommandResult();
        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;

        try {
            // A single shell runs every command, so shell state such as a directory change carries
            // from one command to the next.
            process = Runtime.getRuntime().exec(useRootPermission ? SU_SHELL : SH_SHELL);
            dos = new DataOutputStream(process.getOutputStream());

            for (String command : commands) {
                // Null entries are skipped, and the remaining commands run in array order.
                if (command == null)
                    continue;

                // donnot use os.writeBytes(commmand), avoid chinese charset error
                dos.write(command.getBytes());
                // The newline ends the command line for the shell, and flushing after each command
                // hands it over immediately.
                dos.writeBytes(LINE_SEPARATOR);
                dos.flush();
            }

            // The exit line makes the shell terminate and close its output, which lets the readers
            // below reach end of stream.
            dos.writeBytes(EXIT_COMMAND);
            dos.flush();

            // When this is false, nothing is read and nothing is awaited, so exitCode stays -1 and
            // isSuccess reports false even if the commands worked.
            if (isNeedResultMsg) {
                StringBuilder successMap = new StringBuilder();
                StringBuilder errorMap = new StringBuilder();

                String s;
                successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
                errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                // Both pipes are drained before waitFor, stderr on its own thread, so a full pipe
                // cannot block the shell while this waits.
                BufferedReader errorReader = errorResult;
                Thread errorThread = new Thread(() -> {
                    try {
                        String line;
                        while ((line = errorReader.readLine()) != null) {
                            errorMap.append(line).append(LINE_SEPARATOR);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                });
                errorThread.start();
                while ((s = successResult.readLine()) != null) {
                    // Each line keeps its separator, so output "a\nb" is stored as "a\nb\n" and
                    // callers can split it into lines.
                    successMap.append(s).append(LINE_SEPARATOR);
                }
                // Joining waits until stderr reaches end of stream, and it also makes the thread's
                // appends visible here before errorMap is read.
                errorThread.join();
                // This is reached only after stdout has ended and the stderr thread has finished,
                // so the exit code is taken with all output already captured.
                commandResult.exitCode = process.waitFor();

                result = commandResult.exitCode;
                commandResult.output = successMap.toString();
                commandResult.errorOutput = errorMap.toString();

                Log.i(TAG, result + " | " + commandResult.output + " | " + commandResult.errorOutput);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Each resource is closed in its own try block, so one failing close does not skip the
            // rest, and the process is destroyed last.
            try {
                if (dos != null) {
                    dos.close();
                }
            } catch (Throwable e) {
            }

            try {
                if (successResult != null) {
                    successResult.close();
                }
            } catch (Throwable e) {
            }

            try {
                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (Throwable e) {
            }
            try {
                if (process != null) {
                    process.destroy();
                }
            } catch (Throwable e) {
            }
        }

        return commandResult;
    }

    /**
     * A plain mutable holder whose output and errorOutput stay null unless results were requested
     * and fully collected.
     */
    public static class CommandResult {
        /**
         * 记录命令执行过程的返回码值，一般 0 表示正常退出，1 表示异常退出
         */
        public int exitCode = -1;

        /**
         * 记录命令执行的输出结果
         */
        public String output;

        /**
         * 记录命令执行的错误消息
         */
        public String errorOutput;

        /**
         * Success needs a non-null result, an exit code other than -1 and empty stderr. For
         * example, exit code 1 with empty stderr still counts as success.
         */
        public static boolean isSuccess(CommandResult result) {
            if (result == null) {
                return false;
            }

            if (result.exitCode == -1) {
                return false;
            }

            // Any stderr text makes this false, even a warning from a command that exited with 0.
            if (!TextUtils.isEmpty(result.errorOutput)) {
                return false;
            }

            return true;
        }
    }

}
