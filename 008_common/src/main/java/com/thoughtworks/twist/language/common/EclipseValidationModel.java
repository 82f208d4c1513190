/*
 * Keeps an in-memory index of a Java project's source types and their methods, so that scenario
 * steps, workflow titles and preconditions can be checked against fixture classes. init fills the
 * index with a JDT type-name search and then registers the model as a JavaCore element-changed
 * listener. From then on, elementChanged walks each delta and adds, re-registers or removes types
 * per package or compilation unit. The validate methods look up fixture class names in
 * shortClassNameToFullClassNameMap and method signatures in the two multimaps, and report problems
 * through a ValidationListener. dispose unregisters the listener and clears the index, after which
 * the model no longer follows project changes.
 */
package com.thoughtworks.twist.language.common;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.MethodSignature;
import com.thoughtworks.twist.core.MethodSignatureWithParamCount;
import com.thoughtworks.twist.core.ParameterType;
import com.thoughtworks.twist.core.ParameterTypeFactory;
import com.thoughtworks.twist.core.ValidationListener;
import com.thoughtworks.twist.core.execution.DefaultValidationCallback;
import com.thoughtworks.twist.core.execution.Fixtures;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.execution.java.UpperCamelCaseOperation;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.fragments.Precondition;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.line.Sentence;
import com.thoughtworks.twist.core.line.SimpleListItem;
import com.thoughtworks.twist.core.parser.CommentParser;
import com.thoughtworks.twist.core.utils.ClassUtils;
import com.thoughtworks.twist.eclipse.core.Disposable;
import com.thoughtworks.twist.eclipse.core.TwistCorePlugin;
import com.thoughtworks.twist.eclipse.core.editor.problems.ParameterMatchingStrategy;
import com.thoughtworks.twist.eclipse.core.editor.problems.ProjectRefreshDialog;
import com.thoughtworks.twist.eclipse.core.projectsetup.TwistProjectProperties;
import com.thoughtworks.twist.eclipse.core.utils.Resources;
import com.thoughtworks.twist.language.core.LanguageValidationModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ElementChangedEvent;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IElementChangedListener;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaElementDelta;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.core.search.SearchPattern;
import org.eclipse.jdt.core.search.TypeNameRequestor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EclipseValidationModel implements LanguageValidationModel, IElementChangedListener, Disposable {

	private static final Logger LOG = LoggerFactory.getLogger("com.thoughtworks.twist.validation");

	/**
	 * Read only by initializeProjectTypes, so switching strategy affects the type search only if
	 * done before init.
	 */
	private int searchStrategy = IJavaSearchConstants.WAIT_UNTIL_READY_TO_SEARCH;
	private IJavaProject project;

	/**
	 * Keyed by simple name, so two indexed classes with the same simple name in different packages
	 * share one entry and the later one wins.
	 */
	private Map<String, String> shortClassNameToFullClassNameMap = new HashMap<String, String>();
	/**
	 * Each class's methods are stored twice, under its simple and its fully qualified name, as
	 * name plus parameter count only; lookups may use either form.
	 */
	private Multimap<String, MethodSignatureWithParamCount> fixtureNameWithMethods = HashMultimap.create();
	/**
	 * Same double keying as fixtureNameWithMethods, but each entry also carries the parameter
	 * types, which parameter-type matching needs.
	 */
	private Multimap<String, MethodSignature> fixtureNameWithMethodSignatures = HashMultimap.create();

	private ParameterTypeConverter typeConverter = new ParameterTypeConverter();
	/**
	 * One dialog instance serves every refresh request raised by the scan and by delta processing.
	 */
	private ProjectRefreshDialog dialog = new ProjectRefreshDialog();

	/**
	 * Maps compilation unit file names to the names of the types they declare.
	 */
	private Multimap<String, String> fileNameToClassNameMappings = HashMultimap.create();

	public void init(IProject project) {
		initializeJavaProject(project, JavaCore.create(project));
	}

	/**
	 * The project field must be set before initializeProjectTypes, because the search scope and
	 * every findType call read it; the listener is added only after the initial scan.
	 */
	private void initializeJavaProject(IProject project, IJavaProject javaProject) {
		this.project = javaProject;
		initializeProjectTypes();
		JavaCore.addElementChangedListener(this);
		LOG.debug("Created a new validation model {} for project {} ", this, project);
	}

	public void init(IJavaProject javaProject) {
		initializeJavaProject(javaProject.getProject(), javaProject);
	}

	public void useImmediateSearch() {
		searchStrategy = IJavaSearchConstants.FORCE_IMMEDIATE_SEARCH;
	}

	public void useDefaultSearch() {
		searchStrategy = IJavaSearchConstants.WAIT_UNTIL_READY_TO_SEARCH;
	}

	private void initializeProjectTypes() {
		// Limits the scan to the source folders of this project, so library types are never
		// indexed.
		IJavaSearchScope scope = SearchEngine.createJavaSearchScope(new IJavaElement[] { project }, IJavaSearchScope.SOURCES);
		// Array so that the anonymous requestor can flag the need for a refresh
		final boolean[] needsRefresh = new boolean[1];
		needsRefresh[0] = false;
		try {
			// A null package pattern and the "*" name pattern together match every type in the
			// scope.
			new SearchEngine().searchAllTypeNames(null,
					SearchPattern.R_PATTERN_MATCH, "*".toCharArray(), SearchPattern.R_PATTERN_MATCH, IJavaSearchConstants.TYPE,
					scope, new TypeNameRequestor() {
						public void acceptType(int mod, char[] packName, char[] typeName, char[][] enclosingTypeNames, String path) {
							// Non-public types are skipped, except those from .groovy files, which
							// are kept whatever their modifiers.
							if (!Flags.isPublic(mod) && !path.endsWith(".groovy"))
								return;
							// Member types are skipped, so only top-level types are indexed.
							if (enclosingTypeNames.length > 0)
								return;

							String simpleName = new String(typeName);
							String enclosingTypes = "";
							for (char[] name : enclosingTypeNames) {
								enclosingTypes += new String(name) + "$";
							}
							// The default package gives an empty name and no dot: "com.acme" and
							// "Login" give "com.acme.Login", while the default package gives just
							// "Login".
							String pkg = (new String(packName));
							if (!"".equals(pkg)) {
								pkg += ".";
							}
							String fullyQualifiedName = pkg + enclosingTypes + simpleName;
							// Keys on the bare file name, for example
							// "/proj/src/com/acme/Login.java" becomes "Login.java", which is the
							// same form removeType later gets from
							// ICompilationUnit.getElementName.
							fileNameToClassNameMappings.put(path.substring(path.lastIndexOf('/') + 1), simpleName);
							try {
								addType(simpleName, fullyQualifiedName);
							} catch (JavaModelException e) {
								// Only does-not-exist errors ask for a refresh; any other model
								// error leaves this type in the class map but with no methods,
								// because addType stores the name before registering methods.
								if (e.isDoesNotExist()) {
									needsRefresh[0] = true;
								}
							}
						}
					}, searchStrategy, null);
		} catch (JavaModelException e1) {
			needsRefresh[0] = true;
		}
		// The dialog is shown at most once per scan, after the whole search has finished.
		if (needsRefresh[0]) {
			askForProjectRefresh();
		}
	}

	private void askForProjectRefresh() {
		dialog.askForProjectRefresh();
	}

	/**
	 * Reads the project properties on every call, so changes to the exclusion list apply to types
	 * indexed afterwards.
	 */
	private boolean isExcludedClass(String fullyQualifiedName) {
		return TwistProjectProperties.forProject(this.project.getProject()).isInExcludedClasses(fullyQualifiedName);
	}

	private void addType(String simpleName, String fullyQualifiedName) throws JavaModelException {
		// Excluded classes are not indexed at all, so validation treats them as missing fixtures.
		if (isExcludedClass(fullyQualifiedName)) {
			LOG.trace("Ignoring excluded class {}.{}", fullyQualifiedName, simpleName);
			return;
		}
		LOG.debug("Adding new type {}.{}", fullyQualifiedName, simpleName);
		shortClassNameToFullClassNameMap.put(simpleName, fullyQualifiedName);
		registerMethods(simpleName, fullyQualifiedName);
	}

	/**
	 * Both signature sets are computed before anything is cleared, so a lookup failure leaves the
	 * old entries in place. Clearing the live get() views then replaces stale methods instead of
	 * adding to them when a changed class is registered again.
	 */
	private void registerMethods(String simpleName, String fullyQualifiedName) throws JavaModelException {
		Iterable<MethodSignatureWithParamCount> methodSignatureWithParamCount = methodSignatureWithParamCount(fullyQualifiedName);
		Iterable<MethodSignature> methodSignature = methodSignature(fullyQualifiedName);
		fixtureNameWithMethods.get(simpleName).clear();
		fixtureNameWithMethods.get(fullyQualifiedName).clear();
		fixtureNameWithMethodSignatures.get(simpleName).clear();
		fixtureNameWithMethodSignatures.get(fullyQualifiedName).clear();
		fixtureNameWithMethods.putAll(simpleName, methodSignatureWithParamCount);
		fixtureNameWithMethods.putAll(fullyQualifiedName, methodSignatureWithParamCount);
		fixtureNameWithMethodSignatures.putAll(simpleName, methodSignature);
		fixtureNameWithMethodSignatures.putAll(fullyQualifiedName, methodSignature);
	}

	private Iterable<MethodSignatureWithParamCount> methodSignatureWithParamCount(String fullyQualifiedName) throws JavaModelException {
		return methodsWithParamCount(fullyQualifiedName);
	}

	private Iterable<MethodSignature> methodSignature(String fullyQualifiedName) throws JavaModelException {
		return methods(fullyQualifiedName);
	}

	private Collection<MethodSignatureWithParamCount> methodsWithParamCount(String fullyQualifiedName) throws JavaModelException {
		// A LinkedHashSet stores equal signatures only once and keeps the order in which the
		// methods are declared.
		Collection<MethodSignatureWithParamCount> signatures = new LinkedHashSet<MethodSignatureWithParamCount>();
		IType type = project.findType(fullyQualifiedName);
		// An unresolved type yields an empty set, so the class is still indexed but has no
		// methods.
		if (type == null) {
			return signatures;
		}
		IMethod[] methods = type.getMethods();
		for (IMethod method : methods) {
			// Public methods always count; in a project with the Groovy nature, every method
			// counts.
			if (Flags.isPublic(method.getFlags()) || doesMethodExistInGroovyClass(method)) {
				signatures.add(new MethodSignatureWithParamCount(method.getElementName(), method.getParameterNames().length));
			}
		}
		return signatures;
	}
	private Collection<MethodSignature> methods(String fullyQualifiedName) throws JavaModelException {
		Collection<MethodSignature> signatures = new LinkedHashSet<MethodSignature>();
		IType type = project.findType(fullyQualifiedName);
		if (type == null) {
			return signatures;
		}
		IMethod[] methods = type.getMethods();
		for (IMethod method : methods) {
			if (Flags.isPublic(method.getFlags()) || doesMethodExistInGroovyClass(method)) {
				signatures.add(new MethodSignature(method.getElementName(), getActualParameters(method)));
			}
		}
		return signatures;
	}

	/**
	 * Checks the nature of the method's project, not the kind of file it came from, so in a Groovy
	 * project even a private Java method passes.
	 */
	private boolean doesMethodExistInGroovyClass(IMethod method) {
		try {
			return method.getJavaProject().getProject().hasNature("org.eclipse.jdt.groovy.core.groovyNature");
		} catch (CoreException e) {
			return false;
		}
	}

	private ParameterType[] getActualParameters(IMethod method) {
		// A null method gives an empty array, so the type-comparison loop in
		// getNonMatchingParameters runs zero times.
		if (method == null) {
			return new ParameterType[0];
		}
		return typeConverter.actualParameterTypes(method);
	}

	/**
	 * A delta with children has each child processed and then walked recursively, while the parent
	 * itself is skipped; a delta with no children is processed itself.
	 */
	private void processDelta(IJavaElementDelta delta) {
		IJavaElementDelta[] affectedChildren = delta.getAffectedChildren();
		if (affectedChildren.length > 0) {
			for (IJavaElementDelta child : affectedChildren) {
				processElement(child, child.getElement(), child.getKind());
				if (child.getAffectedChildren().length > 0)
					processDelta(child);
			}
		} else {
			processElement(delta, delta.getElement(), delta.getKind());
		}
	}

	private void processElement(IJavaElementDelta child, IJavaElement element, int kind) {
		// JavaCore sends element-changed events for the whole workspace, so elements from other
		// projects are dropped here.
		if (!belongsToProject(element)) {
			return;
		}
		// Only package and compilation-unit deltas change the index; other element kinds are
		// ignored.
		switch (element.getElementType()) {
		case IJavaElement.PACKAGE_FRAGMENT:
			processPackage(kind, (IPackageFragment) element);
			break;
		case IJavaElement.COMPILATION_UNIT:
			processCompilationUnit(kind, (ICompilationUnit) element);
			break;
		}
	}

	private void processPackage(int kind, IPackageFragment javaPackage) {
		// Only additions and removals of a package matter; a CHANGED package delta does nothing
		// here.
		switch (kind) {
		case IJavaElementDelta.ADDED:
			addPackage(javaPackage);
			break;
		case IJavaElementDelta.REMOVED:
			removePackage(javaPackage);
			break;
		}
	}

	/**
	 * A package whose units can't be listed is skipped, and a refresh is asked for only when it no
	 * longer exists.
	 */
	private void addPackage(IPackageFragment javaPackage) {
		ICompilationUnit[] compilationUnits;
		try {
			compilationUnits = javaPackage.getCompilationUnits();
		} catch (JavaModelException e) {
			if (e.isDoesNotExist()) {
				askForProjectRefresh();
			}
			return;
		}
		registerTypes(javaPackage, compilationUnits);
        refreshActiveEditor();
    }

	/**
	 * Derives each class name from the file name rather than from the declared types. For example,
	 * "Login.java" in package "com.acme" is registered as "Login" / "com.acme.Login". Any model
	 * error here asks for a refresh, not only does-not-exist.
	 */
	private void registerTypes(IPackageFragment javaPackage, ICompilationUnit[] compilationUnits) {
		boolean needsRefresh = false;
		for (ICompilationUnit compilationUnit : compilationUnits) {
			try {
				fileNameToClassNameMappings.put(compilationUnit.getElementName(), className(compilationUnit));
				addType(className(compilationUnit), javaPackage.getElementName() + "." + className(compilationUnit));
			} catch (JavaModelException e) {
				needsRefresh = true;
			}
		}
		if (needsRefresh) {
			askForProjectRefresh();
		}
	}

	private void removePackage(IPackageFragment javaPackage) {
		// The trailing dot stops "com.acme" from also matching classes in "com.acmeother".
		String packageName = javaPackage.getElementName() + ".";
		// Works on a copy because removeTypeByShortClassName changes the map while this loop runs.
		Collection<String> fullyQualifiedProjectClassNames = getFullyQualifiedProjectClassNames();
		for (String fullClassName : fullyQualifiedProjectClassNames) {
			if (fullClassName.startsWith(packageName)) {
				String simpleClassName = ClassUtils.simpleClassName(fullClassName);
				removeTypeByShortClassName(simpleClassName);
			}
		}
		refreshActiveEditor();
	}

	/**
	 * An element without a Java project is treated as foreign.
	 */
	private boolean belongsToProject(IJavaElement element) {
		IJavaProject javaProject = element.getJavaProject();
		if (javaProject != null) {
			return javaProject.equals(project);
		}
		return false;
	}

	private void processCompilationUnit(int kind, ICompilationUnit compilationUnit) {
		try {
			switch (kind) {
			case IJavaElementDelta.ADDED:
				addType(compilationUnit);
				break;
			case IJavaElementDelta.REMOVED:
				removeType(compilationUnit);
				break;
			// A changed unit is simply registered again; registerMethods clears the old signatures
			// first, so removed methods disappear.
			case IJavaElementDelta.CHANGED:
				addType(compilationUnit);
				break;
			}
		} catch (JavaModelException e) {
			if (e.isDoesNotExist()) {
				askForProjectRefresh();
			}
		}
	}

	/**
	 * Finds the types recorded under the unit's file name by the initial type search, a package
	 * addition or addType(ICompilationUnit).
	 */
	private void removeType(ICompilationUnit element) {
		LOG.debug("Removing element {} ", className(element));
		// One file can map to several class names, because addType(ICompilationUnit) records every
		// type the unit declares.
		Collection<String> classNames = fileNameToClassNameMappings.get(element.getElementName());
		for (String className : classNames) {
			removeTypeByShortClassName(className);
		}
		refreshActiveEditor();
	}

	private void refreshActiveEditor() {
		Resources.refreshActiveEditor();
	}

	/**
	 * Drops the class from the presence check, and its methods from the simple-name keys of both
	 * multimaps.
	 */
	private void removeTypeByShortClassName(String shortClassName) {
		shortClassNameToFullClassNameMap.remove(shortClassName);
		fixtureNameWithMethods.removeAll(shortClassName);
		fixtureNameWithMethodSignatures.removeAll(shortClassName);
	}

	/**
	 * Strips the extension to get the class name: "Login.groovy" gives "Login" and "Login.java"
	 * gives "Login".
	 */
	private String className(ICompilationUnit element) {
		if (element.getElementName().endsWith(".groovy"))
			return element.getElementName().replaceAll("\\.groovy", "");
		else
			return element.getElementName().replaceAll("\\.java", "");
	}

	/**
	 * Uses the types the unit actually declares, with their real names, unlike registerTypes,
	 * which guesses the name from the file name. The editor is refreshed afterwards so its problem
	 * markers are recomputed.
	 */
	private void addType(ICompilationUnit unit) throws JavaModelException {
		IType[] types = unit.getTypes();
		boolean needsRefresh = false;
		for (IType type : types) {
			try {
				fileNameToClassNameMappings.put(unit.getElementName(), type.getElementName());
				addType(type.getElementName(), type.getFullyQualifiedName());
			} catch (JavaModelException e) {
				if (e.isDoesNotExist()) {
					needsRefresh = true;
				}
			}
		}
		if (needsRefresh) {
			askForProjectRefresh();
		}
		refreshActiveEditor();
	}

	/**
	 * Returns the list-item parameters whose fuzzy type differs from the declared type at the same
	 * position, and an empty list when an exact signature match exists.
	 */
	private List<Parameter> getNonMatchingParameters(Fixture fixture, SimpleListItem listItem, Language language,
			ParameterMatchingStrategy.NonMatchingParametersStrategy strategy) {
		ArrayList<Parameter> result = new ArrayList<Parameter>();
		String simpleClassName = classNameFromFixture(fixture, language);
		if (methodExistsWithSameParamTypes(listItem, language, simpleClassName))
			return result;
		Collection<MethodSignature> signatures = fixtureNameWithMethodSignatures.get(simpleClassName);
		List<Parameter> parameters = listItem.parameters();
		int paramCount = parameters.size();
		String fullyQualifiedName = fullyQualifiedClassName(simpleClassName);
		MethodSignature methodSignature;
		// The first signature with the right parameter count only decides that a comparison
		// happens; the method actually compared is found by name and count in methodForListItem.
		for (Iterator<MethodSignature> iterator = signatures.iterator(); iterator.hasNext();) {
			methodSignature = iterator.next();
			if (methodSignature.getParamCount() != paramCount)
				continue;
			// For example, a step with parameters "5" and "abc" compared with a method
			// enter(String, String) reports only "5", provided its fuzzy type isn't String.
			ParameterType[] listItemParameterTypes = ParameterTypeFactory.fuzzyTypesForParameters(parameters);
			try {
				IMethod methodForListItem = methodForListItem(listItem, language, paramCount, fullyQualifiedName);
				ParameterType[] methodParameterTypes = getActualParameters(methodForListItem);
				// Bounded by the method's parameter array; a null method gives zero iterations and
				// an empty result.
				for (int i = 0; i < methodParameterTypes.length; i++) {
					ParameterType parameterType = listItemParameterTypes[i];
					ParameterType actualType = methodParameterTypes[i];
					if (!(parameterType.equals(actualType))) {
						result.add(parameters.get(i));
					}
				}
			} catch (JavaModelException e) {
				if (e.isDoesNotExist()) {
					askForProjectRefresh();
				}
			}
			// Returns after the first signature whose count matches, whether or not any mismatch
			// was found.
			return result;
		}
		return result;
	}

	private String fullyQualifiedClassName(String simpleClassName) {
		return this.shortClassNameToFullClassNameMap.get(simpleClassName);
	}

	private String classNameFromFixture(Fixture fixture, Language language) {
		return fixture.toSimpleClassName(language);
	}

	/**
	 * Matches on the method name as rendered in the language and on the parameter count; the first
	 * match wins, and null is returned when nothing matches.
	 */
	private IMethod methodForListItem(SimpleListItem listItem, Language language, int paramCount, String fullyQualifiedName)
			throws JavaModelException {
		IType type = project.findType(fullyQualifiedName);
		IMethod[] methods = type.getMethods();
		for (IMethod iMethod : methods) {
			if (iMethod.getElementName().equals(listItem.toMethodNameIn(language))
					&& (iMethod.getParameterNames().length == paramCount))
				return iMethod;
		}
		return null;
	}

	private boolean isFixturePresent(Fixture fixture, Language language) {
		return isWorkflowFixturePresent(fixture, language);
	}

	private boolean isWorkflowFixturePresent(Fixture fixture, Language language) {
		// Compares the fixture's simple class name against the indexed simple names.
		return getShortProjectClassNames().contains(classNameFromFixture(fixture, language));
	}

	private boolean methodExistsWithSameParamTypes(SimpleListItem listItem, Language language, String className) {
		return methodExistsWithSameParamTypes(listItem.toMethodSignature(language), language, className);
	}

	/**
	 * Requires full MethodSignature equality, including parameter types, not just the name.
	 */
	private boolean methodExistsWithSameParamTypes(MethodSignature signature, Language language, String className) {
		if (fixtureNameWithMethodSignatures.containsKey(className))
			return fixtureNameWithMethodSignatures.get(className).contains(signature);
		return false;
	}

	private boolean methodExistsWithSameParamCount(ListItem listItem, Language language, String className) {
		return methodExistsWithSameParamCount(listItem.toMethodSignatureWithParamCount(language), className);
	}

	/**
	 * Matches on name and parameter count only, so a step passes even when its parameter types
	 * differ.
	 */
	private boolean methodExistsWithSameParamCount(MethodSignatureWithParamCount signature, String className) {
		if (fixtureNameWithMethods.containsKey(className))
			return fixtureNameWithMethods.get(className).contains(signature);
		return false;
	}

	private Set<String> getShortProjectClassNames() {
		// Returns the live key set of the map, not a copy.
		return this.shortClassNameToFullClassNameMap.keySet();
	}

	private Collection<String> getFullyQualifiedProjectClassNames() {
		return new ArrayList<String>(this.shortClassNameToFullClassNameMap.values());
	}

	public String className(Fixture fixture) {
		// Parses the fixture name and turns it into an upper camel case class name;
		// validatePrecondition looks up methods under this name.
		return new CommentParser().parse(fixture.fixtureName()).transform(new UpperCamelCaseOperation());
	}

    @Override
    public synchronized void validateListItem(RuntimeLanguage runtime, Fixtures fixtures, SimpleListItem listItem, ValidationListener listener,
            int lineNumber, int actualOffset) {
        // Validation with the scenario parameter strategy, run while holding the model lock.
        validateListItem(runtime, fixtures, listItem, listener, lineNumber, actualOffset, ParameterMatchingStrategy.SCENARIO_STRATEGY);
    }

    @Override
    public void validateListItem(RuntimeLanguage runtime, Fixtures fixtures, SimpleListItem listItem, ValidationListener listener, int lineNumber,
            int actualOffset, ParameterMatchingStrategy.NonMatchingParametersStrategy strategy) {
        // The checks run in order: no fixture at all, then an invalid method name, then a search
        // over the fixtures. The first fixture that is indexed and has a method with the same name
        // and parameter count decides the result.
        ArrayList<Fixture> listOfFixtures = new ArrayList<Fixture>();
		fixtures.collectFixture(listOfFixtures);
        if (listOfFixtures.isEmpty()) {
            listener.workflowTitleNotPresent(lineNumber, actualOffset, listItem);
            return;
        }
        if (!runtime.language().isValidMethodName(listItem.sentence(), new DefaultValidationCallback())) {
            listener.invalidListItem(lineNumber, actualOffset, listItem);
            return;
        }
        Fixture fixture;
        for (Iterator<Fixture> iterator = listOfFixtures.iterator(); iterator.hasNext();) {
            fixture = iterator.next();
            if (isWorkflowFixturePresent(fixture, runtime.language()) && methodExistsWithSameParamCount(listItem, runtime.language(), classNameFromFixture(fixture, runtime.language()))) {
                // A step without parameters needs no type check, so a method with the right name
                // and count is enough.
                if (listItem.parameters().isEmpty()) {
                    return;
                }
                Sentence sentence = listItem.sentence();
                List<Parameter> nonMatchinParameter = getNonMatchingParameters(fixture, listItem, runtime.language(), strategy);
                for (Parameter parameter : nonMatchinParameter) {
                    // Offsets are relative to the sentence, so with actualOffset 40 and a
                    // parameter 12 characters in, the marker lands at 52.
                    int offsetTill = sentence.offsetTill(parameter);
                    listener.invalidParameter(lineNumber, actualOffset + offsetTill, parameter);
                }
                return;
            }
        }
        // Reached only when no fixture had a method with the same name and parameter count.
        listener.listItemNotFound(lineNumber, actualOffset, listItem);
    }

	@Override
	public synchronized void validateWorkflowTitle(RuntimeLanguage runtime, Fixture fixture, ValidationListener listener, int lineNumber,
			int actualOffset) {
		if (!isFixturePresent(fixture, runtime.language()))
			listener.unimplementedWorkflow(lineNumber, actualOffset, fixture);
	}

	@Override
	public synchronized void elementChanged(ElementChangedEvent event) {
		processDelta(event.getDelta());
	}

	@Override
	public synchronized void validatePrecondition(Precondition precondition, RuntimeLanguage runtime, Fixture fixture,
			ValidationListener listener, int lineNumber, int actualOffset) {
		// Preconditions with empty visible text are not checked.
		if ("".equals(precondition.visibleText()))
			return;
		if (!isFixturePresent(fixture, runtime.language())) {
			listener.preconditionNotFound(lineNumber, actualOffset, precondition);
			return;
		}
		// Looks up methods under className(fixture), the upper camel case form, rather than under
		// toSimpleClassName as the list-item checks do.
		boolean methodExistsWithSameParamCount = methodExistsWithSameParamCount(precondition.toPreconditionMethodSignature(runtime
				.language()), className(fixture));
		if (!methodExistsWithSameParamCount) {
			listener.preconditionMethodsMissing(lineNumber, actualOffset, precondition);
			return;
		}
		// The post-condition method is checked only once the precondition method exists, and each
		// missing one is reported the same way.
		methodExistsWithSameParamCount = methodExistsWithSameParamCount(precondition.toPostConditionMethodSignature(runtime.language()),
				className(fixture));
		if (!methodExistsWithSameParamCount) {
			listener.preconditionMethodsMissing(lineNumber, actualOffset, precondition);
			return;
		}
		// Parameter checking is left to the precondition itself.
		precondition.validateParameters(runtime, listener, lineNumber, actualOffset, fixture);
	}

	@Override
	public synchronized boolean isValid(ListItem listItem, Fixture fixture, RuntimeLanguage runtime) {
		if (!isFixturePresent(fixture, runtime.language()))
			return false;
		// Uses toClassNameIn rather than toSimpleClassName; because both multimaps hold simple and
		// fully qualified keys, either form can match.
		String className = fixture.toClassNameIn(runtime.language());
		return methodExistsWithSameParamCount(listItem, runtime.language(), className);
	}

	public void dispose() {
		// Unregistering first stops deltas from refilling the index while it is being cleared.
		JavaCore.removeElementChangedListener(this);
		shortClassNameToFullClassNameMap.clear();
		fixtureNameWithMethods.clear();
		fixtureNameWithMethodSignatures.clear();
	}

	@Override
	public boolean fixtureExists(String className) {
        // Answered by a freshly built JavaValidationModel, not by this index.
        return tableValidationModel().fixtureExists(className);
	}

    @Override
    public boolean isValidTableColumn(String fieldName) {
        return tableValidationModel().isValidTableColumn(fieldName);
    }

    /**
     * Builds a new model from the plugin's runtime language for this project on every call;
     * nothing is cached.
     */
    private JavaValidationModel tableValidationModel() {
        RuntimeLanguage<IJavaElement> runtime = TwistCorePlugin.getDefault().runtimeLanguageFor(project.getProject());
        return new JavaValidationModel(runtime);
    }
}
