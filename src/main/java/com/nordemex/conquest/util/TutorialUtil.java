/*
 * Decides whether a numbered tutorial (1 to 50) still needs showing and records it as seen. A
 * cached copy of the first tutorial row answers checks; showing a tutorial writes its flag back
 * through the DAO and reloads the cache. checkShowTutorial must run before the cache is used, and
 * showTutorialDialog calls it first.
 */
package com.nordemex.conquest.util;

import android.app.Activity;
import android.content.Context;

import com.nordemex.conquest.dao.entity.TTutorialDao;
import com.nordemex.conquest.dialog.TutorialDialog;
import com.nordemex.conquest.dto.entity.TTutorialDto;
import com.nordemex.conquest.listener.CommonListener;

import java.util.List;

/** チュートリアル共通UTIL */
public class TutorialUtil {

	/** TTutorialDto */
	private static TTutorialDto tutorialDto;

	/** チュートリアル表示区分 */
	public static boolean checkShowTutorial(Context context, int resId) {
		// The row is loaded once and then kept in a static field until showTutorialDialog reloads
		// it.
		if (tutorialDto == null) {
			TTutorialDao tTutorialDao = new TTutorialDao(context);
			// The table must hold at least one row, because get(0) on an empty list throws.
			List<TTutorialDto> tTutorialDtoList = tTutorialDao.selectAll(null);
			tutorialDto = tTutorialDtoList.get(0);
		}

		return isSelectTutorial(tutorialDto, resId);
	}

	/** チュートリアル表示処理 */
	public static boolean showTutorialDialog(Activity activity, int resId, int buttonNum, int positiveRescId, CommonListener commonListener) {
		// Returns false without showing anything when the tutorial's flag is already set.
		if (!checkShowTutorial(activity.getApplicationContext(), resId)) {
			return false;
		}
		// The dialog is shown before the flag is written, so the write happens whether or not the
		// user dismisses it.
		showTutorialDialog(activity, buttonNum, positiveRescId, commonListener);

		// チュートリアル使用済処理
		TTutorialDao tTutorialDao = new TTutorialDao(activity.getApplicationContext());
		// A fresh DTO carries only the one flag set to 1; how its other fields affect the stored
		// row depends on the DAO's update.
		TTutorialDto tTutorialDto = new TTutorialDto();
		tTutorialDto = setTutorialDto(tTutorialDto, resId);
		tTutorialDao.update(null, tTutorialDto);

		// Reloading keeps the cache in step with the database, so the next check for this id
		// returns false.
		tutorialDto = tTutorialDao.selectAll(null).get(0);
		return true;
	}

	/**
	 * Shows the dialog directly, with no flag check and no flag update.
	 */
	public static void showTutorialDialog(Activity activity, int buttonNum, int positiveRescId, CommonListener commonListener) {
		TutorialDialog tutorialDialog = new TutorialDialog(activity, buttonNum, positiveRescId, commonListener);
		tutorialDialog.show();
	}

	/** チュートリアル通番判定 */
	private static boolean isSelectTutorial(TTutorialDto tTutorialDto, int resId) {
		// A flag of 0 means not yet shown; ids outside 1 to 50 return false, so such tutorials
		// never show.
		switch (resId) {
		case 1:
			return tTutorialDto.x1 == 0;
		case 2:
			return tTutorialDto.x2 == 0;
		case 3:
			return tTutorialDto.x3 == 0;
		case 4:
			return tTutorialDto.x4 == 0;
		case 5:
			return tTutorialDto.x5 == 0;
		case 6:
			return tTutorialDto.x6 == 0;
		case 7:
			return tTutorialDto.x7 == 0;
		case 8:
			return tTutorialDto.x8 == 0;
		case 9:
			return tTutorialDto.x9 == 0;
		case 10:
			return tTutorialDto.x10 == 0;
		case 11:
			return tTutorialDto.x11 == 0;
		case 12:
			return tTutorialDto.x12 == 0;
		case 13:
			return tTutorialDto.x13 == 0;
		case 14:
			return tTutorialDto.x14 == 0;
		case 15:
			return tTutorialDto.x15 == 0;
		case 16:
			return tTutorialDto.x16 == 0;
		case 17:
			return tTutorialDto.x17 == 0;
		case 18:
			return tTutorialDto.x18 == 0;
		case 19:
			return tTutorialDto.x19 == 0;
		case 20:
			return tTutorialDto.x20 == 0;
		case 21:
			return tTutorialDto.x21 == 0;
		case 22:
			return tTutorialDto.x22 == 0;
		case 23:
			return tTutorialDto.x23 == 0;
		case 24:
			return tTutorialDto.x24 == 0;
		case 25:
			return tTutorialDto.x25 == 0;
		case 26:
			return tTutorialDto.x26 == 0;
		case 27:
			return tTutorialDto.x27 == 0;
		case 28:
			return tTutorialDto.x28 == 0;
		case 29:
			return tTutorialDto.x29 == 0;
		case 30:
			return tTutorialDto.x30 == 0;
		case 31:
			return tTutorialDto.x31 == 0;
		case 32:
			return tTutorialDto.x32 == 0;
		case 33:
			return tTutorialDto.x33 == 0;
		case 34:
			return tTutorialDto.x34 == 0;
		case 35:
			return tTutorialDto.x35 == 0;
		case 36:
			return tTutorialDto.x36 == 0;
		case 37:
			return tTutorialDto.x37 == 0;
		case 38:
			return tTutorialDto.x38 == 0;
		case 39:
			return tTutorialDto.x39 == 0;
		case 40:
			return tTutorialDto.x40 == 0;
		case 41:
			return tTutorialDto.x41 == 0;
		case 42:
			return tTutorialDto.x42 == 0;
		case 43:
			return tTutorialDto.x43 == 0;
		case 44:
			return tTutorialDto.x44 == 0;
		case 45:
			return tTutorialDto.x45 == 0;
		case 46:
			return tTutorialDto.x46 == 0;
		case 47:
			return tTutorialDto.x47 == 0;
		case 48:
			return tTutorialDto.x48 == 0;
		case 49:
			return tTutorialDto.x49 == 0;
		case 50:
			return tTutorialDto.x50 == 0;
		}
		return false;
	}

	/** チュートリアルDTO設定 */
	private static TTutorialDto setTutorialDto(TTutorialDto tTutorialDto, int resId) {
		// Sets the chosen flag to 1; ids outside 1 to 50 leave the DTO unchanged and return it as
		// given.
		switch (resId) {
		case 1:
			tTutorialDto.x1 = 1;
			break;
		case 2:
			tTutorialDto.x2 = 1;
			break;
		case 3:
			tTutorialDto.x3 = 1;
			break;
		case 4:
			tTutorialDto.x4 = 1;
			break;
		case 5:
			tTutorialDto.x5 = 1;
			break;
		case 6:
			tTutorialDto.x6 = 1;
			break;
		case 7:
			tTutorialDto.x7 = 1;
			break;
		case 8:
			tTutorialDto.x8 = 1;
			break;
		case 9:
			tTutorialDto.x9 = 1;
			break;
		case 10:
			tTutorialDto.x10 = 1;
			break;
		case 11:
			tTutorialDto.x11 = 1;
			break;
		case 12:
			tTutorialDto.x12 = 1;
			break;
		case 13:
			tTutorialDto.x13 = 1;
			break;
		case 14:
			tTutorialDto.x14 = 1;
			break;
		case 15:
			tTutorialDto.x15 = 1;
			break;
		case 16:
			tTutorialDto.x16 = 1;
			break;
		case 17:
			tTutorialDto.x17 = 1;
			break;
		case 18:
			tTutorialDto.x18 = 1;
			break;
		case 19:
			tTutorialDto.x19 = 1;
			break;
		case 20:
			tTutorialDto.x20 = 1;
			break;
		case 21:
			tTutorialDto.x21 = 1;
			break;
		case 22:
			tTutorialDto.x22 = 1;
			break;
		case 23:
			tTutorialDto.x23 = 1;
			break;
		case 24:
			tTutorialDto.x24 = 1;
			break;
		case 25:
			tTutorialDto.x25 = 1;
			break;
		case 26:
			tTutorialDto.x26 = 1;
			break;
		case 27:
			tTutorialDto.x27 = 1;
			break;
		case 28:
			tTutorialDto.x28 = 1;
			break;
		case 29:
			tTutorialDto.x29 = 1;
			break;
		case 30:
			tTutorialDto.x30 = 1;
			break;
		case 31:
			tTutorialDto.x31 = 1;
			break;
		case 32:
			tTutorialDto.x32 = 1;
			break;
		case 33:
			tTutorialDto.x33 = 1;
			break;
		case 34:
			tTutorialDto.x34 = 1;
			break;
		case 35:
			tTutorialDto.x35 = 1;
			break;
		case 36:
			tTutorialDto.x36 = 1;
			break;
		case 37:
			tTutorialDto.x37 = 1;
			break;
		case 38:
			tTutorialDto.x38 = 1;
			break;
		case 39:
			tTutorialDto.x39 = 1;
			break;
		case 40:
			tTutorialDto.x40 = 1;
			break;
		case 41:
			tTutorialDto.x41 = 1;
			break;
		case 42:
			tTutorialDto.x42 = 1;
			break;
		case 43:
			tTutorialDto.x43 = 1;
			break;
		case 44:
			tTutorialDto.x44 = 1;
			break;
		case 45:
			tTutorialDto.x45 = 1;
			break;
		case 46:
			tTutorialDto.x46 = 1;
			break;
		case 47:
			tTutorialDto.x47 = 1;
			break;
		case 48:
			tTutorialDto.x48 = 1;
			break;
		case 49:
			tTutorialDto.x49 = 1;
			break;
		case 50:
			tTutorialDto.x50 = 1;
			break;
		}
		return tTutorialDto;
	}
}
