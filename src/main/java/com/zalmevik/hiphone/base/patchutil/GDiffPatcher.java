package com.zalmevik.hiphone.base.patchutil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.zip.GZIPInputStream;

/**
 * Applies a patch in the GDIFF format (magic d1ffd1ff, version 4) to a source file. The patch is a
 * list of commands: DATA commands carry the bytes to write, COPY commands name a range of the
 * source to copy; all numbers are big-endian.
 */
public class GDiffPatcher {
	private static final int MAGIC = 0xd1ffd1ff;
	private static final int VERSION = 4;

	private static final int EOF = 0;
	/** 1 to 246: DATA of that many bytes. */
	private static final int DATA_MAX = 246;
	private static final int DATA_USHORT = 247;
	private static final int DATA_INT = 248;
	private static final int COPY_USHORT_UBYTE = 249;
	private static final int COPY_USHORT_USHORT = 250;
	private static final int COPY_USHORT_INT = 251;
	private static final int COPY_INT_UBYTE = 252;
	private static final int COPY_INT_USHORT = 253;
	private static final int COPY_INT_INT = 254;
	private static final int COPY_LONG_INT = 255;

	private static final int BUFFER_SIZE = 8192;

	private final ByteBuffer buf = ByteBuffer.allocate(BUFFER_SIZE);
	private final byte[] buf2 = buf.array();

	public GDiffPatcher() {
	}

	/**
	 * Writes to output the file that source and patch make; output is created or overwritten.
	 * @throws PatchException if the patch is not GDIFF or does not fit source
	 */
	public void patch(File source, File patch, File output) throws IOException {
		SeekableSource src = new RandomAccessFileSeekableSource(new RandomAccessFile(source, "r"));
		try {
			InputStream in = new FileInputStream(patch);
			try {
				OutputStream out = new FileOutputStream(output);
				try {
					patch(src, in, out);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} finally {
			src.close();
		}
	}

	/**
	 * Reads the commands of patch and writes the result to output; closes neither.
	 */
	private void patch(SeekableSource source, InputStream patch, OutputStream output) throws IOException {
		DataInputStream in = new DataInputStream(new BufferedInputStream(patch, BUFFER_SIZE));
		OutputStream out = new BufferedOutputStream(output, BUFFER_SIZE);
		try {
			if (in.readInt() != MAGIC) {
				throw new PatchException("not a GDIFF patch");
			}
			if (in.readUnsignedByte() != VERSION) {
				throw new PatchException("unsupported GDIFF version");
			}
		} catch (EOFException e) {
			throw new PatchException("patch too short");
		}

		while (true) {
			int command;
			try {
				command = in.readUnsignedByte();
			} catch (EOFException e) {
				throw new PatchException("patch ends without EOF command");
			}
			if (command == EOF) {
				break;
			}
			if (command <= DATA_MAX) {
				append(command, in, out);
				continue;
			}
			switch (command) {
			case DATA_USHORT:
				append(in.readUnsignedShort(), in, out);
				break;
			case DATA_INT:
				append(in.readInt(), in, out);
				break;
			case COPY_USHORT_UBYTE:
				copy(in.readUnsignedShort(), in.readUnsignedByte(), source, out);
				break;
			case COPY_USHORT_USHORT:
				copy(in.readUnsignedShort(), in.readUnsignedShort(), source, out);
				break;
			case COPY_USHORT_INT:
				copy(in.readUnsignedShort(), in.readInt(), source, out);
				break;
			case COPY_INT_UBYTE:
				copy(in.readInt() & 0xffffffffL, in.readUnsignedByte(), source, out);
				break;
			case COPY_INT_USHORT:
				copy(in.readInt() & 0xffffffffL, in.readUnsignedShort(), source, out);
				break;
			case COPY_INT_INT:
				copy(in.readInt() & 0xffffffffL, in.readInt(), source, out);
				break;
			case COPY_LONG_INT:
				copy(in.readLong(), in.readInt(), source, out);
				break;
			default:
				throw new PatchException("unknown command " + command);
			}
		}
		out.flush();
	}

	private void copy(long offset, int length, SeekableSource source, OutputStream out) throws IOException {
		if (offset < 0 || length < 0) {
			throw new PatchException("bad copy range " + offset + "+" + length);
		}
		source.seek(offset);
		while (length > 0) {
			buf.clear();
			buf.limit(Math.min(length, BUFFER_SIZE));
			int n = source.read(buf);
			if (n <= 0) {
				throw new PatchException("copy beyond the end of the source");
			}
			out.write(buf2, 0, n);
			length -= n;
		}
	}

	private void append(int length, DataInputStream patch, OutputStream out) throws IOException {
		if (length < 0) {
			throw new PatchException("bad data length " + length);
		}
		while (length > 0) {
			int n = patch.read(buf2, 0, Math.min(length, BUFFER_SIZE));
			if (n < 0) {
				throw new PatchException("patch ends inside a data command");
			}
			out.write(buf2, 0, n);
			length -= n;
		}
	}

	/**
	 * Unpacks the gzip file src into dst (created or overwritten). Errors are only printed; dst is
	 * then missing or incomplete, which the caller sees from its length and type.
	 */
	public static void unGZip(String src, String dst) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			in = new GZIPInputStream(in, BUFFER_SIZE);
			out = new FileOutputStream(dst);
			byte[] b = new byte[BUFFER_SIZE];
			int n;
			while ((n = in.read(b)) != -1) {
				out.write(b, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * SeekableSource on a file opened for reading.
	 */
	private static class RandomAccessFileSeekableSource implements SeekableSource {
		private final RandomAccessFile raf;

		RandomAccessFileSeekableSource(RandomAccessFile raf) {
			this.raf = raf;
		}

		@Override
		public void seek(long offset) throws IOException {
			raf.seek(offset);
		}

		@Override
		public int read(ByteBuffer buffer) throws IOException {
			int n = raf.read(buffer.array(), buffer.arrayOffset() + buffer.position(), buffer.remaining());
			if (n > 0) {
				buffer.position(buffer.position() + n);
			}
			return n;
		}

		@Override
		public void close() throws IOException {
			raf.close();
		}
	}
}
