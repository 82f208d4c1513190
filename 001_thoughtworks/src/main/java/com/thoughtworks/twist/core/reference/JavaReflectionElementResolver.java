/*
 * Resolves class, field and method names to java.lang.reflect elements. Classes are looked up
 * first by simple name in the ClasspathResources index, then by full name through the thread
 * context class loader. Loaded top-level classes go into a static cache shared by all instances,
 * and a static table maps primitive and wrapper names to wrapper classes. Method lookups require
 * exactly one public match of the given arity. membersOf turns a class's declared public members
 * into FieldReference and MethodReference objects, which membersOfTable filters by calling back
 * into this resolver.
 */
package com.thoughtworks.twist.core.reference;

import com.thoughtworks.twist.core.binding.CamelingUtility;
import com.thoughtworks.twist.core.exception.ElementResolutionException;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.utils.ClasspathResources;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public class JavaReflectionElementResolver implements ElementResolver<AnnotatedElement> {


    /**
     * Keyed by full class name; an entry is added only after a class passes the classpath filter
     * and proves top-level, and later lookups check here before the class loader.
     */
    public static final Map<String, Class<?>> classCache = new HashMap<String, Class<?>>();

    public JavaReflectionElementResolver() {
    }

    public Class<?> resolveClass(String name) {
        // Any RuntimeException from the simple-name attempt, including a name missing from the
        // index, falls back to loading the name as a full class name.
        try {
            return resolveClassFromSimpleName(name);
        } catch (RuntimeException e) {
            return resolveClassInternal(name);
        }

    }

    private Class<?> resolveClassInternal(String fullClassName) {
        try {
            // Order matters: a table key such as "int" or "Integer" maps straight to its wrapper,
            // and a canonical wrapper name such as "java.lang.Integer" is matched against the
            // table's values. Only other names reach the classpath filter and the loader.
            if (primitiveToWrapper.containsKey(fullClassName)) {
                return primitiveToWrapper.get(fullClassName);
            } else if (isPrimitiveClass(fullClassName)) {
                return resolvePrimitiveClass(fullClassName);
            } else if (! ClasspathResources.getDefault().shouldKeep(fullClassName + ".class")) {
                throw new ElementResolutionException("class", fullClassName);
            } else {

                if (classCache.containsKey(fullClassName)) {
                    return classCache.get(fullClassName);
                }

                Class<?> loadedClass = Thread.currentThread().getContextClassLoader()
                    .loadClass(fullClassName);

                // Nested classes are rejected after loading and never cached, so each request for
                // one loads it and fails again.
                if (loadedClass.getEnclosingClass() != null) {
                    throw new ElementResolutionException("class", fullClassName);
                }
                classCache.put(fullClassName, loadedClass);
                return loadedClass;
            }
        } catch (ClassNotFoundException e) {
            throw new ElementResolutionException("class", fullClassName);
        }
    }

    private Class<?> resolvePrimitiveClass(String fullClassName) {
        // Called only after isPrimitiveClass found a match, so the selection is not empty; the
        // first match is returned.
        return (Class) findInPrimitives(fullClassName).iterator().next();
    }

    private Collection findInPrimitives(final String fullClassName) {
        // Scans every value in the table, and each wrapper is stored under two keys, so a match
        // appears twice in the result.
        return CollectionUtils.select(primitiveToWrapper.values(), new Predicate() {
            public boolean evaluate(Object object) {
                Class value = (Class) object;
                return value.getCanonicalName().equals(fullClassName);
            }

        });
    }

    private boolean isPrimitiveClass(String fullClassName) {
        return !findInPrimitives(fullClassName).isEmpty();
    }

    public Class<?> resolveClassFromSimpleName(String name, String... interfaces) {
        ClasspathResources instance = ClasspathResources.getDefault();
        // The index is looked up by simple name, and classFor supplies the full name, which then
        // takes the normal full-name path with its cache.
        if (!instance.contains(name)) {
            throw new ElementResolutionException("class", name);
        } else {
            Class<?> result = resolveClassInternal(instance.classFor(name));
            // Each interface name is resolved through resolveClass and must be a supertype of the
            // result; the first mismatch fails the whole lookup under the simple name.
            for (String anInterface : interfaces) {
                if (! resolveClass(anInterface).isAssignableFrom(result)) {
                    throw new ElementResolutionException("class", name);
                }
            }
            return result;
        }
    }

    public Field resolveField(String aClass, String name) {
        Class<?> resolveClass;
        // An unresolvable class gives null, not an exception, so FieldReference's accessor
        // fallbacks do not run in that case.
        try {
            resolveClass = resolveClass(aClass);
        } catch (ElementResolutionException e) {
            // if we don't have the class we probably don't have the field
            return null;
        }
        try {
            // getField finds public fields only, inherited ones included; the error shows the
            // field name in uncamelled form.
            return resolveClass.getField(name);
        } catch (Exception e) {
            throw new ElementResolutionException("field", aClass, CamelingUtility.uncamel(name));
        }
    }

    public Method resolveMethod(String aClass, String name, int numberOfParameters) {
        return resolveMethod(aClass, name, numberOfParameters, true);
    }

    public List<MemberReference> membersOf(String aClass, Language language) {
        List<MemberReference> result = new ArrayList<MemberReference>();
        // Class resolution errors propagate. Fields are listed before methods, and only members
        // the class declares itself are included.
        Class<?> resolvedClass = resolveClass(aClass);
        addPublicFields(result, resolvedClass, language);
        addPublicMethods(result, resolvedClass, language);
        return result;
    }

    private void addPublicFields(List<MemberReference> result, Class<?> aClass, Language language) {
        ClassReference classReference = new ClassReference(aClass.getName());
        for (Field field : aClass.getDeclaredFields()) {
            if (Modifier.isPublic(field.getModifiers())) {
                result.add(new FieldReference(classReference, field.getName(), FieldReference.PropertyType.FIELD, language));
            }
        }
    }

    private void addPublicMethods(List<MemberReference> result, Class<?> aClass, Language language) {
        ClassReference classReference = new ClassReference(aClass.getName());
        // A one-parameter set* method becomes a FIELD_OR_SETTER with its first letter lowered,
        // e.g. setAmount gives "amount". A zero-parameter get*, has* or non-void is* method
        // becomes a FIELD_OR_GETTER with the prefix cut but the case kept, e.g. isOpen gives
        // "Open". Every other public method becomes a MethodReference.
        for (Method method : aClass.getDeclaredMethods()) {
            if (Modifier.isPublic(method.getModifiers())) {
                // Only the array length matters; the empty strings carry the method's arity into
                // MethodReference.
                String[] parameters = new String[method.getParameterTypes().length];
                Arrays.fill(parameters, "");
                String name = method.getName();
                if (isSetterMethod(parameters, name)) {
                    String s = name.substring("set".length());
                    // A one-parameter method named just "set" is dropped entirely rather than
                    // listed as a method.
                    if (!s.equals("")) {
                        s = s.substring(0, 1).toLowerCase() + s.substring(1);
                        result.add(new FieldReference(classReference, s, FieldReference.PropertyType.FIELD_OR_SETTER, language));
                    }
                } else if (parameters.length == 0 && (name.startsWith("get")
                           || (name.startsWith("has") && !name.equals("hashCode"))
                           || (name.startsWith("is") && !void.class.getName().equals(method.getReturnType().getName())))) {
                    // Reached for zero-parameter get*, has* (except hashCode) and non-void is*
                    // methods; void is* methods go to the MethodReference branch instead.
                    if (name.startsWith("is")) {
                        result.add(new FieldReference(classReference, name.substring("is".length()), FieldReference.PropertyType.FIELD_OR_GETTER, language));
                    } else { // getter / has
                        // Cutting three characters works for both "get" and "has", so hasItems
                        // gives "Items".
                        result.add(new FieldReference(classReference, name.substring("get".length()), FieldReference.PropertyType.FIELD_OR_GETTER, language));
                    }
                } else {
                    result.add(new MethodReference(classReference, name, parameters, language));
                }
            }
        }
    }

    /**
     * Maps primitive keywords and wrapper simple names alike to wrapper classes, so
     * resolveClassInternal turns "int" into Integer.class, not int.class.
     */
    public static final Map<String, Class<?>> primitiveToWrapper = new HashMap<String, Class<?>>();

    static {
        primitiveToWrapper.put("int", Integer.class);
        primitiveToWrapper.put("boolean", Boolean.class);
        primitiveToWrapper.put("float", Float.class);
        primitiveToWrapper.put("long", Long.class);
        primitiveToWrapper.put("short", Short.class);
        primitiveToWrapper.put("byte", Byte.class);
        primitiveToWrapper.put("double", Double.class);
        primitiveToWrapper.put("char", Character.class);

        primitiveToWrapper.put("Integer", Integer.class);
        primitiveToWrapper.put("Boolean", Boolean.class);
        primitiveToWrapper.put("Float", Float.class);
        primitiveToWrapper.put("Long", Long.class);
        primitiveToWrapper.put("Short", Short.class);
        primitiveToWrapper.put("Byte", Byte.class);
        primitiveToWrapper.put("Double", Double.class);
        primitiveToWrapper.put("Character", Character.class);

    }

    public List<ClassReference> parameterTypesOfMethod(String aClass, String name, int parameterCount) {
        // Uses the case-insensitive overload; null means the class could not be resolved, while a
        // missing or ambiguous method throws.
        Method method = resolveMethod(aClass, name, parameterCount);
        if (method == null) {
            return null;
        }
        List<ClassReference> referenceList = new ArrayList<ClassReference>();
        for (Class<?> parameterType : method.getParameterTypes()) {
            referenceList.add(new ClassReference(parameterType.getName()));
        }
        return referenceList;
    }

    public ClassReference returnTypeOfMethod(String aClass, String name, int parameterCount) {
        Method method = resolveMethod(aClass, name, parameterCount);
        if (method == null) {
            return null;
        }
        Class<?> returnType = method.getReturnType();
        String[] typeParameterNames = typeParameterNames(method.getGenericReturnType());

        return new ClassReference(returnType.getName(), typeParameterNames);
    }

    /**
     * Returns an empty array for a non-generic type. For List<Map<String, Integer>> the result is
     * ["Map"]; for Map<String, ? extends Number> it is ["String", "? extends java.lang.Number"].
     */
    private String[] typeParameterNames(Type genericReturnType) {
        if (!(genericReturnType instanceof ParameterizedType)) {
            return new String[0];
        }
        List<String> names = new ArrayList<String>();
        for (Type typeArgument : ((ParameterizedType) genericReturnType).getActualTypeArguments()) {
            // Class arguments give their simple name, nested generics their raw type's simple
            // name, and wildcard or variable arguments their textual form.
            Type argument = typeArgument instanceof ParameterizedType ? ((ParameterizedType) typeArgument).getRawType() : typeArgument;
            names.add(argument instanceof Class ? ((Class) argument).getSimpleName() : argument.toString());
        }
        return names.toArray(new String[0]);    
    }

    public Method resolveMethod(String aClass, String name, int numberOfParameters, boolean shouldIgnoreCase) {
        Class<?> resolvedClass;
        try {
            resolvedClass = resolveClass(aClass);
        } catch (ElementResolutionException e) {
            // if we don't have the class we probably don't have the method
            return null;
        }

        try {
            List<Method> methods = new ArrayList<Method>();
            // getMethods lists public methods, inherited ones included, so another method of the
            // same arity with the same name (or, when case is ignored, a name differing only in
            // case) makes the lookup ambiguous.
            for (Method method : resolvedClass.getMethods()) {
                boolean nameComparison = shouldIgnoreCase ? method.getName().equalsIgnoreCase(name) : method.getName().equals(name);
                if (nameComparison && (method.getParameterTypes().length == numberOfParameters && Modifier.isPublic(method.getModifiers()))) {
                    methods.add(method);
                }
            }
            // Exactly one candidate is needed; none or several both throw, and the outer catch
            // turns any failure during the scan into the same exception.
            if (methods.size() == 1) {
                return methods.get(0);
            } else {
                throw new ElementResolutionException("method", aClass, CamelingUtility.uncamel(name));
            }
        } catch (Exception e) {
            throw new ElementResolutionException("method", aClass, CamelingUtility.uncamel(name));
        }
    }

    public List<String> membersOfTable(String aClass, Language language) {
        List<String> setters = new ArrayList<String>();
        // Plain fields and setter properties are listed by name and getter properties are left
        // out. A method qualifies only with no parameters and a non-void return, which it asks
        // this resolver for, and gets a "?" suffix.
        for (MemberReference memberReference : membersOf(aClass, language)) {
            if (memberReference.isValidTableBindingMember(this)) {
                if (memberReference instanceof MethodReference) {
                    setters.add(memberReference.getName() + "?");
                } else {
                    setters.add(memberReference.getName());
                }
            }
        }
        return setters;
    }

    private boolean isSetterMethod(String[] parameters, String name) {
        // True for any one-parameter name starting with "set", so settle(x) is listed as the
        // property "tle".
        if (parameters.length == 1 && name.startsWith("set")) {
            return true;
        }
        return false;
    }

    public String fullyQualifiedName(String fixtureName) {
        // Returns the loaded class's binary name; unknown names throw from resolveClass.
        Class clazz = resolveClass(fixtureName);
        return clazz == null ? null : clazz.getName();
    }

    @Override
    public String getCode(String className, String method) {
        return null;
    }
}
