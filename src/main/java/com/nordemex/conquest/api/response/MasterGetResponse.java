/*
 * Master data response whose result is a list of strings beside the inherited status.
 */
package com.nordemex.conquest.api.response;

import java.io.Serializable;
import java.util.List;

/**
 * マスタ取得レスポンス
 *
 */
public class MasterGetResponse extends BaseResponse implements Serializable{
	private static final long serialVersionUID = 1L;
	public List<String> result;
}
