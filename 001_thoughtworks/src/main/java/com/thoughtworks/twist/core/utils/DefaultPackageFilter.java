/*
 * Rejects resource names that fully match either caller-given regular expressions or a built-in
 * list of package prefixes. The constructor compiles both sets into one pattern array and drops
 * blank patterns; shouldKeep then rejects a name as soon as any pattern matches the whole name and
 * keeps it otherwise.
 */
package com.thoughtworks.twist.core.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public class DefaultPackageFilter extends ClasspathFilter {
  private final Pattern[] filters;

  /**
   * Plain package prefixes, not regexes; defaultRegex escapes their dots and appends .* so each
   * one matches any name starting with that prefix.
   */
  static final String[] KNOWN_PACKAGES_TO_EXCLUDE = new String[] { 
      "org.junit",
      "junit",
      "org.jmock",
      "org.mockito",
      "org.hamcrest",
      "org.objectweb",
      "net.sf.cglib",
      "org.objenesis",
      "org.apache",
      "org.slf4j",
      "javassist",
      "ognl.",
      "org.picocontainer",
      "com.thoughtworks.frankenstein",
      "com.thoughtworks.selenium",
      "org.openqa",
      "org.bouncycastle",
      "org.mortbay.",
      "com.thoughtworks.twist.",
      "org.springframework",
      "org.aopalliance",
      "sun.",
      "javax.",
      "java.",
      "com.sun",
      "org.omg",
      "org.w3c",
      "org.xml",
      "org.eclipse",
      "org.eclipse.swtbot",
      "net.sf.sahi.",
      "groovyjarjar",
      "org.codehaus.groovy.",
      "groovy.util.",
      "groovy.lang",
      "com.richclientgui",
      "org.osgi",
      "com.google.common",
      "com.gargoylesoftware.htmlunit",
      "mx4j.",
      "org.yaml.snakeyaml",
      "net.sourceforge.htmlunit.",
      "org.testng.",
      "com.steadystate.css.",
      "net.sf.ezmorph",
      "cybervillains.ca.",
      "bsh.",
      "com.google.protobuf",
      "com.google.gdata.util.common.",
      "com.beust.jcommander.",
      "org.cyberneko.html.",
      "com.opera.core.systems.",
      "com.beust.testng",
      "java_cup.runtime.",
      "biz.source_code.base64Coder.",
      "net.sf.json",
      "org.json.",
      "com.thoughtworks.webdriver",
  };

  public DefaultPackageFilter(String... packageFilter) {
      final List<Pattern> exclusionList = new ArrayList<Pattern>();
      
      // Caller patterns come first, then the defaults; each caller string is compiled as a regex,
      // so an invalid one throws PatternSyntaxException here.
      exclusionList.addAll(packageRegex(packageFilter));
      exclusionList.addAll(defaultRegex());

      // Removes patterns whose source text is empty, such as a blank entry in the caller's array.
      CollectionUtils.filter(exclusionList, new Predicate() {
          public boolean evaluate(Object object) {
            // Blank values get filtered out of the list.
              return !"".equals(((Pattern)object).pattern());
        }
      });
      
      filters = exclusionList.toArray(new Pattern[0]);
  }

  private List<Pattern> packageRegex(String... packageFilter) {
      ArrayList<Pattern> regexes = new ArrayList<Pattern>(packageFilter.length);
      for (String filter : packageFilter) {
          regexes.add(Pattern.compile(filter));
      }
      return regexes;
  }
  
  private List<Pattern> defaultRegex() {
      // Works on a copy so the shared static array keeps its unescaped prefixes.
      String[] clone = KNOWN_PACKAGES_TO_EXCLUDE.clone();

      for (int i = 0; i < clone.length; i++) {
          String packageName = clone[i];
          // For example "org.junit" becomes org\.junit.*, which matches org.junit.Test.class and
          // also org.junitx.Foo.class, since no dot is required after the prefix.
          clone[i] = packageName.replaceAll("\\.", "\\\\.") + ".*";
      }
      
      return packageRegex(clone);
  }

  @Override
  public boolean shouldKeep(String name) {
      for (Pattern filter : filters) {
          // matches needs the whole name to match, so a caller pattern needs its own .* to act as
          // a prefix.
          if (filter.matcher(name).matches()) {
              return false;
          }
      }
      return true;
  }

  @Override
  public String description() {
      return "Classes in the namespaces " + Arrays.asList(filters);
  }
  
  @Override
  public String toString() {
      return description();
  }
}
