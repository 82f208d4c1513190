/*
 * Binds a table cell's text to its column's member, whose type is the target for converting that
 * text.
 */
package com.thoughtworks.tide.core.binding.reference;

public class TableCellReference extends VariableReference<MemberReference> {

	public TableCellReference(MemberReference reference, String value) {
		super(reference, value);
	}

	@Override
	public <T> Reference getReference(ElementResolver<T> referenceResolver) {
		return reference.getType(referenceResolver);
	}
	
	@Override
	public void validate(ElementResolver<?> referenceResolver) {
		// An IllegalArgumentException from base validation is replaced by one naming the column
		// and its type; the original exception is not attached as a cause.
		try {
			super.validate(referenceResolver);
		} catch (IllegalArgumentException e) {
			String message = "Column \"" + reference.getName() + "\" expects a value of type " + reference.getType(referenceResolver).getName() + ".";
			throw new IllegalArgumentException(message);
		}
	}
	
}
