package com.thoughtworks.twist.eclipse.ui.configurationeditor.properties.descriptors;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A choice among fixed items; its value is the Integer index of the chosen item.
 */
public class TwistComboBoxPropertyDescriptor extends AbstractTwistPropertyDescriptor {

	private final String[] items;

	public TwistComboBoxPropertyDescriptor(String id, String displayName, String[] items, String tooltip) {
		super(id, displayName, tooltip);
		this.items = items;
	}

	public Object getDefaultValue() {
		// The index of the first item, matching the Integer index the editor yields.
		return 0;
	}

	protected CellEditor createEditor(Composite parent, final boolean allowDeactivation) {
		// Read-only, so only listed items can be chosen and the value is always an index.
		return new ComboBoxCellEditor(parent, items, SWT.READ_ONLY) {
			/**
			 * A choice is applied as soon as it is made, not only on Enter.
			 */
			@Override
			protected Control createControl(Composite parent) {
				Control combo = super.createControl(parent);
				((CCombo) combo).addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						fireApplyEditorValue();
					}
				});
				return combo;
			}

			@Override
			public void deactivate() {
				// Without allowDeactivation the combo stays shown after losing focus.
				if (allowDeactivation) {
					super.deactivate();
				}
			}
		};
	}
}
