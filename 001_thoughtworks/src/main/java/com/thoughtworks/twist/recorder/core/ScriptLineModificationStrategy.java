package com.thoughtworks.twist.recorder.core;

import java.io.Serializable;

/**
 * The criteria and implementation to replace a certain portion of the content
 * of a scriptline.
 * 
 */
public interface ScriptLineModificationStrategy extends Serializable {
   /**
    * The default strategy that does not modify existing scripts in any way
    * whatsoever.
    */
   ScriptLineModificationStrategy NONE = new ScriptLineModificationStrategy() {
      private static final long serialVersionUID = 1L;

      // No indices, so nothing is replaced.
      public int[] indicesToReplace(String methodName, String[] arguments) {
         return new int[0];
      }

      public String replacedArgument(String methodName, String argument) {
         return argument;
      }

      public String replacementField(String methodName, String argument) {
         // No field is created, so callers must not use this result when shouldReplace is false.
         return null;
      }

      // Always false, which keeps the other methods from being consulted.
      public boolean shouldReplace(String methodName, String[] arguments) {
         return false;
      }
   };

   /**
    * Decision maker
    */
   boolean shouldReplace(String methodName, String[] arguments);

   /**
    * Indicates what blocks in the content should be replaced, e.g. role:"username" should be replaced and must be replaced with a data driven field
    */
   int[] indicesToReplace(String methodName, String[] arguments);

   /**
    * The replaced content, e.g. userName
    */
   String replacedArgument(String methodName, String argument);

   /**
    * Creates a data driven field for replacement
    */
   String replacementField(String methodName, String argument);
}
