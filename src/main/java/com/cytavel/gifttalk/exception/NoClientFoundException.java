/*
 * Checked exception that extends Throwable directly rather than Exception, so a catch of Exception
 * will not catch it. Every constructor passes its message, cause and suppression or stack-trace
 * flags straight to Throwable.
 */
package com.cytavel.gifttalk.exception;

public class NoClientFoundException extends Throwable {

    /**
     * With no arguments, the message and cause stay unset.
     */
    public NoClientFoundException() {

    }

    public NoClientFoundException(String detailMessage) {
        super(detailMessage);
    }

    public NoClientFoundException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NoClientFoundException(Throwable throwable) {
        super(throwable);
    }

    public NoClientFoundException(String detailMessage, Throwable throwable, boolean enableSuppression, boolean writableStackTrace) {
        super(detailMessage, throwable, enableSuppression, writableStackTrace);
    }
}
