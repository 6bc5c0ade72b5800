/*
 * Reads and writes delimited text files one line at a time. open stores the path, delimiter and
 * quote; in write mode it also opens a writer, which appends when the file already exists. Reading
 * lazily opens a reader on the same path. readRow, getRows, getColumns and countRows share that
 * reader and the rowIndex cursor: a request for the row under the cursor reads straight on, while
 * any other row reopens the file and skips forward. Row and column counts are cached once
 * computed.
 */
package cn.bc.common.dao.impl;

import cn.bc.common.dao.CsvFileDao;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 用BufferedReader和BufferedWriter读取和写入CSV文件. <br/>
 * 
 */
public class CsvFileDaoImpl implements CsvFileDao {
	private BufferedReader br = null;
	
	private BufferedWriter wr = null;
	
	private boolean isAppend = false;
	
	public void writeLine(String line) throws Exception {
		// Each line ends in CR LF and is flushed at once, so written lines reach the file even if
		// close is never called.
		wr.write(line + "\r\n");
		wr.flush();
	}
	
	// 列分隔符
	private String delimiter = "";
	// 引用封装符号
	private String quote = "";
	
	/**
	 * Cached counts where zero means not yet counted, so an empty file is recounted on every call.
	 */
	private int rows = 0;
	private int cols = 0;

	/**
	 * Count of lines already consumed from br; readRow compares it with the requested row to
	 * decide whether the reader must be repositioned.
	 */
	private int rowIndex = 0;
	
	// 文件的路径
	private String filePath = "";
	
	public void CSVFileDaoImpl() {
		
	}
	 
	/* (non-Javadoc)
	 * @see cn.bc.common.dao.CsvFileDao#isAppend()
	 */
	public boolean isAppend() throws Exception {
		return isAppend;
	}
	
	/* (non-Javadoc)
	 * @see cn.bc.common.dao.CsvFileDao#close()
	 */
	public void close() throws Exception {
		if (br != null) br.close();
		if (wr != null) wr.close();
	}
	
	/**
	 * Reopens the file and reads every line to count it; afterwards rowIndex equals rows, so the
	 * next readRow reopens the file again.
	 */
	private void countRows() throws Exception {
		rows = 0;
		gotoLine(0);
		while (br.ready()) {
			br.readLine();
			rows ++;
			rowIndex ++;
		}
	}
	
	private void countColumns() throws Exception {
		cols = 0;
		// The first line sets the width; if it is empty, parseLine returns null and cols stays 0.
		List list = readRow(0);
		if(list != null) 
			cols = list.size();
	}
	
	/* (non-Javadoc)
	 * @see cn.bc.common.dao.CsvFileDao#getColumns()
	 */
	public int getColumns() throws Exception {
		if (cols == 0) 
			countColumns();
		
		return cols;
	}
	
	/* (non-Javadoc)
	 * @see cn.bc.common.dao.CsvFileDao#getRows()
	 */
	public int getRows() throws Exception {
		if (rows == 0) 
			countRows();
		
		return rows;
	}
	
	/**
	 * Always restarts from the top of the file and stops early at end of file, so rowIndex can end
	 * below rowNo.
	 */
	private void gotoLine(int rowNo) throws Exception {
		// 从文件开头开始
		rowIndex = 0;
		
		initBufferedReader(filePath);
		// 读到指定的记录之前
		while (rowIndex < rowNo && br.ready()) {
			br.readLine();
			rowIndex ++;
		}
	}
	
	private void initBufferedReader(String filePath) throws Exception {
		File file = new File(filePath);
		if (!file.exists()) 
			throw new Exception("common.exception.file.not_exits");
		
		if (br != null) 
			br.close();
		
		br = new BufferedReader(new FileReader(file));
	}
	
	private List parseLine(String lineStr) throws Exception {
		List list = null;
		String tempValue = lineStr;
		String cellValue = "";
		boolean flag = false;
		// A null or empty line yields null rather than an empty list; read skips such rows.
		if(tempValue != null && tempValue.length() != 0){		
			// split drops trailing empty strings, so a placeholder keeps the last cell and flag
			// blanks it again: with ",", "a,b," becomes "a,b,a", splits into three cells, and the
			// result is [a, b, ""].
			if(tempValue.endsWith(delimiter)){
				tempValue += "a";
				flag = true;				
			}
			list = new ArrayList();
			// delimiter is taken literally, as write and writeLine take it.
			String[] temp = tempValue.split(Pattern.quote(delimiter));
			for (int i = 0; i < temp.length; i++) {
				cellValue = temp[i];
				if(flag && i == temp.length-1){
					cellValue = "";
				}
				// Removes one quote at the start and one at the end, e.g. quote " turns "x" into
				// x.
				if (cellValue.length()>0 && quote.length() > 0) {
					if (cellValue.indexOf(quote) == 0)
						cellValue = cellValue.replaceFirst(quote,"");
					if (cellValue.endsWith(quote)) 
						cellValue = cellValue.substring(0,cellValue.length()-quote.length());
				}
				list.add(cellValue);
			}
			// Rows shorter than the cached column count are padded with empty strings; longer rows
			// are kept whole.
			while (list.size() < cols) {
				list.add("");
			}
		}
		return list;
	}
	
	/* (non-Javadoc)
	 * @see cn.bc.common.dao.CsvFileDao#open(java.lang.String,java.lang.String,java.lang.String,boolean)
	 */
	public void open(String filePath, String delimiter, String quote, boolean writeModel) throws Exception {
		this.filePath = filePath;
		this.delimiter = delimiter;
		this.quote = quote;

		// In read mode only the file's existence is checked; the reader is opened on the first
		// read.
		if(!writeModel){//读
			File file = new File(filePath);
			if(!file.exists()) 
				throw new Exception("common.exception.file.not_exits");
		}else{//写
			File file = new File(filePath);
			if (!file.exists()) {
				file.createNewFile();
				file = new File(filePath);
				isAppend = false;
			} else {
				isAppend = true;
			}
			wr = new BufferedWriter(new FileWriter(file, isAppend));
		}
	}
	
	/* (non-Javadoc)
	 * @see cn.bc.common.dao.CsvFileDao#open(java.lang.String,java.lang.String,java.lang.String)
	 */
	public void open(String filePath, String delimiter, String quote) throws Exception {
		open(filePath,delimiter,quote,false);
	}
	
	/**
	 * Empty lines give null rows, which are skipped but still advance rowNo, so fewer than rowQty
	 * rows can come back. Consecutive rows keep rowIndex equal to rowNo, so the file is not
	 * reopened between them.
	 */
	public List read(int fromRowIndex, int rowQty) throws Exception {
		List list = new ArrayList();
		int rowNo = fromRowIndex;
		while (rowNo < getRows() && list.size() < rowQty) {
			List rowList = readRow(rowNo);
			rowNo++;
			if(rowList != null) 
				list.add(rowList);
		}
		
		return list;
	}
	
	/* (non-Javadoc)
	 * @see cn.bc.common.dao.CsvFileDao#readRow(int)
	 */
	public List readRow(int rowNo) throws Exception {
		List list = null;
		// 如果小于总行数，则可以向下处理
		if(rowNo < getRows()){
			// Row 0 always reopens the file; any other row is read directly only when the cursor
			// is already on it.
			if(rowNo == 0 || rowIndex != rowNo) 
				gotoLine(rowNo);				
		
			list = parseLine(br.readLine());	
			rowIndex ++;
		}
		return list;
	}

	/* (non-Javadoc)
	 * @see cn.bc.common.dao.CsvFileDao#write(java.util.List)
	 */
	public void write(List objectList) throws Exception {
		String lineStr = "";
		for (int i = 0; i < objectList.size(); i++) {
			if (i > 0)
				lineStr = lineStr + delimiter;
			Object value = objectList.get(i);
			// Every value is wrapped in the quote, and null becomes an empty cell: [1, null] with
			// "," and " gives "1","".
			lineStr = lineStr + quote + (value != null ? value.toString() : "") + quote;
		}
		writeLine(lineStr);
	}
	
	public static void main(String args[]) {

	}
}
