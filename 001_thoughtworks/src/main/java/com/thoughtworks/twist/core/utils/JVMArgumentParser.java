/*
 * Parses a string of -Dkey=value JVM options into Properties. A single cursor, currentIndex, is
 * shared by every helper and reset at the start of each parse, so one instance must not run two
 * parses at once. Characters outside a -D option are skipped one at a time.
 */
package com.thoughtworks.twist.core.utils;

import java.util.Properties;

public class JVMArgumentParser {

  private static final char VALUE_DELIMITER = ' ';
  private static final char KEY_DELIMITER = '=';

  private static final char QUOTE = '"';

  private int currentIndex;

  public Properties parse(String jvmArgs) {
    Properties properties = new Properties();
    char[] args = jvmArgs.toCharArray();
    currentIndex = 0;

    while (currentIndex < args.length) {
      if (isArgStart(args)) {
        // Skips the "-D" so the cursor rests on the first key character.
        moveToStartOfKey();
        String currentKey = extractKey(args);
        // Example: -Dname="a b" -Dx=1 yields name=a b with the quotes dropped, and x=1.
        String currentValue = extractValue(args);
        properties.put(currentKey, currentValue);
      } else {
        currentIndex++;
      }
    }

    return properties;

  }

  private void moveToStartOfKey() {
    currentIndex = currentIndex + 2;
  }

  private boolean isArgStart(char[] args) {
    if (args[currentIndex] == '-' && args[currentIndex + 1] == 'D') {
      return true;
    }
    return false;
  }

  private String extractValue(char[] args) {
    return extractTill(args, VALUE_DELIMITER, '\0');
  }

  private String extractKey(char[] args) {
    return extractTill(args, KEY_DELIMITER, VALUE_DELIMITER);
  }

  /**
   * Quote marks only toggle a flag and are never copied, and delimiter and errorChar count only
   * outside quotes. For keys the error char is a space, so "-Dfoo bar" throws. The cursor ends one
   * past the delimiter, or one past the end when no delimiter is found.
   */
  private String extractTill(char[] args, char delimiter, char errorChar) {
    StringBuilder keyBuilder = new StringBuilder();
    boolean quoteStarted = false;

    if (startsWithInvalidChar(args)) {
      throw new JVMArgumentParseException();
    }

    int i;
    for (i = currentIndex; i < args.length; i++) {
      if (args[i] == errorChar && !quoteStarted) {
        throw new JVMArgumentParseException();
      } else if (args[i] == QUOTE) {
        quoteStarted = !quoteStarted;
      } else if (args[i] == delimiter && !quoteStarted) {
        break;
      } else {
        keyBuilder.append(args[i]);
      }
    }
    currentIndex = i + 1;
    return keyBuilder.toString();
  }

  private boolean startsWithInvalidChar(char[] args) {
    if (args[currentIndex] == ' ') {
      return true;
    }
    return false;
  }

  public class JVMArgumentParseException extends RuntimeException {
    @Override
    public String getMessage() {
      return "Invalid JVM Arguments passed";
    }
  }

}
