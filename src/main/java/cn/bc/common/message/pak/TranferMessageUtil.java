/*
 * Wraps payloads for transfer by signing with a double MD5, URL-encoding values, DES-CBC
 * encrypting and Base64-encoding, and reverses these steps on receipt. Three encrypt/decrypt pairs
 * differ in format: the RequestMessage pair carries a full key=value string with the sign inside
 * the ciphertext, the Map pair carries only data=..., and the 20 pair encrypts the URL-encoded
 * data with no key. Each public method catches its own exceptions and reports resultCode 1 instead
 * of throwing. The private helpers split the decrypted string and URL-encode or decode single
 * values, failing on blank or missing ones.
 */
package cn.bc.common.message.pak;

import cn.bc.common.util.Base64;
import cn.bc.common.util.DesCBCUtil;
import cn.bc.common.util.MD5;
import cn.bc.common.util.MapStrDiscoverUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 数据传输接口
 * <p/>
 * 业务加解密 以及验签
 */
public class TranferMessageUtil {
    
	/**
     * 	终保加密
     * 实现加密过程
     *
     * @param request 加密前的参数
     * @return 加密后的参数
     */
    public static ResponseMessage encrypt(RequestMessage request) {
        ResponseMessage responseMessage = new ResponseMessage();
        String signStr = "";
        try {
            //生成签名验证
            String content_md5 = MD5.md5(request.getInsurceType() + "_" + request.getData() + "_" + request.getVersion());
            // The sign hashes raw, unencoded values: insurceType "A", data "x", version "1" give
            // the digest of "A_x_1", which is then hashed with "_" and the sign key; a null field
            // enters as the text null.
            signStr = MD5.md5(content_md5 + "_" +request.getSignKey());
            //URL编码
            String data = "";
            // Blank data and dataEx become empty values because the encoder throws on blank input;
            // insurceType and version have no such guard, so a blank one fails the call.
            if (StringUtils.isNotBlank(request.getData())) {
                data = getUrlencodeRequestParam(request.getData());
            }

            String dataEx = "";
            if (StringUtils.isNotBlank(request.getDataEx())) {
                dataEx = getUrlencodeRequestParam(request.getDataEx());
            }

            //生成要加密的字符串
            String requestStr = "insurceType=" + getUrlencodeRequestParam(request.getInsurceType()) +
                    "&version=" + getUrlencodeRequestParam(request.getVersion()) +
                    "&data=" + data +
                    "&sign=" + getUrlencodeRequestParam(signStr) +
                    "&dataEx=" + dataEx;
            // URL-encoding turned any & or = inside a value into %26 or %3D, so the receiver can
            // split this string on those characters.
            byte[] dataByte = DesCBCUtil.encrypt(requestStr.getBytes("UTF-8"), request.getSecretKey());
            String dataDes = Base64.encode(dataByte);
            responseMessage.setData(dataDes);
            responseMessage.setResultCode("0");
        } catch (Exception e) {
            // Any failure yields code 1 with the exception message and no data.
            responseMessage.setResultCode("1");
            responseMessage.setResuultDesc(e.getMessage());
        }
        return responseMessage;
    }

    /**
     * 终保解密
     * @param request 解密前的参数
     * @return 解密后的参数
     */
    public static ResponseMessage decrypt(RequestMessage request) {
        ResponseMessage responseMessage = new ResponseMessage();
        try {
            //BASE64解码后DES解密
            byte[] requestDataByte = DesCBCUtil.decrypt(Base64.decode(request.getRequest()), request.getSecretKey());
            String requestDataStr = new String(requestDataByte, "utf-8");
            Map map = parseParam(requestDataStr);
            // data and dataEx are tested before decoding; a missing or blank one leaves the field
            // null instead of failing.
            String data = (String) map.get("data");
            String dataEx = (String) map.get("dataEx");
            
            // version, insurceType and sign are required: a missing key throws, the result becomes
            // code 1, and fields set before the failure stay in the response.
            responseMessage.setVersion(getUrlDecodeRequestParam("version", map));
            responseMessage.setInsurceType(getUrlDecodeRequestParam("insurceType", map));
            responseMessage.setSign(getUrlDecodeRequestParam("sign", map));
            if (StringUtils.isNotBlank(data)) {
                responseMessage.setData(getUrlDecodeRequestParam("data", map));
            }
            if (StringUtils.isNotBlank(dataEx)) {
                responseMessage.setDataEx(getUrlDecodeRequestParam("dataEx", map));
            }
            responseMessage.setResultCode("0");
        } catch (Exception e) {
        	e.printStackTrace();
            responseMessage.setResultCode("1");
            responseMessage.setResuultDesc(e.getMessage());
        }
        return responseMessage;
    }
    
    
    
    /*
     * 加密"data=..."形式的请求，签名密钥取自sign
     */
    public static Map encrypt(Map<String,String> mapParam) {
    	Map<String,String> responseMap = new HashMap<String,String>();
    	
        String signStr = "";
        try {
            //生成签名验证
            String content_md5 = MD5.md5(mapParam.get("data") + "_" + mapParam.get("version"));
            // Same double MD5 without insurceType, with the signing key read from the sign entry;
            // the digest is returned beside the ciphertext, not inside it.
            signStr = MD5.md5(content_md5 + "_" + mapParam.get("sign"));
            //URL编码
            String data = "";
            if (StringUtils.isNotBlank(mapParam.get("data"))) {
                data = getUrlencodeRequestParam(mapParam.get("data"));
            }

            //生成要加密的字符串
            StringBuffer sb = new StringBuffer();
            // Only the data pair is encrypted; blank data gives the plaintext data= with nothing
            // after it.
            sb.append("data=").append(data);
            
            byte[] dataByte = DesCBCUtil.encrypt(sb.toString().getBytes("UTF-8"), mapParam.get("secretKey"));
            String dataDes = Base64.encode(dataByte);
            
            responseMap.put("data", dataDes);
            responseMap.put("sign", signStr);
            responseMap.put("resultCode", "0");
        } catch (Exception e) {
            // No description is recorded, unlike encrypt20 and the RequestMessage variant.
            responseMap.put("resultCode", "1");
        }
        return responseMap;
    }

    /**
     *  终保解密
     *  
     * @param mapParam 解密前的参数
     * @return 解密后的参数
     */
    public static Map decrypt(Map<String,String> mapParam) {
    	Map<String,String> responseMap = new HashMap<String,String>();
    	
        try {
            //BASE64解码后DES解密
            byte[] requestDataByte = DesCBCUtil.decrypt(Base64.decode(mapParam.get("request")), mapParam.get("secretKey"));
            String requestDataStr = new String(requestDataByte, "utf-8");
            Map map = parseParam(requestDataStr);
            String data = (String) map.get("data");
            
            // A plaintext without a non-blank data pair still succeeds with code 0 and no data
            // entry.
            if (StringUtils.isNotBlank(data)) {
            	responseMap.put("data", getUrlDecodeRequestParam("data", map));
            }
            
            responseMap.put("resultCode", "0");
        } catch (Exception e) {
        	e.printStackTrace();
        	responseMap.put("resultCode", "1");
        }
        return responseMap;
    }
    
    
    
    
    /*
     * 直接加密URL编码后的data，签名密钥取自signKey
     */
    public static Map encrypt20(Map<String,String> mapParam) {
    	Map<String,String> responseMap = new HashMap<String,String>();
    	
        String signStr = "";
        try {
            //生成签名验证
            String content_md5 = MD5.md5(mapParam.get("data") + "_" + mapParam.get("version"));
            // Same signature as the Map encrypt, but the key comes from signKey.
            signStr = MD5.md5(content_md5 + "_" + mapParam.get("signKey"));
            //URL编码
            String data = "";
            if (StringUtils.isNotBlank(mapParam.get("data"))) {
                data = getUrlencodeRequestParam(mapParam.get("data"));
            }

            // The URL-encoded data itself is encrypted with no data= prefix; blank data encrypts
            // an empty byte array.
            byte[] dataByte = DesCBCUtil.encrypt(data.getBytes("UTF-8"), mapParam.get("secretKey"));
            String dataDes = Base64.encode(dataByte);
            
            responseMap.put("data", dataDes);
            responseMap.put("sign", signStr);
            responseMap.put("resultCode", "0");
        } catch (Exception e) {
        	e.printStackTrace();
        	responseMap.put("resultCode", "1");
        	responseMap.put("resultDesc", e.getMessage());
        }
        return responseMap;
    }

    /**
     * 终保解密
     * @param mapParam 解密前的参数
     * @return 解密后的参数
     */
    public static Map decrypt20(Map<String,String> mapParam) {
    	Map<String,String> responseMap = new HashMap<String,String>();
    	
        try {
            //BASE64解码后DES解密
            byte[] requestDataByte = DesCBCUtil.decrypt(Base64.decode(mapParam.get("data")), mapParam.get("secretKey"));
            String data = new String(requestDataByte, "utf-8");
            // Wrapping the whole plaintext in a map under data lets the shared decoder be reused.
            Map map = new HashMap();
            map.put("data", data);
            
            if (StringUtils.isNotBlank(data)) {
            	responseMap.put("data", getUrlDecodeRequestParam("data", map));
            }
            responseMap.put("resultCode", "0");
        } catch (Exception e) {
        	e.printStackTrace();
        	responseMap.put("resultCode", "1");
        	responseMap.put("resultDesc", e.getMessage());
        }
        return responseMap;
    }
    
    
    
    
    
    

    private static Map parseParam(String info) {
        MapStrDiscoverUtil util = new MapStrDiscoverUtil();
        // Passes & and = to MapStrDiscoverUtil as the separators.
        return util.str2Map(info, "&", "=");
    }

    private static String getUrlDecodeRequestParam(String key, Map map) throws Exception {
        Object obj = map.get(key);
        // A missing key throws with the key in the message; a present empty string decodes to an
        // empty string.
        if (obj == null) {
            throw new Exception(key + " 数据为空");
        } else {
            return URLDecoder.decode((String) obj, "utf-8");
        }
    }

    private static String getUrlencodeRequestParam(String value) throws Exception {
        // Blank values throw, so callers test optional fields first; "a&b c" encodes to "a%26b+c".
        if (StringUtils.isBlank(value)) {
            throw new Exception(" 数据为空");
        } else {
            return URLEncoder.encode(value, "utf-8");
        }
    }
}
