/*
 * Connecting end of the link: it dials the given port on the local host, sends serialized messages
 * and executes each incoming Event against its ServiceRegistry. Call start first, then handShake
 * and any send, then close or awaitSessionClose, because every later call uses the session that
 * start stores. Inbound events run on an unordered thread pool, so they may execute concurrently
 * and out of arrival order.
 */
package com.thoughtworks.twist.messaging;

import com.thoughtworks.twist.messaging.event.Event;
import com.thoughtworks.twist.messaging.event.StartRemoteSessionEvent;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.apache.mina.common.ConnectFuture;
import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;
import org.apache.mina.common.WriteFuture;
import org.apache.mina.filter.executor.UnorderedThreadPoolExecutor;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class RemoteSession extends IoHandlerAdapter implements Session {
	private final int editorSessionPort;
	private NioSocketConnector connector;
	private IoSession editorSession;  
	private final ServiceRegistry registry;
	private WriteFuture write;
	private SessionConfiguration connectorConfiguration;

	public RemoteSession(ServiceRegistry registry, int editorSessionPort) {
		this.registry = registry;
		this.editorSessionPort = editorSessionPort;
		configureConnector();
	}

	private void configureConnector() {		
		connector = new NioSocketConnector();
		connectorConfiguration = new SessionConfiguration(connector, getClass().getClassLoader());
		connectorConfiguration.configureWith(this, new UnorderedThreadPoolExecutor());
	}
	
	public void start() {
		connectToEditorSession(editorSessionPort);
	}
	
	public void handShake() {
		send(new StartRemoteSessionEvent());
	}
	
	/**
	 * Blocks until the connect attempt ends; a failed attempt makes getSession throw, and that is
	 * rethrown with the port in the message.
	 */
	private void connectToEditorSession(int editorPort) {
		try {
			ConnectFuture connection = connector.connect(new InetSocketAddress(InetAddress.getLocalHost(), editorPort));
			connection.awaitUninterruptibly();
			editorSession = connection.getSession();
		} catch (Exception e) {
			throw new RuntimeException("Could not connect to the editor session at: " + editorPort);
		}
	}
	
	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {		
		Event event = (Event) message;
		
		event.execute(registry);
	}
	
	/**
	 * The write future is not awaited, so this only throws a failure already recorded when write
	 * returns.
	 */
	public void send(Serializable message) {
		write = editorSession.write(message);
		if (write.getException() != null) {
			throw new RuntimeException(write.getException());
		}
	}
	
	/**
	 * Waits until queued writes are flushed and the connection has closed.
	 */
	public void close() {
		editorSession.closeOnFlush().awaitUninterruptibly();
	}
	
	public void awaitSessionClose() {
		editorSession.getCloseFuture().awaitUninterruptibly();
		connectorConfiguration.dispose();
	}
}
