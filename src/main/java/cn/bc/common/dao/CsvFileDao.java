package cn.bc.common.dao;

import java.util.List;

/**
 * CsvFileDao.java
 * 
 * 
 */
public interface CsvFileDao {
	/**
	 * 指定注释分隔符打开文件
	 * 
	 * @param filePath
	 * @throws Exception
	 */
	public void open(String filePath, String separator, String encoding)
			throws Exception;

	/**
	 * 指定注释分隔符打开文件（可指定是否在现有文件后面追加内容） 此方法便利在追加模式
	 * 
	 * @param filePath
	 * @throws Exception
	 */
	public void open(String filePath, String separator, String encoding,
			boolean append) throws Exception;

	/**
	 * 是否追加
	 * 
	 * @return 是否
	 * @throws Exception
	 */
	public boolean isAppend() throws Exception;

	/**
	 * 读取指定行
	 * 
	 * @param row
	 * @return List
	 * @throws Exception
	 */
	public List readRow(int row) throws Exception;

	/**
	 * 读取多行数据
	 * 
	 * @param startRow
	 * @param rows
	 * @return
	 * @throws Exception
	 */
	public List read(int startRow, int rows) throws Exception;

	/**
	 * 写一行数据
	 * 
	 * @param row
	 * @throws Exception
	 */
	public void write(List row) throws Exception;

	/**
	 * 写一行文本
	 * 
	 * @param text
	 * @throws Exception
	 */
	public void writeLine(String text) throws Exception;

	/**
	 * 获取行
	 * 
	 * @return int
	 * @throws Exception
	 */
	public int getRows() throws Exception;

	/**
	 * 获取列
	 * 
	 * @return int
	 * @throws Exception
	 */
	public int getColumns() throws Exception;

	/**
	 * 关闭
	 * 
	 * @throws Exception
	 */
	public void close() throws Exception;
}
