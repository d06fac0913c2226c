/*
 * Hands out one shared five-thread pool for background work, created on the first
 * getExecutorService call and reused afterwards; the class has no instances.
 */
package com.vmware.o11n.plugin.vcocli.shell.ui;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsynchronousTaskManager {
	
	private static final int NUMBER_OF_THREADS = 5;
	
	private static ExecutorService executorService;
	
	private AsynchronousTaskManager(){
	}
	
	public static ExecutorService getExecutorService(){
		if(executorService == null){
			executorService = Executors.newFixedThreadPool(NUMBER_OF_THREADS);
		}
		return executorService;
	}

}
