package com.thoughtworks.twist.core.utils;

import com.thoughtworks.twist.core.Loggers;
import com.thoughtworks.twist.core.TwistProperties;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.slf4j.Logger;

/**
 * Maps simple class names to fully qualified names. The map is built once, in the constructor, by
 * scanning every directory and archive on the classpath.
 */
public class ClasspathResources {
  private static final Logger LOG = Loggers.CLASSPATH_FILTER;

  private static ClasspathResources instance = null;
  
  private List<ClasspathFilter> filters = new ArrayList<ClasspathFilter>();
  private Map<String, String> classNameMapping = new HashMap<String, String>();
  private String[] classpath;
  private boolean hasWarnings = false;

  private ClasspathResources(String[] classpath, List<ClasspathFilter> filters) {
      this.classpath = classpath;
      // This filter lets only top-level ".class" entries through. The six-character suffix strip
      // in initializeFilters(String) depends on it being present.
      this.filters.add(new FindClassesFilter()); // Most basic filter.
      this.filters.addAll(filters);
      initializeFilters();
  }

  /**
   * Use this method to prepare the default instance using the classpath
   * elements in {@code classpath} and all the other filters.  This will replace
   * {@code ClassPathResources#getDefault()}.
   * 
   * @param classpath The classpath elements to scan for classes
   * @param packageFilter Regular expressions of class names to exclude
   */
  public static synchronized void initializeInstance(String[] classpath, String[] packageFilter) {
      // Later calls are ignored even when they pass a different classpath. Only
      // reinitializeInstance replaces an existing instance.
      if (instance == null) {
          ArrayList<ClasspathFilter> filters = new ArrayList<ClasspathFilter>();
          filters.add(new DefaultPackageFilter(packageFilter));
          instance = new ClasspathResources(classpath, filters);
      } else {
          LOG.debug("Trying to initialize an already initialized instance of classpath resourcs: Ignoring...");
      }
  }
  
  /**
   *  Re-initialize the ClasspathResources instance.
   *  <p>
   *  <b>WARNING:</b> This method destroys state before recreating the instance. Using it could lead to 
   *  random synchronization errors.
   */
  public static synchronized void reinitializeInstance(String[] classpath, String[] packageFilter) {
      // Clearing first makes initializeInstance build a new instance instead of ignoring the call.
      // Holders of the old reference keep the old mapping.
      instance = null;
      initializeInstance(classpath, packageFilter);
  }
  
  /**
   * @return the cached instance, created from {@code java.class.path} on first use.
   */
  public static synchronized ClasspathResources getDefault() {
      if (instance == null) {
          instance = createFromDefaultClasspathResources();
      } else {
          LOG.debug("Returning cached instance: " + instance);
      }
      return instance;
  }

  private static ClasspathResources createFromDefaultClasspathResources() {
      // An empty element gives a File that does not exist, which initializeFilters(File) skips.
      String[] classpaths = System.getProperty("java.class.path").split(File.pathSeparator);
      LOG.debug("Using classpath resources : {} ", Arrays.toString(classpaths));
      return new ClasspathResources(classpaths);
  }

    /**
     * Scans {@code classpath} excluding only the default packages.
     */
    ClasspathResources(String[] classpath) {
        this(classpath, Arrays.asList((ClasspathFilter) new DefaultPackageFilter()));
    }

    /**
     * Each entry in packages is a regular expression, not a plain package prefix.
     */
    ClasspathResources(String[] classpath, String... packages) {
        this(classpath, Arrays.asList((ClasspathFilter) new DefaultPackageFilter(packages)));
    }

  Set<String> allClasses() {
      return Collections.unmodifiableSet(classNameMapping.keySet());
  }

  /**
   * Returns the full Java class name(including package) for fixture class {@code simpleName}.
   * 
   * @param simpleName
   * 
   * @return the class name present in the class path.
   * @throws RuntimeException if no class with that simple name is known.
   */
  public String classFor(String simpleName) {
      // Unknown names throw instead of returning null; call contains to test first.
      if (!classNameMapping.containsKey(simpleName)) {
          throw new RuntimeException("Could not find class by name " + simpleName);
      }
      return classNameMapping.get(simpleName); 
  }

  public boolean contains(String simpleName) {
      return classNameMapping.containsKey(simpleName);
  }
  
  private void initializeFilters() {
      
      // Classpath order decides which class owns a clashing simple name, because the first
      // registration is kept.
      for (String classpathElement : classpath) {
          File file = new File(classpathElement);
          initializeFilters(file);
      }
      
      /*
       * If duplicate class names were found and class load warnings are enabled, tell the
       * developer how to fix or silence these warnings.
       */
      if (hasWarnings && (TwistProperties.isInitialized() && TwistProperties.getCurrent().shouldShowClassLoadWarnings())) {
          // Printed once, after the whole scan, and only when at least one duplicate was seen.
          System.err.println("*** To fix these warnings, please add the classes and/or packages that you wish to exclude in the " +
                                      "`twist-exclude-classes.properties` file. \n" +
                                      "Alternatively you could disable these warnings by setting the twist.class_load_warnings property to false under the users tab in the Twist project properties.");
      }
  }
  
  private void initializeFilters(File file) {
      // Missing classpath entries are skipped silently.
      if (!file.exists()) {
          return;
      }
      if (file.isDirectory()) {
          // The +1 also removes the separator, so "bin/com/x/A.class" under "bin" becomes
          // "com/x/A.class".
          int stripChars = file.getPath().length() + 1;
          initializeFiltersFromDirectory(stripChars, file);
      } else if (file.isFile()) {
          // Every regular file is opened as a zip archive. One that cannot be read throws a
          // RuntimeException and ends the whole scan.
          initializeFiltersFromZipFile(file);
      }
  }

  private void initializeFiltersFromDirectory(int stripChars, File dir) {
      File[] listFiles = dir.listFiles();
      // listFiles returns null for unreadable directories; those are skipped.
      if (listFiles == null) {
          return;
      }
      for (File file : listFiles) {
          if (file.isDirectory()) {
              initializeFiltersFromDirectory(stripChars, file);
          } else {
              // The path is relative to the classpath root and still uses platform separators; it
              // is converted to dots later.
              String path = file.getPath().substring(stripChars);
              initializeFilters(path);
          }
      }
  }

  private void initializeFiltersFromZipFile(File zip) {
      ZipFile zipFile = null;
      try {
          zipFile = new ZipFile(zip);
          for (Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements();) {
              ZipEntry zipEntry = e.nextElement();
              // Entry names use '/'. Directory entries end in '/', so they fail the ".class"
              // filter.
              String zipEntryName = zipEntry.getName();
              initializeFilters(zipEntryName);
          }
      } catch (ZipException e) {
          throw new RuntimeException(e);
      } catch (IOException e) {
          throw new RuntimeException(e);
      } finally {
          // Runs on both success and failure, so the archive handle is released either way.
          FileUtils.closeQuietly(zipFile);
      }
  }
  
  
  private void initializeFilters(String resource) {
      // Turn path separators into package dots.
      resource = resource.replace('/', '.').replace('\\', '.');

      // Filters see the dotted name with ".class" still attached, for example
      // "com.acme.Login.class".
      if (!shouldKeep(resource)) {
          return;
      }

      // Strip the ".class" suffix.
      resource = resource.substring(0, resource.length() - 6);
      
      // For example, "com.acme.Login" gives the key "Login".
      String resourceName = resource.substring(resource.lastIndexOf(".") + 1);
      // The first registration wins. A later class with the same simple name is only reported and
      // never replaces it.
      if (classNameMapping.containsKey(resourceName)) {
          // The warning is printed only when properties are initialized and warnings are enabled.
          // hasWarnings is set either way.
          if (TwistProperties.isInitialized() && (TwistProperties.getCurrent().shouldShowClassLoadWarnings())) {
              String oldClass = classNameMapping.get(resourceName);
              System.err.println("WARNING: Twist has found two classes with the simple name '"
                                  + resourceName
                                  + "'. The class that I knew of before was '"
                                  + oldClass
                                  + "'. I now have a handle to class '"
                                  + resource
                                  + "'. Twist will use the class registered first '" + oldClass + "'.");
          }
          
          // Remember the duplicate so that a hint can be printed at the end.
          hasWarnings = true;
          
          return;
      }
      
      classNameMapping.put(resourceName, resource);      
  }

  /**
   * Test whether {@code ClasspathResources} should keep the {@code resourceName} based on passed filters.
   * 
   * @param resourceName
   * @return true if every filter keeps the resource
   */
  public boolean shouldKeep(final String resourceName) {
      // Stops at the first filter that rejects the name.
      for (Iterator<ClasspathFilter> iterator = filters.iterator(); iterator.hasNext();) {
          ClasspathFilter filter = iterator.next();
          if (!shouldKeep(filter, resourceName)) {
              LOG.debug("shouldKeep {} ? No", resourceName);
              return false;
          } 
      }
      LOG.debug("shouldKeep {} ? Yes", resourceName);
      return true;
  }
  
  private boolean shouldKeep(ClasspathFilter filter, String resourceName) {
      return filter.shouldKeep(resourceName);
  }
  
  /**
   * Any '$' rejects the name, so inner and anonymous classes such as "Outer$Inner.class" are never
   * mapped.
   */
  private static final class FindClassesFilter extends ClasspathFilter {
      @Override
      public boolean shouldKeep(String resourceName) {
          if (resourceName.endsWith(".class")) {
              if (resourceName.indexOf('$') == -1) {
                  return true;
              }
          }
          return false;
      }
      
      @Override
      String description() {
          return "Resources ending with .class";
      }
  }
}
