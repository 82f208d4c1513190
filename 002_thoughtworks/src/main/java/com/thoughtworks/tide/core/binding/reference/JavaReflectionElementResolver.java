/*
 * Resolves class, field and method names written in scenarios to Java reflection objects, and
 * lists a class's public members as field, getter, setter and method references. Class lookup goes
 * through resolveClass, which first tries a unique simple-name match over the scanned classpath
 * and otherwise treats the name as a primitive or fully qualified name; field and method lookups
 * build on it. Loaded classes and the simple-name index live in static maps shared by every
 * instance. When the class itself can't be resolved, field and method lookups return null, but a
 * missing member on a found class throws ElementResolutionException.
 */
package com.thoughtworks.tide.core.binding.reference;

import com.thoughtworks.tide.core.binding.CamelingUtility;
import com.thoughtworks.tide.core.binding.Language;
import com.thoughtworks.tide.core.exception.ElementResolutionException;
import com.thoughtworks.twist.core.utils.ClassPathResources;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JavaReflectionElementResolver implements ElementResolver<AnnotatedElement> {
	/**
	 * Maps a fully qualified name to its loaded class and is filled by resolveClassInternal;
	 * nested classes are rejected before they reach it, so they are not stored.
	 */
	public static final Map<String, Class<?>> classCache = new HashMap<String, Class<?>>();
	/**
	 * Primitive names resolve to their wrapper classes, so "int" yields Integer and no class
	 * loading happens for them.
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
	}

	/**
	 * Any RuntimeException from the simple-name lookup, such as no match or two classes sharing
	 * the name, is dropped and the name is retried as a primitive or fully qualified name; a
	 * failed retry throws ElementResolutionException.
	 */
	public Class<?> resolveClass(String name) {
		try {
			return resolveClassFromSimpleName(name);
		} catch (RuntimeException e) {
		}
		return resolveClassInternal(name);
	}

	private Class<?> resolveClassInternal(String name) {
		try {
			if (primitiveToWrapper.containsKey(name)) {
				return primitiveToWrapper.get(name);
			}
			if (classCache.containsKey(name)) {
				return classCache.get(name);
			}
			// Loaded through the calling thread's context class loader, so the result depends on
			// which loader is current on that thread.
			Class<?> loadedClass = Thread.currentThread().getContextClassLoader().loadClass(name);
			// Nested and inner classes are refused and not cached.
			if (loadedClass.getEnclosingClass() != null) {
				throw new ElementResolutionException("class", name);
			}
			classCache.put(name, loadedClass);
			return loadedClass;
		} catch (ClassNotFoundException e) {
			throw new ElementResolutionException("class", name);
		}
	}

	/**
	 * Maps a simple class name to every fully qualified name carrying it; it is built from a
	 * classpath scan on first use only, so classes added later are not indexed.
	 */
	private static Map<String, List<String>> classesBySimpleName;

	public Class<?> resolveClassFromSimpleName(String name, String... interfaces) {
		if (classesBySimpleName == null) {
			classesBySimpleName = ClassPathResources.getClassesBySimpleName(ClassPathResources.getClasses());
		}
		List<String> fullyQualifiedNames = classesBySimpleName.get(name);
		// A name must match exactly one class; for example, two packages each holding an Order
		// class make "Order" fail here.
		if ((fullyQualifiedNames == null) || (fullyQualifiedNames.size() != 1)) {
			throw new ElementResolutionException("class", name);
		}
		Class<?> result = resolveClassInternal(fullyQualifiedNames.get(0));
		// Each listed interface name is resolved in turn, and the found class must be assignable
		// to every one of them or the lookup fails.
		for (String anInterface : interfaces) {
			Class<?> aClass = resolveClass(anInterface);
			if (!aClass.isAssignableFrom(result)) {
				throw new ElementResolutionException("class", name);
			}
		}
		return result;
	}

	public Field resolveField(String aClass, String name) {
		Class<?> resolveClass;
		try {
			resolveClass = resolveClass(aClass);
		} catch (ElementResolutionException e) {
			return null;
		}
		try {
			// getField finds public fields only, inherited ones included.
			return resolveClass.getField(name);
		} catch (Exception e) {
			throw new ElementResolutionException("field", aClass, CamelingUtility.uncamel(name));
		}
	}

	public Method resolveMethod(String aClass, String name, int numberOfParameters) {
		return resolveMethod(aClass, name, numberOfParameters, true);
	}

	public List<MemberReference> membersOf(String aClass) {
		List<MemberReference> result = new ArrayList<MemberReference>();
		// Unlike field and method lookup, a class that can't be resolved throws here instead of
		// giving null.
		Class<?> resolvedClass = resolveClass(aClass);
		// Only members declared on the class itself are listed, because both helpers use
		// getDeclaredFields and getDeclaredMethods; inherited members are left out.
		addPublicFields(result, resolvedClass);
		addPublicMethods(result, resolvedClass);
		return result;
	}

	private void addPublicFields(List<MemberReference> result, Class<?> aClass) {
		ClassReference classReference = new ClassReference(aClass.getName());
		for (Field field : aClass.getDeclaredFields()) {
			if (Modifier.isPublic(field.getModifiers())) {
				result.add(new FieldReference(classReference, field.getName(), FieldReference.PropertyType.FIELD,
						Language.JAVA));
			}
		}
	}

	private void addPublicMethods(List<MemberReference> result, Class<?> aClass) {
		ClassReference classReference = new ClassReference(aClass.getName());
		for (Method method : aClass.getDeclaredMethods()) {
			if (Modifier.isPublic(method.getModifiers())) {
				// Reflection gives no parameter values, so each slot holds an empty string and
				// only the array length carries meaning.
				String[] parameters = new String[method.getParameterTypes().length];
				Arrays.fill(parameters, "");
				String name = method.getName();

				// One parameter and a set prefix: the rest of the name with a lowercased first
				// letter becomes the property, e.g. setTotalAmount gives totalAmount; a method
				// named just set is skipped.
				if (isSetterMethod(parameters, name)) {
					String withoutSetter = name.substring("set".length());
					if (!withoutSetter.equals("")) {
						withoutSetter = withoutSetter.substring(0, 1).toLowerCase() + withoutSetter.substring(1);
						result.add(new FieldReference(classReference, withoutSetter,
								FieldReference.PropertyType.FIELD_OR_SETTER, Language.JAVA));
					}
				} else if (((parameters.length == 0) && name.startsWith("get")) || name.startsWith("has")
						|| (name.startsWith("is") && !void.class.getName().equals(method.getReturnType().getName()))) {
					// Getter-like names are zero-parameter get..., any has..., or is... with a
					// non-void return; the prefix is cut without changing case, so isActive gives
					// Active and hasItems gives Items, since has and get are both three letters
					// long.
					if (name.startsWith("is")) {
						result.add(new FieldReference(classReference, name.substring("is".length()),
								FieldReference.PropertyType.FIELD_OR_GETTER, Language.JAVA));
					} else {
						result.add(new FieldReference(classReference, name.substring("get".length()),
								FieldReference.PropertyType.FIELD_OR_GETTER, Language.JAVA));
					}
				} else {
					// Every other public method, static ones included, is kept as a method
					// reference carrying its parameter count.
					result.add(new MethodReference(classReference, name, parameters, Language.JAVA));
				}
			}
		}
	}

	public List<ClassReference> parameterTypesOfMethod(String aClass, String name, int numberOfParameters) {
		// A null method means the class itself didn't resolve; an absent or ambiguous method
		// throws inside resolveMethod.
		Method method = resolveMethod(aClass, name, numberOfParameters);
		if (method == null)
			return null;
		List<ClassReference> referenceList = new ArrayList<ClassReference>();
		for (Class<?> parameterType : method.getParameterTypes()) {
			referenceList.add(new ClassReference(parameterType.getName()));
		}
		return referenceList;
	}

	public ClassReference typeOfField(String aClass, String name) {
		Field field = resolveField(aClass, name);
		if (field == null)
			return null;
		return new ClassReference(field.getType().getName());
	}

	public ClassReference returnTypeOfMethod(String aClass, String name, int numberOfParameters) {
		Method method = resolveMethod(aClass, name, numberOfParameters);
		if (method == null)
			return null;
		Class<?> returnType = method.getReturnType();
		// The type arguments of the generic return type are kept beside the raw class name, e.g.
		// List<Order> gives java.util.List with ["Order"].
		String[] typeParameterNames = typeParameterNames(method.getGenericReturnType());
		return new ClassReference(returnType.getName(), typeParameterNames);
	}

	private String[] typeParameterNames(Type type) {
		// A raw or non-generic type has no arguments to report, so an empty array is returned.
		if (!(type instanceof ParameterizedType)) {
			return new String[0];
		}
		List<String> names = new ArrayList<String>();
		for (Type typeVariable : ((ParameterizedType) type).getActualTypeArguments()) {
			// A nested generic such as List<List<X>> gives its raw class name. A wildcard or a type
			// variable gives its textual form.
			Type argument = typeVariable instanceof ParameterizedType ? ((ParameterizedType) typeVariable).getRawType()
					: typeVariable;
			// Class arguments contribute their simple name, so Map<String, Integer> gives
			// ["String", "Integer"].
			names.add(argument instanceof Class ? ((Class<?>) argument).getSimpleName() : argument.toString());
		}
		return names.toArray(new String[0]);
	}

	public boolean classpathEntryExists(String name) {
		// Looks the name up as a resource path on the context class loader, so any resource entry
		// matches, not only class files.
		if (Thread.currentThread().getContextClassLoader().getResource(name) != null) {
			return true;
		}
		return false;
	}

	public MethodReference getMethodReferenceFor(String className, String methodName, int numberOfParameters) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Matches public methods, inherited ones included, by name and exact parameter count; the name
	 * comparison ignores case unless told otherwise, so placeorder matches placeOrder. Zero or
	 * several matches, e.g. two overloads with the same count, throw, and the catch rewraps any
	 * failure into the same exception type.
	 */
	public Method resolveMethod(String aClass, String name, int numberOfParameters, boolean shouldIgnoreCase) {
		Class<?> resolvedClass;
		try {
			resolvedClass = resolveClass(aClass);
		} catch (ElementResolutionException e) {
			return null;
		}
		try {
			List<Method> methods = new ArrayList<Method>();
			for (Method method : resolvedClass.getMethods()) {
				boolean nameComparison =
						shouldIgnoreCase ? method.getName().equalsIgnoreCase(name) : method.getName().equals(name);
				if (nameComparison && (method.getParameterTypes().length == numberOfParameters)
						&& Modifier.isPublic(method.getModifiers())) {
					methods.add(method);
				}
			}
			if (methods.size() == 1) {
				return methods.get(0);
			} else {
				throw new ElementResolutionException("method", aClass, CamelingUtility.uncamel(name));
			}
		} catch (Exception e) {
			throw new ElementResolutionException("method", aClass, CamelingUtility.uncamel(name));
		}
	}

	public List<String> membersOfTable(String aClass) {

		List<String> setters = new ArrayList<String>();
		for (MemberReference reference : membersOf(aClass)) {
			// Keeps only members that can serve as table columns; method references get a trailing
			// ?, the same suffix MethodReference.createChange writes for table cells, which sets
			// them apart from fields.
			if (reference.isValidTableBindingMember(this)) {
				if (reference instanceof MethodReference) {
					setters.add(reference.getName() + "?");
				} else {
					setters.add(reference.getName());
				}
			}
		}
		return setters;
	}

	private boolean isSetterMethod(String[] parameters, String name) {
		if (parameters.length != 1 || !name.startsWith("set"))
			return false;
		return true;
	}
}
