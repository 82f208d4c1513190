/*
 * Sets up a MINA service: it installs the handler, then adds a Java serialization codec that uses
 * the given class loader, followed by an executor filter. Messages are therefore decoded before
 * they reach the pool that runs the handler. configureWith must run before dispose, which needs
 * the pool, and should run only once per service, because a second call would add filters under
 * names the chain already holds.
 */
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

	public SessionConfiguration(IoService service, ClassLoader classLoader) {
		this.service = service;
		this.classLoader = classLoader;
	}

	/**
	 * Defaults to an ordered pool, which keeps each session's events in arrival order.
	 */
	public void configureWith(IoHandler handler) {
		configureWith(handler, new OrderedThreadPoolExecutor());
	}

	public void configureWith(IoHandler handler, ThreadPoolExecutor threadPoolExecutor) {
		threadPool = threadPoolExecutor; 
		
		service.setHandler(handler);
		
		DefaultIoFilterChainBuilder filterChain = service.getFilterChain();
		filterChain.addLast(CODEC_FILTER, new ProtocolCodecFilter(new ObjectSerializationCodecFactory(classLoader)));
		filterChain.addLast(EXECUTOR_FILTER, new ExecutorFilter(threadPool));
	}

	public void dispose() {
		// Short pause before the thread pool and service are shut down.
		try {
			// An interrupt only cuts the pause short; shutdown still happens.
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}
		threadPool.shutdown();
		service.dispose();
	}
}
