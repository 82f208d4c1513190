package com.thoughtworks.twist.language.core;

import com.thoughtworks.twist.core.resolver.ParameterDeclaration;

import java.util.List;
import java.util.Map;

import org.eclipse.jdt.core.JavaModelException;

/**
 * Edits the source of a single fixture class; T is the method declaration type that the language
 * back end returns from the create methods.
 */
public interface FixtureSourceModifier<T> {

    /**
     * EOL is the platform line separator, read once when the interface loads; use it when building
     * generated source text so line endings match the host system.
     */
    final String EOL = System.getProperty("line.separator");

    void addConstructor(List<ParameterDeclaration> params);

    void addField(String type, String name);

    void addFieldWithAnnotation(String annotation, String type, String name);

    /**
     * Creates a public method with the given signature and body and returns its declaration,
     * declaring any listed exceptions in a throws clause.
     */
    T createPublicMethod(String signature, String methodName, String body, String... exceptions);


    /**
     * @param signature     Fixture method signature
     * @param methodName    Name of the method
     * @param body          Method body
     * @param declarations  Parameter Declarations
     * @param exceptions    Checked Exceptions
     * @return T            Fixture Method Declaration
     */
    T createPublicMethod(String signature, String methodName, String body, List<ParameterDeclaration> declarations, String ... exceptions);


    /**
     * @param annotation    Annotation name
     * @param signature     Fixture method signature
     * @param methodName    Name of the method
     * @param body          Method body
     * @param exceptions    Checked Exceptions
     * @return              Fixture Method Declaration
     */
    T createPublicMethodWithAnnotation(String annotation, String signature, String methodName, String body, String... exceptions);

    /**
     * The parameter types pick one overload when several methods share the name.
     */
    void deleteMethod(String methodName, String... paramTypes);

    void setter(String fieldName, String type, String setterBody);

    /**
     * @param staticConstant    Indicates whether the declaration is static
     */
    void addDeclaration(String type, String name, String value, boolean staticConstant);


    /**
     * Returns the string constants already declared in the fixture, mapped by name.
     */
    Map<String, String> getStringConstantDeclarations();

    void addDocumentation(String text);

    void addImport(String pckage);

    void addLineComment(String text);

    /**
     * May throw JavaModelException, so the Java model has to be readable for the merged class.
     */
    void autoImportAssertions(String mergedClassName) throws JavaModelException;

    /**
     * Writes the changes made so far; before this call, edits are not guaranteed to be persisted.
     */
    void saveFixture();


    void addConstantDeclarationsForIdentifiers(Map<String, String> solution);

    boolean fixtureExists();

    void delete();

    void setPackage(String selectedPackage);

}
