/*
 * A ByteValue subclass whose no-argument constructor starts at zero.
 */
package com.bradalor.cloud.sdk.utils;

public class ByteElement extends ByteValue
{
	public ByteElement(long init)
	{
		super(init);
	}

	public ByteElement() {
		super(0);
	}
}
