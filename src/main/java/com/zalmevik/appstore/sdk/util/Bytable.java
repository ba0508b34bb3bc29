/*
 * Types that serialize to and from byte arrays and report their size.
 */
package com.zalmevik.appstore.sdk.util;

public interface Bytable {
	byte[] toBytes();

	void fromBytes(byte[] bts);

	int sizeOf();
}
