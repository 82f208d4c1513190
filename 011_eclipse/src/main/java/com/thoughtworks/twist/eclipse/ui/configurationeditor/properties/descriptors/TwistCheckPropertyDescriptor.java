/*
 * Builds a check-box cell editor for a yes/no property. Each click marks the value valid and
 * applies it at once, so every toggle reaches the listeners. A value that is set is trimmed and
 * parsed as Boolean text, and a blank or null value falls back to the descriptor's default.
 */
package com.thoughtworks.twist.eclipse.ui.configurationeditor.properties.descriptors;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A yes/no property shown as a check box; its value is a Boolean, and the stored strings "true" and
 * "false" are read as well.
 */
public class TwistCheckPropertyDescriptor extends AbstractTwistPropertyDescriptor {

	private final boolean defaultValue;

	public TwistCheckPropertyDescriptor(String id, String displayName, boolean defaultValue, String tooltip) {
		super(id, displayName, tooltip);
		this.defaultValue = defaultValue;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	protected CellEditor createEditor(Composite parent, final boolean allowDeactivation) {
		return new CellEditor(parent) {
			private Button check;

			protected Control createControl(Composite parent) {
				check = new Button(parent, SWT.CHECK);
				check.addSelectionListener(new SelectionListener() {
					public void widgetSelected(SelectionEvent e) {
						setValueValid(true);
						fireApplyEditorValue();
					}

					public void widgetDefaultSelected(SelectionEvent e) {
						widgetSelected(e);
					}
				});
				return check;
			}

			protected Object doGetValue() {
				return check.getSelection();
			}

			protected void doSetFocus() {
				check.setFocus();
			}

			protected void doSetValue(Object value) {
				String text = value == null ? "" : value.toString().trim();
				// A Boolean and the strings "true" and "false" read alike through toString. Any
				// other non-blank text, such as "yes", parses as false, while null or "  " takes
				// defaultValue.
				check.setSelection(text.isEmpty() ? defaultValue : Boolean.parseBoolean(text));
			}

			@Override
			public void deactivate() {
				// The editor stays open in a form, because the superclass deactivate would hide
				// the control.
				if (allowDeactivation) {
					super.deactivate();
				}
			}
		};
	}
}
