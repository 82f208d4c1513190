/*
 * Rebuilds a form from scratch each time a property source is set: old rows are disposed and one
 * row per descriptor is added in the source's order, then the whole tree is laid out again. Each
 * row's editor is activated at once and stays open. Every applied or changed value is written
 * straight back with setPropertyValue.
 */
package com.thoughtworks.twist.eclipse.ui.configurationeditor.properties.viewer;

import com.thoughtworks.twist.eclipse.ui.configurationeditor.extensions.TwistPropertySource;
import com.thoughtworks.twist.eclipse.ui.configurationeditor.properties.descriptors.TwistPropertyDescriptor;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

/**
 * Shows a property source's properties as a form: one row a property, its label and its editor,
 * which stays open. Each value edited is handed to the source at once. Mandatory properties (whose
 * label ends in "*") have a bold label unless doNotHighlightMandatoryProperty was called.
 */
public class CustomConfigurationViewer extends Composite {

	/**
	 * A fixed label width in pixels makes the editors of all rows line up in one column.
	 */
	private static final int LABEL_WIDTH = 180;

	private boolean highlightMandatory = true;

	public CustomConfigurationViewer(Composite parent) {
		super(parent, SWT.NONE);
		setLayout(new GridLayout(1, false));
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}

	/**
	 * Call this before setPropertySource, because labels are styled only while their rows are
	 * built.
	 */
	public void doNotHighlightMandatoryProperty() {
		highlightMandatory = false;
	}

	public void setPropertySource(TwistPropertySource propertySource) {
		// Old rows and their editors are disposed first; without this, a second call would stack a
		// new set of rows under the old ones.
		for (Control control : getChildren()) {
			control.dispose();
		}
		for (IPropertyDescriptor descriptor : propertySource.getPropertyDescriptors()) {
			addRow(propertySource, descriptor);
		}
		layout(true, true);
	}

	private void addRow(final TwistPropertySource propertySource, final IPropertyDescriptor descriptor) {
		Composite row = new Composite(this, SWT.NONE);
		row.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 1;
		row.setLayout(layout);

		Label label = new Label(row, SWT.NONE);
		GridData labelData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		labelData.widthHint = LABEL_WIDTH;
		label.setLayoutData(labelData);
		String displayName = descriptor.getDisplayName();
		label.setText(displayName);
		// The display name is trimmed, so a trailing space after the asterisk still counts.
		if (highlightMandatory && displayName.trim().endsWith("*")) {
			label.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
		}

		// Descriptors of this program are asked for a non-deactivating editor. Other descriptors
		// get the standard editor, which may be null; such a row keeps only its label.
		final CellEditor editor = descriptor instanceof TwistPropertyDescriptor
				? ((TwistPropertyDescriptor) descriptor).createPropertyEditor(row, false)
				: descriptor.createPropertyEditor(row);
		if (editor == null) {
			return;
		}
		Object value = propertySource.getPropertyValue(descriptor.getId());
		// A null value leaves the editor in its own starting state.
		if (value != null) {
			editor.setValue(value);
		}
		editor.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		editor.activate();
		editor.getControl().setVisible(true);
		// The listener is added after setValue, so loading the stored value does not write it back
		// to the source.
		editor.addListener(new ICellEditorListener() {
			public void applyEditorValue() {
				propertySource.setPropertyValue(descriptor.getId(), editor.getValue());
			}

			// Changes are pushed as well as applies, so a text editor updates the source as the
			// user types.
			public void editorValueChanged(boolean oldValidState, boolean newValidState) {
				applyEditorValue();
			}

			public void cancelEditor() {
			}
		});
	}
}
