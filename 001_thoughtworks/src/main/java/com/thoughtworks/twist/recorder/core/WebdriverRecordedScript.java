/*
 * A single-line recorded script that acts like SahiRecordedScript, except that it declares an
 * import of Selenium's By class for the generated code.
 */
package com.thoughtworks.twist.recorder.core;

import java.util.ArrayList;
import java.util.List;

public class WebdriverRecordedScript extends SahiRecordedScript {
   private static final long serialVersionUID = -8420027688304484951L;

   public WebdriverRecordedScript(String replaceFirst) {
      super(replaceFirst);
   }

   @Override
   public List<String> getImports() {
      ArrayList<String> arrayList = new ArrayList<String>();
      arrayList.add("org.openqa.selenium.By");
      return arrayList;
   }

}
