/*
 * Reads the current value of a combo, text field or spinner from any thread. Each read is handed
 * to the widget display's syncExec, which blocks the caller until the display thread has run it.
 * The result comes back through a one-element array, because the anonymous Runnable can only write
 * into a final local.
 */
package com.thoughtworks.twist.eclipse.core.utils;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * Reads of widgets that work from any thread: the read runs on the widget's display thread.
 */
public class SWTUtils {

	/**
	 * -1 when the combo does not list the item.
	 */
	public static int getIndexOf(final Combo combo, final String item) {
		final int[] index = { -1 };
		syncExec(combo, new Runnable() {
			public void run() {
				// A null item gives -1 without asking the combo.
				index[0] = item == null ? -1 : combo.indexOf(item);
			}
		});
		return index[0];
	}

	public static String getText(final Combo combo) {
		final String[] text = new String[1];
		syncExec(combo, new Runnable() {
			public void run() {
				text[0] = combo.getText();
			}
		});
		return text[0];
	}

	public static String getText(final Text field) {
		final String[] text = new String[1];
		syncExec(field, new Runnable() {
			public void run() {
				text[0] = field.getText();
			}
		});
		return text[0];
	}

	public static String getText(final Spinner spinner) {
		final String[] text = new String[1];
		syncExec(spinner, new Runnable() {
			public void run() {
				text[0] = spinner.getText();
			}
		});
		return text[0];
	}

	private static void syncExec(Widget widget, Runnable read) {
		widget.getDisplay().syncExec(read);
	}
}
