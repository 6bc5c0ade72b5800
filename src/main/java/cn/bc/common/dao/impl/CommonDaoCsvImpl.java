/*
 * Reads and writes delimited text rows through an injected CsvFileDao, which must be set before
 * connect. connect takes the path, header-skip flag, delimiter, quote, optional header and write
 * mode from a CommonVo, then opens the file. It writes the header only when the file is not being
 * appended to. query reads one page of rows by row index into CommonVo objects keyed by column
 * position, and saveObject turns a CommonVo back into one quoted, delimited line. Transaction,
 * SQL, update and delete methods do nothing.
 */
package cn.bc.common.dao.impl;

import cn.bc.common.dao.CommonDao;
import cn.bc.common.dao.CsvFileDao;
import cn.bc.common.support.page.Page;
import cn.bc.common.vo.CommonVo;

import java.util.ArrayList;
import java.util.List;

/**
* CommonDao接口的CSV文件的Dao实现
 */
public class CommonDaoCsvImpl implements CommonDao {
	/**
	 * Set through setCsvFileDao; every reading and writing method calls it, so it must be set
	 * before the first call.
	 */
	private CsvFileDao csvFileDao; //csvFileDao实例注入
	
	private String csvFilePath = ""; //CsvFile文件路径
	private String skipFirstLineFlag = ""; //是否跳过第一行，y/n
	private String delimiter = ""; //分隔符，逗号、空格等，默认为""
	private String quote=""; //引用符，默认为""
	/**
	 * connect only ever sets this to true, so once true it stays true for later connect calls on
	 * the same instance.
	 */
	private boolean writeModel = false; //写入模式
	
	/**
	 * 关闭连接
	 */
	public void close() throws Exception{
		this.csvFileDao.close();
	}		
	
	/**
	 * 获取记录数量
	 */
	public int getRecordCount() throws Exception{
		int count=this.csvFileDao.getRows();			
		// With the flag "y" the first line is the header, so a header-only file has no record.
		if(count>0 && this.skipFirstLineFlag!=null && this.skipFirstLineFlag.equals("y"))
			count--;
			
		return count;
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
		this.csvFilePath = (String)paraMeters.getFieldValue("csv_file_path");	
		this.skipFirstLineFlag = (String)paraMeters.getFieldValue("skip_first_line_flag");
		this.delimiter = (String)paraMeters.getFieldValue("delimiter");
		this.quote = (String)paraMeters.getFieldValue("quote");
		String header = (String)paraMeters.getFieldValue("header");
		
		String writeModelStr = (String)paraMeters.getFieldValue("write");
		if(writeModelStr!=null && writeModelStr.equals("y")){
			writeModel = true;
		}
		
		// The file is opened before the header check, because isAppend is asked of the opened
		// file.
		this.csvFileDao.open(this.csvFilePath,this.delimiter,this.quote,writeModel);
		if(header!=null){//添头
			// The header is written only when isAppend reports false, so appending to an existing
			// file does not add a second header line.
			if(!this.csvFileDao.isAppend()){
				this.csvFileDao.writeLine(header);
			}
		}
	}
	
	/**
	 * 执行sql语句
	 */
	public void execSql(String sql) throws Exception{
		//do nothing
	};
	
	/**
	 * 使用sql语句查询数据
	 * @queryStr sql语句(未使用)
	 * @page 分页类定义,按其页号和每页行数读取数据
	 */
	public List query(String queryStr, Page page) throws Exception{
		List retList= new ArrayList();
		List list=null;		
		CommonVo commonVo = null;
		int rowIndex=0;
		// Example: page 2 with page size 10 reads row indices 10 to 19, or 11 to 20 when the skip
		// flag is "y".
		for(int i=0;i<page.getPageSize();i++){
			rowIndex = (page.getCurrentPageNo()-1)*page.getPageSize()+i;//行个数			
			if(this.skipFirstLineFlag!=null && this.skipFirstLineFlag.equals("y"))//跳过行头
				rowIndex++;				
			list=this.csvFileDao.readRow(rowIndex);						
			// Null or empty rows are skipped rather than ending the loop, so past the end of the
			// file the result is just shorter than the page size.
			if(list==null || list.size()==0)
				continue;
			
			commonVo = new CommonVo();
			for(int j=0;j<list.size();j++){ //第几列
				// Values are keyed "0", "1", ... by column position, since the file gives no
				// column names to use.
				commonVo.setField(j+"",list.get(j));				
			}
			retList.add(commonVo);
		}
		return retList;
	}
	
	public List query(String queryStr, Page page, List columnList)
	throws Exception {
		return null; 
	}
	
	/**
	 * 删除
	 */
	public void removeObject(Object ob) throws Exception{
		//do nothing
	};
	
	/**
	 * 保存
	 */	
	public void saveObject(Object obj) throws Exception{
		// Example: values a and null with delimiter , and quote " give the line "a","" with both
		// quotes written even for the null value.
		String lineStr = "";
		CommonVo commonVo = (CommonVo)obj;
		// Fields are written in the CommonVo's index order, so that order decides the column order
		// in the file.
		for(int i=0;i<commonVo.getFieldNames().size();i++){
			// The delimiter goes before every field but the first, empty fields included.
			if(i>0)
				lineStr = lineStr+this.delimiter;
			if(commonVo.getFieldValue(i)!=null){
				lineStr = lineStr+this.quote+commonVo.getFieldValue(i).toString()
					+this.quote;
			}else{
				lineStr = lineStr+this.quote+this.quote;
			}
		}
		
		this.csvFileDao.writeLine(lineStr);
	};
	
	public void setTableName(String tableName){
		//do nothing
	}
	
	/**
	 * 更新
	 */
	public void updateObject(Object obj) throws Exception{
		//do nothing
	}


	public CsvFileDao getCsvFileDao() {
		return csvFileDao;
	}


	public void setCsvFileDao(CsvFileDao csvFileDao) {
		this.csvFileDao = csvFileDao;
	}

}
