/*
 * Acknowledgment carrying a scenario file, a list item and a bean id. send writes it to a session,
 * and on execution the remote process service begins recording with those three values.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.core.ListItem;
import com.thoughtworks.twist.messaging.Acknowledgment;
import com.thoughtworks.twist.messaging.Session;
import com.thoughtworks.twist.messaging.service.remote.RemoteProcessService;

import java.io.File;

public class RecordingInfo extends AbstractEvent<RemoteProcessService> implements Acknowledgment {

    private static final long serialVersionUID = -6460728152176477514L;
	private final ListItem listItem;
    private final String beanId;
    private final File scenario;

    /**
     * Constructor order (scenario, listItem, beanId) matches the order of beginRecording's
     * parameters.
     */
    public RecordingInfo(File scenario, ListItem listItem, String beanId) {
        super(RemoteProcessService.class);
        this.scenario = scenario;
        this.listItem = listItem;
        this.beanId = beanId;
    }

    public void send(Session session) { session.send(this); }

    @Override
    public void execute(RemoteProcessService service) {
        service.beginRecording(scenario, listItem, beanId);
    }
}
