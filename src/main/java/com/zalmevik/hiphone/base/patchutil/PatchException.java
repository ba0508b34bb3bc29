/*
 * Checked IOException subtype with an optional message, so callers that handle IOException also
 * catch it.
 */
package com.zalmevik.hiphone.base.patchutil;

import java.io.IOException;

public class PatchException extends IOException {
	private static final long serialVersionUID = 1234235436346L;

	public PatchException() {
		super();
	}

	public PatchException(String oMessage) {
		super(oMessage);
	}
}
