/*
 * Version response whose result holds master and app_android values as strings.
 */
package com.nordemex.conquest.api.response;

import java.io.Serializable;

/**
 * バージョン取得レスポンス
 *
 */
public class VersionGetResponse extends BaseResponse implements Serializable{
	private static final long serialVersionUID = 1L;
	public VersionGetResult result;

	public class VersionGetResult{
		public String master;
		public String app_android;
	}
}
