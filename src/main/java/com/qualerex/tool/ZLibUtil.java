/*
 * Compresses a byte array in one pass with a default Deflater, draining its output in 4 KB chunks
 * until it reports finished.
 */
package com.qualerex.tool;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

public class ZLibUtil {

	/**
	 * zlib format (header and checksum), which the log server inflates.
	 */
	public static byte[] compress(byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		// This is only the starting capacity; the stream grows if the output is larger.
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 64);
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			out.write(buf, 0, deflater.deflate(buf));
		}
		// end() releases the deflater's native memory.
		deflater.end();
		return out.toByteArray();
	}
}
