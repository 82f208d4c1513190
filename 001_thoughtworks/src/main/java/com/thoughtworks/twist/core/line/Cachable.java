/*
 * Anything holding a cache that can be told to drop it; NULL ignores the request.
 */
package com.thoughtworks.twist.core.line;

public interface Cachable {
	Cachable NULL = new Cachable() {
		public void invalidate() {
			
		}
	};

	void invalidate();
}
