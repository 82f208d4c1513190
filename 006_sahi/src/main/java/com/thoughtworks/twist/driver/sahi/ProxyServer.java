package com.thoughtworks.twist.driver.sahi;

/**
 * A proxy server that can be started, stopped and restarted.
 *
 */
public interface ProxyServer {

    /**
     * Start the proxy server.
     */
    void start();

    /**
     * Stop the proxy server.
     */
    void stop();

    /**
     * Restart the proxy server.
     */
    void restart();
}
