/*
 * Checked exception for this library's callbacks and connection calls, carrying an optional int
 * errorCode beside the usual message and cause.
 */
package com.renvivo.pmp.common;

public class PMPException extends Exception {
	private static final long serialVersionUID = 1L;
	private int errorCode;
	
	public PMPException() {
		super();
	}

	public PMPException(Throwable t) {
		super(t);
	}

	public PMPException(int errorCode) {
		super();
		this.errorCode = errorCode;
	}

	public PMPException(String ex) {
		super(ex);
	}

	public PMPException(String ex, int errorCode) {
		super(ex);
		this.errorCode = errorCode;
	}

	public PMPException(String ex, Throwable cause) {
		super(ex, cause);
	}

	public PMPException(String ex, Throwable cause, int errorCode) {
		super(ex, cause);
		this.errorCode = errorCode;
	}

	/**
	 * Returns 0 when the exception was built by a constructor that takes no errorCode.
	 */
	public int getErrorCode() {
		return errorCode;
	}
}
