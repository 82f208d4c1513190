package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.Fragment;
import com.thoughtworks.twist.core.Italic;

/**
 * Chain link that turns each lone "_" word into alternating italic start and end fragments,
 * tracked per instance; other words go to the next parser.
 */
class ItalicParser extends AbstractFragmentParser {

	private boolean started = false;

	public Fragment create(String word) { 
		return "_".equals(word) ? create() : next.create(word); 
	}

	private Italic create() { 
		started = !started; 
		return started ? Italic.start() : Italic.end(); 
	}


}
