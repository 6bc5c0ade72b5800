/*
 * Renders FreeMarker templates, looked up by name in the configuration of an injected
 * FreeMarkerConfigurer, either into a UTF-8 file or into a string. The configurer must be set
 * through its setter before any generate method runs; otherwise the template lookup throws
 * NullPointerException. generate2File creates the target directory, writes the output to
 * savePath/fileName and returns that path, while generateStr and generateHtml only return the
 * rendered text from a Map or from any model object.
 */
package cn.bc.common.plugins.ftl;

import cn.bc.common.service.BaseService;

import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Map;

import org.springframework.ui.freemarker.FreeMarkerTemplateUtils;
import org.springframework.web.servlet.view.freemarker.FreeMarkerConfigurer;

/**
 * 生成模板HTML文件
 * 
 */
public class BaseFtlService extends BaseService {
	/**
	 * Source of the FreeMarker Configuration that every generate method uses to load templates by
	 * name.
	 */
	private FreeMarkerConfigurer ftlTemplateEngine;

	public void setFtlTemplateEngine(FreeMarkerConfigurer ftlTemplateEngine) {
		this.ftlTemplateEngine = ftlTemplateEngine;
	}

	/**
	 * 根据模板名称，组装Template模板对象，合并model数据，写入文件
	 * 
	 * @param model
	 *            待merge的数据集
	 * @param ftlPath
	 *            模板名称
	 * @param savePath
	 *            保存目录
	 * @param fileName
	 *            文件名
	 * @return 生成文件的路径
	 */
	@SuppressWarnings("unchecked")
	public String generate2File(final Map model, String ftlPath, String savePath, String fileName) throws IOException,
			TemplateException {

		if (logger.isDebugEnabled())
			logger.debug("根据模板名和Data Map生成待发送的XML数据:" + "templateName:" + ftlPath + ";data map :" + model);
		// An unknown template name surfaces here as an IOException.
		Template t = this.ftlTemplateEngine.getConfiguration().getTemplate(ftlPath);
		if (logger.isDebugEnabled())
			logger.debug("根据模板名称(templateName:" + ftlPath + ")已生成Template模板对象!");
		//-------生成静态html文件--------
		creatDirs(savePath, "");
		// creatDirs' result is ignored; a directory that cannot be made makes opening the stream
		// below throw FileNotFoundException.
		File afile = new File(savePath+File.separator+fileName);
		// Output is always UTF-8, whatever the platform default, and an existing file of that name
		// is overwritten.
		Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(afile), "UTF-8"));
		try {
			t.process(model, out);
			out.flush();
		} finally {
			// Closing in finally releases the file handle even when process throws
			// TemplateException.
			out.close();
		}
		if(logger.isDebugEnabled())
			logger.debug("生成的html文件成功！");
		//------------------------------
		if (logger.isDebugEnabled())
			logger.debug(FreeMarkerTemplateUtils.processTemplateIntoString(t, model));
		// The path is built the same way as the written file: savePath "/data/out" and fileName
		// "a.html" give "/data/out/a.html" on Unix.
		return savePath+File.separator+fileName;
	}
	
	/**
	 * 创建目录
	 * @param aParentDir
	 * @param aSubDir
	 * @return
	 */
	private boolean creatDirs(String aParentDir, String aSubDir) {
        // Creates aParentDir+aSubDir with any missing parents.
        File aSubFile = new File(aParentDir + aSubDir);
        // An existing path returns true even if it is a plain file, not a directory.
        if (!aSubFile.exists()) {
            return aSubFile.mkdirs();
        } else {
            return true;
        }
    }
	
	/**
	 * 根据模板名称，组装Template模板对象，合并model数据，转换为String
	 * 
	 * @param model
	 *            待merge的数据集
	 * @param ftlPath
	 *            模板名称
	 * @return 合并后的字符串
	 */
	@SuppressWarnings("unchecked")
	public String generateStr(final Map model, String ftlPath) throws IOException,
			TemplateException {

		if (logger.isDebugEnabled())
			logger.debug("根据模板名和Data Map生成待发送的XML数据:" + "templateName:" + ftlPath + ";data map :" + model);
		Template t = this.ftlTemplateEngine.getConfiguration().getTemplate(ftlPath);
		if (logger.isDebugEnabled())
			logger.debug("根据模板名称(templateName:" + ftlPath + ")已生成Template模板对象!");
	
		// Returns the whole merged text in memory; nothing is written to disk.
		return FreeMarkerTemplateUtils.processTemplateIntoString(t, model);
	}
	
	/**
	 * 根据模板名称，组装Template模板对象，合并model数据，转换为String
	 * 
	 * @param model
	 *            待merge的数据对象
	 * @param ftlPath
	 *            模板名称
	 * @return 合并后的字符串
	 */
	@SuppressWarnings("unchecked")
	public String generateHtml(final Object model, String ftlPath) throws IOException,
			TemplateException {

		if (logger.isDebugEnabled())
			logger.debug("根据模板名和Data model生成待发送的XML数据:" + "templateName:" + ftlPath + ";data model :" + model);
		Template t = this.ftlTemplateEngine.getConfiguration().getTemplate(ftlPath);
		if (logger.isDebugEnabled())
			logger.debug("根据模板名称(templateName:" + ftlPath + ")已生成Template模板对象!");
	
		// The model may be any object, not only a Map; FreeMarker wraps it before merging.
		return FreeMarkerTemplateUtils.processTemplateIntoString(t, model);
	}

}
