/*
 * Finds the member reference for content in a row table whose rows are the objects a list method
 * returns. visit reads that method's generic return type to set each row fixture's domain type, or
 * records why it can't, and the row cells then bind to that domain class. Once a failure is
 * recorded, the fixture references keep only invalid entries and the decorated class becomes an
 * InvalidRowFixtureReference carrying the reason.
 */
package com.thoughtworks.tide.core.binding.reference;

import com.thoughtworks.tide.core.Content;
import com.thoughtworks.tide.core.Fixture;
import com.thoughtworks.tide.core.FixtureContainer;
import com.thoughtworks.tide.core.List;
import com.thoughtworks.tide.core.RowFixture;
import com.thoughtworks.tide.core.ScenarioElement;
import com.thoughtworks.tide.core.TableCell;
import com.thoughtworks.tide.core.TableRow;
import com.thoughtworks.tide.core.binding.Language;
import com.thoughtworks.tide.core.binding.TableHeader;
import com.thoughtworks.tide.core.exception.ElementResolutionException;

public class RowReferenceFinder extends TableReferenceFinder {
	private FixtureContainer fixtureContainer;
	private final List parentList;
	/**
	 * Only ever set to true, so one failed fixture marks the whole finder invalid.
	 */
	private boolean invalidState;
	private String failureReason;

	public RowReferenceFinder(Content content, ElementResolver<?> resolver, FixtureContainer fixtureContainer,
			Language language, List parentList) {
		super(content, resolver, language);
		this.fixtureContainer = fixtureContainer;
		this.parentList = parentList;
	}

	public void visit(ScenarioElement<TableRow> container) {
		FixtureContainer config = container.fixtureContainer();
		for (Fixture fixture : config.getFixtures()) {
			if (fixture instanceof RowFixture) {
				// The reference of the first element in the list's last item names the method that
				// supplies the rows.
				ListReferenceFinder referenceResolver = new ListReferenceFinder(parentList.last().first(), resolver,
						language);
				parentList.accept(referenceResolver);
				// The found reference must be a MethodReference, or this cast fails.
				MethodReference listReference = (MethodReference) referenceResolver.reference();

				ClassReference returnType = null;
				try {
					returnType = resolver.returnTypeOfMethod(listReference.classReference.getName(),
							listReference.getName(), listReference.getNumberOfParameters());
				}catch(ElementResolutionException e) {
					invalidState=true;
					failureReason = "The method "+listReference.getName()+" is not valid.";
					fixtureReferences.add(new InvalidFixtureReference(failureReason));

				}
				// A resolvable method must return a non-void type that has type arguments; the
				// first argument's simple name becomes the domain type, e.g. List<Order> gives
				// Order.
				if (returnType != null && "void".equals(returnType.getName())) {
					invalidState=true;
					failureReason = "The method "+listReference.getName()+" does not return an iterable.";
					fixtureReferences.add(new InvalidFixtureReference(failureReason));
				}else if(returnType != null && returnType.getParameterizedTypeNames().length==0) {
					invalidState=true;
					failureReason = "Generic information not present on the return type of method "+listReference.getName();
					fixtureReferences.add(new InvalidFixtureReference(failureReason));
				}

				if(!invalidState && returnType != null) {
					String domainClassname = returnType.getParameterizedTypeNames()[0];
					fixture.setDomainType(new Content(domainClassname));
				}

			}
		}
		// The inherited table handling runs last, after any domain type has been set.
		super.visit(container);
	}

	@Override
	protected void createFixtureClassReference(Fixture fixture) {
		// When valid, the collected references are replaced by a single one for the domain class
		// looked up by simple name; when invalid, the InvalidFixtureReference entries added in
		// visit remain.
		if(!invalidState) {
		fixtureReferences.clear();
		fixtureReferences.add(new SimpleNameClassReference(fixture.getSimpleDomainTypeName()));
		}
	}

	protected MemberReference getMemberReference(Content content) {
		// Cells with a dot after the first character, e.g. order.total, and empty cells bind to
		// nothing.
		if(content instanceof TableCell && content.getText().indexOf('.')>0) {
			return new NullMemberReference(null, null);
		}
		if(content instanceof TableCell && content.isEmpty()) {
			return new NullMemberReference(null, null);
		}
		// Header fields resolve as row fields, and an assertion column resolves as a table method
		// only if the header lists its name; any other text gives null.
		if (header.fields().contains(content.getText())) {
			return referenceResolver.resolveRowFieldReference(content);
		} else if (TableHeader.isAssertionColumn(content.getText())) {
			String name = TableHeader.assertionColumnToName(content.getText());
			if (header.assertionColumns().contains(name)) {
				return referenceResolver.resolveTableMethodReference(name, header);
			}
		}
		return null;
	}

	@Override
	protected ClassReference decorate(ClassReference fixtureReference) {
		return getDomainObject(fixtureReference);
	}

	private ClassReference getDomainObject(ClassReference fixtureReference) {
		if(invalidState) {
   		 // An invalid state replaces the fixture class with a reference that carries the failure
   		 // reason.
   		 return new InvalidRowFixtureReference(failureReason);
    	}else {
		ClassReference result = new ClassReference("null");
		// The domain type is read from the first fixture of the container given at construction,
		// which must be a RowFixture; without a domain type the result names the class "null".
		RowFixture fixture = (RowFixture) fixtureContainer.first();
		if (fixture.hasDomainType()) {
			result = new ClassReference(language.toClassIdentifier(fixture.getSimpleDomainTypeName()));
		}
		return result;
    	}
	}

}
