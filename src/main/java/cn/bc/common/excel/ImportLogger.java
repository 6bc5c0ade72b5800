/*
 * Appends timestamped lines to a log file, opening and closing the file on every call.
 */
package cn.bc.common.excel;

import cn.bc.common.util.DateUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Date;

public class ImportLogger {
	public static void writeLog(String filePath,String string){
		try {
			// Append mode keeps earlier entries, and a missing file is created.
			OutputStream os = new FileOutputStream(filePath,true);
			PrintWriter pw = new PrintWriter(os);
			if(string!=null){
				pw.println(DateUtils.toDateTimeStr(new Date(),"yyyy-MM-dd HH:mm:ss")+"  " +string);
			}
			pw.close();
			os.close();
		} catch (IOException e) {
			// Failures are printed, not thrown.
			e.printStackTrace();
		}
	}
}
