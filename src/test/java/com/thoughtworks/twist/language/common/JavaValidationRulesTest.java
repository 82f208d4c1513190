/*
 * Two sets of checks. A JavaValidationModel over the reflection-based runtime, pointed at the test
 * fixture classes, answers whether table fixtures exist and whether column headers are usable.
 * ParameterTypeConverter's reading of an IMethod's signature strings is compared, position by
 * position, with the fuzzy types inferred from a step's quoted values. The IMethod is a dynamic
 * proxy that answers only getParameterTypes.
 */
package com.thoughtworks.twist.language.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.thoughtworks.twist.core.ParameterType;
import com.thoughtworks.twist.core.ParameterTypeFactory;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.line.SimpleListItem;
import com.thoughtworks.twist.core.reference.JavaReflectionElementResolver;
import com.thoughtworks.twist.language.java.Java;
import com.thoughtworks.twist.language.java.JavaLanguageRunTest;

import java.lang.reflect.Proxy;

import org.eclipse.jdt.core.IMethod;
import org.junit.Test;

/**
 * The rules the IDE's validation (EclipseValidationModel) rests on that need no workspace: table
 * fixtures and columns (JavaValidationModel), and step values against the parameter types of a
 * fixture method as the Java model gives them (ParameterTypeConverter).
 */
public class JavaValidationRulesTest {

  @Test
  public void tableFixturesMustResolveAndColumnsMustBeJavaNames() throws Exception {
    // Points ClasspathResources at the compiled test classes so the fixture lookup below can find
    // Orders.
    JavaLanguageRunTest.useTestFixtures();
    JavaValidationModel model = new JavaValidationModel(new RuntimeLanguage(new Java(), new JavaReflectionElementResolver(), null, null));
    assertTrue(model.fixtureExists("Orders"));
    assertFalse(model.fixtureExists("Invoices"));

    // Surrounding spaces and a trailing question mark are accepted; "class" and "new?" are
    // refused, since class and new are Java keywords.
    assertTrue(model.isValidTableColumn(" unit price "));
    assertTrue(model.isValidTableColumn("total?"));
    assertFalse(model.isValidTableColumn("class"));
    assertFalse(model.isValidTableColumn("new?"));
  }

  @Test
  public void stepValuesAreMatchedAgainstTheMethodsDeclaredParameterTypes() {
    // The proxy returns null for every other method, so the converter must use nothing but
    // getParameterTypes.
    IMethod add = (IMethod) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IMethod.class },
        (proxy, method, args) -> method.getName().equals("getParameterTypes")
            ? new String[] { "I", "QString;", "Qjava.lang.Boolean;", "QList<QString;>;" } : null);
    ParameterType[] declared = new ParameterTypeConverter().actualParameterTypes(add);
    // The four quoted values 5, apple, true and list line up with the four declared types, and
    // each inferred type must equal the declared one at the same position.
    ParameterType[] step = ParameterTypeFactory.fuzzyTypesForParameters(
        new SimpleListItem("# Add \"5\" items of \"apple\" gift \"true\" to \"list\"").parameters());
    assertEquals(4, declared.length);
    for (int i = 0; i < declared.length; i++) {
      assertEquals(step[i], declared[i]);
    }
    ParameterType[] words = ParameterTypeFactory.fuzzyTypesForParameters(
        new SimpleListItem("# Add \"five\" items of \"5\" gift \"yes\" to \"list\"").parameters());
    // "five" no longer matches int and "yes" no longer matches Boolean, while the numeric text "5"
    // still counts as matching String.
    assertNotEquals(words[0], declared[0]);
    assertEquals(words[1], declared[1]);
    assertNotEquals(words[2], declared[2]);
  }
}
