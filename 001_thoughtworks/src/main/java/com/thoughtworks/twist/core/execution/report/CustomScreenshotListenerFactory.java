/*
 * Keeps a static list of screenshot listeners shared by every user of the class; getListeners
 * returns that live list rather than a copy, and clear empties it.
 */
package com.thoughtworks.twist.core.execution.report;

import java.util.ArrayList;
import java.util.List;

public class CustomScreenshotListenerFactory {

	public static List<CustomScreenshotListener> listeners = new ArrayList<CustomScreenshotListener>();

	public static void addCustomScreenshotListener(CustomScreenshotListener listener) {
		listeners.add(listener);
	}

	public static List<CustomScreenshotListener> getListeners() {
		return listeners;
	}
	
	public static void clear(){
	    listeners.clear();
	}

}
