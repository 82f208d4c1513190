/*
 * Loads key-value settings from one properties file and exposes them through a single instance
 * shared by the whole process. initialize builds that instance from a path, or leaves it null and
 * logs when the file can't be read, and getCurrent throws until initialization succeeds. The typed
 * getters read fixed keys with fallbacks: a default reports folder, false for flags, and an empty
 * string for JVM arguments.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class TwistProperties {

    private String filePath;
    private Properties properties = new Properties();
    private static TwistProperties instance;

    public static final String DEFAULT_HTML_REPORTS_FOLDER = "reports";
    public static final String TWIST_LOCAL_REPORT_LOCATION = "twist.local_report_location";
    public static final String TWIST_GENERATE_LOCAL_REPORT = "twist.generate_local_report";
    public static final String TWIST_CLASSLOAD_WARNINGS = "twist.class_load_warnings";
    public static final String TWIST_JVM_ARGS_FOR_SCENARIO = "twist.jvm_args_for_scenarios";

    public static TwistProperties initialize(String filePath) {
        try {
            instance = new TwistProperties(filePath);
        } catch (IOException e) {
            // A failed load also clears any earlier instance, so isInitialized becomes false after
            // a bad path.
            instance = null;
            Loggers.EXECUTION.info("Unable to find any twist property file in source path.");
        }
        return instance;
    }

    public static TwistProperties getCurrent() {
        if (instance == null) throw new RuntimeException("Uninitialized properties");
        return instance;
    }
    
    public static boolean isInitialized() {
        if (instance != null) return true;
        return false;
    }

    public String getLocalReportsDirectory() {
        String localReportLocation = properties.getProperty(TWIST_LOCAL_REPORT_LOCATION);

        if (localReportLocation == null) return DEFAULT_HTML_REPORTS_FOLDER;

        return localReportLocation;
    }

    public boolean shouldGenerateLocalReport() {
        String val =  properties.getProperty(TWIST_GENERATE_LOCAL_REPORT);
        if(val != null)
            return val.trim().equalsIgnoreCase("true");

        return false;
    }

    public boolean shouldShowClassLoadWarnings() {
        String val = properties.getProperty(TWIST_CLASSLOAD_WARNINGS);
        if(val != null)
            return val.trim().equalsIgnoreCase("true");

        return false;
    }
    
    public String getJVMArgumentsForScenarios() {
        String val = properties.getProperty(TWIST_JVM_ARGS_FOR_SCENARIO);
        if (val == null) {
            val = "";
        }
        
        return val;
    }
    
    /**
     * The constructor is private, so instances come only from initialize, where a missing file
     * arrives as IOException.
     */
    private TwistProperties(String filePath) throws IOException {
        this.filePath = filePath;
        reloadProperties();
    }

    public boolean containsKey(String key) {
        return properties.containsKey(key);
    }

    public String value(String key) {
        return properties.getProperty(key);
    }

    public void reload() throws IOException {
        reloadProperties();
    }

    /**
     * Keys and values are copied through toString into a new map, so later changes to that map
     * don't touch the loaded properties.
     */
    public HashMap<String, String> toHashMap() {
        HashMap<String, String> result = new HashMap<String, String>();
        for(Iterator<Map.Entry<Object, Object>> it = properties.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Object, Object> entry = it.next();
            result.put(entry.getKey().toString(), entry.getValue().toString());
        }
        return result;
    }

    private void reloadProperties() throws IOException {
        FileInputStream stream = new FileInputStream(new File(filePath));
        // Loading into the existing Properties object adds and overwrites entries, so a key
        // deleted from the file keeps its old value after reload.
        properties.load(stream);
        FileUtils.closeQuietly(stream);
    }
}
