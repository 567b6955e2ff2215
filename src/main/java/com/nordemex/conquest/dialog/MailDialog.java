/*
 * Lists the mails passed in. Tapping an unclaimed mail moves its rewards into the user's saved
 * totals. One encrypted-database transaction adds the mail amounts to the cached Global.tUserDto
 * values, adds material1 when the mail carries that material, and marks the mail as claimed. After
 * that, the user cache is refreshed, the list redraws, and commonListener is called with an empty
 * string. ButtonUtil.on and off bracket each tap.
 */
package com.nordemex.conquest.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nordemex.conquest.R;
import com.nordemex.conquest.adapter.MailListAdapter;
import com.nordemex.conquest.dao.entity.TMailDao;
import com.nordemex.conquest.dao.entity.TMaterialDao;
import com.nordemex.conquest.dao.entity.TUserDao;
import com.nordemex.conquest.dto.entity.TMailDto;
import com.nordemex.conquest.dto.entity.TMaterialDto;
import com.nordemex.conquest.dto.entity.TUserDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.listener.CommonListener;
import com.nordemex.conquest.util.ButtonUtil;
import com.nordemex.conquest.util.CacheUtil;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Constant;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class MailDialog extends Dialog{
	private Context context;
	private RelativeLayout root;
	private MailListAdapter adapter;

	public MailDialog(final Activity activity, final List<TMailDto> tMailDtoList, final CommonListener commonListener) {
		super(activity, R.style.Theme_TitleBlack);

		this.context = activity.getApplicationContext();

		// 表示場所指定
		this.getWindow().setGravity(Gravity.CENTER);

		// ダイアログのタイトルを非表示
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.dialog_mail);

		// レイアウト作成
		this.root = (RelativeLayout)this.findViewById(R.id.rlBase);
		// This panel is 95% of the screen width; for example, 1080 gives 1026.
		this.root.setLayoutParams(new FrameLayout.LayoutParams(Global.width * 95 / 100, FrameLayout.LayoutParams.WRAP_CONTENT));
		this.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MailDialog.this.dismiss();
			}
		});

		this.findViewById(R.id.ll1).startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.dialog));

		((LinearLayout)this.findViewById(R.id.ll1)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		CommonUtil.getFontDotTextView(this.root, R.id.txtTitle);

		ListView lvMail = (ListView)this.findViewById(R.id.lvMail);
		lvMail.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		lvMail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// When ButtonUtil.on() returns false, the tap is dropped. Both later exits,
				// claimed and unclaimed, call ButtonUtil.off().
				if(!ButtonUtil.on()) {
					return;
				}

				SoundUtil.button();

				// The position indexes the same list given to the adapter, so rows and mails line
				// up.
				final TMailDto tMailDto = tMailDtoList.get(position);
				// An already claimed mail only plays the sound; nothing is written.
				if(tMailDto.isGet == 1) {
					ButtonUtil.off();
					return;
				}

			    TUserDao tUserDao = new TUserDao(MailDialog.this.context);
			    TMaterialDao tMaterialDao = new TMaterialDao(MailDialog.this.context);
			    TMailDao tMailDao = new TMailDao(MailDialog.this.context);

			    // Opens the database with Constant.DB_PASSCODE. The same db handle goes to every
			    // DAO so all three writes share one transaction.
			    SQLiteDatabase	db = DBConnection.getInstance(MailDialog.this.context).getWritableDatabase(Constant.DB_PASSCODE);

				try {
					db.beginTransaction();

					// 獲得したものをデータベースに反映
					TUserDto tUserDto2 = new TUserDto();
					tUserDto2.userId 		= Global.tUserDto.userId;
					// Each total is the cached value plus the mail amount; for example, cached
					// gold 1000 and mail gold 250 save 1250. Fields not set on tUserDto2 keep
					// their Java defaults.
					tUserDto2.gold 			= Global.tUserDto.gold + tMailDto.gold;
					tUserDto2.stone1 		= Global.tUserDto.stone1 + tMailDto.stone1;
					tUserDto2.stone2 		= Global.tUserDto.stone2 + tMailDto.stone2;
					tUserDto2.stone3 		= Global.tUserDto.stone3 + tMailDto.stone3;
					tUserDto2.gem 			= Global.tUserDto.gem + tMailDto.gem;
					tUserDto2.buyGem 		= Global.tUserDto.buyGem + tMailDto.buyGem;
					tUserDto2.jobCard 		= Global.tUserDto.jobCard + tMailDto.jobCard;
					tUserDto2.armsStone1	= Global.tUserDto.armsStone1 + tMailDto.armsStone1;
					tUserDto2.armsStone2	= Global.tUserDto.armsStone2 + tMailDto.armsStone2;

					tUserDao.update(db, tUserDto2);

					// 獲得した王女素材をカウントする
					if(tMailDto.materialType > 0 && tMailDto.materialCount > 0) {
						TMaterialDto tMaterialDto = tMaterialDao.select(db);
						if(tMailDto.materialType == 1) {
							tMaterialDto.material1 = tMaterialDto.material1 + tMailDto.materialCount;
						}
						tMaterialDao.update(db, tMaterialDto);
					}

					tMailDao.update(db, tMailDto.mailId);

					// isGet is set only after the transaction is marked successful. On an
					// exception the stack trace is printed, endTransaction rolls back, and the
					// mail stays claimable.
					db.setTransactionSuccessful();
					tMailDto.isGet = 1;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}

				// These steps run whether or not the transaction succeeded. The cache reload, the
				// list redraw and the callback all follow either outcome.
				CacheUtil.setUser(MailDialog.this.context);
				MailDialog.this.adapter.notifyDataSetChanged();

				commonListener.callback("");

				ButtonUtil.off();
			}
		});
		// The adapter is created after the click listener, but the listener reads the field only
		// at tap time, so it is set by then.
		this.adapter = new MailListAdapter(context, R.layout.row_mail, tMailDtoList);
		lvMail.setAdapter(adapter);

		Button btn = (Button)this.findViewById(R.id.btnClose);
		btn.setTypeface(Global.fontDot);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SoundUtil.button();
				MailDialog.this.dismiss();
			}
		});
	}
}
