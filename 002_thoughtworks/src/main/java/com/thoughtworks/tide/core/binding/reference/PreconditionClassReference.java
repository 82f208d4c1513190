/*
 * Class reference looked up by simple name, where an empty name means there is no precondition: it
 * then resolves to null and validation does nothing.
 */
package com.thoughtworks.tide.core.binding.reference;

public class PreconditionClassReference extends SimpleNameClassReference {

	public PreconditionClassReference(String name, String... interfaces) {
		super(name, interfaces);
	}

	@Override
	protected <T> T resolveInternal(ElementResolver<T> resolver) {
		if (isEmptyPrecondition()) return null;
		return super.resolveInternal(resolver);
	}

	@Override
	public void validate(ElementResolver<?> resolver) {
		if (isEmptyPrecondition()) return;
		super.validate(resolver);
	}

	private boolean isEmptyPrecondition() {
		return "".equals(name);
	}

}
