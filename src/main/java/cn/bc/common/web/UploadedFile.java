/*
 * Mutable record of one uploaded file: the client's original name, the saved name and full path,
 * and the size as a long. Strings start null and size starts at 0 until set; nothing checks that
 * they agree.
 */
package cn.bc.common.web;

/**
 * 上传后保存的文件
 */
public class UploadedFile {
	private String sourceFileName;
	private String destFileName;
	private long size;
	private String destFileFullPath;

	public String getSourceFileName() {
		return sourceFileName;
	}

	public void setSourceFileName(String sourceFileName) {
		this.sourceFileName = sourceFileName;
	}

	public String getDestFileName() {
		return destFileName;
	}

	public void setDestFileName(String destFileName) {
		this.destFileName = destFileName;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getDestFileFullPath() {
		return destFileFullPath;
	}

	public void setDestFileFullPath(String destFileFullPath) {
		this.destFileFullPath = destFileFullPath;
	}
}
