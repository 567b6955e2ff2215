/*
 * User update response whose result carries a code, sync date, token, user id and a list of Mail
 * entries, all but the list as strings.
 */
package com.nordemex.conquest.api.response;

import com.nordemex.conquest.api.response.child.Mail;

import java.io.Serializable;
import java.util.List;

/**
 * ユーザー更新レスポンス
 *
 */
public class UserUpdateResponse extends BaseResponse implements Serializable{
	private static final long serialVersionUID = 1L;
	public UserUpdateResult result;

	public class UserUpdateResult{
		public String code;
		public String sync_date;
		public String token;
		public String user_id;
		public List<Mail> mail;
	}
}
