/*
 * Turns a hex string into bytes two digits at a time, left-padding odd lengths with a zero, so
 * "ABC" yields {0x0A, 0xBC}.
 */
package com.bradalor.cloud.sdk.utils;

public class HexParser
{
	public static byte[] decodeHex(String data)
	{
		int len = data.length();
		int bytes = len / 2;

		if (len % 2 != 0) {
			data = "0" + data;
			bytes++;
		}

		byte[] decode = new byte[bytes];
		for (int i = 0; i < bytes; ++i) {
			String byteData = data.substring(i * 2, (i + 1) * 2 - 1);
			String byteData2 = data.substring((i + 1) * 2 - 1, (i + 1) * 2);
			decode[i] = combineHexDigits(byteData, byteData2);
		}
		return decode;
	}

	private static byte combineHexDigits(String d1, String d2) {
		// Byte.decode reads a single hex digit; shifting the high digit left by 4 and XOR-ing in
		// the low one builds the byte, so B and C give 0xBC.
		byte d1_value = Byte.decode("0x" + d1).byteValue();
		d1_value = (byte)(d1_value << 4);
		byte d2_value = Byte.decode("0x" + d2).byteValue();
		byte combinedValue = (byte)(d1_value ^ d2_value);
		return combinedValue;
	}
}
