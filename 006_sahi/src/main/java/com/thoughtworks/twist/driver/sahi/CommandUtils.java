package com.thoughtworks.twist.driver.sahi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CommandUtils {

	/**
	 * Runs the command and waits for it; a command that cannot start or exits with another code
	 * than 0 throws, with its output in the message.
	 */
	public static void execute(String[] command) throws IOException, InterruptedException {
		// Errors are merged into the output, so only one stream has to be drained. Reading it to
		// the end before waitFor keeps a full pipe from blocking the child.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		InputStream in = process.getInputStream();
		byte[] buffer = new byte[4096];
		for (int read; (read = in.read(buffer)) != -1;) {
			output.write(buffer, 0, read);
		}
		int exitCode = process.waitFor();
		if (exitCode != 0) {
			// The output is decoded with the platform charset.
			throw new IOException(command[0] + " exited with " + exitCode + ": " + output);
		}
	}
}
