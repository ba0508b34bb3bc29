/*
 * Declares a closeable byte source that can move to an offset and read into a ByteBuffer.
 */
package com.zalmevik.hiphone.base.patchutil;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

public interface SeekableSource extends Closeable
{
	public void seek(long offset) throws IOException;

	public int read(ByteBuffer buffer) throws IOException;
}
