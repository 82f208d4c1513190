package com.thoughtworks.twist.driver.sahi;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sf.sahi.Browser;
import net.sf.sahi.Proxy;

/**
 * The "sahiDriverFactory" bean of a Sahi project's suite context (see SahiDriverOptions): starts
 * the proxy that commands the browsers and opens a browser for each "browser" bean.
 */
public class DriverClient implements ProxyServer {

	private static final String THREAD_NUMBER = "<threadnumber>";

	private String sahiBasePath;
	private boolean sahiNTLM;
	private String sahiNTLMUser;
	private Proxy proxy;
	/**
	 * Index is the thread number a browser's options were given.
	 */
	private final List<Browser> browsers = new ArrayList<Browser>();

	public void setSahiBasePath(String sahiBasePath) {
		this.sahiBasePath = sahiBasePath;
	}

	public void setSahiNTLM(boolean sahiNTLM) {
		this.sahiNTLM = sahiNTLM;
	}

	public void setSahiNTLMUser(String sahiNTLMUser) {
		this.sahiNTLMUser = sahiNTLMUser;
	}

	public void start() {
		// Without NTLM the user is passed as null, even when sahiNTLMUser is set.
		proxy = new Proxy(sahiNTLM ? sahiNTLMUser : null);
		try {
			proxy.start();
		} catch (IOException e) {
			throw new RuntimeException("Could not start the Sahi proxy", e);
		}
	}

	/**
	 * Browser beans are prototypes, which the container does not close: the browsers still open are
	 * closed here.
	 */
	public synchronized void stop() {
		for (Browser browser : browsers) {
			browser.close();
		}
		// Cleared so that thread numbers start from 0 again after a restart.
		browsers.clear();
		try {
			proxy.stop();
		} catch (IOException e) {
			throw new RuntimeException("Could not stop the Sahi proxy", e);
		}
	}

	public void restart() {
		// Browsers are closed while the old proxy still runs; the new proxy starts with no
		// browsers listed.
		stop();
		start();
	}

	/**
	 * Opens the browser at browserLocation with browserOptions, in the folder that holds the Sahi
	 * folder (the options name their profile relative to it); "<threadnumber>" in the options becomes
	 * the lowest number that no open browser holds, so browsers open at once get profiles of their
	 * own. The browser ends the process it started, so the executable name is not needed.
	 */
	public synchronized Browser getBrowser(String browserLocation, String browserExecutable, String browserOptions) throws IOException {
		BrowserPathAndOptions settings = new BrowserPathAndOptions(browserLocation, browserExecutable, browserOptions);
		int threadNumber = 0;
		// The first slot whose browser is closed is reused, else a new slot at the end. With slots
		// 0 open, 1 closed and 2 open this gives 1; with all three open it gives 3.
		while (threadNumber < browsers.size() && browsers.get(threadNumber).isOpen()) {
			threadNumber++;
		}
		// Every "<threadnumber>" in the options is replaced, not only the first.
		Browser browser = new Browser(proxy, settings.getPath(), settings.getOptions().replace(THREAD_NUMBER, String.valueOf(threadNumber)), sahiFolder().getParentFile());
		browser.open();
		// The slot is recorded only after open returns, so a browser that fails to open leaves its
		// number free.
		if (threadNumber < browsers.size()) {
			browsers.set(threadNumber, browser);
		} else {
			browsers.add(browser);
		}
		return browser;
	}

	/**
	 * sahi.basePath when set (the configuration editor quotes it), else the "sahi" folder that the driver initializer copies into the
	 * project (the working folder of a run).
	 */
	private File sahiFolder() {
		boolean unset = sahiBasePath == null || sahiBasePath.trim().length() == 0;
		// Quotes are removed anywhere in the path, not only at its ends. A relative path resolves
		// against the process's working folder.
		return new File(unset ? "sahi" : sahiBasePath.replace("\"", "")).getAbsoluteFile();
	}
}
