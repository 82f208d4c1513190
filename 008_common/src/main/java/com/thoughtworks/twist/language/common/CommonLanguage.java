/*
 * Turns plain-text sentences into Java identifiers and builds Java statements as strings. Each
 * kind of name is parsed by its own parser: CommentParser for class names, SimpleListItemParser
 * for method names and TextToFieldParser for fields and setters. The resulting Sentence is then
 * cased by a transform operation. Validity checks go through the injected IdentifierValidator
 * after the same conversion. Keywords, illegal methods and the setter prefix come from
 * LanguageConstants, and value conversion is handed to the Convertor.
 */
package com.thoughtworks.twist.language.common;

import com.thoughtworks.twist.core.binding.CamelingUtility;
import com.thoughtworks.twist.core.execution.DefaultValidationCallback;
import com.thoughtworks.twist.core.execution.Instance;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.LanguageConstants;
import com.thoughtworks.twist.core.execution.LanguageValidationCallback;
import com.thoughtworks.twist.core.execution.java.Convertor;
import com.thoughtworks.twist.core.execution.java.LowerCamelCaseOperation;
import com.thoughtworks.twist.core.execution.java.LowerCaseUncamelOperation;
import com.thoughtworks.twist.core.execution.java.UpperCamelCaseOperation;
import com.thoughtworks.twist.core.line.Sentence;
import com.thoughtworks.twist.core.parser.CommentParser;
import com.thoughtworks.twist.core.parser.SimpleListItemParser;
import com.thoughtworks.twist.core.parser.TextToFieldParser;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class CommonLanguage implements Language {
    private final IdentifierValidator validator;
    private final Convertor convertor;
    private final LanguageConstants constants;

    public CommonLanguage(IdentifierValidator validator, Convertor convertor, LanguageConstants constants) {
        this.validator = validator;
        this.convertor = convertor;
        this.constants = constants;
    }

    public String toClassName(Sentence fragment) {
        return fragment.transform(new UpperCamelCaseOperation());
    }

    public String toClassName(String name) {
        return toClassName(new CommentParser().parse(name));
    }

    public String toMethodName(Sentence sentence) {
        return sentence.transform(new LowerCamelCaseOperation());
    }

    public String toMethodName(String sentence) {
        return toMethodName(new SimpleListItemParser().parseSimpleListItem(sentence));
    }

    /**
     * Works the other way from toFieldName: an existing identifier is parsed back into words and
     * then un-camelled to lower case.
     */
    public String fromElementName(String name) {
        return new TextToFieldParser().parse(name).transform(new LowerCaseUncamelOperation());
    }

    public boolean isValidClassName(Sentence fragment, LanguageValidationCallback aCallback) {
        return validator.isValidIdentifier(toClassName(fragment), aCallback);
    }

    public boolean isValidMethodName(Sentence fragment, LanguageValidationCallback aCallback) {
        return validator.isValidIdentifier(toMethodName(fragment), aCallback);
    }

    /**
     * Checks the method-name form with isValidIdentifierText, which is a separate validator check
     * from the isValidIdentifier used for class and method names.
     */
    public boolean isValidText(Sentence fragment, LanguageValidationCallback aCallback) {
        return validator.isValidIdentifierText(toMethodName(fragment), aCallback);
    }

    /**
     * The default callback is created here, so the caller receives only the boolean result.
     */
    public boolean isValidFieldname(String text) {
        return this.validator.isValidIdentifier(text, new DefaultValidationCallback());
    }

    /**
     * The prefix is joined to the name before parsing, so lower camel casing treats the prefix as
     * the first word of a single sentence.
     */
    public String setterName(String name) {
        return toMethodName(new TextToFieldParser().parse(constants.getSetterPrefix() + name));
    }

    public String toFieldName(String sentence) {
        return this.toFieldName(new TextToFieldParser().parse(sentence));
    }

    public String toFieldName(Sentence sentence) {
        return sentence.transform(new LowerCamelCaseOperation());
    }

    /**
     * For example, driver "d", call "open" and arguments {"a","b"} give d.open(a, b);
     */
    public String generateLine(String driverFieldName, String methodCall, String[] arguments) {
        return driverFieldName + "." + methodCall + "(" + this.arguments(arguments) + ");";
    }

    /**
     * The loop appends every argument except the last with a trailing comma. For {"x","y","z"} it
     * builds "x, y, " and stops at i == 2. The check below then appends "z". For an empty array
     * the loop never runs, and i stays 0 while length - 1 is -1, so "" is returned.
     */
    public String arguments(String[] arguments) {
        int i = 0;
        String result = "";

        for (i = 0; i < arguments.length - 1; i++) {
            result = result + arguments[i] + ", ";
        }

        if (isLastArgument(i, arguments)) {
            result = result + arguments[i];
        }
        return result;
    }

    public boolean isLastArgument(int i, String[] arguments) {
        if (i == arguments.length - 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * StringUtils.isEmpty treats null and "" alike, so neither produces an assertion. The message
     * is placed verbatim between quotes.
     */
    public String assertTrueMethod(String errorMessage, String booleanExpression) {
    	if(StringUtils.isEmpty(booleanExpression)) {
    		return "";
    	}
        return "assertTrue(\"" + errorMessage + "\", " + booleanExpression + ");";
    }

    /**
     * The generated statement returns an empty string literal.
     */
    public String returnSignature() {
        return "return \"\";";
    }

    public String previewAccessSpecifiers() {
        return "public void ";
    }

    /**
     * The builder's current contents become the argument list unchanged.
     */
    public String toMethodCall(String name, StringBuilder result) {
        return name + "(" + result.toString() + ")" + ";";
    }

    public String assertEqualsMethod(String expression1, String expression2) {
        return "assertEquals(" + expression1 + ", " + expression2 + ");";
    }

    public String toIdentifier(String sentence) {
        return CamelingUtility.camelCase(sentence);
    }

    /**
     * Candidates are built in the order is, has, get. The name is appended as given, with no
     * change of case.
     */
    public String[] getterNames(String name) {
        return new String[] {"is" + name, "has" + name, "get" + name };
    }

    /**
     * void.class.getName() is "void", so only that exact type name matches.
     */
    public boolean isVoid(String name) {
        return void.class.getName().equals(name);
    }

    public Object convert(String value, String type) {
        return convertor.convert(value, type);
    }

    /**
     * No Instance is built here; callers always receive null.
     */
    public Instance instance(Object objectInstance) {
        return null;
    }

    public List<String> getIllegalMethods() {
        return constants.getIllegalMethods();
    }

    public List<String> getKeyWords() {
        return constants.getKeywords();
    }

    public String shortName() {
        return getClass().getSimpleName();
    }

    /**
     * The name is split on literal dots, and it fails as soon as any segment matches a keyword.
     * For example, "a.class.b" fails when "class" is in the keyword list.
     */
    public boolean isValidPackageName(String elementName) {
        for (String packagePart : elementName.split("\\.")) {
            if(getKeyWords().contains(packagePart)) {
                return false;
            }
        }
        return true;
    }

}
