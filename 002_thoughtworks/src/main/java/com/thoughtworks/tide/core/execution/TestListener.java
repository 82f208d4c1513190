package com.thoughtworks.tide.core.execution;

/**
 * Receives each step outcome of a scenario run and answers whether the run has passed and whether
 * it was executed.
 */
public interface TestListener {
	void pass();
	void skip();
	void exception(Throwable exception, String method, int line);
	void exception(Throwable exception, String method, int line, int columnNumber);
	boolean passed();
    boolean executed();
	void fail(Failure failure, String methodName, int lineNumber);
    void notifyAboutStep(String step);


}
