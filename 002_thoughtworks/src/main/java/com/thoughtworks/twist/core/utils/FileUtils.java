/*
 * Reads a whole file or stream into a String and writes a String to a file, using the platform
 * default charset for both. Checked IOExceptions from the read methods are rethrown as
 * RuntimeException, while writeFile lets them propagate.
 */
package com.thoughtworks.twist.core.utils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class FileUtils {

	public static String readText(File file) {
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(file, "r");
			long fileLength = raf.length();

			// The whole file goes into one byte array, whose length is an int, so longer files are
			// refused before anything is allocated.
			if (fileLength > Integer.MAX_VALUE) {
				throw new RuntimeException("Filelength too long, was: " + fileLength + "\nFiles upto length "
						+ Integer.MAX_VALUE + " are supported.");
			}

			byte[] fileBuffer = new byte[(int) fileLength];
			raf.readFully(fileBuffer);

			return new String(fileBuffer);

		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			// Runs on both success and failure, and a failing close is also rethrown unchecked.
			closeFile(raf);
		}
	}

	private static void closeFile(RandomAccessFile raf) {
		if (raf != null) {
			try {
				raf.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Reads until the end of the stream and decodes the bytes using the platform default
	 * charset.
	 */
	public static String readText(InputStream in) {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try {
			int b;
			// Reads one byte per call until -1 and leaves the stream open for the caller to close.
			while ((b = in.read()) != -1) {
				buffer.write(b);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return new String(buffer.toByteArray());
	}

	public static void writeFile(String text, File f) throws IOException {
		// FileWriter replaces any existing content, and close flushes the buffered text to the
		// file.
		BufferedWriter w = new BufferedWriter(new FileWriter(f));
		w.append(text);
		w.close();
	}

}
