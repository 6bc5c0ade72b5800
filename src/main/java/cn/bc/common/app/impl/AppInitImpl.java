/*
 * Runs a configured list of AppInit objects in list order, logging each one's class name before
 * and after its init call. An exception from one item's init is logged and swallowed, so the
 * remaining items still run.
 */
package cn.bc.common.app.impl;

import cn.bc.common.app.AppInit;

import java.util.List;

import org.apache.log4j.Logger;

public class AppInitImpl implements AppInit {
	private static Logger logger = Logger.getLogger(AppInitImpl.class);
	private List appInitList = null; 

	public List getAppInitList() {
		return appInitList;
	}

	public void setAppInitList(List appInitList) {
		this.appInitList = appInitList;
	}

	public void init() throws Exception {
		// A null list is treated as empty. Each element must be an AppInit, or the cast throws
		// before the try block can catch it.
		for (int i = 0; appInitList != null && i < appInitList.size(); i++) {
			AppInit appInit = (AppInit)appInitList.get(i);
			try {
				logger.info("begin init:" + appInit.getClass().getName());
				appInit.init();
				logger.info("end init:" + appInit.getClass().getName());
			}
			catch (Exception ex) {
				logger.error(ex);
				ex.printStackTrace();
			}
		}
	}
}
