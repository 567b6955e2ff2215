/*
 * Account creation response whose result is a list of strings beside the inherited status.
 */
package com.nordemex.conquest.api.response;

import java.io.Serializable;
import java.util.List;

/**
 * 初回アカウント作成レスポンス
 *
 */
public class CreateGetResponse extends BaseResponse implements Serializable{
	private static final long serialVersionUID = 1L;
	public List<String> result;
}
