/*
 * Shows the release entries priced in stone1 and lets the player buy one level of an entry. It
 * first loads the entries with TReleaseDao.select(null, "1", "63") and reloads with select(null,
 * "1") when every loaded entry is at its level cap. The list goes to a ReleaseListAdapter whose
 * callback makes the purchase. It writes the new level and the reduced stone1 count in one
 * database transaction, then updates the list element, Global.tUserDto, the cost label and the
 * list.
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
import com.nordemex.conquest.util.SoundUtil;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class ReleaseRebirthFragment extends BaseFragment {

	private List<ReleaseDto> releaseDtoList;								//リリースリスト
	private ReleaseListAdapter adapter;										//リリースアダプタ
	
	private TextView txtCost;												//コスト
	private ListView lstMain;												//リスト

	public ReleaseRebirthFragment() {
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_release_rebirth, container, false);
	}
	
	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		//ユーザー情報をキャッシュする
		CacheUtil.setUser(this.getActivity().getApplicationContext());
		
		// Stays true unless the loop below finds an entry that can still be levelled.
		boolean isMax = true;
		
		//UIを初期化
		lstMain = view.findViewById(R.id.body);
		lstMain.setOverScrollMode(View.OVER_SCROLL_NEVER);
		txtCost = CommonUtil.getFontDotTextView(view, R.id.txtCost);
		this.setCost();

		//リリースリストを取得
		TReleaseDao tReleaseDao = new TReleaseDao(this.getActivity().getApplicationContext());
		// This first list decides, through isMax, whether the larger select(null, "1") list is
		// shown instead.
		releaseDtoList = tReleaseDao.select(null, "1", "63");
		
		//全レベルMAX判定
		for (ReleaseDto dto: releaseDtoList) {
			// An entry counts as not maxed if it has never been bought or its level is below
			// lvMax. For example, lv 4 with lvMax 5 sets isMax to false and stops the loop.
			if (dto.tReleaseDto == null || dto.mReleaseDto.lvMax.intValue() > dto.tReleaseDto.lv) {
				isMax = false;
				break;
			}
		}
		
		// An empty first list leaves isMax true, so the reload also runs then.
		if (isMax) {
			//リリースリストを取得
			releaseDtoList = tReleaseDao.select(null, "1");
		}
		
		//リリースアダプタクラスを生成
		adapter = new ReleaseListAdapter(this.getActivity().getApplicationContext(), R.layout.item_release, releaseDtoList, new CommonListener() {

			// objects[0] must be the tapped ReleaseDto. For example, needValue 10 with 8 stone1
			// returns at once. With 15 stone1 and no row yet, the purchase inserts level 1 and
			// stores 5 stone1.
			@Override
			public void callback(final Object... objects) {
				//リリースDtoを取得
				ReleaseDto releaseDto = (ReleaseDto)objects[0];

				//コストが足りない場合は処理しない
				if (releaseDto.mReleaseDto.needValue.intValue() > Global.tUserDto.stone1) return;

				//上限に達している場合は処理しない
				if (releaseDto.tReleaseDto != null && releaseDto.tReleaseDto.lv >= releaseDto.mReleaseDto.lvMax.intValue()) return;
				
				//連打ガード
				if (!ButtonUtil.on()) return;
				
				//ボタン音を鳴らす
				SoundUtil.button();

				//リリースDaoを生成
				TReleaseDao tReleaseDao = new TReleaseDao(ReleaseRebirthFragment.this.getActivity().getApplicationContext());

				//トランザクションを開始
		        SQLiteDatabase db = DBConnection.getInstance(ReleaseRebirthFragment.this.getActivity().getApplication()).getWritableDatabase(Constant.DB_PASSCODE);

				try {
					db.beginTransaction();

					//ユーザーDaoを生成
					TUserDao tUserDao = new TUserDao(ReleaseRebirthFragment.this.getActivity().getApplicationContext());
					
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
					// For example, 15 - 10 = 5. The cost check above keeps needValue no higher
					// than the cached stone1.
					tUserDto.stone1 = Global.tUserDto.stone1.intValue() - releaseDto.mReleaseDto.needValue.intValue();
					tUserDao.update(db, tUserDto);

					//トランザクションを成功とする
					db.setTransactionSuccessful();
					
					//リリースDtoを更新（初回の場合は生成）
					if (releaseDto.tReleaseDto == null) {
						releaseDto.tReleaseDto = new TReleaseDto();
						releaseDto.tReleaseDto.releaseId = releaseDto.mReleaseDto.releaseId;
						releaseDto.tReleaseDto.lv = Integer.valueOf(1);
					}
					else {
						releaseDto.tReleaseDto.lv++;
					}
				} catch (Exception e) {
					// An exception in the DAO writes lands here: finally rolls back the
					// transaction and releases the tap guard. The return then skips the cached
					// stone1 update and the list refresh.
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
				Global.tUserDto.stone1 = Global.tUserDto.stone1.intValue() - releaseDto.mReleaseDto.needValue.intValue();
				
				//コストを更新
				ReleaseRebirthFragment.this.setCost();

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
		// Reads the cached stone1 count. It runs at setup and again after each successful purchase
		// has lowered that count.
		txtCost.setText(Integer.toString(Global.tUserDto.stone1.intValue()));
	}
}
