/*
 * Holds one byte and reports it as an unsigned long from 0 to 255; setData keeps only the low 8
 * bits, so 300 becomes 44.
 */
package com.bradalor.cloud.sdk.utils;

public class ByteValue extends NumberBase
{
	private byte data;

	public ByteValue(long init)
	{
		setData(init);
	}

	@Override
	public long value()
	{
		return (this.data & 0xFF);
	}

	public byte getData()
	{
		return (byte)(this.data & 0xFF);
	}

	public void setData(long data)
	{
		this.data = (byte)(int)data;
	}

	public byte[] toBytes()
	{
		return new byte[]{ getData() };
	}
}
