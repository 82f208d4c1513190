// Stand-in for the WebDriver recorder library, which can't be had: only what its callers use.
// It records what is done through it; a person's own clicks inside the browser are not captured.
package com.thoughtworks.webdriver.recorder;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.Point;
import org.openqa.selenium.Rectangle;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.WrapsElement;
import org.openqa.selenium.interactions.HasInputDevices;
import org.openqa.selenium.interactions.Keyboard;
import org.openqa.selenium.interactions.Mouse;

/**
 * A WebDriver over a real one that, between beginRecording and endRecording, tells its listeners
 * a step for each action done through it (opening a page, navigating, clicking, typing, clearing,
 * submitting), as a line of Java on the field "browser", e.g.
 * <code>browser.findElement(By.id("q")).sendKeys("cheese")</code>.
 */
public class WebdriverRecorder implements WebDriver, JavascriptExecutor, HasInputDevices {

    private final WebDriver driver;
    private final List<WebdriverRecordingListener> listeners = new CopyOnWriteArrayList<WebdriverRecordingListener>();
    private volatile boolean recording;

    public WebdriverRecorder(WebDriver driver) {
        this.driver = driver;
    }

    public void addRecordCommandListener(WebdriverRecordingListener listener) {
        listeners.add(listener);
    }

    public void removeRecordCommandListener(WebdriverRecordingListener listener) {
        listeners.remove(listener);
    }

    public void beginRecording() {
        recording = true;
    }

    public void endRecording() {
        recording = false;
    }

    private void record(String step) {
        if (recording) {
            for (WebdriverRecordingListener listener : listeners) {
                listener.record(step);
            }
        }
    }

    /** "By.id: q" gives By.id("q"). */
    private static String locator(By by) {
        String text = by.toString();
        int colon = text.indexOf(": ");
        return text.substring(0, colon) + "(" + quote(text.substring(colon + 2)) + ")";
    }

    private static String quote(CharSequence text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toString().toCharArray()) {
            if (c == '"' || c == '\\') {
                quoted.append('\\').append(c);
            } else if (c < ' ' || c > '~') {
                quoted.append(String.format("\\u%04x", (int) c));
            } else {
                quoted.append(c);
            }
        }
        return quoted.append('"').toString();
    }

    private List<WebElement> wrap(List<WebElement> elements, String source) {
        List<WebElement> wrapped = new ArrayList<WebElement>();
        for (int i = 0; i < elements.size(); i++) {
            wrapped.add(new RecordingElement(elements.get(i), source + ".get(" + i + ")"));
        }
        return wrapped;
    }

    public void get(String url) {
        driver.get(url);
        record("browser.get(" + quote(url) + ")");
    }

    public WebElement findElement(By by) {
        return new RecordingElement(driver.findElement(by), "browser.findElement(" + locator(by) + ")");
    }

    public List<WebElement> findElements(By by) {
        return wrap(driver.findElements(by), "browser.findElements(" + locator(by) + ")");
    }

    public Navigation navigate() {
        final Navigation navigation = driver.navigate();
        return new Navigation() {
            public void back() {
                navigation.back();
                record("browser.navigate().back()");
            }

            public void forward() {
                navigation.forward();
                record("browser.navigate().forward()");
            }

            public void to(String url) {
                navigation.to(url);
                record("browser.navigate().to(" + quote(url) + ")");
            }

            public void to(URL url) {
                to(url.toString());
            }

            public void refresh() {
                navigation.refresh();
                record("browser.navigate().refresh()");
            }
        };
    }

    public void quit() {
        driver.quit();
    }

    public void close() {
        driver.close();
    }

    public String getCurrentUrl() {
        return driver.getCurrentUrl();
    }

    public String getPageSource() {
        return driver.getPageSource();
    }

    public String getTitle() {
        return driver.getTitle();
    }

    public String getWindowHandle() {
        return driver.getWindowHandle();
    }

    public Set<String> getWindowHandles() {
        return driver.getWindowHandles();
    }

    public Options manage() {
        return driver.manage();
    }

    public TargetLocator switchTo() {
        return driver.switchTo();
    }

    public Object executeScript(String script, Object... args) {
        return ((JavascriptExecutor) driver).executeScript(script, args);
    }

    public Object executeAsyncScript(String script, Object... args) {
        return ((JavascriptExecutor) driver).executeAsyncScript(script, args);
    }

    public Keyboard getKeyboard() {
        return ((HasInputDevices) driver).getKeyboard();
    }

    public Mouse getMouse() {
        return ((HasInputDevices) driver).getMouse();
    }

    /** An element found through the recorder; source is the Java that finds it again. */
    private class RecordingElement implements WebElement, WrapsElement {
        private final WebElement element;
        private final String source;

        RecordingElement(WebElement element, String source) {
            this.element = element;
            this.source = source;
        }

        public WebElement getWrappedElement() {
            return element;
        }

        public void click() {
            element.click();
            record(source + ".click()");
        }

        public void submit() {
            element.submit();
            record(source + ".submit()");
        }

        public void sendKeys(CharSequence... keys) {
            element.sendKeys(keys);
            StringBuilder text = new StringBuilder();
            for (CharSequence key : keys) {
                text.append(key);
            }
            record(source + ".sendKeys(" + quote(text) + ")");
        }

        public void clear() {
            element.clear();
            record(source + ".clear()");
        }

        public WebElement findElement(By by) {
            return new RecordingElement(element.findElement(by), source + ".findElement(" + locator(by) + ")");
        }

        public List<WebElement> findElements(By by) {
            return wrap(element.findElements(by), source + ".findElements(" + locator(by) + ")");
        }

        public String getTagName() {
            return element.getTagName();
        }

        public String getAttribute(String name) {
            return element.getAttribute(name);
        }

        public boolean isSelected() {
            return element.isSelected();
        }

        public boolean isEnabled() {
            return element.isEnabled();
        }

        public String getText() {
            return element.getText();
        }

        public boolean isDisplayed() {
            return element.isDisplayed();
        }

        public Point getLocation() {
            return element.getLocation();
        }

        public Dimension getSize() {
            return element.getSize();
        }

        public Rectangle getRect() {
            return element.getRect();
        }

        public String getCssValue(String property) {
            return element.getCssValue(property);
        }

        public <X> X getScreenshotAs(OutputType<X> target) {
            return element.getScreenshotAs(target);
        }
    }
}
