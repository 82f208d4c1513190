package com.thoughtworks.twist.eclipse.core;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * The colours the program's pages use, by key, kept in JFace's colour registry so that each is
 * made once per display.
 */
public class TwistColorRegistry {

	/**
	 * The colours by key. Each is put into JFace's registry only when first asked for.
	 */
	private static final Map<String, RGB> COLORS = new HashMap<String, RGB>();
	static {
		COLORS.put("TEXT_COLOR_FOR_DRIVER_BRANDING", new RGB(0, 102, 153));
		COLORS.put("INFO", new RGB(0, 0, 192));
	}

	public Color getColor(String key) {
		return getColor(JFaceResources.getColorRegistry(), key);
	}

	private static Color getColor(ColorRegistry registry, String key) {
		// The RGB is put only on the first request for a key; later calls return the colour the
		// registry already holds, so it is not made again.
		if (!registry.hasValueFor(key)) {
			registry.put(key, COLORS.get(key));
		}
		return registry.get(key);
	}
}
