/*
 * Static helpers that read and write UTF-8 text, copy files, directory trees and jar entries, and
 * create or delete directories. Every text reader here ends in readText(Reader), which reads until
 * end of stream and closes the reader. Stream-based methods close their resources through
 * closeQuietly, which ignores null and swallows close errors. Most failures are rethrown as
 * unchecked RuntimeException, while readLines, writeFile, copy(InputStream, File), appendToFile
 * and copyFileFromJar declare checked exceptions instead.
 */
package com.thoughtworks.twist.core.utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Copy;
import org.apache.tools.ant.types.FileSet;
import org.springframework.util.FileCopyUtils;

public class FileUtils {
	/**
	 * Line terminators are stripped by readLine, and an empty file gives an empty array.
	 */
	public static String[] readLines(File file) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		String line = null;
		List<String> lines = new ArrayList<String>();
		while ((line = reader.readLine()) != null) {
			lines.add(line);
		}
		closeQuietly(reader);
		return lines.toArray(new String[] {});
	}

	/**
	 * A missing file surfaces as a RuntimeException wrapping FileNotFoundException.
	 */
	public static String readText(File file) {
		return readText(file, "UTF-8");
	}

	public static String readText(File file, String encoding) {
		try {
			return readText(new FileInputStream(file), "UTF-8");
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public static String readText(InputStream in) {
		try {
			return readText(in, "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The stream is closed in finally as well, so it is released even when the reader around it
	 * cannot be built.
	 */
	public static String readText(InputStream in, String encoding) {
		try {
			return readText(new InputStreamReader(in, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		} finally {
			closeQuietly(in);
		}
	}

	/**
	 * Reads one char at a time until the end of the stream; the reader is always closed.
	 */
	public static String readText(Reader in) {
		StringBuffer buffer = new StringBuffer();
		try {
			while (true) {
				int read = in.read();
				if (read == -1) {
					break;
				}
				// After the -1 check, read() returns a UTF-16 code unit in 0..65535, so the cast
				// to char loses nothing.
				buffer.append((char) read);
			}
			return buffer.toString();
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			closeQuietly(in);
		}
	}

	/**
	 * Replaces the whole content of f. Closing the BufferedWriter flushes it, so without the close
	 * in finally the buffered text might never reach the file; w stays null if the file cannot be
	 * opened, which closeQuietly accepts.
	 */
	public static void writeFile(String text, File f) throws IOException {
		BufferedWriter w = null;
		try {
			FileOutputStream fileStream = new FileOutputStream(f);
			w = new BufferedWriter(new OutputStreamWriter(fileStream, "UTF-8"));
			w.append(text);
		} finally {
			closeQuietly(w);
		}
	}

	/**
	 * File.listFiles() returns null for a path that is not a directory; this turns that into an
	 * empty array and otherwise returns a shallow clone that callers may reorder.
	 */
	public static File[] nullSafeCopy(File[] files) {
		if (files == null) {
			return new File[] {};
		}
		return files.clone();
	}

	public static void mkdirs(File outputDir) {
		// An existing path returns at once, even if it is a plain file.
		if (outputDir.exists()) return;
		if (!outputDir.mkdirs()) {
			throw new RuntimeException("Unable to create directory [" + outputDir + "].");
		}
	}

	/**
	 * Creates out, then has Ant's Copy task copy everything below in into out, keeping the
	 * relative paths.
	 */
	public static void copyDir(File in, File out) {
		out.mkdirs();
		// Ant task with logging silenced and its own standalone project
		Copy copydir = new Copy() {
			@Override
			public void log(String msg, int msgLevel) {}

			@Override
			public Project getProject() {
				// A new Project is built on every call, so nothing is shared between copies.
				return new Project();
			}
		};
		copydir.setTodir(out);
		FileSet fileSet = new FileSet();
		fileSet.setDir(in);
		copydir.addFileset(fileSet);
		copydir.execute();
	}

	public static void copy(File in, File out) {
		// Missing parent directories of out are created before Spring's FileCopyUtils copies and
		// closes both streams.
		out.getParentFile().mkdirs();
		try {
			FileCopyUtils.copy(in, out);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Because it never throws, it can be used in finally blocks without hiding the exception
	 * already in flight.
	 */
	public static void closeQuietly(Closeable resource) {
		if (resource != null) try {
			resource.close();
		} catch (IOException ignore) {}
	}

	/**
	 * Copies in 1024-byte chunks and closes only the output; the caller still owns resource and
	 * must close it, as copyFileFromJar does.
	 */
	public static void copy(InputStream resource, File destination) throws IOException {

		BufferedInputStream bis = new BufferedInputStream(resource);
		FileOutputStream out = new FileOutputStream(destination);
		byte[] buf = new byte[1024];
		int len = 0;
		while ((len = bis.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		closeQuietly(out);
	}

	public static void closeQuietly(ZipFile zipFile) {
		if (zipFile != null) {
			try {
				zipFile.close();
			} catch (IOException e) {}
		}
	}

	/**
	 * FileWriter is opened without append mode, so the file is rewritten with the given lines;
	 * callers pass its whole content followed by the lines to add.
	 */
	public static void appendToFile(String[] lines, File file) throws IOException {
		if (!file.exists()) {
			file.createNewFile();
		}

		// FileWriter uses the platform default charset, not UTF-8, and newLine() writes the
		// platform line separator after each line.
		BufferedWriter writer = new BufferedWriter(new FileWriter(file));
		for (String line : lines) {
			writer.append(line);
			writer.newLine();
		}
		closeQuietly(writer);
	}

	/**
	 * Lines are trimmed before filtering, so "  # note" and "   " are dropped and "  key=value  "
	 * is kept as "key=value". A failure while closing is printed, not thrown.
	 */
	public static String[] readUncommentedLines(File file) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			ArrayList<String> result = new ArrayList<String>();
			String line = null;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (!line.equals("") && !line.startsWith("#")) result.add(line);
			}
			return result.toArray(new String[result.size()]);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			if (reader != null) try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void mkdirs(String destination) {
		FileUtils.mkdirs(new File(destination));
	}

	/**
	 * Nulls sort after every file; other files compare by name only, case-sensitively, so "B.txt"
	 * comes before "a.txt", and equal names in different directories compare as 0.
	 */
	public static final Comparator<? super File> FILE_NAME_COMPARATOR = new Comparator<File>() {
		public int compare(File o1, File o2) {
			if (o1 == null) return o2 == null ? 0 : 1;
			if (o2 == null) return -1;

			return o1.getName().compareTo(o2.getName());
		}
	};

	public static File[] sortAlpabetically(File[] listFiles) {
		ArrayList<File> files = new ArrayList<File>(Arrays.asList(listFiles));
		// Collections.sort is stable, so files with equal names keep their input order, and the
		// input array itself is left unchanged.
		Collections.sort(files, FILE_NAME_COMPARATOR);
		return files.toArray(new File[] {});
	}

	/**
	 * Children are removed first because File.delete() fails on a non-empty directory. The delete
	 * result is checked only by the assert, which runs only when assertions are enabled.
	 */
	public static void deleteDirectory(File outputDir) {
		if (outputDir.isDirectory()) {
			for (File file : outputDir.listFiles()) {
				deleteDirectory(file);
			}
		}
		boolean delete = outputDir.delete();
		assert delete : "Error deleting file: '" + outputDir.getAbsolutePath() + "'";
	}

	public static ByteArrayInputStream asInputStream(String string) {
		try {
			// The Java platform must support UTF-8, so this catch branch is not reached in
			// practice.
			return new ByteArrayInputStream(string.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Unable to read [" + string + "] in " + "UTF-8");
		}
	}

	public static File createTempDir(String dirName) {
		try {
			// The empty temp file is created only to find the system temp directory, and it is
			// left behind. A later call with the same dirName returns the same directory, along
			// with whatever it already holds.
			File tempFile = File.createTempFile(UUID.randomUUID().toString(), null);
			File parentFile = tempFile.getParentFile();
			File tempDir = new File(parentFile, dirName);
			tempDir.mkdirs();
			return tempDir;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * An entry name missing from the archive gives a null entry and then a failure when opening
	 * its stream; the entry stream and the archive are closed afterwards.
	 */
	public static void copyFileFromJar(File sourceJarFile, String sourceFileName, File destFile) throws Exception {
		ZipFile jarFile = new ZipFile(sourceJarFile);
		InputStream inputStream = null;
		try {
			ZipEntry entry = jarFile.getEntry(sourceFileName);
			inputStream = jarFile.getInputStream(entry);
			copy(inputStream, destFile);
		} finally {
			closeQuietly(inputStream);
			closeQuietly(jarFile);
		}
	}
}
