/*
 * Saves files from multipart/form-data requests into a directory under newly generated unique
 * names and reports each one as an UploadedFile. The one-argument uploadFiles calls parseRequest,
 * which keeps form fields in parameters and file parts in files, and then writes each file under
 * fileSavePath. The two-argument uploadFiles parses on its own and writes under localFilePath,
 * leaving parameters untouched. getParameter only reads what the last parseRequest stored, so it
 * must be called after uploadFiles(request). The maps and the defaulted paths live on the instance
 * and are replaced or filled by each parse.
 */
package cn.bc.common.web.impl;

import cn.bc.common.web.UploadFileService;
import cn.bc.common.web.UploadedFile;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadBase.SizeLimitExceededException;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.log4j.Logger;

/**
 * 新文件上传的方案的实现. 客户端请求直接传给本类进行处理，无需中间script。 文件上传的相关设置参照本对象
 */
public class UploadFileServiceImpl implements UploadFileService {

	private static Logger logger = Logger.getLogger(UploadFileServiceImpl.class);

	// 上传记数
	private static AtomicInteger fileNo = new AtomicInteger(1);

	/**
	 * 为文件起新名唯一的名字 采用当前时间的long值 + 上传记数做为文件的唯一名称 该文件名称不包括路径
	 * 
	 * @param fileExtName
	 */
	@Override
	public String newFileName(String fileExtName) {
		// Uniqueness comes from the static fileNo counter, which starts at 1 and is shared by all
		// instances in the JVM. With now=1234567890123, counter 5 and "png", the result is
		// "1234567890123_5.png".
		long now = System.currentTimeMillis();
		String prefix = String.valueOf(now);
		prefix = prefix + "_" + fileNo.getAndIncrement();
		return prefix + "." + fileExtName;
	}

	// 文件保存路径
	private String fileSavePath = null;

	// 文件临时保存路径
	private String fileSavePathTemp = null;

	// 文件最大限制单位：M
	// 说明：当一次性上传的大文件总大小超过该限制，则返回上传错误，不接收全部文件，如果要一次性接收文件，该值必须设为最大的文件总大小值
	private String fileMaxSizeM = "4";// 限制最大限制为4M

	// 文件接收块大小,单位k
	// 当收到的文件超过该默认值时，自动将该文件保存到临时目录，此时对该文件的操作为文件读取操作，而非普通的文件流读取
	private String fileRecvBlockSizeK = "4";

	// 解析请求后遴选出来的需要接收的文件数组
	private Map<String, FileItem> files;

	// 解析请求后遴选出来的需要接收的非文件数组
	protected Map<String, String> parameters = new HashMap<String, String>();

	// 文件名编码方式
	protected String encoding = "utf-8";

	/**
	 * 验证文件区域是否为有效的接收文件
	 * 
	 * @param item
	 */
	protected boolean isValidFile(FileItem item) {
		// Filters out file inputs submitted with no file chosen, whose part name is empty.
		return item != null && !"".equals(item.getName());
	}

	/**
	 * 执行上传接收文件
	 * 
	 * @param request
	 */
	public void parseRequest(HttpServletRequest request) throws Exception {
		// Fresh maps on each call mean values from an earlier request never leak into this one.
		parameters = new HashMap<String, String>();
		files = new HashMap<String, FileItem>();

		// The classpath root path comes back URL-encoded, for example with spaces as "%20", so it
		// is decoded before use. The default is written into the field, so later calls and
		// getFileSavePath see it.
		if (fileSavePath == null || fileSavePath.length() == 0) {
			String classFilePath = UploadFileServiceImpl.class.getClassLoader().getResource("").getPath();

			// 解析请求路径是否有中文，如有，需要进行解码
			classFilePath = URLDecoder.decode(classFilePath);

			fileSavePath = classFilePath + "/app_upload_file/";
		}

		if (fileSavePathTemp == null || fileSavePathTemp.length() == 0) {
			String classFilePath = UploadFileServiceImpl.class.getClassLoader().getResource("").getPath();

			// 解析请求路径是否有中文，如有，需要进行解码
			classFilePath = URLDecoder.decode(classFilePath);

			fileSavePathTemp = classFilePath + "/app_upload_file_tmp/";
		}

		File fileSavePathFile = new File(fileSavePath);

		if (!fileSavePathFile.exists()) {
			System.out.println("before mkdir:" + fileSavePath);
			fileSavePathFile.mkdirs();
		}

		File fileSavePathTempFile = new File(fileSavePathTemp);
		if (!fileSavePathTempFile.exists()) {
			System.out.println("before mkdir:" + fileSavePathTemp);
			fileSavePathTempFile.mkdirs();
		}

		DiskFileItemFactory factory = new DiskFileItemFactory();

		// 设置最大缓存(当单个文件的数据流超过该值时，则将该流当作文件进行读取)
		factory.setSizeThreshold(Integer.parseInt(fileRecvBlockSizeK) * 1024);
		// 设置缓存路径
		factory.setRepository(new File(fileSavePathTemp));

		// Parts larger than fileRecvBlockSizeK kilobytes, 4096 bytes by default, go to the temp
		// directory instead of memory.
		ServletFileUpload upload = new ServletFileUpload(factory);

		// Applies the header encoding to part headers, including the uploaded file names.
		upload.setHeaderEncoding(encoding);
		// The limit covers the whole request, not each file: "4" gives 4 × 1024 × 1024 = 4194304
		// bytes. Both size strings are parsed on each call, so a non-numeric value throws
		// NumberFormatException. The product is int arithmetic, so values above 2047 overflow.
		upload.setSizeMax(Integer.parseInt(this.fileMaxSizeM) * 1024 * 1024);

		try {
			List<FileItem> items = upload.parseRequest(request);
			for (FileItem item : items) {
				// Both maps are keyed by field name, so a repeated field or several files under
				// one input keep only the last part.
				if (item.isFormField()) {
					String fieldName = item.getFieldName();
					String value = item.getString(encoding);
					parameters.put(fieldName, value);
				} else if (isValidFile(item)) {
					String fieldName = item.getFieldName();
					files.put(fieldName, item);
				}
			}
		} catch (FileUploadException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * The saved files come back in HashMap key order, not the order of the form.
	 */
	@Override
	public List uploadFiles(HttpServletRequest request) throws Exception {
		List list = new ArrayList();

		try {
			parseRequest(request);

			if (files == null)
				return null;

			Iterator<String> fileItr = files.keySet().iterator();

			while (fileItr.hasNext()) {
				logger.info("begin process fileItem");
				FileItem fileItem = files.get(fileItr.next());
				String path = null;
				long size = 0;

				if (fileItem != null && !fileItem.isFormField()) {
					path = fileItem.getName();
					size = fileItem.getSize();

					if (size == 0) {
						logger.info(fileItem.getFieldName() + " size is 0");
					}

					// Strips a Windows-style path sent by some browsers: "C:\docs\a.txt" becomes
					// "a.txt". A name without "." gives the whole name as the extension, since
					// lastIndexOf returns -1.
					String sourceFileName = path.substring(path.lastIndexOf("\\") + 1);

					// 生成新的文件名,该文件名不包括路径
					String fileExtName = sourceFileName.substring(sourceFileName.lastIndexOf(".") + 1);

					String destFileName = this.newFileName(fileExtName);

					// 保存文件至指定的目录
					String fullSaveFilePath = fileSavePath + destFileName;

					logger.info("begin save file " + sourceFileName + " to " + fullSaveFilePath);

					// 保存文件
					fileItem.write(new File(fullSaveFilePath));

					logger.info("end save file " + sourceFileName + " to " + fullSaveFilePath);

					UploadedFile uploadedFile = new UploadedFile();

					uploadedFile.setSourceFileName(sourceFileName);
					uploadedFile.setDestFileName(destFileName);
					uploadedFile.setSize(size);
					uploadedFile.setDestFileFullPath(fullSaveFilePath);

					list.add(uploadedFile);
				} else {
					if (fileItem != null) {
						logger.info(fileItem.getFieldName() + " is not a file input field");
					}
				}// end if->fileItem
			}// end while->fileSet

			return list;
		} catch (Exception ex) {
			// 文件大小超过限制提示信息
			if (ex instanceof SizeLimitExceededException) {
				// The size-limit failure from parsing becomes a plain Exception carrying a fixed
				// code string; other failures are rethrown unchanged.
				throw new Exception("common.upload_file.file_size_invalid");
			}

			throw ex;
		}
	}

	/**
	 * 
	 * @param request
	 * @param localFilePath
	 */
	@Override
	public List uploadFiles(HttpServletRequest request, String localFilePath) throws Exception {
		List list = new ArrayList();

		List fileList = null;

		// 未设置保存目录时，使用本地目录下的默认目录
		String savePath = fileSavePath == null ? "/app_upload_file/" : fileSavePath;
		String savePathTemp = fileSavePathTemp == null ? "/app_upload_file_tmp/" : fileSavePathTemp;

		try {

			File fileSavePathFile = new File(localFilePath + savePath);

			if (!fileSavePathFile.exists()) {
				System.out.println("before mkdir:" + localFilePath + savePath);
				fileSavePathFile.mkdirs();
			}

			File fileSavePathTempFile = new File(localFilePath + savePathTemp);
			if (!fileSavePathTempFile.exists()) {
				System.out.println("before mkdir:" + localFilePath + savePathTemp);
				fileSavePathTempFile.mkdirs();
			}

			// Check that the request is a multipart request
			if (!ServletFileUpload.isMultipartContent(request)) {
				throw new Exception("common.upload.request_invalid_format");
			}

			// Create a factory for disk-based file items
			DiskFileItemFactory dfif = new DiskFileItemFactory();
			// 设置文件接收块大小
			dfif.setSizeThreshold(Integer.parseInt(fileRecvBlockSizeK) * 1024);
			// 设置临时文件存放路径
			dfif.setRepository(new File(localFilePath + savePathTemp));

			// Create a new file upload handler
			ServletFileUpload sfu = new ServletFileUpload(dfif);

			sfu.setSizeMax(Integer.parseInt(fileMaxSizeM) * 1024 * 1024);

			// Parse the request
			logger.info("begin parse request");
			// Every part is processed in request order, so several files under one field name are
			// all saved.
			fileList = sfu.parseRequest(request);
			Iterator fileItr = fileList.iterator();

			while (fileItr.hasNext()) {
				logger.info("begin process fileItem");
				FileItem fileItem = (FileItem) fileItr.next();
				String path = null;
				long size = 0;

				if (fileItem != null && !fileItem.isFormField()) {
					path = fileItem.getName();
					size = fileItem.getSize();

					if (size == 0) {
						logger.info(fileItem.getFieldName() + " size is 0");
					}

					String sourceFileName = path.substring(path.lastIndexOf("\\") + 1);

					// 生成新的文件名,该文件名不包括路径
					String fileExtName = sourceFileName.substring(sourceFileName.lastIndexOf(".") + 1);

					String destFileName = newFileName(fileExtName);

					// 保存文件至指定的目录
					String fullSaveFilePath = localFilePath + savePath + destFileName;

					logger.info("begin save file " + sourceFileName + " to " + fullSaveFilePath);

					// 保存文件
					fileItem.write(new File(fullSaveFilePath));

					logger.info("end save file " + sourceFileName + " to " + fullSaveFilePath);

					UploadedFile uploadedFile = new UploadedFile();

					uploadedFile.setSourceFileName(sourceFileName);
					uploadedFile.setDestFileName(destFileName);
					uploadedFile.setSize(size);
					uploadedFile.setDestFileFullPath(fullSaveFilePath);

					list.add(uploadedFile);
				} else {
					if (fileItem != null) {
						logger.info(fileItem.getFieldName() + " is not a file input field");
					}
				}// end if->fileItem
			}// end while->fileSet
		} catch (Exception ex) {

			// 文件大小超过限制提示信息
			if (ex instanceof SizeLimitExceededException) {
				throw new Exception("common.upload_file.file_size_invalid");
			} else {
				throw ex;
			}
		}

		return list;
	}

	public String getFileMaxSizeM() {
		return fileMaxSizeM;
	}

	public void setFileMaxSizeM(String fileMaxSizeM) {
		this.fileMaxSizeM = fileMaxSizeM;
	}

	public String getFileRecvBlockSizeK() {
		return fileRecvBlockSizeK;
	}

	public void setFileRecvBlockSizeK(String fileRecvBlockSizeK) {
		this.fileRecvBlockSizeK = fileRecvBlockSizeK;
	}

	@Override
	public String getFileSavePath() {
		return fileSavePath;
	}

	/**
	 * 设置最终文件保存目录. 说明：默认地址为classpath根目录下/app_upload_file
	 * 
	 * @param fileSavePath
	 */
	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	public String getFileSavePathTemp() {
		return fileSavePathTemp;
	}

	/**
	 * 设置文件临时保存目录 说明：默认地址为classpath根目录下/app_upload_file_tmp
	 * 
	 * @param fileSavePathTemp
	 */
	public void setFileSavePathTemp(String fileSavePathTemp) {
		this.fileSavePathTemp = fileSavePathTemp;
	}

	/**
	 * 删除上传的文件.根据文件名删除
	 * 
	 */
	@Override
	public boolean removeFile(String fileName) throws Exception {
		// Deletion is relative to fileSavePath; a missing file makes delete return false rather
		// than throw.
		File file = new File(fileSavePath + fileName);

		return file.delete();
	}

	/**
	 * The request argument is not read; the value comes from the last parseRequest on this
	 * instance, or null if it had no such field.
	 */
	@Override
	public String getParameter(HttpServletRequest request, String parameterName) throws Exception {
		if (parameters != null) {
			return parameters.get(parameterName);
		}

		return null;
	}
}
