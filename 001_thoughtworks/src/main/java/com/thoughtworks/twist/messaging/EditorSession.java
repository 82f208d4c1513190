package com.thoughtworks.twist.messaging;

import com.thoughtworks.twist.core.Loggers;
import com.thoughtworks.twist.core.execution.Mutex;
import com.thoughtworks.twist.core.execution.TwistLauncher;
import com.thoughtworks.twist.core.utils.SocketUtils;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.mina.common.IoHandler;
import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.executor.UnorderedThreadPoolExecutor;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.slf4j.Logger;

/**
 * Provides a communication layer between the editor and a remote Twist
 * session. The session uses Java object serialization over a socket connection
 * to {@link Session#send(Serializable)} events
 */
public class EditorSession extends IoHandlerAdapter implements Session {

    public interface SessionCloseListener {
        void sessionDestroyed(long timeStamp);
    }

    private static final Logger LOG = Loggers.EXECUTION;

    /** The default session TCP/IP port */
    public static final int DEFAULT_PORT = 15001;

    /** The TCP/IP connection handler */
    private NioSocketAcceptor acceptor;

    /** A handler that delegates to the command handler */
    private final IoHandlerAdapter commandHandler;

    /** The current message handler */
    private IoHandler handler;

    /** The hand-shake handler */
    private final Acknowledgment acknowledgement;

    /** The TCP/IP session */
    private IoSession session;

    private CountDownLatch sessionDestroySemaphore = new CountDownLatch(1);

    /** The TCP port to bind connections to */
    private int port;

    private SessionCloseListener listener;

    private Mutex mutex = Mutex.NULL_MUTEX;


    /**
     * 
     * Creates a new editor session
     * 
     * @param commandHandler
     *            the command handler
     * @param acknowledgement
     *            the hand-shake (acknowledgement) handler
     * @param listener
     *            notified when the session is closed
     * @param threadPoolExecutor
     *            the threadpool on which to execute messages
     */
    public EditorSession(IoHandlerAdapter commandHandler,
                         Acknowledgment acknowledgement, SessionCloseListener listener,
                         ThreadPoolExecutor threadPoolExecutor) {
        this.commandHandler = commandHandler;
        this.acknowledgement = acknowledgement;
        this.listener = listener;

        findFreePort();

        configureAcceptor(threadPoolExecutor);
        handler = new HandshakingHandler(this);
     }

    /**
     * Creates a new editor session running on an unordered thread pool
     *
     * @param commandHandler
     *            the command handler
     * @param acknowledgement
     *            the hand-shake (acknowledgement) handler
     * @param listener
     *            notified when the session is closed
     * @param mutex
     *            released after each received message
     */
    public EditorSession(CommandHandler commandHandler,
                         Acknowledgment acknowledgement,
                         SessionCloseListener listener,
                         Mutex mutex) {
        this(commandHandler, acknowledgement, listener, new UnorderedThreadPoolExecutor());
        this.mutex = mutex;
    }


    private void configureAcceptor(ThreadPoolExecutor threadPoolExecutor) {
        // Create TCP/IP acceptor.
        acceptor = new NioSocketAcceptor();

        acceptorConfiguration = new SessionConfiguration(acceptor, getClass()
                .getClassLoader());
        acceptorConfiguration.configureWith(this, threadPoolExecutor);

    }

    private SessionConfiguration acceptorConfiguration;

    /**
     * Starts the editor session and launches a remote session
     * 
     * @param launcher
     *            the process launcher
     */
    public void start(TwistLauncher launcher) {
        try {
            LOG.debug("About to start editor session on port {}", port);
            acceptor.bind(new InetSocketAddress(InetAddress.getLocalHost(),
                    port));
            LOG.trace("Bound socket listener on port {}", port);
        } catch (Exception e) {
            connectToEditorSessionWithAnyInetAddressAvailable(port);
        }

        LOG.debug("Launching remote session on port {}", port);
        launcher.launch(port);
    }

    private void connectToEditorSessionWithAnyInetAddressAvailable(int editorPort) {
        Enumeration<NetworkInterface> n;
        try {
            n = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            LOG.error("Exception occured in Editor session", e);
            throw new RuntimeException("Could not connect to the editor session at: " + editorPort);
        }
        RuntimeException lastException = null;
        while (n.hasMoreElements()) {
            NetworkInterface e = n.nextElement();
            Enumeration<InetAddress> a = e.getInetAddresses();
            while (a.hasMoreElements()) {
                InetAddress addr = a.nextElement();
                if (shouldConsiderAddress(addr)) {
                    try {
                        acceptor.bind(new InetSocketAddress(addr.getHostAddress(), port));
                        return;
                    } catch (Exception ex) {
                        lastException = new RuntimeException(ex);
                    }
                }
            }
        }
        if (lastException != null) {
            LOG.error("Exception occured in Editor session", lastException);
            throw lastException;
        }
    }

    private boolean shouldConsiderAddress(InetAddress address) {
        if (address.isLinkLocalAddress()) return false;
        if (isAddressReachable(address, 1500) == false) return false;
        return true;
    }

    private boolean isAddressReachable(InetAddress address, int timeout) {
        try {
            return address.isReachable(timeout);
        } catch (Exception e) {
            return false;
        }
    }

    /** Finds a free TCP/IP port */
    private void findFreePort() {
        port = SocketUtils.findFreePort();
        if (port == -1) {
            throw new RuntimeException(
                    "Unable to start session: could not find a free port");
        }
    }

    /** Perform the hand-shake */
    public void handshake() {
        this.handler = commandHandler;
        LOG.trace("Sending handshake event");
        acknowledgement.send(this);
    }

    /**
     * <ul>
     * <li>{@inheritDoc}
     */
    @Override
    public void sessionCreated(IoSession session) throws Exception {
        this.session = session;
    }

    /**
     * <ul>
     * <li>{@inheritDoc}
     */
    @Override
    public void sessionClosed(IoSession session) throws Exception {
        LOG.trace("Session closed");
        listener.sessionDestroyed(System.currentTimeMillis());
        sessionDestroySemaphore.countDown();
    }

    /**
     * <ul>
     * <li>{@inheritDoc}
     */
    @Override
    public void messageReceived(IoSession session, Object message)
            throws Exception {
        LOG
                .trace("Received message {}. Delegating to handler",
                        message);
        try {
            handler.messageReceived(session, message);
        } finally {
            mutex.release();
        }
    }

    /**
     * <ul>
     * <li>{@inheritDoc}
     */
    @Override
    public void exceptionCaught(IoSession session, Throwable cause)
            throws Exception {
        LOG.trace("Received exception {}. Delegating to handler",
                cause);
        handler.exceptionCaught(session, cause);
    }

    /**
     * <ul>
     * <li>{@inheritDoc}
     */
    public void send(Serializable message) {
        LOG.trace("Sending message from editor to remote process: {} ", message);
        session.write(message);
    }

    /**
     * Block until the session is closed
     */
    public void awaitClose() {
        LOG.trace("Acquired session creation lock. Waiting for session close....");
        try {
            sessionDestroySemaphore.await();
        } catch (InterruptedException e) {}
        session.getCloseFuture().awaitUninterruptibly();

        disposeAcceptor();
    }

    void disposeAcceptor() {
        acceptorConfiguration.dispose();
    }

    int getPort() {
        return port;
    }
}
