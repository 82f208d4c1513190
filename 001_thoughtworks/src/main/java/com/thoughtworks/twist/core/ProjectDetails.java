package com.thoughtworks.twist.core;

/**
 * Details of the project whose scenarios are reported; NONE where there is no project at hand.
 */
public class ProjectDetails {
	/**
	 * One shared instance. equals is not overridden, so comparing with NONE goes by identity.
	 */
	public static final ProjectDetails NONE = new ProjectDetails();
}
