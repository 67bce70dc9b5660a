/*
 * Checked exception type whose four constructors pass an optional detail message and cause
 * unchanged to Exception, so callers must catch or declare it.
 */
package com.evsato.android.module.function.share.base;

/**
 * User has cancelled the operation.
 */
public class CancelledByUserException extends Exception {

    private static final long serialVersionUID = 2608151471378101581L;

	public CancelledByUserException() {
		super();
	}

	public CancelledByUserException(String detailMessage) {
		super(detailMessage);
	}

	public CancelledByUserException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public CancelledByUserException(Throwable throwable) {
		super(throwable);
	}

}
