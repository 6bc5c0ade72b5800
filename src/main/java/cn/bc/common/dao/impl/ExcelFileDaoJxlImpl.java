/*
 * Reads and writes .xls workbooks through JExcelApi. open either loads an existing workbook into
 * rwb for reading or creates a new writable workbook wwb at the path. The read methods use only
 * rwb and return each cell's displayed contents as a string, with "" for a null. writeData uses
 * only wwb, and nothing reaches the file until close writes wwb out.
 */
package cn.bc.common.dao.impl;

import cn.bc.common.dao.ExcelFileDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * excel读写. <br/>
 * 
 */
public class ExcelFileDaoJxlImpl implements ExcelFileDao{
	/**
	 * rwb serves reads and wwb serves writes; both are set after creatSheet is called on a
	 * workbook opened for reading.
	 */
	private Workbook rwb = null;
	private WritableWorkbook wwb=null;
	private String filePath = null;
 
    /**
     * Demo: reads four rows of an existing file, adds a sheet, and lets close save the copy over
     * the file.
     */
    public static void main(String[] args) {
		try {
			ExcelFileDaoJxlImpl excelFileDaoJxlImpl=new ExcelFileDaoJxlImpl();
			excelFileDaoJxlImpl.open("c://test.xls");
			excelFileDaoJxlImpl.read(0,0,4);
			excelFileDaoJxlImpl.creatSheet("test1");
			
			//保存
			excelFileDaoJxlImpl.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	
	}  
    private boolean writeModel = false;
    
	/* (non-Javadoc)
	 * @see cn.bc.common.dao.ExcelFileDao#open(java.lang.String)
	 */
	public void open(String filePath) throws Exception {
		open(filePath,false);
	}
	
	/* (non-Javadoc)
	 * @see cn.bc.common.dao.ExcelFileDao#open(java.lang.String, boolean)
	 */
	public void open(String filePath,boolean writeModel) throws Exception {
		// Write mode creates a new workbook at the path; read mode loads the existing file.
		if(writeModel) {
			wwb = Workbook.createWorkbook(new File(filePath));
		} else {
			rwb = Workbook.getWorkbook(new File(filePath));
		}
		this.writeModel = writeModel;
		// Kept so creatSheet can later create a writable copy at the same path.
		this.filePath = filePath;
	}
	
	/**
	 * The new sheet is added after the sheets of the workbook being written. A workbook opened for
	 * reading is first copied to a writable one, which close saves over the file.
	 */
	public void creatSheet(String sheetName)throws Exception{
		if(wwb == null)
			wwb = Workbook.createWorkbook(new File(filePath), rwb);
		//表的索引
		wwb.createSheet(sheetName,wwb.getNumberOfSheets());
	}
	
	/**
	 * Number values become numeric cells converted to double; anything else becomes a text label,
	 * with null as "". jxl takes the column before the row. wwb must already exist, from write
	 * mode or creatSheet.
	 */
	public void writeData(int sheetNo,int rowIndex,int colIndex,Object obj)throws Exception{
		WritableSheet sheet = wwb.getSheet(sheetNo);
		if (obj instanceof Number)
			sheet.addCell(new jxl.write.Number(colIndex, rowIndex, ((Number) obj).doubleValue()));
		else
			sheet.addCell(new Label(colIndex, rowIndex, obj == null ? "" : obj.toString()));
	}
	/* (non-Javadoc)
	 * @see cn.bc.common.dao.ExcelFileDao#close()
	 */
	public void close() throws Exception {
		// Errors closing the reader are ignored so the writable workbook still gets written.
		if(rwb != null) {
			try{
				rwb.close();
			}catch(Exception e){
				
			}					
			rwb = null;
		}
		if(wwb!=null){
			try{
				wwb.write();
				wwb.close();//写结束
			}finally{
				// Cleared even when write fails, so a second close does not try again.
				wwb = null;
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see cn.bc.common.dao.ExcelFileDao#getSheetNames()
	 */
	public List getSheetNames() throws Exception {
		List list = new ArrayList();
		Sheet sheets[] = rwb.getSheets();		
		for (int i = 0; sheets != null && i < sheets.length; i++) {
			String sheetName = sheets[i].getName();
			// A sheet without a name is listed as "".
			if (sheetName == null)
				sheetName = "";
			list.add(sheetName);
		}
		return list;
	}
	
	/* (non-Javadoc)
	 * @see cn.bc.common.dao.ExcelFileDao#getColumns(int)
	 */
	public int getColumns(int sheetNo) throws Exception {
		Sheet sheet = rwb.getSheet(sheetNo);
		return sheet.getColumns();
	}
	
	/* (non-Javadoc)
	 * @see cn.bc.common.dao.ExcelFileDao#getRows(int)
	 */
	public int getRows(int sheetNo) throws Exception {
		Sheet sheet = rwb.getSheet(sheetNo);
		return sheet.getRows();
	}
	
	/* (non-Javadoc)
	 * @see cn.bc.common.dao.ExcelFileDao#read(int, int, int)
	 */
	public List read(int sheetNo,int fromRowIndex,int rowQty) throws Exception {
		// Returns the rows from fromRowIndex, up to rowQty of them, each as wide as the sheet's
		// column count. For example, a 10-row sheet read from row 8 with rowQty 5 gives rows 8 and
		// 9.
		Sheet sheet = rwb.getSheet(sheetNo);//注意sheetNo不能超过最大值
		List retList = new ArrayList();
		int totalRowQty = getRows(sheetNo);
		int totalColQty = getColumns(sheetNo);		
		for(int i=fromRowIndex; i<fromRowIndex+rowQty && i<totalRowQty;i++){
			List rowList = new ArrayList();
			for(int j=0; j<totalColQty;j++){
				String value = "";
			    // getCell takes the column index first and the row index second.
			    if(sheet.getCell(j,i) != null) 
			    	value = sheet.getCell(j,i).getContents();
			    if(value == null) 
			    	value = "";
			    rowList.add(value);
			}			
			retList.add(rowList);
		}
		return retList;
	}
	
	/* (non-Javadoc)
	 * @see cn.bc.common.dao.ExcelFileDao#readCol(int, int, int, int)
	 */
	public List readCol(int sheetNo, int colNo, int fromRowIndex, int rowQty) throws Exception {
		Sheet sheet = rwb.getSheet(sheetNo);
		List retList = new ArrayList();
		int totalRowQty = getRows(sheetNo);
		// A column past the sheet's width gives null, whereas rows past the end just shorten the
		// list.
		if(colNo >= getColumns(sheetNo)) return null;

		for(int i=fromRowIndex; i<fromRowIndex+rowQty && i<totalRowQty;i++){
			String value = "";
		    if(sheet.getCell(colNo,i) != null) 
		    	value = sheet.getCell(colNo,i).getContents();
		    if(value == null) 
		    	value = "";
		    retList.add(value);			
		}
		return retList;
	}
	
	/* (non-Javadoc)
	 * @see cn.bc.common.dao.ExcelFileDao#readRow(int, int)
	 */
	public List readRow(int sheetNo, int rowNo) throws Exception {
		Sheet sheet = rwb.getSheet(sheetNo);
		List retList = new ArrayList();
		int totalCols = getColumns(sheetNo);
		// A row past the last one gives null instead of an empty list.
		if(rowNo >= getRows(sheetNo)) return null;
		for(int i=0; i<totalCols;i++){
			String value = "";
		     if(sheet.getCell(i,rowNo) != null)
		    	 value = sheet.getCell(i,rowNo).getContents();
		     if(value == null)
		    	 value = "";
		     retList.add(value); 
		}
		return retList;
	}
	/**
	 * suffix is ignored and the file is always opened for reading.
	 */
	public void open(String filePath, String suffix) throws Exception {
		this.open(filePath,false);		
	}
}
