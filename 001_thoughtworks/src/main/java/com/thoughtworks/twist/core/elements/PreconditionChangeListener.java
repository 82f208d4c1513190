/*
 * Receives changes from PreconditionElement: one precondition added, updated or removed, each with
 * the element's markup length before the edit, or the whole list replaced.
 */
package com.thoughtworks.twist.core.elements;

import com.thoughtworks.twist.core.fragments.Precondition;

public interface PreconditionChangeListener {

	void addedPrecondition(Precondition toAdd, int oldMarkupLength);

	void updatedPrecondition(Precondition old, Precondition newPrecondition, int oldMarkupLength);

	void removedPrecondition(Precondition toRemove, int oldMarkupLength);

	void allPreconditionsChanged(PreconditionElement oldPreconditionElement);
}
