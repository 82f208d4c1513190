/*
 * Starts a DefaultRemoteProcessService built from the integer in the first command-line argument;
 * main creates the instance and start builds and starts the service.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.messaging.service.remote.DefaultRemoteProcessService;

public class ScenarioExecutorMain {

	private final String[] args;
	private DefaultRemoteProcessService remoteProcessService;
	
	public ScenarioExecutorMain(String[] args) {
		this.args = args;
	}
	
	private void start() {
		 // Throws ArrayIndexOutOfBoundsException when no argument is given, and
		 // NumberFormatException when the first one is not an integer.
		 remoteProcessService = new DefaultRemoteProcessService(Integer.parseInt(args[0]));
		 remoteProcessService.start();
	}

    public static void main(String[] args) {
    	new ScenarioExecutorMain(args).start();
    }
}
