/*
 * Checks MenuBean's JavaScript array text for the demo tree: each item prints as
 * ['label','link',children] with CRLF after each entry, and a null link prints as 'null'. Passing
 * false yields only the children, and the list form wraps the roots in brackets and ends with a
 * semicolon.
 */
package cn.bc.common.web;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class MenuBeanTest {
	@Test
	public void menuTreeToJavaScript() {
		List roots = MenuBean.loadDemoMenu();
		String child = "['child1','child1_link']\r\n,['child2','child2_link']\r\n";
		assertEquals("['root','null'," + child + "]\r\n", MenuBean.getMenuTreeItems((MenuBean) roots.get(0)));
		assertEquals(child, MenuBean.getMenuTreeItems((MenuBean) roots.get(0), false));
		assertEquals("[['root','null'," + child + "]\r\n,['root1','null'," + child + "]\r\n];",
				MenuBean.getMenuTreeItems(roots));
	}
}
