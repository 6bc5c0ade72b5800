package cn.bc.common.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jxls.transformer.XLSTransformer;
import net.sf.jxls.util.Util;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * excel导出组件
 */
public class ExcelUtil {

	public ExcelUtil() {

	}

	public static void transformXLS(String templateFilePath, Map dataMap,
			String destFullFilePath) {
		try {
			XLSTransformer transformer = new XLSTransformer();
			transformer.transformXLS(templateFilePath, dataMap, destFullFilePath);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void transformWorkbook(HSSFWorkbook workbook, Map dataMap,
			String destFullFilePath) {
		OutputStream os = null;
		try {
			transformWorkbook(workbook, dataMap);

			os = new BufferedOutputStream(new FileOutputStream(destFullFilePath));
			workbook.write(os);
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			try {
				if (os != null) {
					os.flush();
					os.close();
				}
			} catch (IOException e1) {
				throw new RuntimeException(e1);
			}
		}

	}

	@SuppressWarnings("deprecation")
	public static void transformWorkbook(HSSFWorkbook hssfWorkbook, Map dataMap) {
		try {
			XLSTransformer transformer = new XLSTransformer();
			transformer.transformWorkbook(hssfWorkbook, dataMap);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Transform template to resulted Excel workbook
	 * 
	 * @param templateFilePath
	 *            Excel Template file path
	 * @param dataMap
	 *            key - the bean name used in FOR EACH statement of the
	 *            template. Value - the Java beans to use for transformation
	 * @return Excel Workbook
	 */
	public static Workbook transformXLS(String templateFilePath, Map dataMap) {
		Workbook workbook;
		InputStream is = null;
			try {

				is = new FileInputStream(templateFilePath);
				XLSTransformer transformer = new XLSTransformer();
				workbook = transformer.transformXLS(is, dataMap);

			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}
		
		return workbook;
	}

	/**
	 * 生成复杂业务的excel
	 * 
	 * @param datas
	 *            数据源
	 * @param templateNameKey
	 * @param sheetNameKey
	 * @return
	 * @throws Exception
	 */
	public static HSSFWorkbook[] generateComplexWorkBook(
			List<Map<String, Object>> datas, String templateNameKey,
			String sheetNameKey) throws Exception {
		int fromIndex = 0;
		int toIndex = 0;
		List<Workbook> result = new ArrayList<Workbook>();
		do {
			// Each chunk runs from fromIndex up to the index where the nested list sizes first
			// exceed PER_FILE_SIZE; the next chunk starts at that element.
			toIndex = ExcelUtil.getValidIndex(fromIndex, datas);
			List<Map<String, Object>> resultList = datas.subList(fromIndex,
					toIndex);
			result
					.add(ExcelUtil.transformXLSFile(resultList,
							templateNameKey, sheetNameKey));
			fromIndex = toIndex;
		} while (toIndex < datas.size());

		// toArray into HSSFWorkbook[] throws ArrayStoreException if the transformer returns a
		// non-HSSF workbook.
		return result.toArray(new HSSFWorkbook[] {});
	}

	/**
	 * 合成复杂业务数据对象，符合PER_FILE_SIZE阈值的数据
	 * 
	 * @param datas
	 * @param templateNameKey
	 * @param sheetNameKey
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private static Workbook transformXLSFile(List<Map<String, Object>> datas,
			String templateNameKey, String sheetNameKey) throws Exception {
		XLSTransformer transformer = new XLSTransformer();
		Workbook resultWorkBook = null;
		InputStream xlsTemplateIO = null;
		Map<String, Object> map = null;
		// 初始化模板
		String templateName = "";
		String temp = null;

		List<String> sheetNames = new ArrayList<String>();
		for (Map<String, Object> data : datas) {
			sheetNames.add((String) data.get(sheetNameKey));
		}
		// A template is reopened only when the template name changes from the previous row, and it
		// transforms that row and the rows after it that name the same template. The workbooks of
		// the templates are then composed into one.
		List<HSSFWorkbook> workBooks = new ArrayList<HSSFWorkbook>();
		for (int j = 0; j < datas.size(); j++) {
			map = datas.get(j);
			temp = (String) map.get(templateNameKey);
			if (!StringUtils.equals(temp, templateName)) {
				templateName = temp;
				int end = j + 1;
				while (end < datas.size()
						&& StringUtils.equals((String) datas.get(end).get(templateNameKey), temp)) {
					end++;
				}
				// templateName is a classpath resource and should be an absolute path beginning
				// with "/".
				xlsTemplateIO = new BufferedInputStream(ExcelUtil.class
						.getResourceAsStream(templateName));
				try {
					resultWorkBook = transformer.transformMultipleSheetsList(
							xlsTemplateIO, datas.subList(j, end), sheetNames.subList(j, end), "map",
							new HashMap<String, Integer>(), 0);
				} finally {
					xlsTemplateIO.close();
				}
				workBooks.add((HSSFWorkbook) resultWorkBook);
			}
		}
		return composeExcel(workBooks.toArray(new HSSFWorkbook[] {}));
	}

	/**
	 * 合并的数组
	 * 
	 * @param target
	 * @return
	 */
	public static HSSFWorkbook composeExcel(HSSFWorkbook[] target)
			throws Exception {

		if (target == null) {
			throw new Exception();
		}
		// A single workbook is returned as is. An empty array throws
		// ArrayIndexOutOfBoundsException.
		if (target.length < 2) {
			return target[0];
		}

		HSSFWorkbook resultWorkBook = target[0];
		HSSFWorkbook workBook = null;

		for (int i = 1; i < target.length; i++) {
			workBook = target[i];

			for (int h = 0; h < workBook.getNumberOfSheets(); h++) {

				// Sheets from later workbooks are appended to target[0] itself, which is modified
				// in place. A duplicate sheet name makes createSheet throw.
				HSSFSheet newSheet = resultWorkBook.createSheet(workBook
						.getSheetName(h));

				HSSFSheet hssfSheet = workBook.getSheetAt(h);

				// 复制原始sheet
				copySheet(newSheet, hssfSheet);

				// 复制设置信息
				Util.copyPageSetup(newSheet, hssfSheet);
				Util.copyPrintSetup(newSheet, hssfSheet);
			}
		}

		return resultWorkBook;
	}

	/**
	 * 把另一个工作簿的sheet的单元格复制到newSheet。POI不允许单元格使用别的工作簿的样式，
	 * 所以样式复制为newSheet所在工作簿的样式，同一样式只复制一次
	 */
	private static void copySheet(HSSFSheet newSheet, HSSFSheet sheet) {
		Map<Short, HSSFCellStyle> styles = new HashMap<Short, HSSFCellStyle>();
		for (Row row : sheet) {
			Row newRow = newSheet.createRow(row.getRowNum());
			for (Cell cell : row) {
				Cell newCell = newRow.createCell(cell.getColumnIndex());
				Util.copyCell(cell, newCell, false);
				HSSFCellStyle style = styles.get(cell.getCellStyle().getIndex());
				if (style == null) {
					style = newSheet.getWorkbook().createCellStyle();
					style.cloneStyleFrom(cell.getCellStyle());
					styles.put(cell.getCellStyle().getIndex(), style);
				}
				newCell.setCellStyle(style);
			}
		}
	}

	/**
	 * 复合sheet名称
	 * 
	 * @param target
	 * @param sheetNames
	 * @return
	 */
	private static HSSFWorkbook composeSheetName(HSSFWorkbook target,
			String[] sheetNames) throws Exception {
		HSSFWorkbook resultWorkBook = new HSSFWorkbook();

		for (int i = 0; i < target.getNumberOfSheets(); i++) {
			// sheetNames must have at least as many entries as target has sheets.
			HSSFSheet newSheet = resultWorkBook.createSheet(sheetNames[i]);
			HSSFSheet hssfSheet = target.getSheetAt(i);

			// 复制原始sheet
			Util.copySheets(newSheet, hssfSheet);

			// 复制设置信息
			Util.copyPageSetup(newSheet, hssfSheet);
			Util.copyPrintSetup(newSheet, hssfSheet);
		}
		return resultWorkBook;
	}

	/**
	 * 获取index起的输出结果最大有效值
	 * 
	 * @param index
	 * @param target
	 * @return
	 */
	private static int getValidIndex(int index,
			List<Map<String, Object>> target) {
		int count = 0;
		int i = index;
		for (; i < target.size(); i++) {
			Map<String, Object> map = target.get(i);
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				// Only List values are counted.
				if (entry.getValue() instanceof List) {
					count = count + ((List<?>) entry.getValue()).size();
					// For example, with PER_FILE_SIZE 2000, if earlier rows total 1900 items and
					// the next row adds 150, that row's index is returned. A first row over the
					// size alone still makes a chunk of its own.
					if (count > PER_FILE_SIZE && i > index) {
						return i;
					}
				}
			}
		}
		return i;
	}

	private static final int PER_FILE_SIZE = 2000;
}
