package com.zalmevik.appstore.sdk.util;

/**
 * An unsigned byte (u8). Java has no unsigned types, so the value is kept in a byte and masked
 * when read.
 */
public class uint8_t implements Bytable {

	private byte data;

	public uint8_t(long data) {
		set(data);
	}

	public long value() {
		return data & 0xff;
	}

	public void set(long data) {
		this.data = (byte) data;
	}

	@Override
	public byte[] toBytes() {
		return new byte[] { data };
	}

	@Override
	public void fromBytes(byte[] bts) {
		if (bts != null && bts.length > 0) {
			data = bts[0];
		}
	}

	@Override
	public int sizeOf() {
		return 1;
	}
}
