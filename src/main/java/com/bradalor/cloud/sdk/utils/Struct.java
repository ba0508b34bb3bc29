/*
 * Abstract base whose static helpers copy values between char[], byte[] and ByteElement[] arrays.
 * The two-argument overloads copy as many elements as the shorter array holds. The positioned
 * overloads copy up to length elements but stop early at the end of src, and dest must have room
 * for them.
 */
package com.bradalor.cloud.sdk.utils;

public abstract class Struct {
	protected abstract void init();

	public static void arrayCopy(char[] src, ByteElement[] dest)
	{
		arrayCopy(src, dest, Math.min(src.length, dest.length));
	}

	/**
	 * Each dest element must already exist, since setData is called on it; a char keeps only its
	 * low 8 bits, so U+0141 stores 0x41.
	 */
	public static void arrayCopy(char[] src, ByteElement[] dest, int count)
	{
		for (int i = 0; i < count; i++)
		{
			dest[i].setData(src[i]);
		}
	}

	public static void arrayCopy(byte[] src, ByteElement[] dest)
	{
		arrayCopy(src, dest, Math.min(src.length, dest.length));
	}

	public static void arrayCopy(byte[] src, ByteElement[] dest, int count)
	{
		for (int i = 0; i < count; i++)
		{
			dest[i].setData(src[i]);
		}
	}

	public static void arrayCopy(char[] src, char[] dest)
	{
		arrayCopy(src, dest, Math.min(src.length, dest.length));
	}

	public static void arrayCopy(char[] src, char[] dest, int count)
	{
		for (int i = 0; i < count; i++)
		{
			dest[i] = src[i];
		}
	}

	public static void arrayCopy(ByteElement[] src, byte[] dest)
	{
		arrayCopy(src, dest, Math.min(src.length, dest.length));
	}

	public static void arrayCopy(ByteElement[] src, byte[] dest, int count)
	{
		for (int i = 0; i < count; i++)
		{
			dest[i] = src[i].toBytes()[0];
		}
	}

	public static void arrayCopy(ByteElement[] src, char[] dest)
	{
		arrayCopy(src, dest, Math.min(src.length, dest.length));
	}

	/**
	 * value() is unsigned, so a stored 0xFF becomes char 255.
	 */
	public static void arrayCopy(ByteElement[] src, char[] dest, int count)
	{
		for (int i = 0; i < count; i++)
		{
			dest[i] = (char)src[i].value();
		}
	}

	public static void arraySwitch(byte[] src, ByteElement[] dest)
	{
		arraySwitch(src, dest, Math.min(src.length, dest.length));
	}

	/**
	 * Unlike arrayCopy, this creates new elements, so dest may hold nulls. Slots past count are
	 * filled with zero elements: with a src of 2 and a dest of 4, dest[2] and dest[3] hold 0.
	 */
	public static void arraySwitch(byte[] src, ByteElement[] dest, int count)
	{
		for (int i = 0; i < count; i++)
		{
			dest[i] = new ByteElement(src[i]);
		}
		for (int i = count; i < dest.length; i++) {
			dest[i] = new ByteElement();
		}
	}

	public static void arrayCopy(char[] src, int srcPos, byte[] dest, int destPos, int length)
	{
		for (int i = 0; (i < length) && (srcPos + i < src.length); i++)
		{
			dest[destPos + i] = ((byte)src[srcPos + i]);
		}
	}

	public static void arrayCopy(byte[] src, int srcPos, char[] dest, int destPos, int length)
	{
		for (int i = 0; (i < length) && (srcPos + i < src.length); i++)
		{
			// Casting a byte to char sign-extends, so 0xFF becomes U+FFFF, unlike the unsigned
			// ByteElement path.
			dest[destPos + i] = ((char)src[srcPos + i]);
		}
	}

	public static void arrayCopy(byte[] src, int srcPos, byte[] dest, int destPos, int length)
	{
		for (int i = 0; (i < length) && (srcPos + i < src.length); i++)
		{
			dest[destPos + i] = src[(srcPos + i)];
		}
	}

	public static void arrayCopy(ByteElement[] src, int srcPos, byte[] dest, int destPos, int length)
	{
		for (int i = 0; (i < length) && (srcPos + i < src.length); i++)
		{
			dest[destPos + i] = ((byte)(int)src[srcPos + i].value());
		}
	}

	public static void arrayCopy(byte[] src, int srcPos, ByteElement[] dest, int destPos, int length)
	{
		for (int i = 0; (i < length) && (srcPos + i < src.length); i++)
		{
			dest[destPos + i].setData(src[srcPos + i]);
		}
	}
}
