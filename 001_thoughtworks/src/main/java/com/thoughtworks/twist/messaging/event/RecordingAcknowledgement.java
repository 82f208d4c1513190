/*
 * A serializable acknowledgment that, once sent through a Session, is run against a
 * RemoteProcessService to record a step. The scenario file, list item, bean id, exclusion file and
 * parameter lookup are captured at construction and handed unchanged to recordStep, with the
 * superclass given RemoteProcessService.class to match its type parameter.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.core.line.SimpleListItem;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.messaging.Acknowledgment;
import com.thoughtworks.twist.messaging.Session;
import com.thoughtworks.twist.messaging.service.remote.RemoteProcessService;

import java.io.File;

public class RecordingAcknowledgement extends AbstractEvent<RemoteProcessService> implements Acknowledgment {

	/**
	 * A fixed serialVersionUID keeps serialized instances compatible across compatible class
	 * changes; changing it breaks deserialization of older messages.
	 */
	private static final long serialVersionUID = -6460728152176477514L;

	private final SimpleListItem listItem;
	private final String beanId;
	private final File scenario;
	private final File exclusionFile;
	private final ParameterLookup lookup;

	public RecordingAcknowledgement(File scenario, SimpleListItem listItem, String beanId, File exclusionFile, ParameterLookup lookup) {
		super(RemoteProcessService.class);
		this.scenario = scenario;
		this.listItem = listItem;
		this.beanId = beanId;
		this.exclusionFile = exclusionFile;
		this.lookup = lookup;
	}

	/**
	 * Sends this object itself, so every field must stay serializable for the send to succeed.
	 */
	public void send(Session session) {
		session.send(this);
	}

	@Override
	public void execute(RemoteProcessService service) {
		// All five constructor values are passed through unchanged, so their order here must match
		// recordStep.
		service.recordStep(scenario, listItem, beanId, exclusionFile, lookup);
	}

}
