package com.ju.lib.utils.base;

/**
 * Exception of the ju platform utilities, carrying an error code besides its message.
 */
public class JuPlatException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int code;

	public JuPlatException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
