package com.thoughtworks.twist.eclipse.ui.configurationeditor.properties.descriptors;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * What the program's descriptors share: a tooltip on the row, and a row that is hidden, and left
 * out of the layout, while the descriptor is disabled.
 */
abstract class AbstractTwistPropertyDescriptor extends PropertyDescriptor implements TwistPropertyDescriptor {

	private final String tooltip;
	private boolean enabled = true;
	private Composite row;

	AbstractTwistPropertyDescriptor(Object id, String displayName, String tooltip) {
		super(id, displayName);
		this.tooltip = tooltip;
	}

	/**
	 * Without allowDeactivation the editor must not hide itself in deactivate.
	 */
	protected abstract CellEditor createEditor(Composite parent, boolean allowDeactivation);

	public CellEditor createPropertyEditor(Composite parent, boolean allowDeactivation) {
		CellEditor editor = createEditor(parent, allowDeactivation);
		// The parent row is remembered so that setEnabled can hide it later.
		row = parent;
		row.setToolTipText(tooltip);
		editor.getControl().setToolTipText(tooltip);
		// Applies an enabled state that was set before the row existed.
		setEnabled(enabled);
		return editor;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		// Before the editor is made, or after the row is disposed, only the flag is kept.
		if (row == null || row.isDisposed()) {
			return;
		}
		row.setVisible(enabled);
		// Only a GridData row is left out of the layout. Under any other layout data it is merely
		// hidden. Either way the parent shows the change only when it lays out again.
		if (row.getLayoutData() instanceof GridData) {
			((GridData) row.getLayoutData()).exclude = !enabled;
		}
	}

	public boolean isEnabled() {
		return enabled;
	}
}
