// Stand-in for the Umeng social SDK class com.umeng.socialize.exception.SocializeException (not
// served by any Maven registry): the error an authorization listener receives.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
    private final int errorCode;

    public SocializeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
