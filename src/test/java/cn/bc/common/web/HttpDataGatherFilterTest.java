/*
 * Exercises HttpDataGatherFilter, which, once enabled by init parameters, records each request's
 * parameters in files under a folder derived from the request URI. The request helper sends a POST
 * carrying one name parameter and returns the mock chain, so a non-null chain request proves the
 * filter passed the request on. Saving is enabled into a temporary folder, three requests are sent
 * and the files are inspected; then a filter with no init parameters must write nothing.
 */
package cn.bc.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class HttpDataGatherFilterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MockFilterChain request(HttpDataGatherFilter filter, String uri) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", uri);
		request.addParameter("name", "张三");
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(request, new MockHttpServletResponse(), chain);
		return chain;
	}

	@Test
	public void capturesEachRequestToTxtAndJava() throws Exception {
		MockFilterConfig config = new MockFilterConfig();
		config.addInitParameter("saveTestData", "true");
		config.addInitParameter("testDataSavePath", tmp.getRoot().getPath() + "/");
		HttpDataGatherFilter filter = new HttpDataGatherFilter();
		filter.init(config);

		assertNotNull(request(filter, "/app/save.do").getRequest());
		// The short pause lets the two identical /app/save.do requests be saved under different
		// file names, so both pairs are there for the count of four below.
		Thread.sleep(5);
		request(filter, "/app/save.do");
		request(filter, "/a/undo");

		// The test expects slashes to become dots and the .do suffix to be dropped: /app/save.do
		// gives .app.save and /a/undo gives .a.undo.
		File[] saved = new File(tmp.getRoot(), ".app.save").listFiles();
		// Two requests with two files each: a .txt holding the name=value pair and a second file
		// holding Java source that replays the parameter through setOperationInput.
		assertEquals(4, saved.length);
		for (File f : saved) {
			String text = new String(Files.readAllBytes(f.toPath()), "UTF-8");
			if (f.getName().endsWith(".txt"))
				assertTrue(text, text.contains("name=张三"));
			else
				assertTrue(text, text.contains("setOperationInput(\"name\",\"张三\");"));
		}
		assertEquals(2, new File(tmp.getRoot(), ".a.undo").list().length);

		// Without saveTestData the filter must still pass the request down the chain, but it must
		// create no folder.
		HttpDataGatherFilter off = new HttpDataGatherFilter();
		off.init(new MockFilterConfig());
		assertNotNull(request(off, "/off").getRequest());
		assertFalse(new File(tmp.getRoot(), ".off").exists());
	}
}
