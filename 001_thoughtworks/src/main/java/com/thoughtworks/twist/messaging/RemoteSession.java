/*
 * Acts as the TCP client that connects to the editor's listening port, first through the local
 * host address and then, if that fails, through each reachable, non-link-local interface address
 * until one connects. Objects received over the serialization codec set up by SessionConfiguration
 * are run as Events against the registry, and a mutex is released after each one. start() must run
 * first, because handShake, send, close and awaitSessionClose all use editorSession, which is set
 * only by a successful connect. awaitSessionClose blocks until the editor side closes and then
 * tears down the connector and its thread pool.
 */
package com.thoughtworks.twist.messaging;

import com.thoughtworks.twist.core.Loggers;
import com.thoughtworks.twist.core.execution.Mutex;
import com.thoughtworks.twist.messaging.event.Event;
import com.thoughtworks.twist.messaging.event.StartRemoteSessionEvent;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.mina.common.ConnectFuture;
import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;
import org.apache.mina.common.WriteFuture;
import org.apache.mina.filter.executor.UnorderedThreadPoolExecutor;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.slf4j.Logger;

/**
 * Creates a connection to the editor session and listens and executes
 * events issued by the editor. The remote session acts as a TCP/IP
 * client while the editor session acts as the server and listens for connection
 * request from the remote session
 * 
 * 
 * @see com.thoughtworks.twist.messaging.EditorSession
 */
public class RemoteSession extends IoHandlerAdapter implements Session {

    private static final Logger LOG = Loggers.REMOTE;

    /** The TCP port used to connect to the editor session */
    private final int editorSessionPort;

    /** The TCP connector for connecting to the editor side */
    private NioSocketConnector connector;

    /** The connected editor session */
    private IoSession editorSession;

    /** Registry to lookup registered services */
    private final ServiceRegistry registry;

    /** The result of the last write to the editor session */
    private WriteFuture write;
    /**
     * Holds the codec and executor filters for the connector; it is disposed only in
     * awaitSessionClose.
     */
    private SessionConfiguration connectorConfiguration;

    /**
     * Defaults to NULL_MUTEX, so the two-argument constructor needs no null checks before
     * release().
     */
    private Mutex messageReceivedMutex = Mutex.NULL_MUTEX;

    /**
     * Creates a new remote session
     * 
     * @param registry
     *            the service registry
     * @param editorSessionPort
     *            the TCP port used to connect to the editor session
     */
    public RemoteSession(ServiceRegistry registry, int editorSessionPort) {
        this.registry = registry;
        this.editorSessionPort = editorSessionPort;

        // The handler and filter chain are installed here, before start() opens any connection.
        configureConnector();
    }

    public RemoteSession(ServiceRegistry registry, int editorSessionPort, Mutex messageReceivedMutex) {
        this(registry, editorSessionPort);
        // Setting the mutex after this() is enough, because no message can arrive until start()
        // connects.
        this.messageReceivedMutex = messageReceivedMutex;
    }


    private void configureConnector() {
        connector = new NioSocketConnector();
        // Bounds each connect attempt so that the per-address fallback loop does not stall on one
        // unresponsive address.
        connector.setConnectTimeout(2);

        connectorConfiguration = new SessionConfiguration(connector, getClass()
                .getClassLoader());
        // An unordered pool lets received events run concurrently and in any order.
        connectorConfiguration.configureWith(this, new UnorderedThreadPoolExecutor());
    }

    /* 
     * Starts the remote session. Make a connection to the editor session.
     */
    public void start() {
        LOG.debug("Starting remote session. Connecting to editor session on port {} ...",
                        editorSessionPort);

        connectToEditorSession(editorSessionPort);
    }

    public void handShake() {
        LOG.debug("Sending a StartRemote Session event from remote session to editor");
        StartRemoteSessionEvent startRemoteSessionEvent = new StartRemoteSessionEvent();
        // Throws a RuntimeException through send if the write has already failed.
        send(startRemoteSessionEvent);
    }

    private void connectToEditorSession(int editorPort) {
        try {
            // Any exception here, including the RuntimeException from a failed connect, triggers
            // the per-interface fallback.
            connectToEditorSession(editorPort, InetAddress.getLocalHost());
        } catch (Exception e) {
            LOG.debug("Connecting to editor session failed with InetAddress.getLocalHost(). Falling back to connect to any InetAddress");
            connectToEditorSessionWithAnyInetAddressAvailable(editorPort);
        }
    }


    private void connectToEditorSessionWithAnyInetAddressAvailable(int editorPort) {
        Enumeration<NetworkInterface> n;
        try {
            n = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            LOG.error("Exception occured in Remote session", e);
            throw new RuntimeException("Could not connect to the editor session at: " + editorPort);
        }
        // Only the most recent failure is kept and rethrown; earlier causes are lost.
        RuntimeException lastException = null;
        while (n.hasMoreElements()) {
            NetworkInterface e = n.nextElement();
            Enumeration<InetAddress> a = e.getInetAddresses();
            while (a.hasMoreElements()) {
                InetAddress addr = a.nextElement();
                // Each candidate can block for up to 1500 ms in isReachable, so five candidate
                // addresses can take up to 7.5 s before the first connect attempt.
                if (shouldConsiderAddress(addr)) {
                    try {
                        connectToEditorSession(editorPort, addr);
                        return;
                    } catch (RuntimeException re) {
                        lastException = re;
                    }
                }
            }
        }
        if (lastException != null) {
            LOG.error("Exception occured in Remote session", lastException);
            throw lastException;
        }
    }

    private boolean shouldConsiderAddress(InetAddress address) {
        // Link-local addresses are skipped outright, without a reachability probe.
        if (address.isLinkLocalAddress()) return false;
        if (isAddressReachable(address, 1500) == false) return false;
        return true;
    }

    private boolean isAddressReachable(InetAddress address, int timeout) {
        try {
            return address.isReachable(timeout);
        } catch (Exception e) {
            // A probe error counts as unreachable, so that address is skipped rather than aborting
            // the search.
            return false;
        }
    }

    private void connectToEditorSession(int editorPort, InetAddress address) {
        try {
            LOG.debug("About to start remote session at port {} and address {}",
                    editorPort, address.getHostAddress());

            ConnectFuture connection = connector
                    .connect(new InetSocketAddress(address, editorPort));

            // Blocks until the connect succeeds, fails or times out; getSession() then fails if no
            // session was made, which lands in the catch below.
            connection.awaitUninterruptibly();

            editorSession = connection.getSession();

            LOG.debug("Started remote session at {} and address {}",
                    editorPort, address.getHostAddress());
        } catch (Exception e) {
            LOG.debug("Failed to start remote session at {} and address {}",
                    editorPort, address.getHostAddress());            
            // Only the port is reported, and the original cause is dropped.
            throw new RuntimeException(
                    "Could not connect to the editor session at: "
                            + editorPort);
        }
    }

    /**
     * 
     * <ul>
     * <li>{@inheritDoc}
     */
    @Override
    public void messageReceived(IoSession session, Object message)
            throws Exception {
        LOG.trace("Received message {} ", message);
        Event event = (Event) message;
       
        try {
            event.execute(registry);
        } finally {
            // Released in finally, so a waiter is woken even when the event throws.
            messageReceivedMutex.release();
        }
    }

    public void send(Serializable message) {
        LOG.trace("Sending message {} ", message);
        write = editorSession.write(message);
        // The future is checked right after write returns, so only failures already recorded at
        // that point are reported.
        if (write.getException() != null) {
            LOG.error("Unable to write message {} to editor session. {}",
                    message, write.getException());
            throw new RuntimeException(write.getException());
        }
    }

    public void close() {
        // closeOnFlush sends queued writes before closing, and this call waits until the close
        // completes.
        editorSession.closeOnFlush().awaitUninterruptibly();
    }

    public void awaitSessionClose() {
        LOG.debug("Awaiting for editor session close...");

        // Returns only once the editor side, or close(), has ended the connection.
        editorSession.getCloseFuture().awaitUninterruptibly();

        LOG.debug("Editor session closed. Disposing connectors...");

        // Dispose sleeps 500 ms, shuts down the executor pool and disposes the connector, so the
        // session cannot be restarted afterwards.
        connectorConfiguration.dispose();
    }
}
