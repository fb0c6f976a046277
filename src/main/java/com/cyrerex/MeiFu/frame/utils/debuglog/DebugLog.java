/*
 * Writes debug, error and info messages to Android's Log, with the tag and a method-and-line
 * prefix taken from the stack frame of the code that logged. Each public method first captures
 * that frame through caller, then builds the tag and the text from it. The frame depth is fixed,
 * so caller has to be invoked directly from d, e or i and never through another helper.
 */
package com.cyrerex.MeiFu.frame.utils.debuglog;

import android.util.Log;

/**
 * 日志工具类
 * The tag is the simple name of the calling class, and the message is prefixed with the calling
 * method and line, e.g. "init(45): text".
 */
public class DebugLog {

    private DebugLog() {
    }

    public static void d(String message) {
        StackTraceElement caller = caller();
        Log.d(tag(caller), text(caller, message));
    }

    public static void e(String message) {
        StackTraceElement caller = caller();
        Log.e(tag(caller), text(caller, message));
    }

    public static void i(String message) {
        StackTraceElement caller = caller();
        Log.i(tag(caller), text(caller, message));
    }

    /**
     * Index 0 is caller() itself, 1 is d/e/i, 2 is the code that logged.
     */
    private static StackTraceElement caller() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // A runtime may leave frames out of a stack trace; with fewer than three frames, null
        // makes tag use a fixed name and text drop the prefix.
        return stack.length > 2 ? stack[2] : null;
    }

    private static String tag(StackTraceElement caller) {
        if (caller == null) {
            return "DebugLog";
        }
        String className = caller.getClassName();
        // For a class with no package, lastIndexOf gives -1 and the +1 keeps the whole name.
        String simpleName = className.substring(className.lastIndexOf('.') + 1);
        // Anonymous and inner classes log under their outer class.
        int inner = simpleName.indexOf('$');
        return inner > 0 ? simpleName.substring(0, inner) : simpleName;
    }

    private static String text(StackTraceElement caller, String message) {
        // String.valueOf turns a null message into the text "null" rather than failing.
        String body = String.valueOf(message);
        if (caller == null) {
            return body;
        }
        return caller.getMethodName() + "(" + caller.getLineNumber() + "): " + body;
    }
}
