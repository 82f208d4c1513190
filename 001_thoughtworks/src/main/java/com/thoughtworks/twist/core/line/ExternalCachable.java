/*
 * Lets a line get and set an integer cache id; DEFAULT_CACHE_ID is -1.
 */
package com.thoughtworks.twist.core.line;

public interface ExternalCachable {

	public static final int DEFAULT_CACHE_ID = -1;
	
	int getCacheId();

	void setCacheId(int cacheId);

}
