/*
 * Turns JUnit listener callbacks into one report file and one console line per test. startTest
 * resets the timer and the kept problem, addError and addFailure record the first problem and
 * whether it was an assertion failure, and endTest reads that state to write the XML and print the
 * outcome. The fields hold only the current test's state, so each test's calls must come between
 * its own startTest and endTest before the next test begins.
 */
package com.thoughtworks.tide.core.ant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import junit.framework.AssertionFailedError;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestListener;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Writes one JUnit-style XML report per scenario into the reports folder, named
 * {@link ScenarioRunnerLauncher#REPORT_PREFIX} followed by the scenario name, e.g.
 * TIDE_TEST-login.xml, and prints one line per scenario with its outcome.
 */
public class TwistTestListener implements TestListener {
  /**
   * Both are written unchanged, apart from XML escaping, as properties of every report.
   */
  private final String tags;
  private final String scenariosFolder;
  private final File reportsDir;
  private long startTime;
  /**
   * Null means the test passed; isFailure is only read when this is set.
   */
  private Throwable problem;
  private boolean isFailure;

  public TwistTestListener(String tags, String scenariosFolder, String reportsDir) {
    this.tags = tags;
    this.scenariosFolder = scenariosFolder;
    this.reportsDir = new File(reportsDir);
  }

  public void startTest(Test test) {
    startTime = System.currentTimeMillis();
    problem = null;
  }

  public void addError(Test test, Throwable t) {
    // Only the first problem of a test is kept, as the scenario stops at it.
    if (problem == null) {
      problem = t;
      isFailure = false;
    }
  }

  /**
   * Same first-wins rule as addError, so an error reported before a failure keeps the test an
   * error.
   */
  public void addFailure(Test test, AssertionFailedError t) {
    if (problem == null) {
      problem = t;
      isFailure = true;
    }
  }

  public void endTest(Test test) {
    String name = scenarioName(test);
    // Dividing by 1000.0 keeps the fraction, e.g. 1250 ms gives 1.25.
    double seconds = (System.currentTimeMillis() - startTime) / 1000.0;
    File report = new File(reportsDir, ScenarioRunnerLauncher.REPORT_PREFIX + name + ".xml");
    // Creates any missing folders before the first report is opened; an existing folder is left as
    // it is.
    reportsDir.mkdirs();
    try {
      // UTF-8 here matches the encoding the XML header declares.
      Writer out = new OutputStreamWriter(new FileOutputStream(report), "UTF-8");
      try {
        out.write(report(name, seconds));
      } finally {
        out.close();
      }
    } catch (IOException e) {
      // TestListener methods cannot throw checked exceptions, so the IOException is wrapped.
      throw new RuntimeException("Cannot write the report " + report, e);
    }
    String outcome = problem == null ? "passed" : (isFailure ? "failed" : "error");
    System.out.println(name + ": " + outcome + " (" + report.getPath() + ")");
  }

  private String report(String name, double seconds) {
    StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    // At most one of failures and errors is 1, and both are 0 for a passing test.
    xml.append("<testsuite name=\"").append(escape(name)).append("\" tests=\"1\" failures=\"")
        .append(problem != null && isFailure ? 1 : 0).append("\" errors=\"")
        .append(problem != null && !isFailure ? 1 : 0).append("\" time=\"").append(seconds).append("\">\n");
    xml.append("  <properties>\n");
    xml.append("    <property name=\"scenarios\" value=\"").append(escape(scenariosFolder)).append("\"/>\n");
    xml.append("    <property name=\"tags\" value=\"").append(escape(tags)).append("\"/>\n");
    xml.append("  </properties>\n");
    xml.append("  <testcase classname=\"scenarios\" name=\"").append(escape(name)).append("\" time=\"").append(seconds).append("\"");
    // A passing test gets a self-closing testcase element.
    if (problem == null) {
      xml.append("/>\n");
    } else {
      StringWriter trace = new StringWriter();
      problem.printStackTrace(new PrintWriter(trace));
      String element = isFailure ? "failure" : "error";
      // String.valueOf turns a null message into "null", so escape always gets text.
      xml.append(">\n    <").append(element).append(" message=\"").append(escape(String.valueOf(problem.getMessage())))
          .append("\" type=\"").append(problem.getClass().getName()).append("\">")
          .append(escape(trace.toString())).append("</").append(element).append(">\n  </testcase>\n");
    }
    return xml.append("</testsuite>\n").toString();
  }

  /**
   * The scenario file name without its extension, e.g. "login" for the test of login.scn.
   */
  private static String scenarioName(Test test) {
    String name = test instanceof TestCase ? ((TestCase) test).getName() : test.toString();
    int dot = name.lastIndexOf('.');
    // Only the last extension is cut, e.g. "a.b.scn" gives "a.b"; a name without a dot stays
    // whole.
    return dot == -1 ? name : name.substring(0, dot);
  }

  private static String escape(String text) {
    // Escapes quotes, ampersands and angle brackets so attribute values and element text stay
    // well-formed XML.
    return StringEscapeUtils.escapeXml(text);
  }
}
