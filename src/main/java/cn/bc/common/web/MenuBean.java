/*
 * Holds one menu node (caption, link, image path, child list) and renders node trees as nested
 * JavaScript array literals. getMenuTreeItems recurses through childMenus, and each node becomes
 * ['caption','link', children...]. The list form wraps several roots in one array statement. The
 * image path is stored, but the tree strings do not include it.
 */
package cn.bc.common.web;

import java.util.ArrayList;
import java.util.List;

/**菜单Bean用于构建系统菜单的典型格式，其有两个参数，第一为为菜单标题，第二个参数为菜单链接
 * 
 *
 */
public class MenuBean {
	/**菜单标题
	 * menuCaption
	 */
	private String menuCaption;
	/**菜单链接
	 * menuLink
	 */
	private String menuLink;
	/**菜单对应图片文件文件名nenuButtonImageFilePath
	 * 一般是含相对路径，这里是全称，由调用方自己补充全,如扳手标记；如果为空则不做处理；一般可以直接传到界面的javascript里
	 */
	private String menuButtonImageFilePath;
	/**子菜单列表
	 * childMenu
	 */
	private List childMenus;
	
	/**获得子菜单Beanbean列表
	 */
	public List getChildMenus() {
		return childMenus;
	}
	/**设置子菜单Beanbean列表
	 * @param menuBeans
	 */
	public void setChildMenus(List menuBeans) {
		childMenus = menuBeans;
	}
	/**菜单显示标题
	 */
	public String getMenuCaption() {
		return menuCaption;
	}
	/**菜单显示标题
	 * @param string
	 */
	public void setMenuCaption(String string) {
		menuCaption = string;
	}
	/**菜单连接
	 */
	public String getMenuLink() {
		return menuLink;
	}
	/**菜单连接
	 * @param string
	 */
	public void setMenuLink(String string) {
		menuLink = string;
	}
	
	/**获得树形JavaScript格式,含默认根的方式，主要用于插件
	 * @param menuBean 要转换的根目录
	 * @return 转换后的树形JavaScript格式
	 */
	public static String getMenuTreeItems(MenuBean menuBean)
	{
		return MenuBean.getMenuTreeItems(menuBean,true);
	}
	
	/**获得树形JavaScript格式
	 * @param menuBean 要转换的根目录
	 * @param includeRoot 根是否包含，如果为true则会加外围的中括号标记整个树，否则不加外围中括号
	 * @return 转换后的树形JavaScript格式
	 */
	public static String getMenuTreeItems(MenuBean menuBean,boolean includeRoot)
	{
		// E.g. a root with a null link and children child1/child1_link and child2/child2_link
		// gives "['root','null',['child1','child1_link']\r\n,['child2','child2_link']\r\n]\r\n"; a
		// null caption or link is written as the text null.
		String retStr = "";
		String childStr = "";
		if(includeRoot)
		{
			//增加根目录
			retStr = "['"+menuBean.getMenuCaption()+"'"+",'"+menuBean.getMenuLink()+"'";
		}
		//执行下一层
		MenuBean childMenuBean = null;
		// Children are always rendered with their own brackets. With includeRoot false, the result
		// is just the children joined by commas, or an empty string when there are none.
		for(int i=0;menuBean.getChildMenus()!=null && i<menuBean.getChildMenus().size();i++)
		{
			childMenuBean = (MenuBean)menuBean.getChildMenus().get(i);
			childStr = getMenuTreeItems(childMenuBean,true);
			
			// The comma is added only once retStr already holds something, so with includeRoot
			// false the first child has none in front of it.
			if(retStr.length() > 0)
				retStr += ",";
			retStr +=childStr;
		}
		if(includeRoot)
		{
			retStr +="]";
			retStr += "\r\n";
		}
		return retStr;
	}
	
/**获得树形JavaScript格式无父菜单
	 * @param menuBeanList 要转换的菜单列表
	 * @return 转换后的树形JavaScript格式
	 */
	public static String getMenuTreeItems(List menuBeanList)
	{
		// The result is "[" plus each bean rendered with its root, joined by commas, then "];", so
		// a null or empty list gives "[];".
		String retStr = "";
		String childStr = "";
		//执行下一层
		
		retStr = "[";
		
		MenuBean childMenuBean = null;
		for(int i=0;menuBeanList!=null && i<menuBeanList.size();i++)
		{
			childMenuBean = (MenuBean)menuBeanList.get(i);
			childStr = getMenuTreeItems(childMenuBean);
			
			if(i>0)
				retStr += ",";
			retStr +=childStr;
		}
		retStr +="];";
		return retStr;
	}

	/**
	 * Prints the single-root example and then two roots in list form; menuBean1 reuses the same
	 * childList, so both roots show the same children.
	 */
	public static void main(String arg[])
	{
		MenuBean menuBean = new MenuBean();
		MenuBean menuBean1 = new MenuBean();
		MenuBean childMenuBean =null;
		menuBean.setMenuCaption("root");
		menuBean.setMenuLink(null);
		List childList= new ArrayList();
		childMenuBean = new MenuBean();
		childMenuBean.setMenuCaption("child1");
		childMenuBean.setMenuLink("child1_link");
		childList.add(childMenuBean);
		childMenuBean = new MenuBean();
		childMenuBean.setMenuCaption("child2");
		childMenuBean.setMenuLink("child2_link");
		childList.add(childMenuBean);
		menuBean.setChildMenus(childList);
		String str = getMenuTreeItems(menuBean);
		System.out.println(str);	
		
		menuBean1.setMenuCaption("root1");
		menuBean1.setMenuLink(null);
		menuBean1.setChildMenus(childList);
		List list = new ArrayList();
		list.add(menuBean);
		list.add(menuBean1);
		str = getMenuTreeItems(list);
		System.out.println(str);			
		
		
	}
	
	/**
	 * Builds the same two demo roots as main, prints the first one's tree and returns both in a
	 * list; the two roots share one child list object, so changing it changes both.
	 */
	public static List loadDemoMenu()
	{
		MenuBean menuBean = new MenuBean();
		MenuBean menuBean1 = new MenuBean();
		MenuBean childMenuBean =null;
		menuBean.setMenuCaption("root");
		menuBean.setMenuLink(null);
		List childList= new ArrayList();
		childMenuBean = new MenuBean();
		childMenuBean.setMenuCaption("child1");
		childMenuBean.setMenuLink("child1_link");
		childList.add(childMenuBean);
		childMenuBean = new MenuBean();
		childMenuBean.setMenuCaption("child2");
		childMenuBean.setMenuLink("child2_link");
		childList.add(childMenuBean);
		menuBean.setChildMenus(childList);
		String str = getMenuTreeItems(menuBean);
		System.out.println(str);	
		
		menuBean1.setMenuCaption("root1");
		menuBean1.setMenuLink(null);
		menuBean1.setChildMenus(childList);
		List list = new ArrayList();
		list.add(menuBean);
		list.add(menuBean1);
		return list;
	}
	public String getMenuButtonImageFilePath() {
		return menuButtonImageFilePath;
	}
	public void setMenuButtonImageFilePath(String menuButtonImageFilePath) {
		this.menuButtonImageFilePath = menuButtonImageFilePath;
	}
}
