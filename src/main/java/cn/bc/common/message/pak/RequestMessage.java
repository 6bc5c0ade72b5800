/*
 * Mutable holder for the string parts of a request message, from the payload in data and dataEx to
 * the version and key fields. Nothing is validated or derived: each setter stores its argument as
 * given, and any field never set reads back as null.
 */
package cn.bc.common.message.pak;

/**
 * 请求消息
 */
public class RequestMessage {
	private String insurceType;
	private String data;
	private String dataEx;
	private String version;
	private String signKey;
	private String secretKey;
	private String request;

	public String getInsurceType() {
		return insurceType;
	}

	public void setInsurceType(String insurceType) {
		this.insurceType = insurceType;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getDataEx() {
		return dataEx;
	}

	public void setDataEx(String dataEx) {
		this.dataEx = dataEx;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getSignKey() {
		return signKey;
	}

	public void setSignKey(String signKey) {
		this.signKey = signKey;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public String getRequest() {
		return request;
	}

	public void setRequest(String request) {
		this.request = request;
	}
}
