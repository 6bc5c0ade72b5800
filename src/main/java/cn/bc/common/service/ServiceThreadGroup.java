/*
 * Starts or interrupts a configured list of threads as a group. Every element of the list must be
 * a Thread, or the cast throws ClassCastException, and a null list makes start and stop do
 * nothing.
 */
package cn.bc.common.service;

import java.util.List;
import java.util.logging.Logger;

public class ServiceThreadGroup {
	
	private List	serviceHandlerList;
	private static Logger logger = Logger.getLogger(ServiceThreadGroup.class.getName());	
		
	
	/**
	 * Empty hook; start does not depend on it.
	 */
	public void init(){
		
	}
	
	public void start(){
		// Starts threads in list order; a thread that has already been started throws
		// IllegalThreadStateException if start is called again.
		for(int i=0;serviceHandlerList!=null && i<serviceHandlerList.size();i++){
			Thread thread = (Thread)serviceHandlerList.get(i);
			logger.info("begin start service ..."+thread.getClass().getName());
			thread.start();
		}
	}
	public void stop(){
		for(int i=0;serviceHandlerList!=null && i<serviceHandlerList.size();i++){
			Thread thread = (Thread)serviceHandlerList.get(i);
			logger.info("begin stop service ..."+thread.getClass().getName());
			// Each thread is asked to stop by an interrupt and ends its own work.
			thread.interrupt();
		}
	}

	public List getServiceHandlerList() {
		return serviceHandlerList;
	}

	public void setServiceHandlerList(List serviceHandlerList) {
		this.serviceHandlerList = serviceHandlerList;
	}

}
