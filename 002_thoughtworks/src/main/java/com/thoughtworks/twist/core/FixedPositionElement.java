/*
 * An element that exposes a fixed position and text for a widget.
 */
package com.thoughtworks.twist.core;

public interface FixedPositionElement extends Element {
	int elementPosition();
	String widgetDisplayText();
}
