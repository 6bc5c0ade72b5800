/*
 * Pairs a file name with its content; the getter returns the stored array itself, so changes to it
 * show in the part.
 */
package cn.bc.common.mimefile;

/**
 * MIME文件中的一个文件
 */
public class MimeFilePart {
	private String fileName;
	private byte[] partContent;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public byte[] getPartContent() {
		return partContent;
	}

	public void setPartContent(byte[] partContent) {
		this.partContent = partContent;
	}
}
