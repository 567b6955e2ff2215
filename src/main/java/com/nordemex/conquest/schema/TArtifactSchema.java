/*
 * Names the one artifact data column and the table name, and exposes the shared database passcode
 * taken from Constant.
 */
package com.nordemex.conquest.schema;

import com.nordemex.conquest.util.Constant;

/**
 * 天翔石データの各種情報.
 *
 */
public interface TArtifactSchema {
	String[] COLUM_LIST = {
			"ARTIFACT_ID"
	};

	// テーブル名
	String TABLE_NAME = "T_ARTIFACT";

	// カラム名
	String ARTIFACT_ID = "ARTIFACT_ID";

	// DB暗号化キー
	String PASSCODE = Constant.DB_PASSCODE;
}
