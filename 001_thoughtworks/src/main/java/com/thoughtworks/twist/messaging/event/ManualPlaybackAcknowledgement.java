/*
 * An acknowledgment that sends itself over a Session. When executed, it asks the
 * RemoteProcessService to start a container for the driver bean id captured at construction.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.messaging.Acknowledgment;
import com.thoughtworks.twist.messaging.Session;
import com.thoughtworks.twist.messaging.service.remote.RemoteProcessService;

public class ManualPlaybackAcknowledgement extends AbstractEvent<RemoteProcessService>
        implements Acknowledgment {

    private static final long serialVersionUID = 4377922827211632712L;
    private final String driverBeanId;

    public ManualPlaybackAcknowledgement(String driveBeanId) {
        super(RemoteProcessService.class);
        this.driverBeanId = driveBeanId;
    }


    @Override
    public void send(Session session) {
        // The whole event is passed to the session, so its fields travel with it and execute runs
        // on the receiving side.
        session.send(this);
    }

    @Override
    public void execute(RemoteProcessService service) {
        service.startContainer(driverBeanId);
    }
}
