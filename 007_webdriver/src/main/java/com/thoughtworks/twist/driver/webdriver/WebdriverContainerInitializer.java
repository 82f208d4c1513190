/*
 * Builds the WebDriver classpath container. It names the recorder plugin as a dependency bundle
 * and adds each jar found in that plugin's lib folder as an extra entry. Jars whose names contain
 * selenium-server-standalone are placed at the front of the list, and a missing lib folder adds
 * nothing. An IOException while collecting the jars is rethrown as a RuntimeException.
 */
package com.thoughtworks.twist.driver.webdriver;

import com.thoughtworks.twist.driver.common.AbstractDriverContainerInitializer;
import com.thoughtworks.twist.eclipse.core.project.TwistCoreClasspathInitializer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class WebdriverContainerInitializer extends AbstractDriverContainerInitializer {
    private static final String RECORDER_PLUGIN = "com.thoughtworks.webdriver.recorder";
    private static final String WEBDRIVER_LIB = "lib";
    
    public static final String WEBDRIVER_LIBRARY_ID = "com.thoughtworks.twist.driver.WEBDRIVER";
    public static final String WEBDRIVER_VERSION = "2.0.0";
    /**
     * Resolves to com.thoughtworks.twist.driver.WEBDRIVER/2.0.0.
     */
    public static final IPath WEBDRIVER_DEFAULT_PATH = new Path(WEBDRIVER_LIBRARY_ID).append(WEBDRIVER_VERSION);
    /**
     * Name fragments matched as substrings; jars that match go to the front of the entry list.
     */
    private static final List<String> HIGH_PRIORITY_LIBS = Arrays.asList("selenium-server-standalone");

    public IPath getPluginPath() {
        return WEBDRIVER_DEFAULT_PATH;
    }

    public String description() {
        return "Webdriver";
    }

    protected String getPluginId() {
        return "com.thoughtworks.twist.driver.webdriver";
    }

    protected String[] getDependencyBundles() {
        return new String[] {RECORDER_PLUGIN};
    }

    @Override
    protected List<IPath> getAdditionalBundles(IProject project) {
        List<IPath> entries = new ArrayList<IPath>();
        try {
            includeJarsInLib(entries);
        } catch (IOException e) {
            throw new RuntimeException("Error creating container for Webdriver", e);
        }
        return entries;
    }

    private void includeJarsInLib(List<IPath> entries) throws IOException {
        File libFolder = libraryFolder();
        if(libFolder.exists()) {
            addAllJars(entries, libFolder);
        }
    }

    private File libraryFolder() {
        return pluginRelativePathFor(WEBDRIVER_LIB).toFile();
    }

    /**
     * Any name ending in "jar" counts. Each high-priority jar is inserted at index 0, so when
     * there are two such jars, the one listed later ends up first. The rest keep the order of
     * File.list(), which guarantees no order.
     */
    private void addAllJars(List<IPath> entries, File libFolder) throws IOException {
        for (String fileName : libFolder.list()) {
            if(fileName.endsWith("jar")) {
                IPath pathForFile = pathForFile(fileName);
                if(isHighPriorityLib(fileName)) {
                    entries.add(0, pathForFile);
                } else {
                    entries.add(pathForFile);
                }
            }
        }
    }

    private boolean isHighPriorityLib(String fileName) {
        for (String priorityLib : HIGH_PRIORITY_LIBS) {
            if(fileName.contains(priorityLib)) {
                return true;
            }
        }
        return false;
    }

    private IPath pathForFile(String fileName) {
        return pluginRelativePathFor(WEBDRIVER_LIB + "/" + fileName);
    }

    /**
     * Paths are resolved against the installed recorder bundle, not this plugin.
     */
    private IPath pluginRelativePathFor(String source) {
        return TwistCoreClasspathInitializer.getBundlePath(RECORDER_PLUGIN).append(source);
    }

}
