/*
 * Loads config-a by classpath-relative path and config-b by URL string. It reads raw lines,
 * compares the two files with getNoLines and converts lists to arrays. It also checks the exact
 * message thrown when a config file cannot be found.
 */
package cn.bc.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ConfigHelperTest {
	private static final String A = "cn/bc/common/util/config-a.properties";

	@Test
	public void propertiesByClasspathAndUrl() throws Exception {
		assertEquals("8080", ConfigHelper.getConfigProperties(A).getProperty("app.port"));
		// A full URL string from getResource, checking that getConfigProperties accepts URLs as
		// well as classpath paths.
		String url = ConfigHelperTest.class.getResource("/cn/bc/common/util/config-b.properties").toString();
		assertEquals("test", ConfigHelper.getConfigProperties(url).getProperty("app.mode"));

		// The line order is not relied on, so the list is sorted before comparing.
		List lines = ConfigHelper.getLines(A);
		Collections.sort(lines);
		assertEquals(Arrays.asList("app.name=demo", "app.port=8080"), lines);
		// Comparing config-b against config-a leaves only app.mode=test.
		assertEquals(Arrays.asList("app.mode=test"), ConfigHelper.getNoLines(A, url));
		assertArrayEquals(new String[] { "x", "y" }, ConfigHelper.getStringArrayFromList(Arrays.asList("x", "y")));
		// An empty list gives null, not an empty array.
		assertNull(ConfigHelper.getStringArrayFromList(Collections.emptyList()));
		try {
			ConfigHelper.getConfigProperties("cn/bc/common/util/none.properties");
			fail();
		} catch (Exception e) {
			assertEquals("Unable to locate config file: cn/bc/common/util/none.properties", e.getMessage());
		}
	}
}
