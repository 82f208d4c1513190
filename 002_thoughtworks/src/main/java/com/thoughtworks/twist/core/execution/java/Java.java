/*
 * Implements the Language contract for Java fixtures. It turns step text into Java class, method
 * and setter names through text operations, and it checks that a generated method name is a legal
 * identifier. To run a step, execute hands the work to the execution context for a line. The
 * fixtures are then tried in order, and the method runs on the first instance that has it. Field
 * setting and verification also wrap the object the container returns, while reference validation,
 * resolution and table member lookup go to the supplied resolver.
 */
package com.thoughtworks.twist.core.execution.java;

import com.thoughtworks.tide.core.binding.Convertor;
import com.thoughtworks.tide.core.binding.Instance;
import com.thoughtworks.tide.core.binding.java.JavaInstance;
import com.thoughtworks.tide.core.binding.reference.ElementResolver;
import com.thoughtworks.tide.core.binding.reference.JavaReflectionElementResolver;
import com.thoughtworks.tide.core.binding.reference.Reference;
import com.thoughtworks.tide.core.exception.ElementResolutionException;
import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.Fragment;
import com.thoughtworks.twist.core.Line;
import com.thoughtworks.twist.core.container.IOCContainer;
import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.execution.ExecutionContext;
import com.thoughtworks.twist.core.execution.ExecutionFailedException;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.LanguageValidationCallback;
import com.thoughtworks.twist.core.execution.MethodInstance;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.parser.CommentParser;
import com.thoughtworks.twist.core.parser.ListItemParser;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import ognl.DefaultTypeConverter;
import ognl.Ognl;

public class Java implements Language {

    /**
     * setterName puts this prefix in front of the field text before parsing and camel-casing it.
     */
    private static final String SETTER_NAME = "set ";
    /**
     * These are reserved words that a generated method name may not equal. The validator tests the
     * literal null separately.
     */
    private static final List<String> KEY_WORDS = Arrays.asList("abstract", "continue", "for", "new", "switch", "assert", "default", "goto", "package",
            "synchronized", "boolean", "do", "if", "private", "this", "break", "double", "implements", "protected", "throw", "byte", "else", "import",
            "public", "throws", "case", "enum", "instanceof", "return", "transient", "catch", "extends", "int", "short", "try", "char", "final", "interface",
            "static", "void", "class", "finally", "long", "strictfp", "volatile", "const", "float", "native", "super", "while");
    /**
     * These are the JVM's internal names for constructors and static initializers, rejected so a
     * step can never map to them.
     */
    private static final List<String> ILLEGAL_METHODS = Arrays.asList("<init>", "<clinit>");

    private final IOCContainer container;
    private final ElementResolver<?> resolver;
    private final ExecutionContext executionContext;

    public Java(IOCContainer container, ElementResolver<?> resolver, ExecutionContext executionContext) {
        this.container = container;
        this.resolver = resolver;
        this.executionContext = executionContext;
    }

    /**
     * Wraps the object the container gives for this fixture. It is called again on every execute,
     * setField and verify, so whether the same object comes back depends on the container.
     */
    private Instance instance(final Fixture fixture) {
        return new JavaInstance(container.fixture(fixture, this));
    }

    /**
     * The Runnable does the fixture lookup and method call under executionContext.run for this
     * line. Any exception from executeMethod travels through the context.
     */
    public void execute(final MethodInstance method, final Line line, final Collection<Fixture> fixtures, final TestListener listener) {
        executionContext.run(line, new Runnable() {
            public void run() {
                executeMethod(method, fixtures, listener);
            }
        });
    }

    /**
     * The first fixture whose instance has the method wins, so the order of the collection decides
     * ties. An empty collection goes straight to the error path.
     */
    private void executeMethod(final MethodInstance method, final Collection<Fixture> fixtures, final TestListener listener) {
        for (Fixture fixture : fixtures) {
            Instance instance = instance(fixture);
            if (instance.hasMethod(method)) {
                method.execute(instance, listener);
                return;
            }
        }
        // The failure is reported to the listener first and then thrown, so both the listener and
        // the caller see it.
        String errorString = "Could not find workflow step: " + method.workflowStep();

        listener.error(method.workflowStep(), new ErrorInfo(new ExecutionFailedException(errorString)));
        throw new ExecutionFailedException(errorString);
    }

    public void register(Fixture fixture) {
        container.register(fixture, this);
    }

    public void registerInPreconditionContext(Fixture fixture) {
        container.registerInPreconditionContext(fixture, this);
    }

    public void startElement() {
        container.startScenarioElement();
    }

    public void stopElement() {
        container.endScenarioElement();
    }

    /**
     * Class names come from upper camel-casing the parsed fragment. The String overload parses
     * with CommentParser.
     */
    public String toClassName(Fragment fragment) {
        return fragment.transform(new UpperCamelCaseOperation());
    }

    public String toClassName(String name) {
        return toClassName(new CommentParser().parse(name));
    }

    public void validate(Reference reference) {
        reference.validate(resolver);
    }

    /**
     * Each call gets a fresh LowerCamelCaseOperation, because that operation keeps first-word
     * state. The String overload parses with ListItemParser rather than CommentParser.
     */
    public String toMethodName(Fragment fragment) {
        return fragment.transform(new LowerCamelCaseOperation());
    }

    public String toMethodName(String sentence) {
        return toMethodName(new ListItemParser().parse(sentence));
    }

    /**
     * Goes the other way from toMethodName: camel-case text becomes lower-case words split at
     * capitals.
     */
    public String fromElementName(String name) {
        return new CommentParser().parse(name).transform(new LowerCaseUncamelOperation());
    }

    /**
     * The name is validated in the form toMethodName produces, and any reason for rejection goes
     * to the callback.
     */
    public boolean isValidMethodname(Fragment fragment, LanguageValidationCallback aCallback) {
        return JavaIdentifierValidator.isValidIdentifier(toMethodName(fragment), aCallback);
    }

    /**
     * The field goes through toMethodName here, but verify converts its field with
     * fromElementName, so the two name forms differ.
     */
    public void setField(Fixture scenario, String field, String value, TestListener listener) {
        instance(scenario).setField(toMethodName(field), value, listener);
    }

    public void verify(Fixture scenario, String field, String value, int rowCount, TestListener listener) {
        instance(scenario).verify(fromElementName(field), value, rowCount, listener);
    }

    public String setterName(String field) {
        return toMethodName(new CommentParser().parse(SETTER_NAME + field));
    }

    /**
     * A new DefaultConvertor is used per call. If the type name cannot be resolved, the original
     * string comes back unchanged.
     */
    public Object convert(String value, String type) {
        return new DefaultConvertor().convert(value, type);
    }

    /**
     * This is an inner class. It converts with OGNL's DefaultTypeConverter, using a default
     * context whose root is this convertor.
     */
    public class DefaultConvertor implements Convertor {
        @SuppressWarnings("unchecked")
        public <T> T convert(String value, Class<T> type) {
            // convertValue returns Object, so the result is cast unchecked to the requested type.
            return (T) new DefaultTypeConverter().convertValue(Ognl.createDefaultContext(this), value, type);
        }

        /**
         * Looks the type up through a new JavaReflectionElementResolver, not the resolver field.
         * On ElementResolutionException the raw value is returned instead of failing.
         */
        public Object convert(String value, String type) {
            try {
                Class<?> aClass = new JavaReflectionElementResolver().resolveClass(type);
                return this.convert(value, aClass);
            } catch (ElementResolutionException e) {
                return value;
            }
        }
    }

    public List<String> tableMembersFor(String aClass) {
        return resolver.membersOfTable(aClass);
    }

    /**
     * The type T is inferred from the caller's assignment and is not checked here.
     */
    public <T> T resolveReference(Reference reference) {
        return reference.resolve(resolver);
    }

    /**
     * The rules run in order: empty or null, reserved word, first character, then the remaining
     * characters. The first failure is reported once through the callback, and the method returns
     * false.
     */
    public static class JavaIdentifierValidator {
        static boolean isValidIdentifier(String aText, LanguageValidationCallback aCallback) {
            // Because this check comes first, characters[0] below always exists.
            if (aText == null || "".equals(aText)) {
                aCallback.invalidIdentifier(aText, "Cannot be empty or null");
                return false;
            } else if ("null".equals(aText) || ILLEGAL_METHODS.contains(aText) || KEY_WORDS.contains(aText)) {
                aCallback.invalidIdentifier(aText, "\"" + aText + "\" is a java language specific keyword: not expected sequence in this context");
                return false;
            }
            char[] characters = aText.toCharArray();
            // For example, "2step" fails here because '2' cannot start a Java identifier.
            if (!Character.isJavaIdentifierStart(characters[0])) {
                aCallback.invalidIdentifier(aText, "Cannot start with '" + characters[0] + "'");
                return false;
            }
            // For example, "do-it" passes the first character but fails at index 2, because '-' is
            // not an identifier part.
            for (int i = 1; i < characters.length; i++) {
                if (!Character.isJavaIdentifierPart(characters[i])) {
                    aCallback.invalidIdentifier(aText, " " + characters[i] + " is not a valid character here");
                    return false;
                }
            }
            return true;
        }
    }
}
