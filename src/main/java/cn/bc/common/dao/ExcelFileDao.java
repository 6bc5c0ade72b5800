package cn.bc.common.dao;

import java.util.List;

/**
 * ExcelFileDao.java
 * 
 * 
 */
public interface ExcelFileDao {

	/**
	 * 打开文件
	 * 
	 * @param filePath
	 * @throws Exception
	 */
	public void open(String filePath) throws Exception;

	/**
	 * 打开文件
	 * 
	 * @param filePath
	 *            文件路径
	 * @param readOnly
	 *            是否只读
	 * @throws Exception
	 */
	public void open(String filePath, boolean readOnly) throws Exception;
	
	/**
	 * 打开受保护文件
	 * @param filePath
	 * @param password
	 * @throws Exception
	 */
	public void open(String filePath, String password) throws Exception;

	/**
	 * 取得所有sheet名
	 * 
	 * @return 名称集合
	 * @throws Exception
	 */
	public List getSheetNames() throws Exception;

	/**
	 * 创建一个sheet
	 * 
	 * @param sheetName
	 * @throws Exception
	 */
	public void creatSheet(String sheetName) throws Exception;

	/**
	 * 写入数据
	 * 
	 * @param sheetIndex
	 * @param rowIndex
	 * @param colIndex
	 * @param data
	 * @throws Exception
	 */
	public void writeData(int sheetIndex, int rowIndex, int colIndex,
			Object data) throws Exception;

	/**
	 * 获取列数
	 * 
	 * @param sheetIndex
	 * @return
	 * @throws Exception
	 */
	public int getColumns(int sheetIndex) throws Exception;

	/**
	 * 获取行数
	 * 
	 * @param sheetIndex
	 * @return
	 * @throws Exception
	 */
	public int getRows(int sheetIndex) throws Exception;

	/**
	 * 读取从fromRowIndex行开始的rowQty行数据
	 * 
	 * @param sheetIndex
	 * @param fromRowIndex
	 * @param rowQty
	 * @return List
	 * @throws Exception
	 */
	public List read(int sheetIndex, int fromRowIndex, int rowQty) throws Exception;

	/**
	 * 读取列，功能同上
	 * 
	 * @param sheetIndex
	 * @param colIndex
	 * @param fromRowIndex
	 * @param rowQty
	 * @return List
	 * @throws Exception
	 * 
	 */
	public List readCol(int sheetIndex, int colIndex, int fromRowIndex, int rowQty)
			throws Exception;

	/**
	 * 读取按照行索引返回List
	 * 
	 * @param sheetIndex
	 * @param rowIndex
	 * @return List
	 * @throws Exception
	 */
	public List readRow(int sheetIndex, int rowIndex) throws Exception;

	/**
	 * 最后关闭
	 * @throws Exception
	 */
	public void close() throws Exception;
}
