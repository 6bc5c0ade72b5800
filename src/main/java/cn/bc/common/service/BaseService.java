package cn.bc.common.service;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 服务基类
 * 
 */
public abstract class BaseService {
	// 日志记录器
	protected Log logger = LogFactory.getLog(this.getClass());
}
