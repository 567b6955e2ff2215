/*
 * Shows a list of gem-priced release entries and lets the player buy one level of an entry, paying
 * from the gem count held in Global.tUserDto. onViewCreated calls CacheUtil.setUser, shows the gem
 * count, loads the entries with TReleaseDao.select(null, "2") and gives them to a
 * ReleaseListAdapter whose callback makes the purchase. A purchase writes the new level and the
 * reduced gem count in one database transaction. It then updates the list element, the cached
 * user, the cost label and the list, and for some release IDs it also turns on an app preference.
 */
package com.nordemex.conquest.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nordemex.conquest.R;
import com.nordemex.conquest.adapter.ReleaseListAdapter;
import com.nordemex.conquest.dao.entity.TReleaseDao;
import com.nordemex.conquest.dao.entity.TUserDao;
import com.nordemex.conquest.dto.ReleaseDto;
import com.nordemex.conquest.dto.entity.TReleaseDto;
import com.nordemex.conquest.dto.entity.TUserDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.listener.CommonListener;
import com.nordemex.conquest.util.ButtonUtil;
import com.nordemex.conquest.util.CacheUtil;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Constant;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.PreferenceUtils;
import com.nordemex.conquest.util.SoundUtil;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class ReleaseGemFragment extends BaseFragment {

	/**
	 * The adapter is given this same list, so the callback's edits to its elements appear once
	 * notifyDataSetChanged redraws the rows.
	 */
	private List<ReleaseDto> releaseDtoList;								//リリースリスト
	private ReleaseListAdapter adapter;										//リリースアダプタ
	
	private TextView txtCost;												//コスト
	private ListView lstMain;												//リスト

	public ReleaseGemFragment() {
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_release_gem, container, false);
	}
	
	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		//ユーザー情報をキャッシュする
		CacheUtil.setUser(this.getActivity().getApplicationContext());
		
		//UIを初期化
		lstMain = view.findViewById(R.id.body);
		lstMain.setOverScrollMode(View.OVER_SCROLL_NEVER);
		txtCost = CommonUtil.getFontDotTextView(view, R.id.txtCost);
		// Runs after CacheUtil.setUser and reads the gem count from Global.tUserDto.
		this.setCost();

		//リリースリストを取得
		TReleaseDao tReleaseDao = new TReleaseDao(this.getActivity().getApplicationContext());
		// Each element pairs a master record (mReleaseDto, with releaseId, needValue and lvMax)
		// with the player's row (tReleaseDto), which is null until the entry is first bought.
		releaseDtoList = tReleaseDao.select(null, "2");
		
		//リリースアダプタクラスを生成
		adapter = new ReleaseListAdapter(this.getActivity().getApplicationContext(), R.layout.item_release, releaseDtoList, new CommonListener() {

			// objects[0] must be the tapped ReleaseDto. The checks run in order: cost, level cap,
			// tap guard. For example, a cost of 50 with 30 gems returns at once. With 120 gems at
			// lv 4 of lvMax 5, it goes on, writes lv 5 and stores 70 gems.
			@Override
			public void callback(final Object... objects) {
				//リリースDtoを取得
				ReleaseDto releaseDto = (ReleaseDto)objects[0];

				//コストが足りない場合は処理しない
				if (releaseDto.mReleaseDto.needValue.intValue() > Global.tUserDto.gem) return;

				//上限に達している場合は処理しない
				if (releaseDto.tReleaseDto != null && releaseDto.tReleaseDto.lv >= releaseDto.mReleaseDto.lvMax.intValue()) return;
				
				//連打ガード
				if (!ButtonUtil.on()) return;
				
				//ボタン音を鳴らす
				SoundUtil.button();

				//リリースDaoを生成
				TReleaseDao tReleaseDao = new TReleaseDao(ReleaseGemFragment.this.getActivity().getApplicationContext());

				//トランザクションを開始
		        SQLiteDatabase db = DBConnection.getInstance(ReleaseGemFragment.this.getActivity().getApplication()).getWritableDatabase(Constant.DB_PASSCODE);

				// The level write and the gem write both go through db, so if either throws,
				// setTransactionSuccessful is skipped and endTransaction in finally rolls both
				// back.
				try {
					db.beginTransaction();

					//ユーザーDaoを生成
					TUserDao tUserDao = new TUserDao(ReleaseGemFragment.this.getActivity().getApplicationContext());
					
					//レベルを設定
					if (releaseDto.tReleaseDto == null) {
						//初回の場合は登録（リリースID、初期レベル）
						tReleaseDao.insert(db, releaseDto.mReleaseDto.releaseId, 1);
					} else {
						//２回目以降の場合は更新（リリースID、レベル）
						tReleaseDao.update(db, releaseDto.mReleaseDto.releaseId, releaseDto.tReleaseDto.lv + 1);
					}
					
					//ユーザーを更新
					TUserDto tUserDto = new TUserDto();
					tUserDto.userId = Global.tUserDto.userId;
					// The new total comes from the cached count, for example 120 - 50 = 70. The
					// cost check above means needValue is not more than gem here.
					tUserDto.gem = Global.tUserDto.gem.intValue() - releaseDto.mReleaseDto.needValue.intValue();
					tUserDao.update(db, tUserDto);

					//トランザクションを成功とする
					db.setTransactionSuccessful();
					
					//リリースDtoを更新（初回の場合は生成）
					if (releaseDto.tReleaseDto == null) {
						// The in-memory row is changed after setTransactionSuccessful, so a failed
						// DAO write leaves the list element as it was. A first purchase creates
						// the row at level 1, matching the insert above.
						releaseDto.tReleaseDto = new TReleaseDto();
						releaseDto.tReleaseDto.releaseId = releaseDto.mReleaseDto.releaseId;
						releaseDto.tReleaseDto.lv = Integer.valueOf(1);
					}
					else {
						releaseDto.tReleaseDto.lv++;
					}

					//アプリの設定を更新
					switch (releaseDto.mReleaseDto.releaseId) {
						case 24:
							PreferenceUtils.setBoolean(ReleaseGemFragment.this.getActivity().getApplicationContext(), "IS_PRINCESS_AUTO", true);
							break;
						case 25:
							PreferenceUtils.setBoolean(ReleaseGemFragment.this.getActivity().getApplicationContext(), "IS_BASIC_AUTO", true);
							break;
						case 26:
							PreferenceUtils.setBoolean(ReleaseGemFragment.this.getActivity().getApplicationContext(), "IS_SKILL_AUTO", true);
							break;
						case 28:
							PreferenceUtils.setBoolean(ReleaseGemFragment.this.getActivity().getApplicationContext(), "IS_AUTO_START", true);
							break;
						case 29:
							PreferenceUtils.setBoolean(ReleaseGemFragment.this.getActivity().getApplicationContext(), "IS_ENEMY_SPEED", true);
							break;
						case 33:
							PreferenceUtils.setInt(ReleaseGemFragment.this.getActivity().getApplicationContext(), "FRAME_RATE_TYPE", 3);
							break;
						case 51:
							PreferenceUtils.setBoolean(ReleaseGemFragment.this.getActivity().getApplicationContext(), "IS_AUTO_EQUIP", true);
							break;
					}
				} catch (Exception e) {
					// On any exception the callback returns after finally has ended the
					// transaction and released the tap guard, so the cached gem count, the label
					// and the list are not updated.
					e.printStackTrace();
					
					//NG
					return;
				} finally {
			        //トランザクションを終了
					db.endTransaction();
					
					//連打ガードを解除
					ButtonUtil.off();
				}

				//OKの場合は処理を継続
				
				//ユーザー情報を更新
				Global.tUserDto.gem = Global.tUserDto.gem.intValue() - releaseDto.mReleaseDto.needValue.intValue();
				
				//コストを更新
				ReleaseGemFragment.this.setCost();

				//アダプタが変更されたことを通知
				adapter.notifyDataSetChanged();
			}
		});
		
		//リストにアダプタを設定
		lstMain.setAdapter(adapter);
	}
	
	/**
	 * コストを設定する
	 */
	private void setCost() {
		// Called at setup and after each successful purchase, once the cached gem count has been
		// lowered.
		txtCost.setText(Integer.toString(Global.tUserDto.gem.intValue()));
	}
}
