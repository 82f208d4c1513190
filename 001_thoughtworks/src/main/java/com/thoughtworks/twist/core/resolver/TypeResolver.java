package com.thoughtworks.twist.core.resolver;

/**
 * canResolve tests whether a raw step value fits this type; value() gives the lowercase base for
 * field names, and type() gives the Java type name.
 */
public interface TypeResolver {

    boolean canResolve(String type);

    String value();
    
    String type();
    
    /**
     * Given a parameter value, represent it in an appropriate way for this resolver type.  For example, a string parameter value needs to be quoted:
     * <ul>
     * <li><tt>resolver.parameter("June 10")</tt> yields <tt>"June 10"</tt></li><br/>
     * </ul>
     * @param parameterValue The actual value of the parameter.
     * @return the string representation of the parameter value for this resolver.
     * @see IntegerResolver#parameter(String) 
     * @see DoubleResolver#parameter(String) 
     * @see BooleanResolver#parameter(String) 
     * @see StringResolver#parameter(String) 
     */
    String parameter(String parameterValue);
    
}
