/*
 * Accepting end of the link: it picks a free port at or above 15001, binds it on the local host
 * and passes that port to the launcher. Every message goes to the current handler. That handler
 * starts as a HandshakingHandler and becomes the CommandHandler once handshake() runs, after which
 * the acknowledgment is sent. awaitClose blocks until a connection exists and has closed, then
 * disposes the acceptor.
 */
package com.thoughtworks.twist.messaging;

import com.thoughtworks.twist.core.execution.TwistLauncher;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Semaphore;

import org.apache.mina.common.IoHandler;
import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.mina.util.AvailablePortFinder;

public class EditorSession extends IoHandlerAdapter implements Session {
	public static final int DEFAULT_PORT = 15001;

	private NioSocketAcceptor acceptor;
	private int port;
	private final CommandHandler commandHandler;
	private IoHandler handler;
	private final Acknowledgment acknowledgement;
	private IoSession session;
	/**
	 * Starts with no permits; sessionCreated releases one, so awaitClose never reads a null
	 * session.
	 */
	private Semaphore sessionCreationSemaphore = new Semaphore(0);
	private SessionConfiguration acceptorConfiguration;

	public EditorSession(CommandHandler commandHandler, Acknowledgment acknowledgement) {
		this.commandHandler = commandHandler;
		this.acknowledgement = acknowledgement;
		this.port = AvailablePortFinder.getNextAvailable(DEFAULT_PORT);
		
		configureAcceptor();
		
		handler = new HandshakingHandler(this);
	}

	private void configureAcceptor() {
		acceptor = new NioSocketAcceptor();
		acceptorConfiguration = new SessionConfiguration(acceptor, getClass().getClassLoader());
		acceptorConfiguration.configureWith(this);
	}

	public void start(TwistLauncher launcher) {
		try {
			acceptor.bind(new InetSocketAddress(InetAddress.getLocalHost(), port));
			launcher.launch(port);
		} catch (IOException e) {
			throw new RuntimeException("Unable to start session at port: " + port, e);
		}
	}
	
	/**
	 * Because the handler is swapped before the acknowledgment goes out, any message dispatched
	 * after this point reaches the CommandHandler.
	 */
	public void handshake() {
		handler = commandHandler; 
		acknowledgement.send(this);
	}
	
	@Override
	public void sessionCreated(IoSession session) throws Exception {		
		this.session = session;
		sessionCreationSemaphore.release();
	}
	
	/**
	 * Runs under this object's lock, so messages are dispatched one at a time; after each message,
	 * notifyAll wakes any thread waiting on this object.
	 */
	public synchronized void messageReceived(IoSession session, Object message) throws Exception {
		handler.messageReceived(session, message);		
		notifyAll();
	}
	
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		handler.exceptionCaught(session, cause);
	}
	
	public void send(Serializable message) {
		session.write(message);
	}	
	
	public void awaitClose() {
		sessionCreationSemaphore.acquireUninterruptibly();
		session.getCloseFuture().awaitUninterruptibly();
		
		disposeAcceptor();
	}

	void disposeAcceptor() {
		acceptorConfiguration.dispose();
	}
}
