/*
 * Lets the player pick an item for one equipment slot of a unit and writes that choice to the
 * party table. onCreate reads the unit and the calling slot's ArmsDto from the intent, fills the
 * main list through setList, and shows the slot's current item in a separate one-row list. The
 * sort field is shared state: the sort button advances it, then setList reloads and rebinds the
 * list and setSortButton relabels the button. Tapping a row moves the item in one database
 * transaction, sets RESULT_OK and closes the screen.
 */
package com.nordemex.conquest.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nordemex.conquest.R;
import com.nordemex.conquest.adapter.ArmsListAdapter;
import com.nordemex.conquest.dao.entity.TArmsDao;
import com.nordemex.conquest.dao.entity.TMonsterDao;
import com.nordemex.conquest.dao.entity.TPartyDao;
import com.nordemex.conquest.dao.entity.TReleaseDao;
import com.nordemex.conquest.dto.ArmsDto;
import com.nordemex.conquest.dto.MonsterDto;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.dto.entity.TArmsDto;
import com.nordemex.conquest.dto.entity.TMonsterDto;
import com.nordemex.conquest.dto.entity.TPartyDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Constant;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.UnitUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 武器リスト画面
 */
public class ArmsListActivity extends BaseActivity {

	// ListView
	private ListView lstMain;

	// 並び順ボタン
	private Button btnSort;

	// リスト
	private List<ArmsDto> armsDtoList;

	// 呼び出し元の情報
	private ArmsDto armsDto;

	// リストアダプタ
	private ArmsListAdapter armsListAdapter;

	// ソートタイプ
	private int sort = 1;

	/**
	 * 生成
	 * @param saveInstanceState 状態保存
	 */
	@Override
	public void onCreate(Bundle saveInstanceState) {

		super.onCreate(saveInstanceState);

		// When isCache() is false, onCreate stops here, so no layout, list or listener is set up.
		if (!isCache()) {
			return;
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_arms_list);
		root = (RelativeLayout) findViewById(R.id.root);
		setBackButton();

		Intent intent = this.getIntent();

		// 装備を変更するユニット
		final UnitDto unitDto = (UnitDto) intent.getSerializableExtra("ARG_UNIT_DTO");

		// この画面を呼び出した武器の情報
		armsDto = (ArmsDto) intent.getSerializableExtra("ARG_ARMS_DTO");

		btnSort = (Button) findViewById(R.id.btnSort);
		btnSort.setTypeface(Global.fontDot);

		ListView lstSub = (ListView) findViewById(R.id.lstSub);
		lstSub.setOverScrollMode(ListView.OVER_SCROLL_NEVER);

		// 現在装備しているのがあれば追加
		List<ArmsDto> armsDtoListSub = new ArrayList<>();

		// 保持スロットのリミットを取得
		int limit = UnitUtil.getReleaseValue(new TReleaseDao(getApplicationContext()).select(null, "1"), 20);

		lstMain = (ListView) findViewById(R.id.lstMain);
		lstMain.setOverScrollMode(ListView.OVER_SCROLL_NEVER);

		// setList must run after armsDto is read, because it branches on armsDto.equipType, and
		// the title below uses the size of the list it builds.
		setList();

		// 装備品の数
		if (armsDto.equipType == 5) {

			// Equip type 5 loads monsters instead of arms and its capacity is fixed at 40; the
			// calling item only goes into the sub list when its slot already holds a monster.
			CommonUtil.setFontDotTextView(root, R.id.txtTitle, armsDtoList.size() + "/40");
			if (armsDto.tMonsterDto != null) {
				armsDtoListSub.add(armsDto);
			}

		} else {

			// Other types show limit + 50 as the capacity; if UnitUtil.getReleaseValue returns 20,
			// the title reads "n/70".
			CommonUtil.setFontDotTextView(root, R.id.txtTitle, armsDtoList.size() + "/" + (limit + 50));
			if (armsDto.tArmsDto != null) {
				armsDtoListSub.add(armsDto);
			}
		}

		// The sub list passes true as the fourth adapter argument, while the main list passes
		// false; it holds at most the one calling item.
		lstSub.setAdapter(
				new ArmsListAdapter(
						getApplicationContext(),
						R.layout.row_arms_list,
						armsDtoListSub,
						true,
						false));

		// 項目クリックイベント
		lstMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// ボタン「カチッ」
				SoundUtil.button();

				// The tapped row is read from armsDtoList by position, so that list must be the
				// one the current adapter was built from; setList replaces both together.
				ArmsDto tempArms = armsDtoList.get(position);

				SQLiteDatabase db = DBConnection.getInstance(ArmsListActivity.this.getApplication()).getWritableDatabase(Constant.DB_PASSCODE);

				try {

					// Clearing the old holder and filling the new slot share this transaction; if
					// either update throws, setTransactionSuccessful is skipped and endTransaction
					// rolls both back.
					db.beginTransaction();

					// パーティーテーブルを取得
					TPartyDao tPartyDao = new TPartyDao(getApplicationContext());

					// 変更前の現在装備しているアイテムボックスを外す
					boolean isFound = false;
					TPartyDto tPartyDtoBefore = new TPartyDto();

					// Searches the ally units for one already holding the tapped item in a slot of
					// the same kind; only the first matching unit is cleared, since the loop exits
					// once isFound is set.
					for (UnitDto unitDto : Global.allyUnitDtoList) {

						switch(armsDto.equipType) {

						case 1:

							if (unitDto.armsDto1.tArmsDto != null) {
								if (unitDto.armsDto1.tArmsDto.tid.intValue() == tempArms.tArmsDto.tid.intValue()) {
									isFound = true;
									tPartyDtoBefore.armsId1 = 0;
								}
							}

							break;

						case 2:

							if (unitDto.armsDto2.tArmsDto != null) {
								if (unitDto.armsDto2.tArmsDto.tid.intValue() == tempArms.tArmsDto.tid.intValue()) {
									isFound = true;
									tPartyDtoBefore.armsId2 = 0;
								}
							}

							break;

						// Types 3 and 4 draw from one item pool, so both slots are checked; an
						// item held in slot 3 and chosen for slot 4 is cleared from slot 3 first.
						case 3:
						case 4:

							if (unitDto.armsDto3.tArmsDto != null) {
								if (unitDto.armsDto3.tArmsDto.tid.intValue() == tempArms.tArmsDto.tid.intValue()) {
									isFound = true;
									tPartyDtoBefore.armsId3 = 0;
								}
							}

							if (unitDto.armsDto4.tArmsDto != null) {
								if (unitDto.armsDto4.tArmsDto.tid.intValue() == tempArms.tArmsDto.tid.intValue()) {
									isFound = true;
									tPartyDtoBefore.armsId4 = 0;
								}
							}

							break;

						case 5:

							if (unitDto.armsDto5.tMonsterDto != null) {
								if (unitDto.armsDto5.tMonsterDto.tid.intValue() == tempArms.tMonsterDto.tid.intValue()) {
									isFound = true;
									tPartyDtoBefore.soulId1 = 0;
								}
							}

							break;
						}

						if (isFound) {
							tPartyDtoBefore.partyId = unitDto.tPartyDto.partyId;
							break;
						}
					}

					// 変更前の削除する
					if (isFound) {

						// This clearing update runs before the new assignment, so an item moved
						// within one unit, as between slots 3 and 4, ends up set in its new slot
						// rather than cleared.
						tPartyDao.update(db, tPartyDtoBefore);
					}

					// The new row carries only the target unit's partyId and the one slot field
					// picked by equipType.
					TPartyDto tPartyDto = new TPartyDto();
					tPartyDto.partyId = unitDto.tPartyDto.partyId;

					switch(armsDto.equipType) {

					case 1:
						tPartyDto.armsId1 = tempArms.tArmsDto.tid;
						break;

					case 2:
						tPartyDto.armsId2 = tempArms.tArmsDto.tid;
						break;

					case 3:
						tPartyDto.armsId3 = tempArms.tArmsDto.tid;
						break;

					case 4:
						tPartyDto.armsId4 = tempArms.tArmsDto.tid;
						break;

					case 5:
						tPartyDto.soulId1 = tempArms.tMonsterDto.tid;
						break;
					}

					tPartyDao.update(db, tPartyDto);

					db.setTransactionSuccessful();

				} catch (Exception e) {

					// A failure is only logged; the screen still returns RESULT_OK and closes
					// below.
					e.printStackTrace();

				} finally {

					db.endTransaction();
				}

				// 画面を閉じる
				ArmsListActivity.this.setResult(RESULT_OK, new Intent());
				ArmsListActivity.this.finish();
			}
		});

		// 並び順ボタン押下時の処理
		btnSort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// ボタン「カチッ」
				SoundUtil.button();

				// ソートタイプを更新
				if (armsDto.equipType == 3 || armsDto.equipType == 4) {
					// Types 3 and 4 cycle sort through 1, 2, 3 and back to 1; every other type
					// toggles between 1 and 2.
					sort = (sort == 3 ? 1 : sort + 1);

				} else {
					sort = (sort == 1 ? 2 : 1);
				}

				// リストを並べ替え
				setList();

				// setSortButton indexes its string array with sort - 1, so each array needs an
				// entry for every sort value this cycle can reach.
				setSortButton(armsDto.equipType);
			}
		});

		setSortButton(armsDto.equipType);
	}

	/**
	 * リスト設定
	 */
	private void setList() {

		// 装備品リストを取得
		if (armsDto.equipType == 5) {

			armsDtoList = new ArrayList<ArmsDto>();

			// Monsters come from TMonsterDao in the current sort order and are wrapped as ArmsDto
			// with equipType 5, so the same adapter can show them.
			List<MonsterDto> monsterDtoList = new TMonsterDao(getApplicationContext()).select(null, sort);

			for (MonsterDto dto : monsterDtoList) {

				ArmsDto insDto = new ArmsDto();
				insDto.mMonsterDto = dto.mMonsterDto;
				insDto.tMonsterDto = dto.tMonsterDto;
				insDto.mJobDto = dto.mJobDto;
				insDto.equipType = 5;

				for (UnitDto unitDto : Global.allyUnitDtoList) {

					TMonsterDto tMonsterDto = unitDto.armsDto5.tMonsterDto;
					if (tMonsterDto != null) {

						// Marks the monster as equipped if any ally unit's soul slot holds the
						// same tid; the break only leaves the unit loop.
						if (tMonsterDto.tid.intValue() == insDto.tMonsterDto.tid.intValue()) {
							insDto.isEquip = true;
							break;
						}
					}
				}

				armsDtoList.add(insDto);
			}

		} else {

			TArmsDao tArmsDao = new TArmsDao(getApplicationContext());
			// Type 4 queries as type 3, so both slots list the same items.
			armsDtoList = tArmsDao.select(null, (armsDto.equipType == 4 ? 3 : armsDto.equipType), sort, null);

			for (ArmsDto tmpArmsDto : armsDtoList) {

				// 装備しているかチェック
				for (UnitDto unitDto : Global.allyUnitDtoList) {

					// An item is marked equipped if any ally unit holds its tid in any of slots 1
					// to 4, whatever slot type this screen is for.
					TArmsDto tArmsDto1 = unitDto.armsDto1.tArmsDto;
					if (tArmsDto1 != null) {
						if (tArmsDto1.tid.intValue() == tmpArmsDto.tArmsDto.tid.intValue()) {
							tmpArmsDto.isEquip = true;
							break;
						}
					}

					TArmsDto tArmsDto2 = unitDto.armsDto2.tArmsDto;
					if (tArmsDto2 != null) {
						if (tArmsDto2.tid.intValue() == tmpArmsDto.tArmsDto.tid.intValue()) {
							tmpArmsDto.isEquip = true;
							break;
						}
					}

					TArmsDto tArmsDto3 = unitDto.armsDto3.tArmsDto;
					if (tArmsDto3 != null) {
						if (tArmsDto3.tid.intValue() == tmpArmsDto.tArmsDto.tid.intValue()) {
							tmpArmsDto.isEquip = true;
							break;
						}
					}

					TArmsDto tArmsDto4 = unitDto.armsDto4.tArmsDto;
					if (tArmsDto4 != null) {
						if (tArmsDto4.tid.intValue() == tmpArmsDto.tArmsDto.tid.intValue()) {
							tmpArmsDto.isEquip = true;
							break;
						}
					}
				}
			}

			// 装備タイプ1、2で並び順1の場合は値の大きい順
			if ((armsDto.equipType == 1 || armsDto.equipType == 2) && sort == 1) {

				// For types 1 and 2 with sort 1, the DAO order is replaced by getValue()
				// descending; values 5 and 8 show as 8 then 5.
				Collections.sort(armsDtoList, new Comparator<ArmsDto>() {
					@Override
					public int compare(ArmsDto prev, ArmsDto after) {
						return (after.getValue() - prev.getValue());
					}
				});
			}
		}

		// A new adapter wraps the new list on each call and replaces the previous one on lstMain.
		armsListAdapter = new ArmsListAdapter(
				getApplicationContext(),
				R.layout.row_arms_list,
				armsDtoList,
				false,
				false);

		lstMain.setAdapter(armsListAdapter);
	}

	/**
	 * ソート設定
	 * @param equipType 装備タイプ
	 */
	private void setSortButton(int equipType) {

		// ボタンに表示するテキストを作成
		if (equipType == 1) {

			// The label comes from a per-type string array at index sort - 1, so sort 2 on a type
			// 2 slot shows the second sort_type_bow entry; types outside 1 to 5 leave the text
			// unchanged.
			btnSort.setText(getResources().getStringArray(R.array.sort_type_sword)[sort - 1]);

		} else if (equipType == 2) {

			btnSort.setText(getResources().getStringArray(R.array.sort_type_bow)[sort - 1]);

		} else if (equipType == 3 || equipType == 4) {

			btnSort.setText(getResources().getStringArray(R.array.sort_type_staff)[sort - 1]);

		} else if (equipType == 5) {

			btnSort.setText(getResources().getStringArray(R.array.sort_type_soul)[sort - 1]);
		}
	}
}
