/*
 * Finds .class resources on the JVM class path and maps simple class names to fully qualified
 * ones. A class path entry that is a directory is walked recursively, and a .zip or .jar entry is
 * read through ZipFile. Matches come back as paths relative to their entry, with forward slashes.
 * getClasses turns these paths into dotted class names and keeps them in a static cache, which
 * setClasses can replace.
 */
package com.thoughtworks.twist.core.utils;

import com.thoughtworks.tide.core.Fixture;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ClassPathResources {

    private static final String CLASS_SUFFIX = ".class";
    /**
     * Used with matches(), so the whole name or path has to end in .class.
     */
    public static final Pattern CLASS_PATTERN = Pattern.compile(".*" + CLASS_SUFFIX);
    /**
     * These two fields are filled lazily and shared by every caller. Nothing here clears resources
     * once it is set.
     */
    private static Set<String> classes;
    private static List<String> resources;

    private ClassPathResources() {
    }

    public static String getClassForFixture(Fixture fixture) {
        return getClassForFixture(fixture.getSimpleClassName());
    }

    /**
     * Resolves a simple name to its single fully qualified class and throws IllegalStateException
     * for any other count. Each call regroups the whole class set.
     */
    public static String getClassForFixture(String fixture) {
        List<String> classes = getClassesBySimpleName(getClasses()).get(fixture);
        if (classes.size() != 1)
            throw new IllegalStateException("Validation passed even though " + fixture + " resolved to more than one class: " + classes);
        return classes.get(0);
    }

    /**
     * Keys are the text after the last dot, so a.b.Foo and c.Foo both go under Foo, in the set's
     * iteration order. A name with no dot is its own key.
     */
    public static Map<String, List<String>> getClassesBySimpleName(Set<String> classes) {
        Map<String, List<String>> classesBySimpleName = new HashMap<String, List<String>>();
        for (String aClass : classes) {
            String key = aClass.substring(aClass.lastIndexOf(".") + 1);
            if (classesBySimpleName.containsKey(key)) {
                classesBySimpleName.get(key).add(aClass);
            } else {
                List<String> fullyQualifiedNames = new ArrayList<String>();
                fullyQualifiedNames.add(aClass);
                classesBySimpleName.put(key, fullyQualifiedNames);
            }
        }
        return classesBySimpleName;
    }

    /**
     * Strips the .class suffix and turns slashes into dots, so com/x/Foo.class becomes com.x.Foo.
     * A nested class keeps its $ part.
     */
    public static Set<String> getClasses() {
        if (classes == null) {
            Set<String> availableClasses = new HashSet<String>();
            for (String aClass : getResources(CLASS_PATTERN)) {
                availableClasses.add(aClass.substring(0, aClass.length() - CLASS_SUFFIX.length()).replaceAll("/", "."));
            }
            classes = availableClasses;
        }
        return classes;
    }

    public static void setClasses(Set<String> classes) {
        ClassPathResources.classes = classes;
    }


    /**
     * Splits java.class.path, defaulting to ".", on the platform path separator. The list built on
     * the first call is stored and returned on every later call, whatever pattern is passed.
     */
    public static Collection<String> getResources(Pattern pattern) {
        if (resources == null) {
            String[] classPath = System.getProperty("java.class.path", ".").split(File.pathSeparator);
            resources = getResources(pattern, classPath);
        }
        return resources;
    }

    /**
     * Scans entries in class path order and concatenates their matches, keeping any duplicates
     * found across entries.
     */
    public static List<String> getResources(Pattern pattern, String[] classPath) {
        List<String> resources = new ArrayList<String>();
        for (String element : classPath) {
            resources.addAll(getResources(element, pattern));
        }
        return resources;
    }

    /**
     * An entry that is neither a directory nor a .zip or .jar file, including a missing path, adds
     * nothing.
     */
    private static Collection<String> getResources(String element, Pattern pattern) {
        List<String> result = new ArrayList<String>();
        File file = new File(element);
        if (file.isDirectory()) {
            Collection<String> resourcesFromDirectory = getResourcesFromDirectory(file, pattern);
            for (String aClass : resourcesFromDirectory) {
                try {
                    // Removes the directory's canonical path plus one separator and turns
                    // backslashes into slashes. For example, /cp/com/x/A.class under /cp becomes
                    // com/x/A.class, the same form jar entries use.
                    result.add(aClass.substring(file.getCanonicalPath().length() + 1).replaceAll("\\\\", "/"));
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        } else {
            if (file.getName().endsWith(".zip") || file.getName().endsWith(".jar")) {
                result.addAll(getResourcesFromJarFile(file, pattern));
            }
        }
        return result;
    }

    private static Collection<String> getResourcesFromJarFile(File file, Pattern pattern) {
        List<String> result;
        ZipFile zf = null;
        try {
            ZipFile zipFile = new ZipFile(file);
            zf = zipFile;
            Enumeration<? extends ZipEntry> e = zf.entries();
            result = new ArrayList<String>();
            while (e.hasMoreElements()) {
                ZipEntry ze = e.nextElement();
                String fileName = ze.getName();
                // Jar entry names are matched whole, exactly as the archive stores them.
                if (pattern.matcher(fileName).matches()) {
                    result.add(fileName);
                }
            }
        } catch (Exception e) {
            // Any failure while opening or reading the archive is rethrown unchecked, and the
            // finally block still closes it.
            throw new RuntimeException(e);
        } finally {
            try {
                if (zf != null)
                    zf.close();
            } catch (IOException e1) {
                throw new RuntimeException(e1);
            }
        }
        return result;
    }

    private static Collection<String> getResourcesFromDirectory(File directory, Pattern pattern) {
        List<String> result = new ArrayList<String>();
        // Recurses into subdirectories and matches files on their full canonical path, which the
        // caller then shortens.
        for (File file : directory.listFiles()) {
            if (file.isDirectory()) {
                result.addAll(getResourcesFromDirectory(file, pattern));
            } else {
                try {
                    String fileName = file.getCanonicalPath();
                    boolean accept = pattern.matcher(fileName).matches();
                    if (accept) {
                        result.add(fileName);
                    }
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return result;
    }
}
