/*
 * Runs two small utilities and checks what they produce: the character table MasterCounterFoo
 * prints, captured by swapping System.out, and JarUtils copying one folder of a jar built in a
 * temporary folder.
 */
package com.thoughtworks.twist.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The small utility mains. */
public class UtilityMainsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void masterCounterPrintsTenCharactersARowWithLineBreaksEscaped() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for a buffer and restored in finally, so a failing main still
		// gives later tests their console back.
		System.setOut(new PrintStream(printed, true));
		try {
			MasterCounterFoo.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// Rows are split on any line break, so the check holds for Unix and Windows separators;
		// row 0 is the column header 0 to 9, and row 3, labelled 1, shows a newline printed as the
		// two characters \n.
		String[] rows = printed.toString().split("\\R");
		assertEquals("   0  1  2  3  4  5  6  7  8  9", rows[0]);
		assertEquals("1     f  o  o     b  a  r \\n  f", rows[3]);
	}

	@Test
	public void jarResourcesAreCopiedFolderByFolder() throws Exception {
		File jar = folder.newFile("test.jar");
		try (JarOutputStream stream = new JarOutputStream(new FileOutputStream(jar))) {
			// The directory entry comes first, then its file; sahi/NOTICE.txt sits outside
			// sahi/config/, so finding a single file in the destination shows that only the named
			// folder is copied.
			stream.putNextEntry(new JarEntry("sahi/config/"));
			stream.putNextEntry(new JarEntry("sahi/config/sahi.properties"));
			stream.write("port=9999".getBytes(StandardCharsets.UTF_8));
			stream.putNextEntry(new JarEntry("sahi/NOTICE.txt"));
		}
		File destination = folder.newFolder("basepath", "config");

		assertTrue(JarUtils.copyResourcesRecursively(new URL("jar:file:" + jar + "!/sahi/config/"), destination));
		assertEquals("port=9999", new String(Files.readAllBytes(new File(destination, "sahi.properties").toPath()),
				StandardCharsets.UTF_8));
		assertEquals(1, destination.list().length);
	}
}
