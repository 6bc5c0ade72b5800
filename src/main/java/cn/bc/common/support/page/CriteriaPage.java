/*
 * Pages a Hibernate Criteria query in one of three ways picked by the mode constant, building a
 * Page either through Page's list and scroll helpers or by a count query followed by a limited
 * fetch.
 */
package cn.bc.common.support.page;

import cn.bc.common.dao.impl.BaseHibernateDao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.impl.CriteriaImpl;
import org.hibernate.transform.ResultTransformer;

/**
 * 按Criteria分页查询
 */
public class CriteriaPage {
	/**
	 * 取第pageNo页；mode为BaseHibernateDao的COUNT_MODE（先查总行数），SCROLL_MODE（滚动到末行得总行数）
	 * 或LIST_MODE（取出全部再截取）
	 */
	public static Page getPageInstance(Criteria criteria, int pageNo, int pageSize, int mode) {
		if (mode == BaseHibernateDao.SCROLL_MODE)
			return Page.scrollPage(criteria.scroll(), pageNo, pageSize);
		if (mode == BaseHibernateDao.LIST_MODE)
			return Page.subPage(criteria.list(), pageNo, pageSize);
		// Every mode other than SCROLL_MODE and LIST_MODE lands here; the cast requires a
		// CriteriaImpl so the current projection and transformer can be read before the count
		// overwrites them.
		CriteriaImpl impl = (CriteriaImpl) criteria;
		Projection projection = impl.getProjection();
		ResultTransformer transformer = impl.getResultTransformer();
		// First result is reset to 0 so an earlier offset cannot shrink the count; the row count
		// comes back as a Number and is read as an int.
		int totalCount = ((Number) criteria.setFirstResult(0).setProjection(Projections.rowCount()).uniqueResult()).intValue();
		// setProjection也改了结果转换器，查询当前页前恢复原来的
		criteria.setProjection(projection);
		// With neither set originally, ROOT_ENTITY is put back so list() returns the root entities
		// again.
		criteria.setResultTransformer(projection == null && transformer == null ? CriteriaSpecification.ROOT_ENTITY : transformer);
		List list = criteria.setFirstResult(Page.getStartOfPage(pageNo, pageSize)).setMaxResults(pageSize).list();
		return new Page(list, pageNo, pageSize, totalCount);
	}
}
