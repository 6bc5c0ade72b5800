/*
 * Streams a file from disk into an HTTP response as an attachment. The public file and image
 * overloads only build a content type with a charset, GB2312 when none is given, and hand it to
 * the private writer. The writer sets the headers, copies the bytes and turns failures into
 * exceptions carrying message keys.
 */
package cn.bc.common.web;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**下载工具类
 * 
 */
public class FileDownloadUtil {
	
	/**
	 * 进行文件下载的Web程序逻辑,实际执行了下载动作
	 * @param filePath 需要下载的文件名字，用到了绝对路径
	 * @param fileClientDisplayName 下载对话框或浏览器显示的文件名 
	 * @param request 下载请求Request
	 * @param response 下载返回Response
	 * @param encode 编码方式
	 * @throws Exception
	 */
	public static void WriteFile2HttpClient(String filePath,String fileClientDisplayName,HttpServletRequest request,HttpServletResponse response,String encode)throws Exception
	{
		// E.g. encode "UTF-8" gives "application/x-msdownload;charset=UTF-8".
		String contentType = "application/x-msdownload;charset="+encode;
		//根据contentType的设置进行分类设置
		WriteFile2HttpClient(contentType,filePath,fileClientDisplayName,request,response);
		
	}
	
	public static void WriteFile2HttpClient(String filePath,String fileClientDisplayName,HttpServletRequest request,HttpServletResponse response)throws Exception
	{
		
		WriteFile2HttpClient(filePath,fileClientDisplayName,request,response,"GB2312");
	}

	/**通过HTTP方式将图片写到客户端
	 * @param filePath 下载文件名字
	 * @param fileClientDisplayName 客户端显示名字
	 * @param request
	 * @param response
	 * @param encode 指定编码，默认应该为GB2312
	 * @throws Exception
	 */
	public static void WriteImage2HttpClient(String filePath,String fileClientDisplayName,HttpServletRequest request,HttpServletResponse response,String encode)throws Exception
	{
		String contentType = "image/jpeg;charset="+encode;
		WriteFile2HttpClient(contentType,filePath,fileClientDisplayName,request,response);
		
	}
	public static void WriteImage2HttpClient(String filePath,String fileClientDisplayName,HttpServletRequest request,HttpServletResponse response)throws Exception
	{
		
		WriteImage2HttpClient(filePath,fileClientDisplayName,request,response,"GB2312");
	}	
	
	
	/**对外文件下载方式统一用contentType的类型针对下载文件类型进行操作,此文件负责真正写入到输出流里 
	 * @param contentType
	 * @param filePath
	 * @param fileClientDisplayName
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	private static void WriteFile2HttpClient(String contentType,String filePath,String fileClientDisplayName,HttpServletRequest request,HttpServletResponse response)throws Exception
	{
		long fileLen = 0;
		byte[] buffer = new byte[2048];
        int i = 0;
        File file=null;
        FileInputStream fis = null;
        
		try {
	        file=new File(filePath);
	        fis = new FileInputStream(file);
	        fileLen = file.length();
		    
	        response.setHeader( "Connection", "Keep-Alive" );
            response.setContentType(contentType);
            // The header takes the file length cast to int, which matches the file only for
            // lengths up to Integer.MAX_VALUE bytes.
            response.setContentLength((int)fileLen);
            response.setHeader("Content-Disposition",  "attachment;filename=" +fileClientDisplayName);
            ServletOutputStream sos = response.getOutputStream();
	        // read returns -1 at end of file, which ends the loop; each chunk of up to 2048 bytes
	        // is written and flushed at once.
	        while(i != -1){
		        i = fis.read(buffer);
				 if(i > 0){
					 sos.write(buffer,0,i);
					 sos.flush();
				 }
			  }
	        sos.close();
        	} catch (FileNotFoundException fe) { 
    	    	fe.printStackTrace();
    	    	// The message is a key rather than readable text, and the caught exception is only
    	    	// printed, not chained.
    	    	throw new Exception("common.exception.file.not_exits");  
    	    	
    	    	
    	    } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("common.download_file.exception");
        } finally {
            //关闭文件
            try {
				// When the file is missing, fis is still null here, so close throws
				// NullPointerException, which this catch prints and swallows.
				fis.close();
			} catch (Exception e) {
                e.printStackTrace();
			}
        }
	    return ;
	}
	
	
	
}
