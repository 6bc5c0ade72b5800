/*
 * Fills the form fields of a PDF template with text values and saves a flattened copy. generate
 * opens the template, stamps it into an in-memory buffer, hides the viewer toolbar and menu bar,
 * sets encryption, gives every field a Chinese font, writes each map entry into the field of the
 * same name, flattens the form and copies the buffer to the output file. Exceptions are printed or
 * swallowed rather than thrown, and the method returns true only once the output file has been
 * written.
 */
package cn.bc.common.pdf;

import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 根据pdf 模板生成pdf 
 * 
 */
public class PdfGenerateUtil {
	
	public static boolean generate(String pdfTplFullName, String outPdfFullName, Map<String, String> paramMap) throws Exception{
		boolean bRet = false;
		PdfReader reader = null;
		ByteArrayOutputStream bos = null;
		PdfStamper ps = null;
		FileOutputStream fos = null;
		try {
			try {  
				reader = new PdfReader(pdfTplFullName);  
				bos = new ByteArrayOutputStream();  
				ps = new PdfStamper(reader, bos);
				ps.setViewerPreferences(PdfWriter.HideToolbar | PdfWriter.HideMenubar);
		
				// Encryption is set before the stamper closes, with no user password and a fixed
				// owner password, allowing only the assembly permission.
				ps.setEncryption(true, null, "pdf", PdfWriter.ALLOW_ASSEMBLY);  
				// STSong-Light with the UniGB-UCS2-H encoding lets Chinese field values render.
				BaseFont bf = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", false);//把字体包含进去了   
				
				AcroFields fields = ps.getAcroFields();  
				Iterator it = fields.getFields().keySet().iterator(); 
				while (it.hasNext()) {  
					String key = (String) it.next();
					// The font is set on every field before any value is written, so the values
					// render with it.
					fields.setFieldProperty(key, "textfont", bf, null);
				}  
				
				Iterator it1 = paramMap.entrySet().iterator();  
				while (it1.hasNext()) {  
					Map.Entry m = (Map.Entry) it1.next();  
					String value = (String)m.getValue();
					// A null value becomes an empty string, which clears the field rather than
					// failing the cast or the call.
					if(value == null)
						value = "";
					// A key that matches no field in the template makes setField return false, and
					// that result is ignored.
					fields.setField((String) m.getKey(), value);  
				}  
				// Flattening turns the filled fields into static page content, so the saved file
				// can no longer be edited as a form.
				ps.setFormFlattening(true);  
				// The stamper writes the finished document into bos only on close, so close must
				// come before bos.toByteArray().
				ps.close();  
				fos = new FileOutputStream(outPdfFullName);
				fos.write(bos.toByteArray());  
				
				if(fos!=null)  
					fos.close();  
				if(bos!=null)  
					bos.close();  
				if(reader!=null)  
					reader.close();  
				
				bRet = true;
			} catch (FileNotFoundException e) {  
				e.printStackTrace();  
			} catch (Exception e) {  
				e.printStackTrace();  
			} finally {
				// 出错时也关闭文件
				if(fos!=null)  
					fos.close();  
				if(reader!=null)  
					reader.close();  
			}
		} catch (Throwable e) {
			// 其余错误一律忽略，返回false
		}
		
		return bRet;
	}
	
	/**
	 * Demo run that fills a phone policy template with sample values; the empty strings leave
	 * those fields blank.
	 */
	public static void main(String[] args) throws Exception {  
		String pdfTplFullName = "D:\\apache-tomcat-6.0.26\\webapps\\MessageServiceWebAppPhone\\WEB-INF\\classes\\cn\\bc\\common\\pdf\\policy_tpl_iphone6.pdf";
		String outPdfFullName = "D:\\policy_tpl_iphone6_5.pdf";
		Map<String,String> paramMap = new HashMap<String,String>();
		paramMap.put("txtPolicyNoLong", "Y1223232");				//保单号
		paramMap.put("txtServiceDateCyle", "2014年12月2日 至 2015年12月1日");//服务周期
		paramMap.put("txtCreateDate", "2014-12-1 12:12:12");		//办单时间
		paramMap.put("txtBrand", "苹果");								//品牌
		paramMap.put("txtModel", "iphone6");						//型号
		paramMap.put("txtImei", "124344444444");					//IMEI
		paramMap.put("txtActDateTime", "2014年11月23日");			//激活时间
		paramMap.put("txtTel", "");									//服务电话
		paramMap.put("txtEmail", "");									//在线服务
		generate(pdfTplFullName, outPdfFullName, paramMap);
	} 

}
