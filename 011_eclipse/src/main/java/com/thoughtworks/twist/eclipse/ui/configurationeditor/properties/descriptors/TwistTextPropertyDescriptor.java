/*
 * A plain single-line text property with an empty default. Its JFace text editor stays open in a
 * form, because it ignores deactivate unless allowDeactivation is set.
 */
package com.thoughtworks.twist.eclipse.ui.configurationeditor.properties.descriptors;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class TwistTextPropertyDescriptor extends AbstractTwistPropertyDescriptor {

	public TwistTextPropertyDescriptor(String id, String displayName, String tooltip) {
		super(id, displayName, tooltip);
	}

	public Object getDefaultValue() {
		return "";
	}

	protected CellEditor createEditor(Composite parent, final boolean allowDeactivation) {
		return new TextCellEditor(parent, SWT.SINGLE | SWT.BORDER) {
			@Override
			public void deactivate() {
				if (allowDeactivation) {
					super.deactivate();
				}
			}
		};
	}
}
