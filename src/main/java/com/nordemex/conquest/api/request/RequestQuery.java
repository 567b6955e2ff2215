/*
 * Builds the common request parameters: the app and OS versions always, plus the token and master
 * version once Global.tUserDto exists after login.
 */
package com.nordemex.conquest.api.request;

import android.os.Build;

import com.nordemex.conquest.util.Global;

import java.util.HashMap;

public class RequestQuery extends HashMap<String, String> {

	private static final long serialVersionUID = 1L;
	
	public RequestQuery() {
		this.put("app_ver", Global.appliVer);
		this.put("os_ver", Build.VERSION.RELEASE);
		
		// ログイン後
		if (Global.tUserDto != null) {
			// These two entries exist only after login; a query built before then sends only the
			// version fields.
			this.put("token", Global.tUserDto.token);
			this.put("mst_ver", Global.tUserDto.mstVer.toString());
		}
	}

}
