/*
 * Reads rows from the first sheet (index 0) of a spreadsheet through an injected ExcelFileDao,
 * which must be set before connect. connect takes the file path and header-skip flag from a
 * CommonVo and opens the file; getRecordCount and query then read that sheet. Writes, deletes, SQL
 * and transaction methods do nothing, and the three-argument query returns null.
 */
package cn.bc.common.dao.impl;

import cn.bc.common.dao.CommonDao;
import cn.bc.common.dao.ExcelFileDao;
import cn.bc.common.support.page.Page;
import cn.bc.common.vo.CommonVo;

import java.util.ArrayList;
import java.util.List;

/**
* CommonDao接口的Excel文件的Dao实现
 */
public class CommonDaoExcelImpl implements CommonDao {
	private ExcelFileDao excelFileDao; //ExcelFileDao实例注入
	
	private String excelFilePath=""; //Excel文件路径
	private String skipFirstLineFlag = ""; //是否跳过第一行，y/n
	
	public ExcelFileDao getExcelFileDao() {
		return excelFileDao;
	}

	public void setExcelFileDao(ExcelFileDao excelFileDao) {
		this.excelFileDao = excelFileDao;
	}

	/**
	 * 关闭连接
	 */
	public void close() throws Exception{
		this.excelFileDao.close();
	}
	
	/**
	 * 获取记录数量
	 */
	public int getRecordCount() throws Exception{
		int count=0;
		count=this.excelFileDao.getRows(0);			
		// Only a count above 1 is reduced, so with the flag "y" a five-row sheet reports 4, but a
		// one-row sheet still reports 1.
		if(count>1 && this.skipFirstLineFlag!=null && this.skipFirstLineFlag.equals("y"))
			count--;
			
		return count;
	}
	
	/**
	 * 设置表名
	 */
	public void setTableName(String tableName){
		//do nothing
	}
	
	/**
	 * 开始事务
	 */
	public void beginTransation() throws Exception{
		//do nothing
	};
		
	/**
	 * 提交事务
	 */
	public void commitTransation() throws Exception{
		//do nothing
	};
	
	/**
	 * 回滚事务
	 */
	public void rollBack() throws Exception{
		//do nothing
	}
	
	/**
	 * 创建连接
	 */
	public void connect(CommonVo paraMeters) throws Exception{		
		excelFilePath = (String)paraMeters.getFieldValue("excel_file_path");	
		skipFirstLineFlag = (String)paraMeters.getFieldValue("skip_first_line_flag");
		this.excelFileDao.open(this.excelFilePath);
	}
	
	/**
	 * 执行sql语句
	 */
	public void execSql(String sql) throws Exception{
		//do nothing;
	};	
	
	/**
	 * 使用sql语句查询数据
	 * @queryStr sql语句(未使用)
	 * @page 分页类定义,按其页号和每页行数读取第一个工作表的数据
	 */
	public List query(String queryStr, Page page)
	throws Exception {
		List retList= new ArrayList();
		List list=null;		
		CommonVo commonVo = null;
		int rowIndex=0;
		for(int i=0;i<page.getPageSize();i++){
			// Example: page 3 with page size 20 reads row indices 40 to 59, or 41 to 60 when the
			// skip flag is "y".
			rowIndex = (page.getCurrentPageNo()-1)*page.getPageSize()+i;//行个数			
			if(this.skipFirstLineFlag!=null && this.skipFirstLineFlag.equals("y"))//跳过行头
				rowIndex++;				
			list=this.excelFileDao.readRow(0, rowIndex);
			// Null or empty rows are skipped, so blank rows and rows past the end just make the
			// result shorter than the page size.
			if(list==null || list.size()==0)
				continue;
			
			commonVo = new CommonVo();
			for(int j=0;j<list.size();j++){ //第几列
				// Values are keyed by column position "0", "1", ... rather than by any header
				// text.
				commonVo.setField(j+"",list.get(j));				
			}
			retList.add(commonVo);
		}
		return retList;
	}
	
	public List query(String queryStr, Page page, List columnList)
	throws Exception {
		return null; //此方法暂未启用
	}
	
	/**
	 * 删除
	 */
	public void removeObject(Object ob) throws Exception{
		//do nothing;
	};
	
	/**
	 * 保存
	 */	
	public void saveObject(Object obj) throws Exception{		
		//do nothing;
	};
	
	/**
	 * 更新
	 */
	public void updateObject(Object obj) throws Exception{
		//do nothing;
	}

}
