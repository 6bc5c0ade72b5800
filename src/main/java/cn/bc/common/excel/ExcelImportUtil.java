/*
 * Prints each cell value of a row to standard output; main runs processByRow on a fixed workbook
 * path.
 */
package cn.bc.common.excel;

public class ExcelImportUtil extends ExcelProcessor{
	public ExcelImportUtil(String fileName) throws Exception {
		super(fileName);
	}
	@Override
	public void processRow(XRow row,int index){
		try {
			for(int i=0;i<row.getCellsSize();i++){
				System.out.println(row.getCell(i).getValue());
			}
		} catch (Exception e) {
			// A failing cell stops the rest of that row.
			e.printStackTrace();
		}
		
	}
	public static void main(String[] args) throws Exception{
		ExcelImportUtil test = new ExcelImportUtil("D:/batchOrderModel.xlsx");
		test.processByRow();
	}
}
