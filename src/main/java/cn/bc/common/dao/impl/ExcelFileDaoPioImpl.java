/*
 * Reads and writes Excel workbooks through Apache POI. A path ending in ".xls" (case ignored) uses
 * the HSSF format, and any other path uses XSSF. In read mode, the workbook is loaded from an
 * input stream that stays open until close. In write mode, an empty workbook is built in memory
 * while the output file is opened at once, and close is what saves it. The read methods turn cells
 * into strings through getCellValue, which uses the formula evaluator made for the workbook's
 * format. Their row and column bounds come from getRows and getColumns.
 */
package cn.bc.common.dao.impl;

import cn.bc.common.dao.ExcelFileDao;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFFormulaEvaluator;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * excel读写. <br/>
 * 
 */
public class ExcelFileDaoPioImpl implements ExcelFileDao{
	private Workbook workbook = null;
	private FormulaEvaluator evaluator = null;//公式评估器
	/**
	 * Created at the first Date written and reused, so all date cells of a workbook share one
	 * style; open resets it.
	 */
	private CellStyle dateStyle = null;//本工作簿共用的日期格式
	
	//输入流或输出流
	private InputStream is = null;
	private OutputStream outputStream = null;
    	
    /**
     * Tells close whether to save the workbook or only release the input stream.
     */
    private boolean writeModel = false;
    
	/* (non-Javadoc)
	 * @see cn.bc.common.dao.ExcelFileDao#close()
	 */
	public void close() throws Exception {
		// Read mode only closes the input stream; write mode serializes the whole workbook here,
		// and nothing is written before this.
		if(!writeModel) {
			if (is != null) 
				is.close();
		}
		else {
			workbook.write(outputStream);//保存数据
			outputStream.flush();
			outputStream.close();
		}
	}

	/* (non-Javadoc)
	 * @see cn.bc.common.dao.ExcelFileDao#creatSheet(java.lang.String)
	 */
	public void creatSheet(String sheetName) throws Exception {
		workbook.createSheet(sheetName);
	}

	/* (non-Javadoc)
	 * @see cn.bc.common.dao.ExcelFileDao#getColumns(int)
	 */
	public int getColumns(int sheetNo) throws Exception {
		// The width comes from the first row only: getLastCellNum is the last cell index plus one,
		// so cells in A to D give 4. Without a first row the result is 0 and read returns empty
		// row lists.
		int iRet = 0;
		Sheet sheet = workbook.getSheetAt(sheetNo);
		if(sheet ==null)
			throw new Exception("sheetNo not found") ;
		if(sheet.getRow(0)!=null)
			iRet = sheet.getRow(0).getLastCellNum();
		return iRet;
	}

	/* (non-Javadoc)
	 * @see cn.bc.common.dao.ExcelFileDao#getRows(int)
	 */
	public int getRows(int sheetNo) throws Exception {
		Sheet sheet = workbook.getSheetAt(sheetNo);
		if(sheet ==null)
			throw new Exception("sheetNo not found") ;
		
		// The last row's index plus one, blank rows in between included; the read loops take
		// rows missing from the sheet as empty.
		return sheet.getPhysicalNumberOfRows() == 0 ? 0 : sheet.getLastRowNum() + 1;
	}

	/* (non-Javadoc)
	 * @see cn.bc.common.dao.ExcelFileDao#getSheetNames()
	 */
	public List getSheetNames() throws Exception {
		List list = new ArrayList();
		// Names are listed in the workbook's sheet order.
		int sheetQty = workbook.getNumberOfSheets();
		for(int j=0;j<sheetQty;j++){
			Sheet sheet = workbook.getSheetAt(j);
			list.add(sheet.getSheetName());
		}
		return list;
	}

	/* (non-Javadoc)
	 * @see cn.bc.common.dao.ExcelFileDao#open(java.lang.String)
	 */
	public void open(String filePath) throws Exception {
		open(filePath,false);		
	}

	/* (non-Javadoc)
	 * @see cn.bc.common.dao.ExcelFileDao#open(java.lang.String, boolean)
	 */
	public void open(String filePath, boolean writeModel) throws Exception {
		File file = new File(filePath); 
		dateStyle = null;
		
		if(!writeModel) {//读
			// Only the ".xls" ending selects HSSF; ".xlsx" and every other name load as XSSF.
			if(filePath.toLowerCase().endsWith(".xls")) {
				is = new FileInputStream(file);
				workbook = new HSSFWorkbook(is);
			} else {
				is = new FileInputStream(file);
				workbook = new XSSFWorkbook(is);
			}			
		} else {//写
			if(filePath.toLowerCase().endsWith(".xls")) {
				// The output stream is opened here, which creates or empties the file before
				// anything is written.
				outputStream = new FileOutputStream(file);//用于写
				workbook = new HSSFWorkbook();//创建一个Excel
			}else {
				outputStream = new FileOutputStream(file);//用于写
				workbook = new XSSFWorkbook();//创建一个Excel
			}			
		}

		// 生成POI公式评估器
		if(workbook instanceof HSSFWorkbook){
			evaluator = new HSSFFormulaEvaluator((HSSFWorkbook)workbook);
		}else{
			evaluator = new XSSFFormulaEvaluator((XSSFWorkbook)workbook);
		}  			
		this.writeModel = writeModel;
	}

	/* (non-Javadoc)
	 * @see cn.bc.common.dao.ExcelFileDao#read(int, int, int)
	 */
	public List read(int sheetNo, int fromRowIndex, int rowQty)
			throws Exception {
		// Returns up to rowQty rows from fromRowIndex, each exactly getColumns wide, with "" for
		// missing rows or cells. In a 5-row sheet whose first row has 3 cells, read(0,3,10) gives
		// rows 3 and 4 with 3 strings each, and cells past column C are dropped.
		Sheet sheet = workbook.getSheetAt(sheetNo);
		List retList = new ArrayList();
		int totalRowQty = getRows(sheetNo);//有效行数
		int totalColQty = getColumns(sheetNo);//首行的列数
		for(int i=fromRowIndex; i<fromRowIndex+rowQty && i<totalRowQty;i++){
			List rowList = new ArrayList();
			Row row = sheet.getRow(i);
			for(int j=0; j<totalColQty;j++){
				String value = "";
			    if(row != null && row.getCell(j) != null)
			    	value = getCellValue(row.getCell(j)).toString();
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
		Sheet sheet = workbook.getSheetAt(sheetNo);
		List retList = new ArrayList();
		int totalRowQty = getRows(sheetNo);
		// A column beyond the first row's width gives null; rows past the end just shorten the
		// list.
		if(colNo >= getColumns(sheetNo)) return null;

		for(int i=fromRowIndex; i<fromRowIndex+rowQty && i<totalRowQty;i++){
			Row row = sheet.getRow(i);
			String value = "";
		    if(row != null && row.getCell(colNo) != null) 
		    	value = getCellValue(row.getCell(colNo)).toString();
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
		Sheet sheet = workbook.getSheetAt(sheetNo);
		List retList = new ArrayList();
		int totalCols = getColumns(sheetNo);
		// A row past the last gives null; a missing row inside the range gives all "".
		if(rowNo >= getRows(sheetNo)) return null;
		// 得到指定行的对象
		Row row = sheet.getRow(rowNo);
		for(int i=0; i<totalCols;i++){
			String value = "";
			if(row != null && row.getCell(i) != null)
				value = getCellValue(row.getCell(i)).toString();
			if(value == null)
				value = "";
			retList.add(value); 
		}
		return retList;
	}

	/* (non-Javadoc)
	 * @see cn.bc.common.dao.ExcelFileDao#writeData(int, int, int, java.lang.Object)
	 */
	public void writeData(int sheetNo, int rowIndex, int colIndex, Object obj)
		throws Exception {
		// The sheet must already exist: a workbook opened for writing starts with none, so
		// creatSheet has to come first. Sheets are numbered in creation order.
		Sheet tempSheet = workbook.getSheetAt(sheetNo);//得到sheet
		Row tempRow = tempSheet.getRow(rowIndex); //得到行
		if (tempRow == null)
			tempRow = tempSheet.createRow(rowIndex);
		// createCell replaces any cell already at that column, so writing the same cell twice
		// keeps the last value.
		Cell  tempCell= tempRow.createCell(colIndex);//得到列
		
		if(obj!=null){
			// Exact class names are compared, so subclasses such as java.sql.Timestamp, and types
			// such as Double or BigDecimal, fall through to the toString branch.
			if(obj.getClass().getName().equals(String.class.getName())){//字符串
				tempCell.setCellType(HSSFCell.CELL_TYPE_STRING);
				tempCell.setCellValue((String) obj);
			} else if(obj.getClass().getName().equals(Integer.class.getName())) {//整数
				tempCell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
				tempCell.setCellValue((Integer) obj);
			} else if(obj.getClass().getName().equals(Long.class.getName())) {//长整数
				tempCell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
				tempCell.setCellValue((Long) obj);
			} else if(obj.getClass().getName().equals(Date.class.getName())) {//日期
				tempCell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
				tempCell.setCellValue((Date) obj);
				// The date format is built once per workbook and shared, instead of adding a new
				// style for every date cell.
				if (dateStyle == null) {
					dateStyle = workbook.createCellStyle();
					dateStyle.setDataFormat(workbook.createDataFormat().getFormat("yyyy-mm-dd hh:mm:ss"));
				}
				tempCell.setCellStyle(dateStyle);
			} else {
				tempCell.setCellType(HSSFCell.CELL_TYPE_STRING);
				tempCell.setCellValue(obj.toString());
			}
		} else {//写空值
			// null leaves a blank cell.
			tempCell.setCellType(HSSFCell.CELL_TYPE_BLANK);
		}
	}
	
	/**
	 * Dates are rendered as "yyyy-MM-dd HH:mm:ss". Numbers go through getRightStr, and formulas
	 * become their result: text, "true"/"false", or a Double for a number.
	 */
	private  Object getCellValue(Cell cell) throws Exception{
        Object cellValue = null;
        if(cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC){
            //处理数字型的,自动去零  
            if(HSSFDateUtil.isCellDateFormatted(cell)){
                //处理日期型的  
                cellValue =cell.getDateCellValue();
                // The date is rebuilt from the raw serial number and formatted; the date-only
                // pattern is used only if formatting throws.
                double d = cell.getNumericCellValue();
                Date date = HSSFDateUtil.getJavaDate(d);
                SimpleDateFormat sFormat = null;
                try{
                	sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                	cellValue = sFormat.format(date);
                }catch(Exception e){
                	e.printStackTrace();
                	sFormat  = new SimpleDateFormat("yyyy-MM-dd");
                	cellValue =  sFormat.format(date);
                }                
            }else{  
                //处理数字型的,处理精度问题  
                cellValue = getRightStr(cell.getNumericCellValue()+"");  
                
            }  
        }else if(HSSFCell.CELL_TYPE_STRING == cell.getCellType()){  
            //处理字符型的  
            cellValue = cell.getStringCellValue();
        }else if(HSSFCell.CELL_TYPE_BOOLEAN == cell.getCellType()){  
            //处理Boolean型的  
            cellValue = cell.getBooleanCellValue()+"";  
        }else if(HSSFCell.CELL_TYPE_FORMULA == cell.getCellType()) {   
            //处理公式类型的  
            CellValue formulaValue = evaluator.evaluate(cell);
            // The evaluator computes the formula; string and boolean results become text, and
            // anything else becomes the numeric value.
            if (formulaValue.getCellType() == HSSFCell.CELL_TYPE_STRING)
                cellValue = formulaValue.getStringValue();
            else if (formulaValue.getCellType() == HSSFCell.CELL_TYPE_BOOLEAN)
                cellValue = formulaValue.getBooleanValue() + "";
            else
                cellValue = formulaValue.getNumberValue();
        }else{  
            //以上处理不了后，直接使用以下方式。  
            cellValue = cell.toString()+"";   
        }  
        return cellValue;  
    }  

    /** 
     * 处理数字的精度问题，整数去掉小数部分
     */  
    private String getRightStr(String sNum){  
        // Rounds to six decimals, then drops the fraction when it is all zeros. For example,
        // "12.0" gives "12.000000", then "12"; "1.5" stays "1.500000"; "0.1234567" gives
        // "0.123457".
        DecimalFormat decimalFormat=new DecimalFormat("0.000000");  
        String resultStr = decimalFormat.format(new Double(sNum));  
        if(resultStr.matches("^[-+]?\\d+\\.[0]+$")){  
            resultStr=resultStr.substring(0,resultStr.indexOf("."));  
        }  
        return resultStr;  
    }  
      
    /**
     * Demo: writes a string, an integer and a date into the first row of a new sheet in a new .xls
     * file.
     */
    public static void main(String[] args) {

		try {

			ExcelFileDaoPioImpl excelFileDaoPioImpl=new ExcelFileDaoPioImpl();
			excelFileDaoPioImpl.open("c:\\test.xls",true);
			excelFileDaoPioImpl.creatSheet("测试");
			excelFileDaoPioImpl.writeData(0,0,0,"中国");
			excelFileDaoPioImpl.writeData(0,0,1,new Integer(10));
			excelFileDaoPioImpl.writeData(0,0,2,new Date());
			excelFileDaoPioImpl.close();
			System.out.println("finish");
			

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Uses suffix instead of filePath to choose the format, and always reads, as
	 * ExcelFileDaoJxlImpl's does.
	 */
	public void open(String filePath, String suffix) throws Exception {
		File file = new File(filePath); 
		dateStyle = null;
		// writeModel is forced to false, so only the read branch below runs.
		writeModel = false;
		
		if(!writeModel) {//读
			// The ending of suffix, not of the path, decides between HSSF and XSSF.
			if(suffix.toLowerCase().endsWith(".xls")) {
				is = new FileInputStream(file);
				workbook = new HSSFWorkbook(is);
			} else {
				is = new FileInputStream(file);
				workbook = new XSSFWorkbook(is);
			}			
		} else {//写
			if(suffix.toLowerCase().endsWith(".xls")) {
				outputStream = new FileOutputStream(file);//用于写
				workbook = new HSSFWorkbook();//创建一个Excel
			}else {
				outputStream = new FileOutputStream(file);//用于写
				workbook = new XSSFWorkbook();//创建一个Excel
			}			
		}

		// 生成POI公式评估器
		if(workbook instanceof HSSFWorkbook){
			evaluator = new HSSFFormulaEvaluator((HSSFWorkbook)workbook);
		}else{
			evaluator = new XSSFFormulaEvaluator((XSSFWorkbook)workbook);
		}  			
		// Still false here, so close only releases the input stream.
		this.writeModel = writeModel;		
	}
}
