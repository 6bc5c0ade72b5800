/*
 * Holds one page of a query result with its position and totals, and provides the helpers the
 * Criteria and HQL pagers use to cut a page from a full list or from a scrollable result.
 */
package cn.bc.common.support.page;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.ScrollableResults;

/**
 * 分页结果集：当前页的数据，页号，每页行数，总行数及总页数
 */
public class Page implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 当前页的数据 */
	private List result = new ArrayList();
	/** 当前页号，从1开始 */
	private int currentPageNo = 1;
	private int pageSize;
	private int totalCount;
	private int totalPageCount;

	public Page() {
	}

	/**
	 * 用于查询：指定要取的页号和每页行数
	 */
	public Page(int currentPageNo, int pageSize) {
		this.currentPageNo = currentPageNo;
		this.pageSize = pageSize;
	}

	/**
	 * 查询结果：当前页的数据及总行数，总页数由总行数和每页行数算出
	 */
	public Page(List result, int currentPageNo, int pageSize, int totalCount) {
		this(currentPageNo, pageSize);
		this.result = result;
		this.totalCount = totalCount;
		// Ceiling division: 21 rows at 10 per page give (21 + 9) / 10 = 3 pages; a pageSize of 0
		// or less gives 0 instead of dividing by zero.
		this.totalPageCount = pageSize > 0 ? (totalCount + pageSize - 1) / pageSize : 0;
	}

	/**
	 * 第pageNo页第一行在全部结果中的下标，从0开始
	 */
	public static int getStartOfPage(int pageNo, int pageSize) {
		// Page 3 at 10 rows starts at (3 - 1) * 10 = 20, so pageNo counts from 1.
		return (pageNo - 1) * pageSize;
	}

	/**
	 * 从全部结果中截取第pageNo页
	 */
	static Page subPage(List all, int pageNo, int pageSize) {
		int start = getStartOfPage(pageNo, pageSize);
		List list = new ArrayList();
		// A page past the end gives an empty list; with 25 rows, page 3 at 10 per page takes rows
		// 20 to 24, a partial last page.
		if (start < all.size())
			list.addAll(all.subList(start, Math.min(start + pageSize, all.size())));
		return new Page(list, pageNo, pageSize, all.size());
	}

	/**
	 * 滚动到末行得总行数，再从第pageNo页的首行读取至多pageSize行
	 */
	static Page scrollPage(ScrollableResults scroll, int pageNo, int pageSize) {
		scroll.last();
		// Row numbers count from 0, so the last row number plus one is the row count.
		int totalCount = scroll.getRowNumber() + 1;
		List list = new ArrayList();
		// setRowNumber returns false when the start row does not exist, leaving the page empty.
		if (scroll.setRowNumber(getStartOfPage(pageNo, pageSize))) {
			do {
				// Only the first column of each row is kept; the loop stops at pageSize rows or at
				// the end of the result.
				list.add(scroll.get(0));
			} while (list.size() < pageSize && scroll.next());
		}
		scroll.close();
		return new Page(list, pageNo, pageSize, totalCount);
	}

	public List getResult() {
		return result;
	}

	public int getCurrentPageNo() {
		return currentPageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getTotalPageCount() {
		return totalPageCount;
	}

	public void setTotalPageCount(int totalPageCount) {
		this.totalPageCount = totalPageCount;
	}
}
