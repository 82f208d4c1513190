/*
 * Guesses Java parameter types from sample argument strings. Each string is resolved by its own
 * new ResolverContainer, which tries Integer, Double, Boolean and then String. The results are
 * formatted as a declaration list with generated names, as call arguments with strings quoted, or
 * as a list of type names.
 */
package com.thoughtworks.tide.core.resolver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ParameterGuessor {

    private final TypeResolutionStrategy typeResolutionStrategy;

    public static ParameterGuessor java() {
        return new ParameterGuessor(TypeResolutionStrategy.RESOLVE_TYPE);
    }

    private ParameterGuessor(TypeResolutionStrategy typeResolutionStrategy) {
        this.typeResolutionStrategy = typeResolutionStrategy;
    }

    public String generateParameters(List<String> parameters) {
        String result = "";
        int i = 0;
        for (String parameter : parameters) {
            if (i > 0) {
                result += ", ";
            }
            // A fresh container is needed per parameter because a container's position only moves
            // forward.
            TypeResolver resolveType = resolveType(parameter, new ResolverContainer());
            result += typeResolutionStrategy.resolve(resolveType);
            // Names are the lower-case type plus a 1-based position: ["5","abc"] gives "Integer
            // integer1, String string2".
            result += resolveType.value() + (++i);
        }
        return result;
    }

    public String generateCallParameters(Collection<String> parameters) {
        String result = "";
        int i = 0;
        for (String parameter : parameters) {
            if (i > 0) {
                result += ", ";
            }
            TypeResolver resolveType = resolveType(parameter, new ResolverContainer());
            // Numbers and booleans pass through as written and strings are quoted:
            // ["5","abc","true"] gives 5, "abc", true.
            result += resolveType.parameter(parameter);
            i++;
        }
        return result;
    }

    public List<String> parameterTypes(List<String> parameters) {
        List<String> result = new ArrayList<String>();
        for (String parameter : parameters) {
            TypeResolver resolveType = resolveType(parameter, new ResolverContainer());
            // Each entry keeps the trailing space added by RESOLVE_TYPE, e.g. "Integer ".
            result.add(typeResolutionStrategy.resolve(resolveType));
        }
        return result;
    }

    private TypeResolver resolveType(String parameter, ResolverContainer container) {
        return container.resolve(parameter);
    }

    private static abstract class TypeResolutionStrategy {

        /**
         * The trailing space separates the type from the generated name in generateParameters.
         */
        private static final TypeResolutionStrategy RESOLVE_TYPE = new TypeResolutionStrategy() {
            String resolve(TypeResolver resolver) {
                return resolver.type() + " ";
            }
        };

        abstract String resolve(TypeResolver resolver);
    }

}
