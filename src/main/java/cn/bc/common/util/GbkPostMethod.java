/*
 * A commons-httpclient PostMethod that always reports GBK as its request character set.
 */
package cn.bc.common.util;

import org.apache.commons.httpclient.methods.PostMethod;

public class GbkPostMethod extends PostMethod{
    public GbkPostMethod(String url) {
        super(url);
    }

    public String getRequestCharSet() {
    	return "GBK";
    }
}
