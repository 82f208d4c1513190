/*
 * Runs each message arriving on a MINA session as an Event against the service registry. Any
 * exception raised on the session is printed and the connection is closed.
 */
package com.thoughtworks.twist.messaging;

import com.thoughtworks.twist.core.Loggers;
import com.thoughtworks.twist.messaging.event.Event;

import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;

public class CommandHandler extends IoHandlerAdapter {
    /** The service registry */
    private final ServiceRegistry registry;

    /**
     * Creates a new command handler
     * 
     * @param registry
     *            the service registry
     */
    public CommandHandler(ServiceRegistry registry) {
        this.registry = registry;
    }

    /**
     * 
     * <ul>
     * <li>{@inheritDoc}
     */
    @Override
    public void messageReceived(IoSession session, Object message)
            throws Exception {
        // A message that is not an Event fails this cast with a ClassCastException.
        Event event = (Event) message;
        Loggers.EXECUTION.debug("Received message");
        event.execute(registry);
    }

    /**
     * 
     * <ul>
     * <li>{@inheritDoc}
     */
    @Override
    public void exceptionCaught(IoSession session, Throwable cause)
            throws Exception {
        cause.printStackTrace();
        // Any failure, including a bad message, ends the whole connection rather than skipping one
        // message.
        session.close();
    }
}
