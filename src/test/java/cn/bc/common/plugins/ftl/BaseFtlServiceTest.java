/*
 * Wires BaseFtlService to a FreeMarkerConfigurer that loads greeting.ftl from this classpath
 * package. It checks that generateStr, generateHtml and generate2File all render the same UTF-8
 * text. generate2File also writes the text to a file and returns that file's path.
 */
package cn.bc.common.plugins.ftl;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.web.servlet.view.freemarker.FreeMarkerConfigurer;

public class BaseFtlServiceTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void templateToFileStringAndHtml() throws Exception {
		FreeMarkerConfigurer configurer = new FreeMarkerConfigurer();
		configurer.setTemplateLoaderPath("classpath:cn/bc/common/plugins/ftl/");
		configurer.setDefaultEncoding("UTF-8");
		// Builds the FreeMarker configuration from the settings above; without it the configurer
		// has nothing to render with.
		configurer.afterPropertiesSet();
		BaseFtlService service = new BaseFtlService();
		service.setFtlTemplateEngine(configurer);

		Map model = new HashMap();
		model.put("name", "张三");
		// The template prints the list size and each item, giving "共2项 a b".
		model.put("items", Arrays.asList("a", "b"));
		String expected = "<p>张三，您好：共2项 a b</p>\n";
		assertEquals(expected, service.generateStr(model, "greeting.ftl"));
		assertEquals(expected, service.generateHtml(model, "greeting.ftl"));
		String path = service.generate2File(model, "greeting.ftl", tmp.getRoot().getPath(), "g.html");
		// The returned path is the directory, File.separator, then the file name.
		assertEquals(tmp.getRoot() + File.separator + "g.html", path);
		assertEquals(expected, new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
	}
}
