/*
 * Subclass of uint8_t whose no-argument constructor passes zero to the long constructor.
 */
package com.zalmevik.appstore.sdk.util;

public class U8 extends uint8_t {
	public U8(long data) {
		super(data);
	}
	
	public U8() {
		this(0);
	}
}
