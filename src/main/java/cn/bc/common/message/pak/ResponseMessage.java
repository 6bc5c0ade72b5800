/*
 * Carries the outcome of a TranferMessageUtil encrypt or decrypt call: a result code and
 * description, the signature, version and insurance-type fields, and the payloads.
 */
package cn.bc.common.message.pak;

/**
 * 返回消息
 */
public class ResponseMessage {

    /**
     * 返回状态 0:成功 1:加解密处理异常
     */
    private String resultCode;

    /**
     * 返回消息详细的描述
     */
    private String resuultDesc;
    // 签名
    private String sign;
    // 版本
    private String version;
    // 险种类型
    private String insurceType;

    /**
     * After encrypt this is the Base64 DES ciphertext; after decrypt it is the URL-decoded data
     * value, left null when that value is blank.
     */
    private String data;
    /**
     * Decrypt fills this from the dataEx value only when it is non-blank; encrypt leaves it null.
     */
    private String dataEx;
    
    private String decryptMessage;//解密后的信息

	public String getResultCode() {
		return resultCode;
	}
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
	public String getResuultDesc() {
		return resuultDesc;
	}
	public void setResuultDesc(String resuultDesc) {
		this.resuultDesc = resuultDesc;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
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
	public String getDecryptMessage() {
		return decryptMessage;
	}
	public void setDecryptMessage(String decryptMessage) {
		this.decryptMessage = decryptMessage;
	}
    
    
}
