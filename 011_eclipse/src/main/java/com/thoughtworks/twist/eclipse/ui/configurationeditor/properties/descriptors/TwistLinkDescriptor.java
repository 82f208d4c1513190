/*
 * Builds a link-only editor for a help line. The given text serves as the id and the tooltip, the
 * display name is empty, and clicks go to the supplied listener.
 */
package com.thoughtworks.twist.eclipse.ui.configurationeditor.properties.descriptors;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;

/**
 * A line of help with a link, holding no value; the listener acts on a click.
 */
public class TwistLinkDescriptor extends AbstractTwistPropertyDescriptor {

	private final String text;
	private final SelectionListener listener;

	public TwistLinkDescriptor(String text, SelectionListener listener) {
		super(text, "", text);
		this.text = text;
		this.listener = listener;
	}

	public Object getDefaultValue() {
		return null;
	}

	protected CellEditor createEditor(Composite parent, final boolean allowDeactivation) {
		return new CellEditor(parent) {
			private Link link;

			protected Control createControl(Composite parent) {
				link = new Link(parent, SWT.NONE);
				// The whole text is wrapped in one anchor, so the entire line is clickable.
				link.setText("<a>" + text + "</a>");
				link.addSelectionListener(listener);
				return link;
			}

			protected Object doGetValue() {
				return null;
			}

			protected void doSetFocus() {
				link.setFocus();
			}

			// The editor holds no value: a value that is set is ignored, and reading gives null.
			protected void doSetValue(Object value) {
			}

			@Override
			public void deactivate() {
				if (allowDeactivation) {
					super.deactivate();
				}
			}
		};
	}
}
