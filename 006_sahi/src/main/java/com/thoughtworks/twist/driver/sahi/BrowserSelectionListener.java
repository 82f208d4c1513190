/*
 * SWT listener that fills a text field with the default path of whichever browser is picked in a
 * Combo. The path comes from the OS-specific browser settings, and normal and default selection
 * are handled the same way.
 */
package com.thoughtworks.twist.driver.sahi;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;

public class BrowserSelectionListener implements SelectionListener {

    private final Text browserLauncherCommand;
    private final SahiOSSpecificBrowserSettings settings;
    
    public BrowserSelectionListener(Text browserLauncherCommand, SahiOSSpecificBrowserSettings settings) {
        this.browserLauncherCommand = browserLauncherCommand;
        this.settings = settings;
    }
    
    public void widgetDefaultSelected(SelectionEvent e) {
        setBrowserLauncherText(e);
    }

    public void widgetSelected(SelectionEvent e) {
        setBrowserLauncherText(e);
    }

    private void setBrowserLauncherText(SelectionEvent e) {
        // Assumes the event source is a Combo; any other widget causes a ClassCastException.
        String browserName =  ((Combo)e.widget).getText();
        // Replaces whatever the user had typed in the field.
        browserLauncherCommand.setText(settings.getDefaultBrowserPath(browserName));
    }
}
