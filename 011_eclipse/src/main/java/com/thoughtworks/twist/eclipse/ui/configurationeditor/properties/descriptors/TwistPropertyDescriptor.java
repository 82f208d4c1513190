package com.thoughtworks.twist.eclipse.ui.configurationeditor.properties.descriptors;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

/**
 * A property as the configuration editor shows it: its editor, its value when the project has
 * none, and whether it is shown.
 */
public interface TwistPropertyDescriptor extends IPropertyDescriptor {

	/**
	 * Value the editor starts from when the project sets none.
	 */
	Object getDefaultValue();

	/**
	 * The editor is made inside parent, the property's row; without allowDeactivation it stays
	 * shown after a value is applied (as in a form, unlike a property sheet).
	 */
	CellEditor createPropertyEditor(Composite parent, boolean allowDeactivation);

	void setEnabled(boolean enabled);
}
