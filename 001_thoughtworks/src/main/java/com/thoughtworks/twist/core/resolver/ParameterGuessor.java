package com.thoughtworks.twist.core.resolver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParameterGuessor {

    private static final String PARAM_SEPERATOR = ", ";

    /**
     * Defines a strategy for resolving the name of a specified resolver.
     */
    private static abstract class TypeResolutionStrategy {
        /**
         * Resolves the given type to an appropriate name.
         * @param resolver the resolver to resolve to a name.
         * @return the resolved name.
         */
        abstract String resolve(TypeResolver resolver);
        
        /**
         * Defines a type resolution strategy that resolves using the expected type of the TypeResolver.
         */
        private static final TypeResolutionStrategy RESOLVE_TYPE = new TypeResolutionStrategy() {
            @Override
            String resolve(TypeResolver resolver) {
                // Since no fancy strategy is needed, simply ask the resolver for its type.
                return resolver.type();
            }
        };
    }

    private final TypeResolutionStrategy typeResolutionStrategy;

    /**
     * Creates a language-appropriate ParameterGuessor for generating parameters and <em>Java</em> language. 
     * @return the instantiated language-appropriate ParameterGuessor.
     */
    public static ParameterGuessor java() {
        return new ParameterGuessor(TypeResolutionStrategy.RESOLVE_TYPE);
    }

    /**
     * Creates an instance of ParameterGuessor (must be accessed via Factory).  
     */
    private ParameterGuessor(TypeResolutionStrategy typeResolutionStrategy){
        this.typeResolutionStrategy = typeResolutionStrategy;
    }

    /**
     * Keys are the raw values, and the first occurrence wins, so for ["5", "5"] only "5" maps to
     * "Integer integer1".
     */
    public Map<String, ParameterDeclaration> parameterValueDeclarationMap(List<String> parameterValues) {
    	Map<String, ParameterDeclaration> result = new HashMap<String, ParameterDeclaration>();
        List<ParameterDeclaration> paramDeclarationList = resolveParameterTypes(parameterValues);
        // The indexes line up because resolveParameterTypes returns exactly one declaration per
        // value, in the same order.
        for (int i = 0; i < parameterValues.size(); i++) {
            if (!isDuplicateParameter(result, parameterValues.get(i))) {
                result.put(parameterValues.get(i) ,paramDeclarationList.get(i));
            }
        }
        return result;
    }

    private boolean isDuplicateParameter(Map<String, ParameterDeclaration> result, String parameterValue) {
        return result.containsKey(parameterValue);
    }

    public String generateParameters(List<String> parameterValues) {
        final List<ParameterDeclaration> paramDeclarationList = resolveParameterTypes(parameterValues);
        return parametersForSignature(paramDeclarationList);
    }
    /*
     * It looks like this.
     * String string1, Integer integer2, Boolean boolean3..
     */
    public String parametersForSignature(List<ParameterDeclaration> paramDeclarationList){
    	final StringBuilder result = new StringBuilder();
        for (int i = 0; i < paramDeclarationList.size(); i++) {
            ParameterDeclaration parameterDeclaration = paramDeclarationList.get(i);
            if(i > 0){
            	result.append(PARAM_SEPERATOR);
            }
            result.append(parameterDeclaration.fieldType()).append(" ").append(parameterDeclaration.fieldName());
        }
        return result.toString();
    }

    /**
     * Numbering is 1-based and counts across all types, e.g. ["5", "x"] gives integer1 and
     * string2, never integer1 and string1.
     */
    public List<ParameterDeclaration>resolveParameterTypes(final List<String> parameterValues){
    	List<ParameterDeclaration> paramDeclarationList = new ArrayList<ParameterDeclaration>();
        int i = 1;
        for (final String parameter : parameterValues) {
            // A new container is built for every value, so each parameter gets fresh resolver
            // instances.
            final TypeResolver resolveType = resolveType(parameter, new ResolverContainer());
            final ParameterDeclaration parameterDeclaration = new ParameterDeclaration(typeResolutionStrategy.resolve(resolveType), resolveType.value() + i);
            paramDeclarationList.add(parameterDeclaration);
            i++;
        }
		return paramDeclarationList;
    }

    /**
     * Pass the parameter values and get a method call signature!
     * For each parameter in the parameter list provided, it generates an appropriate literal value for that parameter depending on
     * its value. For example, given a list like [5, 6, bill] it will generate 5, 6, "bill".
     * 
     * @param parameters the parameters for which language-specific parameter literals will be created
     * @return the list of parameters that can be used as a comma separated list of literals for invoking a method.
     */
    public String generateCallParameters(Collection<String> parameters) {
        String result = "";
        int i = 0;
        // Parameters are emitted in iteration order, separated by ", ", with no separator before
        // the first; an empty collection gives "".
        for (final String parameter : parameters) {
            if (i > 0)
                result += PARAM_SEPERATOR;
            result += valueInJava(parameter);
            i++;
        }
        return result;
    }

    /**
     * Returns a parameter value in a representation we can use in Java code.
     * @param parameterValue the value to be represented in Java-compatible code.
     * @return the string representation of the value.
     */
    public String valueInJava(String parameterValue) {
        // The literal takes the form of whichever resolver claims the value first, so "5" stays 5
        // and "bill" becomes "bill" in quotes.
        TypeResolver resolveType = resolveType(parameterValue, new ResolverContainer());
        return resolveType.parameter(parameterValue);
    }


    private TypeResolver resolveType(final String parameter, final ResolverContainer container) {
        return container.resolve(parameter);
    }

}
