/*
 * String helpers that turn spaced sentences into camel-case identifiers and back, plus underscore
 * and class-name helpers. camelCase feeds the Java method, type and class-identifier forms, and
 * uncamel splits words while keeping runs of capitals together as acronyms.
 */
package com.thoughtworks.tide.core.binding;

public class CamelingUtility {
  private CamelingUtility() {
  }

  public static String camelCase(String sentence) {
    // Only spaces separate words; after the trim, split(" +") yields no empty words, and a blank
    // sentence returns "".
    sentence = sentence.trim();
    if (sentence.length() == 0) return "";

    String[] words = sentence.split(" +");
    String camelCase = "";
    for (String word : words) {
      camelCase += word.substring(0, 1).toUpperCase() + word.substring(1);
    }

    // Example: "get the value" becomes "GetTheValue" and then "getTheValue", but "URL of page"
    // becomes "URLOfPage", which starts with two capitals and is kept as it is.
    if(startsWithAcronym(camelCase)) return camelCase;
    return camelCase.substring(0, 1).toLowerCase() + camelCase.substring(1);
  }
  
  public static String camelCaseToJavaMethodName(String sentence) {
    String camelCase = camelCase(sentence.trim());
    // Lowercases the first letter even when camelCase kept an acronym, so "URL path" gives
    // "uRLPath".
    if(!camelCase.equals("")) camelCase = camelCase.substring(0, 1).toLowerCase() + camelCase.substring(1);
    return  camelCase;
  }
  
  public static String camelCaseToJavaTypeName(String sentence) {
    String camelCase = camelCase(sentence);
    if(!camelCase.equals("")) camelCase = camelCase.substring(0, 1).toUpperCase() + camelCase.substring(1);
    return camelCase;
  }

  private static boolean startsWithAcronym(String camelCase) {
    if(camelCase.length() > 1 && (Character.isUpperCase(camelCase.charAt(0)) && Character.isUpperCase(camelCase.charAt(1)))) {
      return true;
    } else {
      return false;
    }
  }
  
  public static String uncamel(String name) {
    return uncamel(name, false);
  }

  private static void addSpaceIfRequired(StringBuilder buffer, int i, char c, boolean capitalize) {
    // No space at the start of the result, and none when the previous branch already ended the
    // buffer with one.
    if (i != 0 && buffer.charAt(buffer.length() - 1) != ' ') {
      buffer.append(" ");
    }
    buffer.append(capitalize ? c : Character.toLowerCase(c));
  }

  /**
   * True for a capital that follows a lowercase letter and comes before another capital plus a
   * lowercase letter, so it is split from the capitals after it.
   */
  private static boolean shouldTreatCurrentCapitalNotToBeAPartOfAcronym(String name, int i, char c) {
    if (Character.isUpperCase(c) &&
            i + 2 < name.length() &&
            i > 0 &&
            Character.isUpperCase(name.charAt(i + 1)) &&
            Character.isLowerCase(name.charAt(i + 2)) &&
            Character.isLowerCase(name.charAt(i - 1))) {
      return true;
    }
    return false;
  }

  public static String unUnderscore(String name) {
    return name.replaceAll("_", " ");
  }

  public static String underscore(String name) {
    return name.replaceAll(" +", "_").toLowerCase();
  }

  /**
   * Example: separator "." and "a.b.C" give "C"; text without the separator comes back unchanged.
   */
  public static String simpleClassName(String separator, String className) {
    int lastIndexOfDot = className.lastIndexOf(separator);
    if (lastIndexOfDot != -1) {
      className = className.substring(lastIndexOfDot + 1);
    }
    return className;
  }

  public static String toClassIdentifier(String simpleClassName, String namespaceSeparator) {
    String cameled = camelCase(simpleClassName);
    if(cameled.length() == 0) return cameled;
    // A trailing separator returns early, because the code below reads the character after the
    // last separator.
    if(cameled.endsWith(namespaceSeparator)) {
      return cameled;
    }
    if(cameled.contains(namespaceSeparator)) {
      int lastIndexOfSeparator = cameled.lastIndexOf(namespaceSeparator);
      // Example: "com.foo bar" camel-cases to "com.fooBar", and the letter after the last "." is
      // raised to give "com.FooBar".
      cameled =  cameled.substring(0, lastIndexOfSeparator + 1) + cameled.substring(lastIndexOfSeparator + 1, lastIndexOfSeparator + 2).toUpperCase() + cameled.substring(lastIndexOfSeparator+2);
    } else {
      cameled =  cameled.substring(0, 1).toUpperCase() + cameled.substring(1);
    }
    return cameled;
  }

  public static String uncamelAndCapitalize(String name) {
    return uncamel(name, true);
  }

  private static String uncamel(String name, boolean capitalize) {
    StringBuilder buffer = new StringBuilder();
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      // Trace for "getURLValue": "t" before "U" adds "t ", the "URL" capitals are copied as they
      // are, and "V" before "a" is lowercased, giving "get URL value". A capital in the last
      // position is copied unchanged.
      if (Character.isLowerCase(c) && (i + 1 < name.length()) && Character.isUpperCase(name.charAt(i + 1))) {
        buffer.append(c + " ");
      } else if (Character.isUpperCase(c) && i + 1 < name.length() && !Character.isUpperCase(name.charAt(i + 1))) {
        addSpaceIfRequired(buffer, i, c, capitalize);
      } else if (shouldTreatCurrentCapitalNotToBeAPartOfAcronym(name, i, c)) {
        addSpaceIfRequired(buffer, i, c, capitalize);
      } else {
        buffer.append(c);
      }
    }
    return buffer.toString();
  }

  /**
   * Trimming here only decides the empty case; the first word keeps its own case, so "my value"
   * gives "myValue" and "URL path" gives "URLPath".
   */
  public static String camelCaseAndRetainFirstLetter(String sentence) {
    if (sentence.trim().length() == 0) return "";
    String[] words = sentence.split(" +");
    String camelCase = "";
    for (int i = 0; i < words.length; i++) {
      if (i == 0) {
        camelCase += words[i];
      } else {
        camelCase += words[i].substring(0, 1).toUpperCase() + words[i].substring(1);
      }
    }
    return camelCase;
  }
}
