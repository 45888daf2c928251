/*
 * Stand-in for the sign-in framework's exception: a message and the server's error code.
 */
package com.newgen.eworkstyle.supportbeans;

public class EWException extends Exception {

    private final int errorCode;

    public EWException(String message) {
        this(message, 0);
    }

    public EWException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public EWException(String message, int errorCode, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
