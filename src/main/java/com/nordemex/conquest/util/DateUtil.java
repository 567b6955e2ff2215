/*
 * Converts between Date and String using a pattern the caller supplies, and gives today's date as
 * an eight-digit yyyyMMdd string; each method builds its own formatter per call and no state is
 * kept between calls.
 */
package com.nordemex.conquest.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * 日付データ操作ユーティリティクラス
 */
public class DateUtil {

	/**
	 * 日付データを文字列データに変換します.
	 *
	 * @param date
	 * @param patern
	 * @return 日付文字列
	 */
    public static String date2string(final Date date, final String patern) {

    	// 引数の日付データがnullの場合
    	if (date == null) {
    		return null;
    	}
    	// A malformed pattern makes this constructor throw IllegalArgumentException, which is not
    	// caught here.
    	SimpleDateFormat sdf = new SimpleDateFormat(patern);
        return sdf.format(date);
    }

	/**
	 * 文字列データを日付データに変換します.
	 *
	 * @param dateString
	 * @param patern
	 * @return 日付
	 */
    public static Date string2date(final String dateString, final String patern) {

    	// 引数の文字列データが空の場合
    	if (StringUtils.isEmpty(dateString)) {
    		return null;
    	}
    	SimpleDateFormat sdf = new SimpleDateFormat(patern);
        Date date = null;
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            // Unparseable text yields null, the same as empty input, so callers cannot tell the
            // two cases apart.
            return null;
        }
        return date;
    }
    
    /**
     * 日付を取得する(yyyyMMdd)
     */
    public static String getNowDate() {
    	// Uses the default time zone and locale of the device.
    	return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }
}
