package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.ScenarioExecutorMain;

import java.io.File;
import java.io.IOException;

/**
 * Starts the remote executor, ScenarioExecutorMain, in a child JVM on this JVM's classpath. The
 * value handed to launch is the editor session's port, which the child connects back to.
 */
public class DefaultTwistLauncher implements TwistLauncher {

	public void launch(int port) {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		ProcessBuilder builder = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				ScenarioExecutorMain.class.getName(), String.valueOf(port));
		// The child shares this process's standard input, output and error.
		builder.inheritIO();
		try {
			// Not waited for: launch returns while the child runs on, and its exit is never seen
			// here.
			builder.start();
		} catch (IOException e) {
			throw new RuntimeException("Could not start the remote executor", e);
		}
	}
}
