/*
 * Builds a centred, animated popup that lists the player's lifetime records, taken from the cached
 * user and from counts over several tables. The constructor does all the work. It loads the user
 * cache, then counts armies, jobs, artifacts and defeated bosses through their DAOs. It turns nine
 * labelled values into GeneralDto rows and hands them to RecordListAdapter. A tap on the root
 * outside the panel, or on the close button, dismisses it.
 */
package com.nordemex.conquest.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nordemex.conquest.R;
import com.nordemex.conquest.adapter.RecordListAdapter;
import com.nordemex.conquest.dao.entity.TArmsBookDao;
import com.nordemex.conquest.dao.entity.TArtifactDao;
import com.nordemex.conquest.dao.entity.TBossDao;
import com.nordemex.conquest.dao.entity.TJobDao;
import com.nordemex.conquest.dto.ArtifactDto;
import com.nordemex.conquest.dto.BossDto;
import com.nordemex.conquest.dto.GeneralDto;
import com.nordemex.conquest.dto.entity.TBossDto;
import com.nordemex.conquest.util.CacheUtil;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;

import java.util.ArrayList;
import java.util.List;

public class RecordDialog extends Dialog {

	/**
	 * Application context from the activity, used for resources, the enter animation and every DAO
	 * below.
	 */
	private Context context;
	private RecordListAdapter adapter;
	private RelativeLayout root;

    public RecordDialog(Activity activity) {
		super(activity, R.style.Dialog);

		this.context = activity.getApplicationContext();

		// 中央に表示
		getWindow().setGravity(Gravity.CENTER);

		// ダイアログ外側の背景を透明にする
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_record);

		root = (RelativeLayout) findViewById(R.id.root);

		// 端末のサイズに合わせてリストの大きさを設定
		root.setLayoutParams(new FrameLayout.LayoutParams(Global.width * 95 / 100, ViewGroup.LayoutParams.WRAP_CONTENT));

		// A tap on the root outside the inner panel closes the dialog without a sound.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		Animation objAnimation = AnimationUtils.loadAnimation(context, R.anim.dialog_enter);
		findViewById(R.id.container).startAnimation(objAnimation);

		LinearLayout container = (LinearLayout) findViewById(R.id.container);
		// The empty listener makes the panel clickable so it consumes its own taps; without it
		// they would reach the root and dismiss the dialog.
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {}
		});

		// 遠征記録
		CommonUtil.getFontDotTextView(root, R.id.expeditionRecord);

		// リスト
		ListView lstUsers = (ListView) findViewById(R.id.list);
		lstUsers.setOverScrollMode(View.OVER_SCROLL_NEVER);

		// ユーザーキャッシュ設定
		CacheUtil.setUser(context);

		// 軍団数
		TArmsBookDao tArmsBookDao = new TArmsBookDao(context);
		int armsCount = tArmsBookDao.select(null).size();

		// 転職数
		TJobDao tJobDao = new TJobDao(context);
		// The job count is the number of rows in the grouped result.
		int jobCount = tJobDao.selectGroupByJob(null).size();

		// 秘宝数
		TArtifactDao tArtifactDao = new TArtifactDao(context);
		List<ArtifactDto> artifactDtos = tArtifactDao.select(null);
		int artifactCount = 0;
		// Only entries whose tArtifactDto is non-null are counted; the list size itself is not
		// used for this row.
		for(ArtifactDto artifactDto : artifactDtos)
			if(artifactDto.tArtifactDto != null)
				artifactCount++;

		// 討伐数
		TBossDao tBossDao = new TBossDao(context);
		List<BossDto> bossDtos = tBossDao.select(null, 0);
		int bossCount = 0;
		// A boss counts as defeated only when it has a tBossDto and isDefeat is 1. The total shown
		// is the full list size, so 3 defeated out of 20 entries gives "3 / 20".
		for(BossDto bossDto : bossDtos) {
			TBossDto tBossDto = bossDto.tBossDto;
			if(tBossDto != null) {
				if(tBossDto.isDefeat == 1)
					bossCount++;
			}
		}

		// 設定
		List<GeneralDto> generalDtos = new ArrayList<GeneralDto>();

		GeneralDto generalDto = new GeneralDto();
		// Row labels come from R.array.record by position, so the order of the nine rows below
		// must match the order of that array.
		generalDto.name = context.getResources().getStringArray(R.array.record)[0];
		// "%,d" adds grouping separators for the default locale, so 1234567 becomes "1,234,567".
		generalDto.value = String.format("%,d", Global.tUserDto.daysMax);
		generalDtos.add(generalDto);

		generalDto = new GeneralDto();
		generalDto.name = context.getResources().getStringArray(R.array.record)[1];
		generalDto.value = String.format("%,d", Global.tUserDto.daysTotal);
		generalDtos.add(generalDto);

		generalDto = new GeneralDto();
		generalDto.name = context.getResources().getStringArray(R.array.record)[2];
		generalDto.value = String.format("%,d", Global.tUserDto.rebirthCount);
		generalDtos.add(generalDto);

		generalDto = new GeneralDto();
		generalDto.name = context.getResources().getStringArray(R.array.record)[3];
		generalDto.value = String.format("%,d", Global.tUserDto.maxDamage);
		generalDtos.add(generalDto);

		generalDto = new GeneralDto();
		generalDto.name = context.getResources().getStringArray(R.array.record)[4];
		generalDto.value = String.format("%,d", Global.tUserDto.enemyCount);
		generalDtos.add(generalDto);

		generalDto = new GeneralDto();
		generalDto.name = context.getResources().getStringArray(R.array.record)[5];
		generalDto.value = bossCount + " / " + bossDtos.size();
		generalDtos.add(generalDto);

		generalDto = new GeneralDto();
		generalDto.name = context.getResources().getStringArray(R.array.record)[6];
		// The army, job and artifact rows use totals written as literals here, not counts read
		// from the data.
		generalDto.value = armsCount + " / 412";
		generalDtos.add(generalDto);

		generalDto = new GeneralDto();
		generalDto.name = context.getResources().getStringArray(R.array.record)[7];
		generalDto.value = jobCount + " / 64";
		generalDtos.add(generalDto);

		generalDto = new GeneralDto();
		generalDto.name = context.getResources().getStringArray(R.array.record)[8];
		generalDto.value = artifactCount + " / 100";
		generalDtos.add(generalDto);

		adapter = new RecordListAdapter(context, R.layout.list_column_record, generalDtos);
		lstUsers.setAdapter(adapter);

		// 閉じるボタン
		Button btnClose = (Button) findViewById(R.id.close);
		btnClose.setTypeface(Global.fontDot);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Plays the button sound before closing, unlike the silent root tap above.
				SoundUtil.button();
				dismiss();
			}
		});
    }

}
