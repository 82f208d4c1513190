/*
 * Describes a fixture method by its class, name and parameter values, and resolves it through an
 * ElementResolver by name and parameter count alone. It also answers type questions about return
 * and parameter types, checks whether it can bind to table, row or list content, and builds the
 * replacement text used when the method is renamed in a table cell or a list item.
 */
package com.thoughtworks.tide.core.binding.reference;

import com.thoughtworks.tide.core.Content;
import com.thoughtworks.tide.core.ListItem;
import com.thoughtworks.tide.core.TableCell;
import com.thoughtworks.tide.core.binding.Language;
import com.thoughtworks.tide.core.exception.MultipleFixtureException;

import java.util.Arrays;
import java.util.List;

public class MethodReference extends MemberReference {
	private String[] parameters;
	private final boolean shouldIgnoreCase;
	
	private final static int HASH_CODE=31;

	public MethodReference(ClassReference classElement, String name, String[] parameters, Language language) {
		// Name matching ignores case unless the longer constructor says otherwise.
		this(classElement, name, parameters, language, true);
	}

	public MethodReference(ClassReference classElement, String name, String[] parameters, Language language, boolean shouldIgnoreCase) {
		super(classElement, name, language);
		this.shouldIgnoreCase = shouldIgnoreCase;
		// A null parameter array becomes empty, so the method then counts as taking no parameters.
		this.parameters = (parameters == null ? new String[0] : parameters);
	}

	public <T> T resolve(ElementResolver<T> resolver) {
		// Only the parameter count is passed, so overloads of the same arity can't be told apart
		// and the resolver fails on them.
		return resolver.resolveMethod(getClassElement().getName(), name, parameters.length, shouldIgnoreCase);
	}

	public String[] getParameters() {
		return parameters;
	}

	public int getNumberOfParameters() {
		return parameters.length;
	}

	public <T> ClassReference getParameterType(ElementResolver<T> resolver, int indexOf) {
		List<ClassReference> parameterTypes = 
				resolver.parameterTypesOfMethod(getClassElement().getName(), getName(), getNumberOfParameters());
		// Null when the owning class can't be resolved; an index past the end of the parameter
		// list throws from the list.
		if (parameterTypes == null) {
			return null;
		}
		return parameterTypes.get(indexOf);
	}
	
	public <T> ClassReference getType(ElementResolver<T> resolver) {
		return resolver.returnTypeOfMethod(getClassElement().getName(), getName(), getNumberOfParameters());
	}

	public String createChange(String newName, List<String> parameters, Content content) {
		newName = language.fromIdentifier(newName);
		// A table cell takes the converted name plus ?; a list item takes the name followed by
		// each parameter in quotes, e.g. parameters 3 and apple append "3" "apple".
		if (content instanceof TableCell) {
			return newName + "?";
		} else if (content.getParent() instanceof ListItem) {
			return createName(newName, parameters);
		}
		throw new IllegalStateException("Content must be in either a table or a list.");
	}

	private String createName(String newName, List<String> parameters) {
		for (String parameter : parameters) {
			newName += " " + "\"" + parameter + "\"";
		}
		return newName;
	}

	public String getMethodName(String name) {
		return createName(name, Arrays.asList(parameters));
	}

	public String createChange(String newName, Content content) {
		return createChange(newName, Arrays.asList(getParameters()), content);
	}

	public void validate(ElementResolver<?> resolver) {
		try {
			classReference.validate(resolver);
		} catch (MultipleFixtureException e) {
			return;
		}catch (Exception e) {}// other class problems are left to the method resolution below
		resolve(resolver);
	}

	public boolean isValidTableBindingMember(ElementResolver<?>  resolver) {
		// Only a parameterless method with a non-void return type can fill a table column.
		if ((getNumberOfParameters() == 0) && !language.isVoid(getType(resolver).getName())) {
			return true;
		}
		return false;
	}

	public boolean isValidListBindingMember(ElementResolver<?>  resolver) {
		return true;

	}

	public boolean isValidRowBindingMember(ElementResolver<?>  resolver) {
		return isValidTableBindingMember(resolver);
	}

	
	
	
	@Override
	public int hashCode() {
		final int prime = HASH_CODE;
		int result = super.hashCode();
		// Hash and equality add the contents of the parameter array to the superclass's;
		// shouldIgnoreCase takes no part in either.
		result = prime * result + Arrays.hashCode(parameters);
		return result;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		MethodReference other = (MethodReference) obj;
		if (!Arrays.equals(parameters, other.parameters))
			return false;
		return true;
	}


	public String newNameForRename(String newName, Language language) {
		// Converts with the language passed in, not with the one this reference holds.
		return language.toIdentifier(newName);
	}

	
}
