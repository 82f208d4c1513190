/*
 * Property descriptor that builds a SahiBrowserSettingsEditor for choosing a browser, seeded with
 * the BrowserPathAndOptions given to setDefaults. setDefaults has to be called before
 * createPropertyEditor, because the editor constructor reads the path from those defaults. The
 * browser list becomes the editor's value, and the tooltip goes on the editor control's parent.
 */
package com.thoughtworks.twist.driver.sahi;

import com.thoughtworks.twist.eclipse.ui.configurationeditor.properties.descriptors.TwistPropertyDescriptor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class SahiBrowserSettingsDescriptor extends PropertyDescriptor implements
		TwistPropertyDescriptor {
	private final String[] browserList;
	/**
	 * Null until setDefaults is called; both getDefaultValue and each new editor read it.
	 */
	private BrowserPathAndOptions defaultOptions;
	private final String tooltipText;
	public SahiBrowserSettingsDescriptor(String id, String displayName,
			String[] browserList, String tooltipText) {
		super(id, displayName);
		this.browserList = browserList;
		this.tooltipText = tooltipText;
	}

	@Override
	public CellEditor createPropertyEditor(Composite parent) {
		return super.createPropertyEditor(parent);
	}

	public Object getDefaultValue() {
		return defaultOptions;
	}

	/**
	 * The anonymous subclass ignores deactivate when allowDeactivation is false, so the editor
	 * stays open after each key release, browse or selection, since each of these calls
	 * deactivate.
	 */
	public CellEditor createPropertyEditor(Composite parent, final boolean allowDeactivation) {
		CellEditor editor = new SahiBrowserSettingsEditor(parent, defaultOptions) {
			@Override
			public void deactivate() {
				if (allowDeactivation) {
					super.deactivate();
				}
			}
		};
		// The editor ignores this value itself; its first doSetValue only shows the default path.
		editor.setValue(browserList);
		editor.getControl().getParent().setToolTipText(tooltipText);
		return editor;
	}

	public void setEnabled(boolean value) {
		// no op
	}

	public void setDefaults(BrowserPathAndOptions defaultOptions) {
		this.defaultOptions = defaultOptions;
	}
}
