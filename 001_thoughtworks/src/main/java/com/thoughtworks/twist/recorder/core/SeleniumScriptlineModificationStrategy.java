/*
 * Decides which arguments of recorded Selenium calls may be swapped for data-driven fields.
 * shouldReplace accepts only calls named in METHODS whose first argument is not a link, URL or div
 * locator, and indicesToReplace then picks index 0. replacedArgument and replacementField return
 * the argument unchanged but throw if it fails the same check, so callers must consult
 * shouldReplace first.
 */
package com.thoughtworks.twist.recorder.core;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Marks the first argument of known Selenium calls for replacement, unless it is a link, URL or div locator.
 */
public final class SeleniumScriptlineModificationStrategy implements ScriptLineModificationStrategy {
   private static final long serialVersionUID = 1L;
   /**
    * matches() needs the whole string to fit, so "link=Login" is excluded while "xlink=Login" is
    * not.
    */
   private static final Pattern LINK_PATTERN = Pattern.compile("^link=.*"); // match link=Button
   private static final Pattern URL_PATTERN = Pattern.compile("^[\\w]+://.*"); // match xxx:// http:// file:// ftp:// etc
   /**
    * Covers only "//div" and "//Div" at the start; "//DIV" still counts as valid.
    */
   private static final Pattern DIV_PATTERM = Pattern.compile("^//[Dd]iv.*"); // match path to div element e.g. //div[@id="modalContainer"]

   /**
    * Lookups use the exact, case-sensitive method name.
    */
   public final static Set<String> METHODS = new HashSet<String>(Arrays.asList("click", "doubleClick", "clickAt", "doubleClickAt", "fireEvent", "keyPress", "keyDown",
         "keyUp", "mouseOver", "mouseOut", "mouseDown", "mouseDownAt", "mouseUp", "mouseUpAt", "mouseMove", "mouseMoveAt", "type", "typeKeys", "check", "uncheck",
         "select", "addSelection", "removeSelection", "removeAllSelections", "openWindow", "selectFrame", "getValue", "getText", "highlight", "getSelectedLabel",
         "getSelectedValue", "dragdrop", "dragAndDrop", "dragAndDropToObject", "setCursorPosition", "getElementIndex", "boolean isOrdered", "getElementPositionLeft",
         "getElementPositionTop", "open", "getElementWidth", "getElementHeight", "getCursorPosition", "assignId"));

   public int[] indicesToReplace(String methodName, String[] arguments) {
      if (arguments.length > 0) {
         // A one-element int array holds 0, so only the first argument is chosen;
         // {"id=user","bob"} gives {0}.
         return new int[1];
      } else {
         return new int[0];
      }
   }

   public String replacedArgument(String methodName, String argument) {
      checkValidity(argument);
      return argument;
   }

   public String replacementField(String methodName, String argument) {
      checkValidity(argument);
      return argument;
   }

   /**
    * Throws IllegalStateException if <code>argument</code> is not valid for replacement.
    */
   protected void checkValidity(String argument) {
      if (!validForReplacement(argument)) throw new IllegalStateException("Call replacemeArgument()/replaceField() only when shouldReplace() returns true.");
   }

   public boolean shouldReplace(String methodName, String[] arguments) {
      // The empty check comes first so that reading arguments[0] below cannot go out of bounds.
      if (arguments.length == 0) return false;
      if (!METHODS.contains(methodName)) return false;
      if (!validForReplacement(arguments[0])) return false;
      return true;
   }

   protected boolean validForReplacement(String argument) {
      if (LINK_PATTERN.matcher(argument).matches()) return false;
      if (URL_PATTERN.matcher(argument).matches()) return false;
      if (DIV_PATTERM.matcher(argument).matches()) return false;
      return true;
   }

}
