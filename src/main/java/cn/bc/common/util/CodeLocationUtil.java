/*
 * Returns log4j location info for the caller of className, taken from a fresh stack trace.
 */
package cn.bc.common.util;

import org.apache.log4j.spi.LocationInfo;

public class CodeLocationUtil {
	/**
	 *描述：返回Location对象 通过className获得。
	 * @param className
	 * @return
	 */
	public static LocationInfo getLoaction(String className){
		return new LocationInfo(new Throwable(),className);
	}
}
