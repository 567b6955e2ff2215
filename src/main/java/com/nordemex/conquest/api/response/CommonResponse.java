/*
 * Response with only the inherited status and message, no result.
 */
package com.nordemex.conquest.api.response;

import java.io.Serializable;

/**
 * 汎用レスポンス
 *
 */
public class CommonResponse extends BaseResponse implements Serializable{
	private static final long serialVersionUID = 1L;
}
