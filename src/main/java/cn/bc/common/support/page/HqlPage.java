/*
 * Pages an HQL Query through Page's helpers, or with a row count the caller already has.
 */
package cn.bc.common.support.page;

import cn.bc.common.dao.impl.BaseHibernateDao;

import java.util.List;

import org.hibernate.Query;

/**
 * 按HQL的Query分页查询
 */
public class HqlPage {
	/**
	 * 取第pageNo页；LIST_MODE取出全部再截取，其它模式滚动到末行得总行数
	 */
	public static Page getPageInstance(Query query, int pageNo, int pageSize, int mode) {
		if (mode == BaseHibernateDao.LIST_MODE)
			return Page.subPage(query.list(), pageNo, pageSize);
		return Page.scrollPage(query.scroll(), pageNo, pageSize);
	}

	/**
	 * 总行数已知时取第pageNo页
	 */
	public static Page getPageInstanceByCount(Query query, int pageNo, int pageSize, int totalCount) {
		// Only the requested page is fetched; totalCount is taken as given, and the total page
		// count is derived from it.
		List list = query.setFirstResult(Page.getStartOfPage(pageNo, pageSize)).setMaxResults(pageSize).list();
		return new Page(list, pageNo, pageSize, totalCount);
	}
}
