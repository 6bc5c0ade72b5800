package cn.bc.common.dao;

import java.io.InputStream;
import java.util.List;

/**
 * FileDao.java
 * 文件系统Dao
 * 
 * 
 */
public interface FileDao {
	/**
	 * 加载指定文件内容
	 * 
	 * @param fileName 文件名
	 * @return byte[]
	 * @throws Exception
	 */
	public byte[] loadFromFile(String fileName) throws Exception;

	/**
	 * 加载指定文件内容
	 * 
	 * @param fileName 文件名
	 * @param encoding 编码
	 * @return String
	 * @throws Exception
	 */
	public String loadFromFile(String fileName, String encoding) throws Exception;

	/**
	 * 加载指定的文本文件,文件之间使用回车换行符分割
	 * 
	 * @param fileName 文件名
	 * @param encoding 编码
	 * @return List
	 * @throws Exception
	 */
	public List loadFromTextFile(String fileName, String encoding)
			throws Exception;

	/**
	 * 加载指定文件内容
	 * 
	 * @param in 文件输入流
	 * @return byte[]
	 * @throws Exception
	 */
	public byte[] loadFromInputStream(InputStream in) throws Exception;

	/**
	 * 保存内容到指定文件中
	 * 
	 * @param fileName 文件名
	 * @param fileContent 文件内容
	 * @throws Exception
	 */
	public void saveFile(String fileName, byte[] fileContent) throws Exception;

	/**
	 * 保存内容到指定文件中
	 * 
	 * @param fileName 文件名
	 * @param fileContent 文件内容
	 * @param encoding 文件编码
	 * @throws Exception
	 */
	public void saveFile(String fileName, String fileContent, String encoding)
			throws Exception;

	/**
	 * 移除指定文件
	 * 
	 * @param fileName 文件名
	 * @return boolean 成功移除返回true，否则false
	 */
	public boolean removeFile(String fileName) throws Exception;

	/**
	 * 获取指定目录的所有子目录
	 * 
	 * @param path 父目录
	 * @param onlyDirectory 是否只查询子目录
	 * @return List 子目录List
	 * @throws Exception
	 */
	public List getSubDirectory(String path, boolean onlyDirectory)
			throws Exception;
	
	/**
	 * 读取文件后若干行内容
	 * 
	 * @param path
	 * @param lines
	 * @return
	 * @throws Exception
	 */
	public byte[] tail(String path, int lines) throws Exception;
}
