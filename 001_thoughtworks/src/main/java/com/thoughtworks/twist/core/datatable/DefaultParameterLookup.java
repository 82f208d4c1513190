/*
 * Maps each parameter name to itself and keeps a switchable text mode. In normal mode markupFor
 * returns the raw name; after switchToReuse it returns valueFor of the name, which here is the
 * same string. A ModeOperation bundles both renderings, and the current ParameterTextMode chooses
 * one of them. Adding or removing change listeners does nothing.
 */
package com.thoughtworks.twist.core.datatable;

import com.thoughtworks.twist.core.LookupChangeListener;

import java.io.Serializable;

public class DefaultParameterLookup implements ParameterLookup {

	/**
	 * Shared mode object. currentMode points at this one or at REUSE_MODE, and switchToReuse and
	 * switchToNormal only swap that reference.
	 */
	private final static ParameterTextMode NORMAL_MODE = new ParameterTextMode() {
		public String operate(ModeOperation modeOperation) {
			return modeOperation.markup();
		}
	};

	private final static ParameterTextMode REUSE_MODE = new ParameterTextMode() {
		public String operate(ModeOperation modeOperation) {
			return modeOperation.visual();
		}
	};

	ParameterTextMode currentMode = NORMAL_MODE;

	public String valueFor(String paramName) {
		return paramName;
	}

	private static final long serialVersionUID = 2263746879728479961L;

	public interface ParameterTextMode extends Serializable {
		public abstract String operate(ModeOperation modeOperation);
	}

	public interface ModeOperation {

		public abstract String visual();

		public abstract String markup();

	}

	@Override
	public boolean equals(Object obj) {
		// Any two instances of exactly this class are equal whatever their current mode, and a
		// subclass instance never equals one of them.
		if (obj != null && DefaultParameterLookup.class == obj.getClass()) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// all instances are equal, so they share one hash code
		return DefaultParameterLookup.class.hashCode();
	}

	public String keyFor(Object value) {
		return value.toString();
	}

	public void switchToReuse() {
		currentMode = REUSE_MODE;
	}

	public String operateOnMode(ModeOperation modeOperation) {
		return currentMode.operate(modeOperation);
	}

	public void switchToNormal() {
		currentMode = NORMAL_MODE;
	}

	/**
	 * The anonymous ModeOperation captures paramName, so the selected mode decides between the raw
	 * name and valueFor of it.
	 */
	public String markupFor(final String paramName) {
		return currentMode.operate(new ModeOperation() {
			public String visual() {
				return valueFor(paramName);
			}

			public String markup() {
				return paramName;
			}
		});
	}

	public void addChangeListener(LookupChangeListener listener) {
	}

	public void removeChangeListener(LookupChangeListener listener) {
	}
}
