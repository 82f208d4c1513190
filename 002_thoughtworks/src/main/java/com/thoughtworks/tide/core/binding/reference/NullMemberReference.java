/*
 * Stands in for a table cell that binds to no member: it resolves to null, has no type, produces
 * no rename text, passes validation without checks and is never a valid list, table or row
 * binding.
 */
package com.thoughtworks.tide.core.binding.reference;

import com.thoughtworks.tide.core.Content;
import com.thoughtworks.tide.core.binding.Language;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class NullMemberReference extends MemberReference {

	public NullMemberReference(ClassReference classElement, String name) {
		super(classElement, name, null);
	}

	public <T> ClassReference getType(ElementResolver<T> resolver) {
		return null;
	}

	public <T> T resolve(ElementResolver<T> resolver) {
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality and hash are computed by reflection over the object's fields, so two instances
		// whose fields are equal one by one are equal.
		return EqualsBuilder.reflectionEquals(this, obj);
	}

	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}

	public String createChange(String newName, Content content) {
		return null;
	}

	public void validate(ElementResolver<?> resolver) {}

	
	public boolean isValidListBindingMember(ElementResolver<?> resolver) {
		return false;
	}

	
	public boolean isValidTableBindingMember(ElementResolver<?> resolver) {
		return false;
	}

	
	public boolean isValidRowBindingMember(ElementResolver<?> resolver) {
		return false;
	}

	
	public String newNameForRename(String newName, Language language) {
		return null;
	}
	

}
