/*
 * Copies single files, directory trees or jar contents to disk and reports the outcome as a
 * boolean. Most IO errors are printed and turned into false rather than thrown.
 * copyResourcesRecursively takes the jar path when the URL opens a JarURLConnection and the
 * file-system path otherwise. Both paths end in copyStream, which moves 1024-byte chunks and
 * closes both streams.
 */
package com.thoughtworks.twist.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class JarUtils {
	/**
	 * Returns false when the source is missing or the destination cannot be opened.
	 */
	public static boolean copyFile(File toCopy, File destFile) {
		try {
			return copyStream(new FileInputStream(toCopy), new FileOutputStream(destFile));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Each entry whose name starts with the connection's entry name is written under destDir with
	 * that prefix removed; for prefix "res/", entry "res/a/b.txt" becomes destDir/a/b.txt, and
	 * "res/" itself maps to destDir. The first failed file copy returns false at once, and earlier
	 * copies stay on disk.
	 */
	public static boolean copyJarResourcesRecursively(File destDir, JarURLConnection jarConnection)
			throws IOException {

		JarFile jarFile = jarConnection.getJarFile();

		for (Enumeration<JarEntry> e = jarFile.entries(); e.hasMoreElements();) {
			JarEntry entry = e.nextElement();
			if (entry.getName().startsWith(jarConnection.getEntryName())) {
				String filename = org.apache.commons.lang.StringUtils.removeStart(entry.getName(),
						jarConnection.getEntryName());

				File someFile = new File(destDir, filename);
				if (entry.isDirectory()) {
					// mkdir creates one level only, so the parent must already exist when a
					// directory entry comes up.
					if (!ensureDirectoryExists(someFile)) {
						throw new IOException("Could not create directory: " + someFile.getAbsolutePath());
					}
				} else {
					InputStream entryInputStream = jarFile.getInputStream(entry);
					if (!copyStream(entryInputStream, someFile)) {
						return false;
					}
					entryInputStream.close();
				}

			}
		}
		return true;
	}

	public static boolean copyResourcesRecursively(URL originUrl, File destination) {
		try {
			URLConnection urlConnection = originUrl.openConnection();
			if (urlConnection instanceof JarURLConnection) {
				return copyJarResourcesRecursively(destination, (JarURLConnection) urlConnection);
			} else {
				// '+' is escaped as %2B first because URLDecoder turns '+' into a space, which
				// would break paths that contain a literal plus.
				return copyFilesRecusively(new File(URLDecoder.decode(originUrl.getPath().replace("+", "%2B"), "UTF-8")), destination);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Copies toCopy itself into destDir, so /src/dir becomes destDir/dir/..., reusing an existing
	 * directory and stopping at the first failure.
	 */
	private static boolean copyFilesRecusively(File toCopy, File destDir) {
		assert destDir.isDirectory();

		if (!toCopy.isDirectory()) {
			return copyFile(toCopy, new File(destDir, toCopy.getName()));
		} else {
			File newDestDir = new File(destDir, toCopy.getName());
			if (!newDestDir.exists() && !newDestDir.mkdir()) {
				return false;
			}
			for (File child : toCopy.listFiles()) {
				if (!copyFilesRecusively(child, newDestDir)) {
					return false;
				}
			}
		}
		return true;
	}

	private static boolean copyStream(InputStream is, File f) {
		try {
			return copyStream(is, new FileOutputStream(f));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Copying stops when read returns -1 or 0.
	 */
	private static boolean copyStream(InputStream is, OutputStream os) {
		try {
			byte[] buf = new byte[1024];

			int len = 0;
			while ((len = is.read(buf)) > 0) {
				os.write(buf, 0, len);
			}
			is.close();
			os.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Also true when the path already exists as a plain file.
	 */
	private static boolean ensureDirectoryExists(File f) {
		if (!f.exists() && !f.mkdir()) {
			return false;
		}
		return true;
	}

	public static void main(String[] args) {
		String baseDir = "/Users/developer/work/tmp/test_Sahi_exp/twist-libs/com.thoughtworks.twist.driver.sahi_3.0.0.10402/";
		File configLocation = new File(baseDir + "config/basepath/");
		configLocation.mkdirs();
		String[] includes = new String[] { "config/", "htdocs/", "tools/", "userdata/", "NOTICE.txt" };
		try {

			for (String entry : includes) {
				URL url = new URL(String.format("jar:file:%s%s.jar!/sahi/%s", baseDir, "test", entry));
				if (entry.endsWith("/")) {
					configLocation = new File(baseDir + "config/basepath/" + entry);
					configLocation.mkdirs();
					copyResourcesRecursively(url, configLocation);
				} else {
					configLocation = new File(baseDir + "config/basepath/" + entry);
					JarURLConnection connection = (JarURLConnection) url.openConnection();
					copyStream(connection.getInputStream(), configLocation);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
