/*
 * Posts a file as a multipart form to a server and returns the resource id from its JSON reply.
 * The form carries the file under the field name file, plus its content type and name as text
 * fields.
 */
package cn.bc.common.util;

import java.io.File;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONObject;

/**
 * 文件上载到远程服务器上
 * 
 * Project 签章
 * 
 * Module 
 * 文件上传，到远程服务器上
 */
public class FileUpload {

	/**
	 * @param file
	 * 		上传的文件
	 * @param fileContentType
	 * 		文件的contentType
	 * @param fileFileName
	 * 		上传的文件名（不含路径）
	 * @param toAddress
	 * 		上传的服务器地址
	 * @return
	 * @throws Exception
	 */
	public static String uploadFile(File file, String fileContentType, 
			String fileFileName, String toAddress) throws Exception {
		String result = "";
		PostMethod postMethod = new PostMethod(toAddress);
		try { 
			// FilePart：用来上传文件的类 
			FilePart fp = new FilePart("file", file); 
			Part[] parts = { fp, 
					new StringPart("fileContentType", fileContentType), 
					new StringPart("fileFileName", fileFileName)}; 

			// 根据前面的连接创建请求实体
			MultipartRequestEntity mre = new MultipartRequestEntity(parts, 
					postMethod.getParams()); 
			// 设置请求实体
			postMethod.setRequestEntity(mre); 
			// 创建HttpClient对象
			HttpClient client = new HttpClient(); 
			// 设置连接超时时间
			client.getHttpConnectionManager().getParams().setConnectionTimeout(50000); 
			// 执行文件上传
			int status = client.executeMethod(postMethod); 
			// 成功 
			if (status == HttpStatus.SC_OK) { 
				// A 200 reply must be JSON whose data object has resultFlag Y and a resourceId;
				// any other resultFlag raises an exception carrying resultDesc.
				result = postMethod.getResponseBodyAsString();
				JSONObject obj = new JSONObject(result);//解析
				JSONObject data = obj.getJSONObject("data");
				if("Y".equals(data.getString("resultFlag"))){
					result = data.getString("resourceId");
				}else{
					throw new Exception("fail upload" + data.getString("resultDesc"));
				} 
			} else { 
				// Non-200 statuses also fail, without the response body.
				throw new Exception("fail upload");
			} 
		} catch (Exception e) { 
			// Logs and rethrows, so the exception reaches the caller unchanged.
			e.printStackTrace();
			throw e;
		} finally {
			// Runs on success and on failure, so the connection is released either way.
			postMethod.releaseConnection();
		} 
		return result;
	}


}
