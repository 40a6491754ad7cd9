/*
 * Callbacks for product rows: count and price changes, removal and title edits.
 */
package com.dorbero.interfac;

/**
 * 添加商品的回调
 *
 */
public interface CallBackAddShop {
	void callbackShopNum(int num,String position);

	void callbackShopPrice(int num,String position);

	void callbackremove(int position);
	
	void callbackShopTitle(int position,String title);
}
