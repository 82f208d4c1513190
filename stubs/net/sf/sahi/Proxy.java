/*
 * Stand-in for the proxy server that commands the browsers of a Sahi-driven project (the real
 * server is not rebuilt). It listens on a free local port and closes every connection it gets: it
 * relays no traffic and sends browsers no commands. Written from the callers in
 * com.thoughtworks.twist.driver.sahi.DriverClient.
 */
package net.sf.sahi;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class Proxy {

    private final String ntlmUser;
    private ServerSocket socket;

    /**
     * ntlmUser null: no NTLM log-in.
     */
    public Proxy(String ntlmUser) {
        this.ntlmUser = ntlmUser;
    }

    /**
     * NTLM log-in is beyond this stand-in: it refuses to start with an NTLM user.
     */
    public synchronized void start() throws IOException {
        if (ntlmUser != null) {
            throw new UnsupportedOperationException("The stand-in proxy cannot log in with NTLM as " + ntlmUser);
        }
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        final ServerSocket listening = socket;
        Thread acceptor = new Thread("proxy stand-in") {
            public void run() {
                while (!listening.isClosed()) {
                    try {
                        // Each connection is closed without a reply, unlike Sahi's proxy, which
                        // relays the browser's traffic.
                        Socket connection = listening.accept();
                        connection.close();
                    } catch (IOException closed) {
                    }
                }
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public synchronized void stop() throws IOException {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    public synchronized boolean isRunning() {
        return socket != null;
    }

    public synchronized int getPort() {
        return socket.getLocalPort();
    }
}
