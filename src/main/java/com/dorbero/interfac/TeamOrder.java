package com.dorbero.interfac;

/**
 * All three actions name the order by its String id.
 */
public interface TeamOrder {
	/**
	 * 关闭
	 * @param id
	 */
	void CloseLister(String id);
	/**
	 * 开单
	 * @param id
	 */
	void OpenLister(String id);
	/**
	 * 取消
	 * @param id
	 */
	void Cancal(String id);
}
