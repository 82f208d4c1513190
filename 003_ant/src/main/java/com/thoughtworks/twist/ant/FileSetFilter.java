package com.thoughtworks.twist.ant;

import java.io.File;

/**
 * Simple interface allowing you to filter a set
 * of files before they are processed when using 
 * an ant task.
 */
public interface FileSetFilter
{
	/**
	 * Filter the files in the array, returning a new
	 * array with only those which should be kept.
	 */
	File[] filterFileset(File[] files);
}
