/*
 * Reads and writes whole files as byte arrays or strings, and can keep file contents in an
 * in-memory table keyed by path. loadFromFile reads straight from disk unless cacheEnable is "y".
 * In that case a missing entry is filled by loadFileToCache, and when checkLastUpdataDate is also
 * "y" a cached entry is reloaded once the file's last-modified time differs. saveFile and
 * removeFile drop the path's entry so that the next cached read goes back to disk. The other
 * methods turn a stream into bytes, a text file into lines, a directory into its sub-directory
 * paths, and a file into its last bytes.
 */
package cn.bc.common.dao.impl;

import cn.bc.common.dao.FileDao;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Logger;

public class FileDaoImpl implements FileDao
{
	private static Logger logger = Logger.getLogger(FileDaoImpl.class.getName());

	/**
	 * Caching is on only for the exact value "y"; null or any other value reads from disk on every
	 * call.
	 */
	private String cacheEnable = "n";
	/**
	 * Only "y" makes cached reads compare the file's last-modified time; otherwise a cached entry
	 * is served until saveFile or removeFile drops it.
	 */
	private String checkLastUpdataDate = "n";
	/**
	 * Chunk size for each read call; it does not cap the total number of bytes read.
	 */
	private Integer readFileBufferLen = new Integer(1024);
	/**
	 * Maps a path string to the MyFile holding its bytes and last-modified time; the exact string
	 * is the key, so two spellings of one file get separate entries.
	 */
	private Hashtable ht = new Hashtable();

	/**
	 * Returns false both when the file is absent and when the delete fails; the cache entry for
	 * the path is dropped.
	 */
	public boolean removeFile(String filePath) throws Exception
	{
		boolean bRet = false;
		File file = new File(filePath);
		if(file.exists()){
			bRet = file.delete();
		}
		// The entry is dropped even when caching is off or the file was absent.
		this.ht.remove(filePath);
		return bRet;
	}

	/**
	 * Reads until end of stream; the caller's stream is left open.
	 */
	public byte[] loadFromInputStream(InputStream inputStream) throws Exception
	{
		byte[] byteBuffer = new byte[this.readFileBufferLen.intValue()];
		byte[] retBytes = null;
		int len = 0;
		ByteArrayOutputStream bos = null;
		try
		{
			bos = new ByteArrayOutputStream();
			// Example with a 2500-byte stream and a 1024-byte buffer: the reads return 1024, 1024
			// and 452, then -1 ends the loop.
			while (len != -1)
			{
				len = inputStream.read(byteBuffer);
				if (len > 0)
				{
					bos.write(byteBuffer, 0, len);
				}
			}
			retBytes = bos.toByteArray();
		}
		finally
		{
			if (bos != null)
			{
				try
				{
					bos.close();
				}
				catch (Exception ex2)
				{
				}
			}
		}
		return retBytes;
	}

	public String getCacheEnable()
	{
		return this.cacheEnable;
	}

	public void setCacheEnable(String cacheEnable)
	{
		this.cacheEnable = cacheEnable;
	}

	public String getCheckLastUpdataDate()
	{
		return this.checkLastUpdataDate;
	}

	public void setCheckLastUpdataDate(String checkLastUpdataDate)
	{
		this.checkLastUpdataDate = checkLastUpdataDate;
	}

	/**
	 * Reads the whole file and stores its bytes together with the modification time taken after
	 * the read.
	 */
	private void loadFileToCache(String filePath) throws Exception
	{
		File file = new File(filePath);
		if (file.exists())
		{
			byte[] bytes = readFromFile(filePath);
			MyFile myFile = new MyFile();
			myFile.setFilePath(filePath);
			myFile.setFileContent(bytes);
			myFile.setLastUpdateDate(file.lastModified());
			this.ht.put(filePath, myFile);
			logger.info("load file to cache:" + filePath);
		}
		else
		{
			throw new Exception("common.exception.file.file_not_exits");
		}
	}

	/**
	 * Returns null when the path has no entry.
	 */
	private byte[] loadFileContentFromCache(String filePath) throws Exception
	{
		byte[] bytes = null;
		MyFile myFile = (MyFile) this.ht.get(filePath);
		if (myFile != null)
			bytes = myFile.getFileContent();
		return bytes;
	}

	public byte[] loadFromFile(String filePath) throws Exception
	{
		byte[] bytes = null;
		MyFile myFile = null;
		if ((this.cacheEnable != null) && (this.cacheEnable.equals("y")))
		{
			myFile = (MyFile) this.ht.get(filePath);
			if (myFile != null)
			{
				if ((this.checkLastUpdataDate != null) && (this.checkLastUpdataDate.equals("y")))
				{
					File file = new File(myFile.getFilePath());
					if (!file.exists())
					{
						throw new Exception("file not found:" + filePath);
					}
					// Any difference, earlier or later, triggers the reload.
					if (myFile.getLastUpdateDate() != file.lastModified())
					{
						this.ht.remove(filePath);
						loadFileToCache(filePath);
					}
				}
			}
			else
			{
				loadFileToCache(filePath);
			}
			// Both the freshly loaded and the already cached cases end by reading the bytes back
			// from the table.
			bytes = loadFileContentFromCache(filePath);
		}
		else
		{
			bytes = readFromFile(filePath);
		}
		return bytes;
	}

	/**
	 * A null or empty encoding falls back to the platform default charset.
	 */
	public String loadFromFile(String filePath, String charcterEncoding) throws Exception
	{
		byte[] retBytes = loadFromFile(filePath);
		if (retBytes != null)
		{
			if ((charcterEncoding != null) && (charcterEncoding.length() > 0))
			{
				return new String(retBytes, charcterEncoding);
			}
			return new String(retBytes);
		}
		return null;
	}

	public void saveFile(String filePath, byte[] bytes) throws Exception
	{
		writeToFile(filePath, bytes);
		// With caching off nothing was stored, so there is no entry to drop.
		if ((this.cacheEnable != null) && (this.cacheEnable.equals("y")))
		{
			this.ht.remove(filePath);
		}
	}

	public void saveFile(String filePath, String str, String charcterEncoding)
			throws Exception
	{
		if ((charcterEncoding != null) && (charcterEncoding.length() > 0))
		{
			saveFile(filePath, str.getBytes(charcterEncoding));
		}
		else
			saveFile(filePath, str.getBytes());
	}

	/**
	 * A missing path raises the same message key as loadFileToCache; every failure is logged and
	 * rethrown.
	 */
	private byte[] readFromFile(String filePath) throws Exception
	{
		logger.info("filePath:" + filePath);
		FileInputStream fis = null;
		byte[] byteBuffer = new byte[this.readFileBufferLen.intValue()];
		byte[] retBytes = null;
		int len = 0;
		ByteArrayOutputStream bos = null;
		try
		{
			bos = new ByteArrayOutputStream();

			File f = new File(filePath);
			if(!f.exists()){
				throw new Exception("common.exception.file.file_not_exits");
			}
			fis = new FileInputStream(f);
			while (len != -1)
			{
				len = fis.read(byteBuffer);
				if (len > 0)
				{
					bos.write(byteBuffer, 0, len);
				}
			}
			retBytes = bos.toByteArray();
		}
		catch (Exception ex)
		{
			logger.error("read file Exception:" + filePath + " " + ex.getMessage());
			throw ex;
		}
		finally
		{
			if (bos != null)
			{
				try
				{
					bos.close();
				}
				catch (Exception ex2)
				{
				}
			}
			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (Exception ex2)
				{
				}
			}
		}
		return retBytes;
	}

	/**
	 * FileOutputStream creates the file or truncates an existing one, so null bytes leave an empty
	 * file.
	 */
	private void writeToFile(String filePath, byte[] bytes) throws Exception
	{
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(new File(filePath));
			if (bytes != null)
			{
				fos.write(bytes);
			}
		}
		finally
		{
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (Exception ex2)
				{
				}
			}
		}

	}

	public Integer getReadFileBufferLen()
	{
		return this.readFileBufferLen;
	}

	public void setReadFileBufferLen(Integer readFileBufferLen)
	{
		this.readFileBufferLen = readFileBufferLen;
	}

	/**
	 * Reads with the given encoding, or the platform default charset when it is empty. Lines are
	 * returned without terminators.
	 */
	public List loadFromTextFile(String filePath, String charcterEncoding)
			throws Exception
	{
		List list = new ArrayList();
		File textFile = null;
		InputStreamReader fileread = null;
		BufferedReader bufread = null;
		String readStr = "";
		try
		{
			textFile = new File(filePath);

			fileread = (charcterEncoding != null) && (charcterEncoding.length() > 0)
					? new InputStreamReader(new FileInputStream(textFile), charcterEncoding)
					: new InputStreamReader(new FileInputStream(textFile));

			bufread = new BufferedReader(fileread);

			while ((readStr = bufread.readLine()) != null)
			{
				list.add(readStr);
			}
		}
		finally
		{
			if (bufread != null)
			{
				try
				{
					bufread.close();
				}
				catch (Exception ex)
				{
				}
			}
			if (fileread != null)
			{
				try
				{
					fileread.close();
				}
				catch (Exception ex)
				{
				}
			}
		}
		return list;
	}

	/**
	 * With the recursive flag, nested directories are walked and listed depth-first after their
	 * parent; without it only the direct sub-directories are listed. Paths are absolute.
	 */
	public List getSubDirectory(String filePath, boolean recursive) throws Exception
	{
		List dirList = new ArrayList();
		File[] subFiles = null;
		File file = new File(filePath);
		if (!file.exists())
		{
			throw new Exception("file not exist:" + filePath);
		}
		// listFiles returns null for a path that is not a directory, so a plain file yields an
		// empty list.
		subFiles = file.listFiles();
		for (int i = 0; (subFiles != null) && (i < subFiles.length); i++)
		{
			File subFile = subFiles[i];
			if (!subFile.isDirectory())
				continue;
			String tempFilePath = subFile.getAbsolutePath();
			dirList.add(tempFilePath);
			if (!recursive)
				continue;

			List subDirList = getSubDirectory(tempFilePath, true);
			if ((subDirList == null) || (subDirList.size() <= 0))
				continue;
			dirList.addAll(subDirList);
		}

		return dirList;
	}

	/**
	 * Returns the last tailLen bytes, or the whole file when it is no longer than tailLen.
	 */
	public byte[] tail(String filePath, int tailLen) throws Exception
	{
		byte[] byteArray = null;
		File file = null;
		FileInputStream fis = null;
		long offIndex = 0L;
		try
		{
			file = new File(filePath);

			fis = new FileInputStream(file);
			if (file.length() > tailLen)
			{
				// Example: a 1000-byte file with tailLen 200 skips 800 bytes and reads the final
				// 200.
				offIndex = file.length() - tailLen;
				byteArray = new byte[tailLen];

				fis.skip(offIndex);

				fis.read(byteArray, 0, tailLen);
			}
			else
			{
				// A file of exactly tailLen bytes also takes this branch.
				byteArray = new byte[(int) file.length()];
				fis.read(byteArray);
			}
			return byteArray;
		}
		finally
		{
			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (Exception ex2)
				{
				}
			}
		}
	}
}
