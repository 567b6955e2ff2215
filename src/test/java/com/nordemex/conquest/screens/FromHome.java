package com.nordemex.conquest.screens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.nordemex.conquest.GameTestSupport;
import com.nordemex.conquest.R;
import com.nordemex.conquest.activity.HomeActivity;
import com.nordemex.conquest.dao.entity.TArmsDao;
import com.nordemex.conquest.dao.entity.TUserDao;
import com.nordemex.conquest.dto.entity.TArmsDto;
import com.nordemex.conquest.dto.entity.TUserDto;
import com.nordemex.conquest.util.CacheUtil;
import com.nordemex.conquest.util.Global;

import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A new player on Home, and the screens reached from there, as a player reaches them. */
class FromHome {

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Home, for a player coming back to it. */
	static ActivityController<HomeActivity> homeController;

	/** A new player chooses the princess and lands on Home. */
	static Activity home() throws Exception {
		homeController = GameTestSupport.home();
		return homeController.get();
	}

	/** Taps the view and lets the screen settle (fragment changes run on the main looper). */
	static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the view and returns the screen it opens. */
	static Activity open(Activity from, int id) {
		from.findViewById(id).performClick();
		return GameTestSupport.next(from);
	}

	/** Writes the changed fields of the player's row and reloads the cached player. */
	static void user(Consumer<TUserDto> change) {
		TUserDto dto = new TUserDto();
		dto.userId = Global.tUserDto.userId;
		change.accept(dto);
		new TUserDao(context()).update(null, dto);
		CacheUtil.setUser(context());
	}

	/** Puts an arm in the player's stores. */
	static TArmsDto arms(int armsId, int rank, int lv) {
		TArmsDto arms = new TArmsDto();
		arms.armsId = armsId;
		arms.rank = rank;
		arms.lv = lv;
		arms.lvMax = 99;
		new TArmsDao(context()).insert(null, arms);
		return arms;
	}

	/** The text of the latest toast. */
	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString();
	}
}
