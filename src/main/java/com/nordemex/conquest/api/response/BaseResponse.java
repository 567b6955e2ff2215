/*
 * Status and message fields that ResponseListener checks before any result.
 */
package com.nordemex.conquest.api.response;

/**
 * ベースレスポンス
 *
 */
public class BaseResponse {
	public String status;
	public String message;
}
