package com.thoughtworks.twist.eclipse.core.editor;

import com.thoughtworks.twist.eclipse.core.TwistColorRegistry;

import org.eclipse.swt.graphics.Color;
import org.eclipse.ui.PlatformUI;

/**
 * Shared look of the program's pages. Inside the workbench a colour the current theme defines wins;
 * a page opened on its own (after markTest) never asks the workbench.
 */
public class PluginRegistry {

	/**
	 * Set by markTest and never cleared for the life of the class.
	 */
	private static boolean test;

	public static void markTest() {
		test = true;
	}

	public static Color getColor(String key) {
		// After markTest the workbench is not asked even when it runs, and only this program's own
		// colours are used.
		if (!test && PlatformUI.isWorkbenchRunning()) {
			Color themed = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry().get(key);
			if (themed != null) {
				return themed;
			}
		}
		return new TwistColorRegistry().getColor(key);
	}
}
