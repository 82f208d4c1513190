/*
 * Chain link that makes a Pipe for the word "|" and passes other words on.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.Fragment;
import com.thoughtworks.twist.core.Pipe;

public class PipeParser extends AbstractFragmentParser {

	public Fragment create(String word) { 
		return "|".equals(word) ? new Pipe() : next.create(word); 
	}

}
