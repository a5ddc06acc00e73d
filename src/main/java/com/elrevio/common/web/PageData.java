/*
 * Holds paging state for one query: the current page, page size, total count and that page's
 * results, plus page-link and page-size choices for a view. setTotalCount derives totalPage from
 * pageSize and clamps currentPage, so the page size must already be set when the total is given.
 * The row getters turn the current page into 1-based bounds or a 0-based offset.
 */
package com.elrevio.common.web;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 资源分页信息类
 *
 * @param <T> 结果列表的元素类型
 */
public class PageData<T> {
	
	/**
	 * 默认当前为第1页
	 */
	private int currentPage = 1;
	
	/**
	 * 默认页行数大小为20
	 */
	private int pageSize = 20;
	
	/**
	 * 默认结果总数为0
	 */
	private int totalCount = 0;
	
	/**
	 * 默认结果的页数为1
	 */
	private int totalPage = 1;
	
	/**
	 * 列表结果信息
	 */
	private List<T>	resultList = new ArrayList<T>();
	
	/**
	 * 前台页面显示的最大页码的个数，默认5个
	 */
	private int maxDisplayPageCount = 5;
	
	/**
	 * Page-size choices for the view; the no-argument constructor adds six defaults, and
	 * getPageSizeOptionList adds the current size.
	 */
	private List<Integer> pageSizeOptionList = new ArrayList<Integer>(0);
	
	public PageData() {
		pageSizeOptionList.add(Integer.valueOf(10));
		pageSizeOptionList.add(Integer.valueOf(20));
		pageSizeOptionList.add(Integer.valueOf(50));
		pageSizeOptionList.add(Integer.valueOf(100));
		pageSizeOptionList.add(Integer.valueOf(200));
		pageSizeOptionList.add(Integer.valueOf(500));
	}
	
	public PageData(int currentPage) {
		this();
		this.setCurrentPage(currentPage);
	}
	
	public PageData(int currentPage, int pageSize) {
		this();
		this.setCurrentPage(currentPage);
		this.setPageSize(pageSize);
	}
	
	/**
	 * 根据当前页和每页的数量大小，获得当前页的起始坐标
	 * 每次翻页时应该调用此方法
	 * @return current page's start row
	 */
	public final int getStartRow() {
		if(this.currentPage < 1) {
			this.currentPage = 1;
		}
		// 1-based first row; for example, page 3 with size 20 gives 41.
		return ((this.currentPage - 1) * this.pageSize + 1);
	}
	
	/**
	 * 根据当前页和每页的数量大小，获得当前页的结束坐标
	 * 每次翻页时应该调用此方法
	 * @return current page's end row
	 */
	public final int getEndRow() {
		if(this.currentPage < 1) {
			this.currentPage = 1;
		}
		// Capped at totalCount only when a positive total is known. Page 3 of size 20 gives 45
		// with 45 rows, and 60 with no total.
		int last = this.currentPage * this.pageSize;
		if ((this.totalCount > 0) && (last > this.totalCount)) {
			last = this.totalCount;
		}
		return last;
	}
	
	/**
	 * 根据当前页和每页的数量大小，获得当前页的起始坐标的前一个坐标
	 * 每次翻页时应该调用此方法
	 * @return current start pos
	 */
	public final int getStartPos() {
		if(this.currentPage < 1) {
			this.currentPage = 1;
		}
		// 0-based offset, one less than getStartRow; page 3 with size 20 gives 40.
		return ((this.currentPage - 1) * this.pageSize);
	}
	
	/**
	 * 获得当前页
	 * @return int
	 */
	public final int getCurrentPage() {
		return this.currentPage;
	}
	
	/**
	 * 设置当前页
	 * @param currentPage current page
	 */
	public final void setCurrentPage(int currentPage) {
		if(currentPage < 1) {
			currentPage = 1;
		}
		this.currentPage = currentPage;
	}
	
	/**
	 * 获得每页的数量大小
	 * @return int
	 */
	public final int getPageSize() {
		return this.pageSize;
	}
	
	/**
	 * 设置每页的数量大小
	 * @param pageSize page size
	 */
	public final void setPageSize(int pageSize) {
		if(pageSize < 1) {
			// totalPage is not recomputed here, so a size changed after setTotalCount leaves
			// totalPage stale until the total is set again.
			pageSize = 20;
		}
		this.pageSize = pageSize;
	}
	
	/**
	 * 获得结果总数
	 * @return int
	 */
	public final int getTotalCount() {
		return this.totalCount;
	}
	
	/**
	 * 设置结果总数
	 * @param totalCount total count
	 */
	public final void setTotalCount(int totalCount) {
		if(totalCount < 0) {
			totalCount = 0;
		}
		this.totalCount = totalCount;
		
		// 根据结果总数计算总页数，并修正当前页为合适的值
		if (totalCount % this.pageSize == 0) {
			this.totalPage = totalCount / this.pageSize;
		} else {
			this.totalPage = totalCount / this.pageSize + 1;// 加1是由于有可能有余数
		}
		// 进行页数的判断是否超越，分别处理
		if (this.currentPage > totalPage) {
			this.currentPage = totalPage;
		}
		if (this.currentPage < 1) {
			this.currentPage = 1;
		}
	}
	
	/**
	 * 获得结果的页数
	 * @return int
	 */
	public int getTotalPage() {
		return totalPage;
	}

	/**
	 * 获得结果信息。
	 * <p>如果未设置，则返回默认值。</p>
	 * @return list list
	 */
	public List<T> getResultList() {
		if (this.resultList == null) {
			return new ArrayList<T>();
		}
		return this.resultList;
	}

	/**
	 * 设置结果信息。
	 * @param resultList result list.
	 */
	public void setResultList(List<T> resultList) {
		this.resultList = resultList;
	}
	
	/**
	 * 获取前台页面显示的最大页码的个数
	 */
	public int getMaxDisplayPageCount() {
		return maxDisplayPageCount;
	}

	/**
	 * 设置前台页面显示的最大页码的个数
	 */
	public void setMaxDisplayPageCount(int maxDisplayPageCount) {
		this.maxDisplayPageCount = maxDisplayPageCount;
	}
	
	/**
	 * 获取前台页面显示的最大页码范围
	 * @return 按顺序返回应显示的页码值清单
	 */
	public List<Integer> getDisplayPageNums() {
		// These checks repair out-of-range fields in place, so calling this getter changes the
		// object.
		if(currentPage < 1) {currentPage = 1;}
		if (totalPage < 1) {totalPage = 1;}
		if (currentPage > totalPage) {currentPage = totalPage;}
		if (maxDisplayPageCount < 1) {maxDisplayPageCount = 5;}
		
		//若总页码数不大于显示的页码数，则显示全部；否则以当前页为中心截取显示范围
		int beginPage = 1;
		int endPage = totalPage;
		if (maxDisplayPageCount < totalPage) {
			// With 5 slots and 10 pages, page 6 shows 4 to 8. Page 2 would begin at 0, so it shows
			// 1 to 5. Page 9 would end at 11, so it shifts to 6 to 10.
			int halfDisplayCount = (maxDisplayPageCount - 1) / 2; //左右两边各留几个，默认是5个，两边各留2个
			beginPage = currentPage - halfDisplayCount;
			if (beginPage < 1) {
				beginPage = 1;
				endPage = beginPage + maxDisplayPageCount - 1;
			} else {
				endPage = beginPage + maxDisplayPageCount - 1;
				if (endPage > totalPage) {
					beginPage = totalPage - maxDisplayPageCount + 1;
					endPage = totalPage;
				}
			}
		}
		
		List<Integer> ret = new ArrayList<Integer>();
		for(int i = beginPage; i <= endPage; i++) {
			ret.add(i);
		}
		return ret;
	}
	
	public List<Integer> getPageSizeOptionList() {
		if (pageSizeOptionList == null) {
			pageSizeOptionList = new ArrayList<Integer>(0);
		}
		//加上当前页码选项在pageSizeOptionList
		pageSizeOptionList.add(Integer.valueOf(this.pageSize));
		Set<Integer> tmpSet = new HashSet<Integer>(pageSizeOptionList);
		pageSizeOptionList.clear();
		pageSizeOptionList.addAll(tmpSet);
		Collections.sort(pageSizeOptionList);
		return pageSizeOptionList;
	}
	
	/**
	 * The given list is stored as is; getPageSizeOptionList later adds to, clears and re-sorts
	 * that same list.
	 */
	public void setPageSizeOptionList(List<Integer> pageSizeOptionList) {
		this.pageSizeOptionList = pageSizeOptionList;
	}
}
