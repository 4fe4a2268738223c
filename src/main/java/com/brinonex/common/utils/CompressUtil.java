/*
 * Compresses and decompresses whole byte arrays in memory with GZIP streams.
 */
package com.brinonex.common.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP compression of message bodies (the compress flag of a frame is 1).
 */
public class CompressUtil {

	public static byte[] compress(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(data);
		// close must come before toByteArray, because it writes the remaining deflated data and
		// the GZIP trailer; without them the output cannot be decompressed.
		gzip.close();
		return out.toByteArray();
	}

	public static byte[] decompress(byte[] data) throws IOException {
		// Throws an IOException if the data does not start with a GZIP header.
		GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		while ((n = gzip.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		gzip.close();
		return out.toByteArray();
	}
}
