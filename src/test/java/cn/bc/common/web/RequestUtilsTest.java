/*
 * Exercises RequestUtils' parameter parsing: looking up a name in a GET query or a POST body with
 * a chosen charset, splitting a query into a Hashtable, and copying a URL's query pairs into
 * request attributes. The last test uses values that contain further ? and = signs, and its
 * timeout makes a parser stuck in a loop fail instead of blocking the run.
 */
package cn.bc.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Hashtable;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class RequestUtilsTest {
	@Test
	public void parameterFromQueryOrFormBody() throws Exception {
		MockHttpServletRequest get = new MockHttpServletRequest("GET", "/p");
		get.setQueryString("UserCode=3&Name=%E5%BC%A0%E4%B8%89");
		// The lookup name is lower case while the query has Name, so matching ignores case, and
		// the percent bytes are decoded as UTF-8.
		assertEquals("张三", RequestUtils.getParameterByName(get, "name", "UTF-8"));

		MockHttpServletRequest post = new MockHttpServletRequest("POST", "/p");
		post.setQueryString("a=1");
		// The body is set as raw bytes; a is still found in the query string, while Name is found
		// in the body and must be decoded with GBK to give the expected character.
		post.setContent("Version=2&Name=%D5%C5".getBytes("ISO-8859-1"));
		assertEquals("1", RequestUtils.getParameterByName(post, "a", "UTF-8"));
		assertEquals("张", RequestUtils.getParameterByName(post, "Name", "GBK"));
		// The string overload parses a query directly; a name that is absent gives null, even with
		// a null charset.
		assertNull(RequestUtils.getParameterByName("a=1", "b", null));
	}

	@Test
	public void queryStringToHashtableAndForwardAttributes() throws Exception {
		// The pair empty= has no value and is left out, so four pairs give three entries.
		Hashtable ht = RequestUtils.getParameterValueHt("UserCode=3&Version=1&empty=&Name=%E4%B8%AD", "UTF-8");
		assertEquals(3, ht.size());
		assertEquals("3", ht.get("UserCode"));
		assertEquals("中", ht.get("Name"));

		MockHttpServletRequest request = new MockHttpServletRequest();
		// Only the part after ? is used, and unlike the Hashtable above, an empty value is kept
		// here as an empty string attribute.
		RequestUtils.setRequestAttributesByForward("http://127.0.0.1/s.aspx?UserCode=3&Version=", request);
		assertEquals("3", request.getAttribute("UserCode"));
		assertEquals("", request.getAttribute("Version"));
	}

	@Test(timeout = 5000)
	public void pairWithSeveralEqualsSignsDoesNotHang() throws Exception {
		MockHttpServletRequest get = new MockHttpServletRequest("GET", "/p");
		// The value of back holds its own ? and =, so splitting must still leave id=5 as a
		// separate pair.
		get.setQueryString("back=/list.do?page=2&id=5");
		assertEquals("5", RequestUtils.getParameterByName(get, "id", "UTF-8"));
		assertEquals("5", RequestUtils.getParameterValueHt("back=/list.do?page=2&id=5", "UTF-8").get("id"));
		MockHttpServletRequest request = new MockHttpServletRequest();
		RequestUtils.setRequestAttributesByForward("/s.do?back=/list.do?page=2&id=5", request);
		assertEquals("5", request.getAttribute("id"));
	}
}
