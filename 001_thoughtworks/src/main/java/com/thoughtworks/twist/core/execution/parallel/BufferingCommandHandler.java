/*
 * A MINA session handler that treats every received message as an Event and hands it to an
 * EventBuffer, logging each receipt at debug level. On a session exception it prints the stack
 * trace and closes that session.
 */
package com.thoughtworks.twist.core.execution.parallel;

import com.thoughtworks.twist.core.Loggers;
import com.thoughtworks.twist.messaging.event.Event;

import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;

public class BufferingCommandHandler extends IoHandlerAdapter {
    private EventBuffer buffer;

    public BufferingCommandHandler(EventBuffer buffer) {
        this.buffer = buffer;
    }

    public void messageReceived(IoSession session, Object message) throws Exception {
        // A message that is not an Event makes this cast throw ClassCastException.
        Event event = (Event) message;
        Loggers.EXECUTION.debug("Received message");
        buffer.post(event);
    }

    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        cause.printStackTrace();
        session.close();

    }
}
