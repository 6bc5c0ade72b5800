/*
 * Collects named file contents in memory and renders them as multipart text with each part Base64
 * encoded. Parts are added from a path or from bytes and kept in insertion order; toString writes
 * a version and Content-Type header, then every part framed by boundary lines.
 */
package cn.bc.common.mimefile;

import cn.bc.common.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class MimeFile {
	//版本
	String version;
	//文件类型
	String contentType;
	//分隔符
	String boundary;
	//文件列表
	List mimeFilePartList = new ArrayList();

	public String getBoundary() {
		return boundary;
	}

	public void setBoundary(String boundary) {
		this.boundary = boundary;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public List getMimeFilePartList() {
		return mimeFilePartList;
	}

	/**
	 * Replaces the list wholesale; toString casts each element to MimeFilePart, so the list must
	 * hold only that type.
	 */
	public void setMimeFilePartList(List mimeFilePartList) {
		this.mimeFilePartList = mimeFilePartList;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * 通过文件路径addFile.
	 * @param destFileName 目标文件名
	 * @param sourceFilePath 源文件路径
	 * @throws Exception
	 */
	public void addFile(String destFileName,String sourceFilePath) throws Exception{
		// The whole file is loaded into memory before the part is created.
		byte[] fileContent = readFromFile(sourceFilePath);
		addFile(destFileName,fileContent);
	}
	/**
	 * 通过文件内容 addFile.
	 * @param destFileName 目标文件名
	 * @param fileContent 文件内容
	 */
	public void addFile(String destFileName,byte[] fileContent) throws Exception{
		// Each call appends a new part, even for a repeated name.
		MimeFilePart mimeFilePart = new MimeFilePart();
		mimeFilePart.setFileName(destFileName);
		mimeFilePart.setPartContent(fileContent);
		mimeFilePartList.add(mimeFilePart);
	}
	
	@Override
	public String toString(){
		String str = "";
		// A missing boundary or version is filled with a default here, so the first call also
		// changes the object's fields.
		if (boundary==null){
			boundary = "0420-0851-47-PART-BREAK";
		} 
		if (version==null){
			version = "1.0";
		}
		str = "version:"+version+"\n\r";
		str += "Content-Type:multipart/mixed; boundary=\""+boundary+"\"" + "\n\r";
		str += "\n\r";
		// Each part gets an empty Content-Type header, and its closing boundary is followed
		// directly by the next part's opening one.
		for(int i=0;i<mimeFilePartList.size();i++){
			MimeFilePart mimeFilePart = (MimeFilePart)mimeFilePartList.get(i);
			str += boundary+"\n\r";
			str += "Content-Type:"+"\n\r";
			str += "Content-Transfer-Encoding:base64"+"\n\r";
			str += "Content-Disposition: attachment; filename=\""+mimeFilePart.getFileName()+"\""+"\n\r";
			str += Base64.encode(mimeFilePart.getPartContent())+"\n\r";
			str += "\n\r";
			str += boundary+"\n\r";
		}
		return str;
	}
	
	/**
	 * 根据字符串构建，尚未实现，始终返回null
	 */
	public static MimeFile parse(String val) throws Exception{
		return null;
	}

	
	private byte[] readFromFile(String filePath) throws Exception {
		FileInputStream fis = null;
		// Reads in 2048-byte chunks until read returns -1; a zero-length read writes nothing and
		// the loop continues.
		byte[] byteBuffer = new byte[2048]; 
		byte[] retBytes = null;
		int len = 0; 
		ByteArrayOutputStream bos = null;
		try{ 
			bos = new ByteArrayOutputStream(); 
			File f = new File(filePath);
			if (!f.exists()){
				// A missing path fails with this fixed message before any stream is opened.
				throw new Exception("common.exception.file.file_not_exits");
			}
			fis = new FileInputStream(f);  
			while(len != -1) { 
			len = fis.read(byteBuffer); 
				if(len > 0) { 
					bos.write(byteBuffer, 0,len); 
				} 
			} 
			retBytes = bos.toByteArray();  
			return retBytes;
		} finally{
			// Close failures are ignored so they cannot replace the returned bytes or the original
			// exception.
			if(bos != null) { 
				try { 
					bos.close(); 
				}catch(Exception ee) { 
				} 
			} 
			
			if(fis != null) { 
		    	try { 
		    		fis.close(); 
		    	}catch(Exception ee) { 
		    	} 
		    } 
		}
	}
}
