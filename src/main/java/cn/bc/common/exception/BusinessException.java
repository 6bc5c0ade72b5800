/*
 * Checked exception that carries only a message, for failed business rules.
 */
package cn.bc.common.exception;

/**
 * 
 * 业务异常
 *
 */
public class BusinessException extends Exception {
	
	public BusinessException(String exceptionMessage) {
		super(exceptionMessage);
	}

}
