/*
 * Adds the page format's length and string readers to DataInputStream, plus a skip that does not
 * stop short. This lets parsers walk fixed layouts without counting skipped bytes themselves.
 */
package com.ralnodor.engine.render;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A DataInputStream that also reads the lengths and strings of the page format: readLength() is
 * an s32, and readString(-1) reads an s16 length (-1 for null), then that many bytes of UTF-8.
 */
public class JDataInputStream extends DataInputStream {

	public JDataInputStream(InputStream in) {
		super(in);
	}

	public int readLength() throws IOException {
		return readInt();
	}

	/**
	 * Reads a string of length bytes; a length of -1 means it is not known, so it is read from
	 * the stream first.
	 */
	public String readString(int length) throws IOException {
		if (length < 0)
			length = readShort();
		// A prefix of -1 read from the stream means null, and a length of 0 gives an empty string.
		// readFully throws EOFException if the stream ends before length bytes.
		if (length < 0)
			return null;
		byte[] bytes = new byte[length];
		readFully(bytes);
		return new String(bytes, "UTF-8");
	}

	/**
	 * Skips all n bytes unless the stream ends first; FilterInputStream.skip may skip fewer.
	 */
	@Override
	public long skip(long n) throws IOException {
		long left = n;
		while (left > 0) {
			long skipped = super.skip(left);
			// skip may return 0 even when the stream has not ended, so one byte is read to tell a
			// pause from the end. At the end the loop stops early. Example: skip(10) with 4 bytes
			// left returns 4.
			if (skipped <= 0) {
				if (read() < 0)
					break;
				skipped = 1;
			}
			left -= skipped;
		}
		return n - left;
	}
}
