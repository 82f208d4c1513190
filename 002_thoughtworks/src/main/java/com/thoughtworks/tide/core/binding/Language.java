/*
 * Rules for how a language names things: identifiers from sentences and back, accessor prefixes,
 * the void type, separators, how a method call is written, and the converter to use. JAVA is the
 * built-in implementation, built on CamelingUtility and DefaultConvertor.
 */
package com.thoughtworks.tide.core.binding;

import com.thoughtworks.twist.core.utils.StringUtils;

public interface Language {
  Language JAVA = new Language() {
    public String fromIdentifier(String identifier) {
      return CamelingUtility.uncamel(identifier);
    }

    public String getName() {
      return "Java";
    }

    public String toIdentifier(String sentence) {
      return CamelingUtility.camelCase(sentence);
    }

    public String identifierWithoutSetterPart(String newName) {
      if (newName.startsWith("set")) return newName.substring("set".length());
      return newName;
    }

    public String identifierWithoutGetterPart(String newName) {
      // Only the first matching prefix is stripped, tried in the order is, get, has; "getValue"
      // gives "Value".
      if (newName.startsWith("is")) newName = newName.substring("is".length());
      else if (newName.startsWith("get")) newName = newName.substring("get".length());
      else if (newName.startsWith("has")) newName = newName.substring("has".length());
      return newName;
    }

    public String setterName(String name) {
      return "set" + name;
    }

    public String[] getterNames(String name) {
      // The order is "is", "has", then "get"; for "Open" this gives "isOpen", "hasOpen",
      // "getOpen".
      return new String[]{"is" + name, "has" + name, "get" + name};
    }

    public Convertor converter() {
      return new DefaultConvertor();
    }

    public boolean isVoid(String name) {
      return void.class.getName().equals(name);
    }

    public String namespaceSeparator() {
      return ".";
    }

    public String voidName() {
      return void.class.getName();
    }

    public String statementDelimiter() {
      return ";";
    }

    public boolean isValidMethodName(String text) {
      // The first character must be able to start a Java identifier and the rest must be valid
      // identifier parts; empty text skips the loop and returns true.
      for (int i = 0; i < text.toCharArray().length; i++) {
        if (i == 0 && !Character.isJavaIdentifierStart(text.charAt(i))) return false;
        if (i != 0 && !Character.isJavaIdentifierPart(text.charAt(i))) return false;
      }
      return true;
    }

    public String toClassIdentifier(String simpleClassName) {
      return CamelingUtility.toClassIdentifier(simpleClassName, namespaceSeparator());
    }

    public String fromClassIdentifierAndCapitalize(String identifier) {
      return CamelingUtility.uncamelAndCapitalize(identifier);
    }

    public String listType() {
      return "java.util.List<?>";
    }

    public String methodCallFor(String objectName, String methodCall, String[] arguments) {
      // Example: objectName "page", methodCall "open" and arguments {"a", "b"} give page.open("a",
      // "b");
      return objectName + "." + methodCall + "(" + arguments(arguments) + ");";
    }

    private String arguments(String []arguments) {
      String args = StringUtils.join(arguments, "\", \"");
      // With no arguments the result is "", so the call gets empty parentheses; otherwise the
      // joined text is wrapped in quotes so that each argument becomes a string literal.
      if (arguments.length == 0) return "";
      return "\"" + args + "\"";
    }
  };

  String getName();


  String toIdentifier(String sentence);

  String toClassIdentifier(String simpleClassName);

  String fromIdentifier(String identifier);

  String identifierWithoutSetterPart(String name);

  String identifierWithoutGetterPart(String name);

  String setterName(String name);

  String[] getterNames(String name);

  Convertor converter();

  boolean isVoid(String name);

  String namespaceSeparator();

  String voidName();

  String statementDelimiter();

  boolean isValidMethodName(String text);

  String fromClassIdentifierAndCapitalize(String identifier);

  String listType();

  String methodCallFor(String objectName, String methodCall, String[] arguments);
}
