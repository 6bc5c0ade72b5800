package cn.bc.common.web;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 文件上传接口
 */
public interface UploadFileService {
	/**
	 * 提取上传的文件
	 *
	 * @param request 客户端请求
	 * @return 完成上传的文件列表
	 */
	List uploadFiles(HttpServletRequest request) throws Exception;

	/**
	 * @param request 客户端请求
	 * @param localFilePath 本地目录
	 */
	List uploadFiles(HttpServletRequest request, String localFilePath) throws Exception;

	/**
	 * 获取字符串类型请求参数
	 *
	 * @param request 客户端请求
	 * @param parameterName 请求参数的名称
	 * @return 请求参数的值
	 */
	String getParameter(HttpServletRequest request, String parameterName) throws Exception;

	/**
	 * 删除上传的文件
	 *
	 * @param fileName 文件名
	 */
	boolean removeFile(String fileName) throws Exception;

	/**
	 * 获取最终上传文件路径
	 *
	 * @return 保存的目录路径
	 */
	String getFileSavePath();

	/**
	 * 为文件起新名唯一的名字
	 *
	 * @param fileExtName 文件的扩展名
	 * @return 新的唯一文件名(带扩展名)
	 */
	String newFileName(String fileExtName);
}
