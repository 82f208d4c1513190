/*
 * Wraps a WebdriverRecorder so it can serve both as a Twist recorder and as a WebDriver. Browser
 * calls, input devices and script execution pass straight to the wrapped recorder. Steps it
 * reports through record become WebdriverRecordedScript objects, sent to every registered
 * RecordingListener. The constructor subscribes this object to the wrapped recorder, and quit
 * unsubscribes it before shutting the browser down.
 */
package com.thoughtworks.twist.driver.webdriver;

import com.thoughtworks.twist.recorder.RecordingListener;
import com.thoughtworks.twist.recorder.core.ITwistRecorder;
import com.thoughtworks.twist.recorder.core.ScriptLineModificationStrategy;
import com.thoughtworks.twist.recorder.core.WebdriverRecordedScript;
import com.thoughtworks.webdriver.recorder.WebdriverRecorder;
import com.thoughtworks.webdriver.recorder.WebdriverRecordingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.HasInputDevices;
import org.openqa.selenium.interactions.Keyboard;
import org.openqa.selenium.interactions.Mouse;

public class TwistWebdriverRecorder implements ITwistRecorder, WebDriver, WebdriverRecordingListener,
        HasInputDevices, JavascriptExecutor {

    /**
     * The single underlying browser that receives every delegated call.
     */
    private WebdriverRecorder webDriverBrowser;
    /**
     * Notified in insertion order; adding a listener twice means it gets each step twice, and
     * remove drops only the first occurrence.
     */
    private List<RecordingListener> listeners;

    public TwistWebdriverRecorder(WebdriverRecorder recorder) {
        listeners = new ArrayList<RecordingListener>();
        webDriverBrowser = recorder;
        // Subscribes this wrapper, so steps the wrapped recorder captures arrive at record.
        recorder.addRecordCommandListener(this);
    }

    public void beginRecording() {
        webDriverBrowser.beginRecording();
    }

    public void endRecording() {
        webDriverBrowser.endRecording();
    }

    public void removeRecordCommandListener(RecordingListener listener) {
        listeners.remove(listener);
    }

    public void addRecordCommandListener(RecordingListener listener) {
        listeners.add(listener);
    }

    public ScriptLineModificationStrategy getScriptModificationStrategy() {
        // Reports the NONE strategy for every recording.
        return ScriptLineModificationStrategy.NONE;
    }

    public void quit() {
        // Unsubscribes first, so no step is forwarded while the browser shuts down.
        webDriverBrowser.removeRecordCommandListener(this);
        webDriverBrowser.quit();
    }

    public void close() {
        webDriverBrowser.close();
    }

    public WebElement findElement(By by) {
        return webDriverBrowser.findElement(by);
    }

    public List<WebElement> findElements(By by) {
        return webDriverBrowser.findElements(by);
    }

    public void get(String url) {
        webDriverBrowser.get(url);
    }

    public String getCurrentUrl() {
        return webDriverBrowser.getCurrentUrl();
    }

    public String getPageSource() {
        return webDriverBrowser.getPageSource();
    }

    public String getTitle() {
        return webDriverBrowser.getTitle();
    }

    public String getWindowHandle() {
        return webDriverBrowser.getWindowHandle();
    }

    public Set<String> getWindowHandles() {
        return webDriverBrowser.getWindowHandles();
    }

    public Options manage() {
        return webDriverBrowser.manage();
    }

    public Navigation navigate() {
        return webDriverBrowser.navigate();
    }

    public TargetLocator switchTo() {
        return webDriverBrowser.switchTo();
    }

    public void record(String step) {
        for (RecordingListener listener : listeners) {
            // Each listener receives its own WebdriverRecordedScript wrapping the same step text.
            listener.record(new WebdriverRecordedScript(step));
        }
    }

    public Keyboard getKeyboard() {
        // The cast requires the wrapped recorder to implement HasInputDevices; otherwise this
        // throws ClassCastException, and getMouse does the same.
        return ((HasInputDevices) webDriverBrowser).getKeyboard();
    }

    public Mouse getMouse() {
        return ((HasInputDevices) webDriverBrowser).getMouse();
    }

    public Object executeAsyncScript(String script, Object... args) {
        // Requires the wrapped recorder to implement JavascriptExecutor, or the cast throws
        // ClassCastException; executeScript shares this requirement.
        return ((JavascriptExecutor) webDriverBrowser).executeAsyncScript(script, args);
    }

    public Object executeScript(String script, Object... args) {
        return ((JavascriptExecutor) webDriverBrowser).executeScript(script, args);
    }
}
