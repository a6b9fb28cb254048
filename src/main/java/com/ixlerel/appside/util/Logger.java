/*
 * Logs formatted messages to Android logcat and, when enabled, appends them to debug.log in a
 * chosen directory. Each message is prefixed with the caller's class, method and line taken from
 * the stack. File lines get a timestamp in enqueue and pass through an unbounded queue to one
 * background writer thread, so logging calls never write the file themselves.
 */
package com.ixlerel.appside.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class Logger {

    public enum LogLevel {
        Verbose (Log.VERBOSE),
        Debug (Log.DEBUG),
        Information (Log.INFO),
        Warning (Log.WARN),
        Error (Log.ERROR);
        /**
         * Holds the android.util.Log priority; levels are compared by this number, and log indexes
         * values(), so declaration order must stay Verbose to Error.
         */
        int value;
        LogLevel(int v) { value = v; }
    }

    private final static class StackFrameInfo {
        StackFrameInfo(StackTraceElement frame) {
            String clsName = frame.getClassName();
            final int idx = clsName.lastIndexOf(".");
            // Keeps only the simple name, so "com.a.Outer$Inner" becomes "Outer$Inner".
            if (idx == -1) className = clsName;
            else className = clsName.substring(idx + 1);
            methodName = frame.getMethodName();
            lineNumber = frame.getLineNumber();
        }
        String className, methodName;
        int lineNumber;
    }

    private static StackFrameInfo getCallerInfo() {
        try {
            // Skip the stack frames that belong to the logger itself
            final StackTraceElement frame = Thread.currentThread().getStackTrace()[5];
            return new StackFrameInfo(frame);
        } catch (Exception e) { return null; }
    }

    private static String formatMessage(String format, Object... args) {
        // If formatting fails, for example on a stray "%" in text passed as the format, the raw
        // string is used as it is.
        try { format = String.format(format, args); } catch (Exception e) {}
        StackFrameInfo fi = getCallerInfo();
        return fi != null ? fi.className + "." + fi.methodName + "@" + fi.lineNumber + ": " + format : "?:" + format;
    }

    /**
     * SimpleDateFormat is not thread-safe, and enqueue calls it from whichever thread is logging,
     * so enqueue is synchronized.
     */
    private static final DateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private static File logDir = null;
    private static boolean writeToFile = false;
    private static String tag = "<No Tag>";
    /**
     * With the default Error level, info returns at once and writes neither console nor file until
     * setConsoleLevel lowers it.
     */
    private static LogLevel consoleLevel = LogLevel.Error;
    private static LogLevel fileLevel = LogLevel.Error;

    private static final BlockingQueue<String> pendingWrites = new LinkedBlockingQueue<>();
    private static Runnable writerTask = new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    final String message = pendingWrites.take();
                    if (message == null) return;

                    // Without a usable directory the message is dropped, not kept for later.
                    if (logDir == null) continue;
                    if (!logDir.exists() && !logDir.mkdirs()) continue;

                    File f = new File(logDir, "debug.log");
                    Writer fw = null;
                    try {
                        fw = new FileWriter(f, true);
                        fw.write(message);
                        fw.close();
                    } catch (Exception e) {
                    } finally {
                        if (fw != null) try { fw.close(); } catch (Exception e2) {}
                    }
                }
                catch (InterruptedException e) { return; }
            }
        }
    };

    static {
        // The writer thread starts the first time Logger is used and runs until interrupted.
        new Thread(writerTask).start();
    }

    public static void setConsoleLevel(LogLevel level) { consoleLevel = level; }
    public static void setTag (String tagValue) { tag = tagValue; }
    public static void setFileLevel(LogLevel level) { fileLevel = level; }
    public static void setLogDir(File dir) { logDir = dir; }
    public static void setWriteToFile(boolean value) { writeToFile = value; }

    public static void info (String tag, String format, Object... args) {
        // info and error gate both console and file output on consoleLevel and ignore fileLevel.
        if (consoleLevel.value > LogLevel.Information.value) return;
        String fmsg = formatMessage(format, args);
        Log.i(tag, fmsg);
        if (writeToFile) enqueue(tag, LogLevel.Information, fmsg);
    }

    public static void error (String tag, String format, Object... args) {
        if (consoleLevel.value > LogLevel.Error.value) return;
        String fmsg = formatMessage(format, args);
        Log.e(tag, fmsg);
        if (writeToFile) enqueue(tag, LogLevel.Error, fmsg);
    }

    public static void log(int priority, String tag, String format, Object... args) {
        // priority = 2=Verbose, ... 6=Error
        LogLevel logLevel =
                (priority < Log.VERBOSE || priority > Log.ERROR) ? LogLevel.Debug : LogLevel.values()[priority - Log.VERBOSE];
        String fmsg = null;
        if (writeToFile && fileLevel.value <= logLevel.value) {
            fmsg = formatMessage(format, args);
            enqueue(tag, logLevel, fmsg);
        }
        if (consoleLevel.value > logLevel.value) return;
        // The message is formatted at most once, reusing the file copy when there is one.
        if (fmsg == null) fmsg = formatMessage(format, args);
        Log.println(logLevel.value, tag, fmsg);
    }

    private static synchronized void enqueue(String tag, LogLevel logLevel, String message) {
        String logString = timestampFormat.format(new Date()) + " "
            + logLevel.toString() + "/" + tag + ": " + message + "\n";
        // This queue was built with no capacity bound, so offer does not block.
        pendingWrites.offer(logString);
    }
}
