package com.thoughtworks.twist.messaging;

import java.util.concurrent.ThreadPoolExecutor;

import org.apache.mina.common.DefaultIoFilterChainBuilder;
import org.apache.mina.common.IoHandler;
import org.apache.mina.common.IoService;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.filter.executor.OrderedThreadPoolExecutor;

public class SessionConfiguration {

    public static final String EXECUTOR_FILTER = "executor";

    public static final String CODEC_FILTER = "codec";

    private final IoService service;

    private ThreadPoolExecutor threadPool;

    private ClassLoader classLoader;

    /**
     * Creates a new configuration bound to a {@link IoService}
     * 
     * @param service
     *            the IoService to bind to
     * @param classLoader
     *            the class loader used to deserialize messages
     */
    public SessionConfiguration(IoService service, ClassLoader classLoader) {
        this.service = service;
        this.classLoader = classLoader;
    }

    public void configureWith(IoHandler handler) {
        configureWith(handler, new OrderedThreadPoolExecutor());
    }

    public void configureWith(IoHandler handler,
            ThreadPoolExecutor threadPoolExecutor) {
        this.threadPool = threadPoolExecutor;
        service.setHandler(handler);

        DefaultIoFilterChainBuilder filterChain = service.getFilterChain();

        ObjectSerializationCodecFactory objectSerializationCodecFactory = new ObjectSerializationCodecFactory(
                classLoader);

        // Messages could be huge, lets make it as big as it gets
        objectSerializationCodecFactory.setDecoderMaxObjectSize(Integer.MAX_VALUE);

        filterChain.addLast(CODEC_FILTER, new ProtocolCodecFilter(
                objectSerializationCodecFactory));
        filterChain.addLast(EXECUTOR_FILTER, new ExecutorFilter(threadPool));
    }

    /**
     * Disposes the underlying {@link IoService}
     */
    public void dispose() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            /* nothing to do here */
        }
        threadPool.shutdown();
        service.dispose();
    }
}
