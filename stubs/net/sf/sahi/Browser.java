/*
 * Stand-in for the handle on a browser that the proxy server of a Sahi-driven project commands
 * (the real server is not rebuilt). It starts the browser program with its options through the
 * shell of this machine and ends that process on close; it sends the browser no commands. Written
 * from the callers in com.thoughtworks.twist.driver.sahi.DriverClient.
 */
package net.sf.sahi;

import java.io.File;
import java.io.IOException;

public class Browser {

    private final Proxy proxy;
    private final String command;
    private final File workingFolder;
    private Process process;

    public Browser(Proxy proxy, String path, String options, File workingFolder) {
        this.proxy = proxy;
        this.command = "exec " + path + " " + options;
        this.workingFolder = workingFolder;
    }

    public void open() throws IOException {
        if (!proxy.isRunning()) {
            throw new IllegalStateException("The proxy is not running");
        }
        process = new ProcessBuilder("/bin/sh", "-c", command).directory(workingFolder)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
    }

    public boolean isOpen() {
        return process != null && process.isAlive();
    }

    public void close() {
        if (process != null) {
            process.destroy();
        }
    }
}
