/*
 * Cache entry holding a file's path, its bytes and a modification time as a long; the content
 * getter and setter pass the array itself, with no copy.
 */
package cn.bc.common.dao.impl;

/**
 * 缓存中的文件内容及其修改时间
 */
public class MyFile {
	private String filePath;
	private byte[] fileContent;
	private long lastUpdateDate;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public byte[] getFileContent() {
		return fileContent;
	}

	public void setFileContent(byte[] fileContent) {
		this.fileContent = fileContent;
	}

	public long getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(long lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}
}
