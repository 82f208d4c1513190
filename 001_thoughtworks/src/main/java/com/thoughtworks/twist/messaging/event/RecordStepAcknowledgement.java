/*
 * An acknowledgment that sends itself over a Session and, when executed, asks the
 * RemoteProcessService to record a single step. The step is given as a SimpleListItem within a
 * scenario file, together with a bean id, an exclusion file and a ParameterLookup.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.line.SimpleListItem;
import com.thoughtworks.twist.messaging.Acknowledgment;
import com.thoughtworks.twist.messaging.Session;
import com.thoughtworks.twist.messaging.service.remote.RemoteProcessService;

import java.io.File;

public class RecordStepAcknowledgement extends AbstractEvent<RemoteProcessService> implements
		Acknowledgment {

	private static final long serialVersionUID = -6460728152176477514L;
	private final SimpleListItem listItem;
	private final String beanId;
	private final File exclusionFile;
	private final ParameterLookup lookup;
	private final File scenario;
	
	public RecordStepAcknowledgement(File scenario, SimpleListItem listItem,
			String beanId, File exclusionFile, ParameterLookup parameterLookup) {
		super(RemoteProcessService.class);
		this.scenario = scenario;
		this.listItem = listItem;
		this.beanId = beanId;
		this.exclusionFile = exclusionFile;
		this.lookup = parameterLookup;
	}

    /**
     * The event itself is sent, so the list item and the other fields travel with it.
     */
    public void send(Session session) {
        session.send(this);
    }

	@Override
	public void execute(RemoteProcessService service) {
		// The constructor's parameterLookup is stored as lookup and passed last.
		service.recordStep(this.scenario, this.listItem, this.beanId,
				this.exclusionFile, this.lookup);
	}
}
