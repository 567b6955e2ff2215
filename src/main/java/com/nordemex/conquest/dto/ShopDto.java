/*
 * Serializable shop entry holding type, count, name, purchase comment, price and price name, plus
 * an in-app billing ID and a SkuDetails object from the billing library.
 */
package com.nordemex.conquest.dto;

import com.android.billingclient.api.SkuDetails;

import java.io.Serializable;

public class ShopDto implements Serializable {

	private static final long serialVersionUID = 1L;

	// 種類
	public int type;

	// 数
	public int num;

	// 名称
	public String name;

	// 購入コメント
	public String comment;

	// 購入金額
	public int price;

	// 価格名
	public String priceName;

	// アプリ内課金ID
	public String appliServiceId;

	// SKU詳細
	public SkuDetails skuDetails;
}
