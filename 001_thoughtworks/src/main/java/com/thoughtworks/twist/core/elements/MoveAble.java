/*
 * Tells whether the element lines between two actual line numbers can be moved up or down.
 */
package com.thoughtworks.twist.core.elements;

public interface MoveAble {
	boolean canMoveUp(int actualStartLineNumber, int actualEndLineNumber);

	boolean canMoveDown(int actualStartLineNumber, int actualEndLineNumber);
}
