package com.thoughtworks.twist.eclipse.core;

import com.thoughtworks.twist.core.exception.ElementResolutionException;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.reference.ClassReference;
import com.thoughtworks.twist.core.reference.ElementResolver;
import com.thoughtworks.twist.core.reference.MemberReference;
import com.thoughtworks.twist.eclipse.core.projectsetup.TwistProjectProperties;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.core.search.SearchPattern;
import org.eclipse.jdt.core.search.TypeNameMatch;
import org.eclipse.jdt.core.search.TypeNameMatchRequestor;

/**
 * The IDE's counterpart of JavaReflectionElementResolver: looks fixture classes up among a Java
 * project's types (its sources, libraries and required projects) through the JDT model. Nested
 * types and the classes the project's exclusions drop are not found, as at run time. Only class
 * lookups are answered: nothing on the IDE side resolves members through it.
 */
public class JavaElementResolver implements ElementResolver<IJavaElement> {

	private final IJavaProject project;

	public JavaElementResolver(IJavaProject project) {
		this.project = project;
	}

	/**
	 * As at run time, the name is tried as a simple name first, then as a fully qualified one.
	 */
	public IJavaElement resolveClass(String name) {
		try {
			// The simple-name lookup also throws when the name is ambiguous. The name is then
			// tried as qualified, so an ambiguous simple name ends as not found unless it is also
			// a qualified name.
			return resolveClassFromSimpleName(name);
		} catch (ElementResolutionException e) {
			try {
				// findType takes a dot-qualified name.
				IType type = project.findType(name);
				// A nested or excluded type found here is still rejected.
				if (type != null && isFixtureType(type))
					return type;
			} catch (JavaModelException notReadable) {
				// a type the model cannot read is not found
			}
			throw ElementResolutionException.coundNotFindType(name);
		}
	}

	/**
	 * Exactly one type may carry the simple name, and it must have every listed interface (by
	 * simple or fully qualified name) among its supertypes.
	 */
	public IJavaElement resolveClassFromSimpleName(String simpleName, String... interfaces) {
		final List<IType> types = new ArrayList<IType>();
		try {
			// An exact, case-sensitive match on the simple name in any package, within the
			// project's scope. The search waits until indexing is ready.
			new SearchEngine().searchAllTypeNames(null, SearchPattern.R_EXACT_MATCH, simpleName.toCharArray(),
					SearchPattern.R_EXACT_MATCH | SearchPattern.R_CASE_SENSITIVE, IJavaSearchConstants.CLASS,
					SearchEngine.createJavaSearchScope(new IJavaElement[] { project }), new TypeNameMatchRequestor() {
						public void acceptTypeNameMatch(TypeNameMatch match) {
							// Nested and excluded types are dropped before counting, so they never
							// make a name ambiguous.
							if (isFixtureType(match.getType()))
								types.add(match.getType());
						}
					}, IJavaSearchConstants.WAIT_UNTIL_READY_TO_SEARCH, null);
			// Two top-level matches throw even when only one of them has the listed interfaces.
			if (types.size() > 1)
				throw ElementResolutionException.foundMultipleMatches(simpleName);
			// A single match without every listed interface counts as not found.
			if (types.size() == 1 && hasInterfaces(types.get(0), interfaces))
				return types.get(0);
		} catch (JavaModelException e) {
			// the search failed: the class counts as missing
		}
		throw ElementResolutionException.coundNotFindType(simpleName);
	}

	private boolean isFixtureType(IType type) {
		// Only top-level types qualify; exclusion is checked against the fully qualified name in
		// the project's properties.
		return type.getDeclaringType() == null
				&& !TwistProjectProperties.forProject(project.getProject()).isInExcludedClasses(type.getFullyQualifiedName());
	}

	private boolean hasInterfaces(IType type, String... interfaces) throws JavaModelException {
		if (interfaces.length == 0)
			return true;
		// All supertypes, superclasses included, so a listed name that matches a superclass also
		// passes.
		IType[] supertypes = type.newSupertypeHierarchy(null).getAllSupertypes(type);
		for (String anInterface : interfaces) {
			boolean found = false;
			for (IType supertype : supertypes)
				found |= anInterface.equals(supertype.getFullyQualifiedName()) || anInterface.equals(supertype.getElementName());
			// Every listed interface must be found; one missing fails the type.
			if (!found)
				return false;
		}
		return true;
	}

	public String fullyQualifiedName(String fixtureName) {
		throw new UnsupportedOperationException();
	}

	public IJavaElement resolveMethod(String classElement, String methodName, int numberOfParameters) {
		throw new UnsupportedOperationException();
	}

	public IJavaElement resolveMethod(String classElement, String methodName, int numberOfParameters, boolean shouldIgnoreCase) {
		throw new UnsupportedOperationException();
	}

	public IJavaElement resolveField(String classElement, String fieldName) {
		throw new UnsupportedOperationException();
	}

	public List<ClassReference> parameterTypesOfMethod(String classElement, String methodName, int parameterCount) {
		throw new UnsupportedOperationException();
	}

	public List<MemberReference> membersOf(String classElement, Language language) {
		throw new UnsupportedOperationException();
	}

	public List<String> membersOfTable(String name, Language language) {
		throw new UnsupportedOperationException();
	}

	public ClassReference returnTypeOfMethod(String classElement, String methodName, int parameterCount) {
		throw new UnsupportedOperationException();
	}

	public String getCode(String className, String method) {
		throw new UnsupportedOperationException();
	}
}
