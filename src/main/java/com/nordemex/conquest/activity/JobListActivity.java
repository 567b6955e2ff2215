/*
 * Lists the job choices TJobDao returns for the party slot passed as ARG_UNIT_DTO in a grid, and
 * queries again each time the sort button moves to the next order. Tapping a cell opens a confirm
 * dialog. Confirming runs changeJob, which writes the slot's new job and takes one job card in a
 * single transaction. It then reloads the ally list to refill HP to the new job's maximum and
 * clear skill cool time. The screen then sets RESULT_OK and finishes.
 */
package com.nordemex.conquest.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.nordemex.conquest.R;
import com.nordemex.conquest.adapter.JobGridAdapter;
import com.nordemex.conquest.dao.entity.TJobDao;
import com.nordemex.conquest.dao.entity.TPartyDao;
import com.nordemex.conquest.dao.entity.TUserDao;
import com.nordemex.conquest.dialog.ActionDialog;
import com.nordemex.conquest.dto.JobDto;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.dto.entity.TPartyDto;
import com.nordemex.conquest.dto.entity.TUserDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.util.ButtonUtil;
import com.nordemex.conquest.util.CacheUtil;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Constant;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.UnitUtil;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 転職画面: the party slot's owned jobs; picking one spends a job card.
 */
public class JobListActivity extends BaseActivity {

	// 並び順 (TJobDao.select の 1..5)
	private int sort = 1;

	/**
	 * Its label is the entry of R.array.sort_type_job at index sort - 1, set in setList.
	 */
	private Button btnSort;

	private GridView grdMain;

	/**
	 * Replaced on every setList, so grid positions always index the list the adapter currently
	 * shows.
	 */
	private List<JobDto> jobDtoList;

	/**
	 * The slot as it was when the screen opened; its partyId picks the rows to read and write, and
	 * its jobCount is the base for the increment.
	 */
	private UnitDto unitDto;

	/**
	 * Kept in a field so the grid listener can ignore taps while a confirm dialog is already open.
	 */
	private ActionDialog actionDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ユーザーキャッシュが無い場合は処理を行わない
		if (!isCache()) return;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_job_list);
		root = (RelativeLayout) findViewById(R.id.root);
		setBackButton();

		// 転職するユニット
		unitDto = (UnitDto) getIntent().getSerializableExtra("ARG_UNIT_DTO");

		CommonUtil.getFontDotTextView(root, R.id.txtTitle);
		// Drawn once; it is never refreshed here because a change always finishes the screen.
		CommonUtil.setFontDotTextView(root, R.id.textJobCardCount, Global.tUserDto.jobCard.toString());

		grdMain = (GridView) findViewById(R.id.grdMain);
		grdMain.setOverScrollMode(View.OVER_SCROLL_NEVER);
		grdMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (actionDialog != null && actionDialog.isShowing()) return;
				SoundUtil.button();
				showChangeDialog(jobDtoList.get(position));
			}
		});

		// 並び順ボタン
		btnSort = (Button) findViewById(R.id.btnSort);
		btnSort.setTypeface(Global.fontDot);
		btnSort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				// Cycles 1 to 5 and wraps, for example 4 becomes 5 and 5 becomes 1.
				sort = (sort == 5 ? 1 : sort + 1);
				setList();
			}
		});

		setList();
	}

	/**
	 * リスト表示
	 */
	private void setList() {
		jobDtoList = new TJobDao(getApplicationContext()).select(null, unitDto.tPartyDto.partyId, 0, sort);
		grdMain.setAdapter(new JobGridAdapter(getApplicationContext(), R.layout.grid_job, jobDtoList));
		// sort starts at 1, so sort 1 reads array entry 0.
		btnSort.setText(getResources().getStringArray(R.array.sort_type_job)[sort - 1]);
	}

	/**
	 * 転職確認
	 */
	private void showChangeDialog(final JobDto jobDto) {
		actionDialog = new ActionDialog(this);
		actionDialog.setMsg(getResources().getString(R.string.job_change_confirm, jobDto.mJobDto.name));
		actionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ButtonUtil guards against a double tap running changeJob twice; it is released
				// only after the dialog is dismissed.
				if (!ButtonUtil.on()) return;
				SoundUtil.button();
				changeJob(jobDto);
				actionDialog.dismiss();
				ButtonUtil.off();

				setResult(RESULT_OK);
				finish();
			}
		});
		actionDialog.show();
	}

	/**
	 * 転職: 枠のジョブを変え、転職回数を1加算し、就職カードを1枚使う
	 */
	private void changeJob(JobDto jobDto) {
		TPartyDao tPartyDao = new TPartyDao(getApplicationContext());
		SQLiteDatabase db = DBConnection.getInstance(getApplicationContext()).getWritableDatabase(Constant.DB_PASSCODE);
		// The party row and the card count commit together or not at all; with no catch, an
		// exception still rolls back in finally and then propagates.
		try {
			db.beginTransaction();

			TPartyDto tPartyDto = new TPartyDto();
			tPartyDto.partyId = unitDto.tPartyDto.partyId;
			tPartyDto.jobId = jobDto.mJobDto.jobId;
			// Counted from the snapshot taken at open, so a slot with jobCount 2 is written as 3.
			tPartyDto.jobCount = unitDto.tPartyDto.jobCount + 1;
			tPartyDao.update(db, tPartyDto);

			TUserDto tUserDto = new TUserDto();
			tUserDto.userId = Global.tUserDto.userId;
			tUserDto.jobCard = Global.tUserDto.jobCard - 1;
			new TUserDao(getApplicationContext()).update(db, tUserDto);

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Reloads Global.tUserDto so the cached job card count matches the committed value.
		CacheUtil.setUser(getApplicationContext());

		// 新しいジョブのHP最大値で全回復、スキルクールタイム無し
		UnitDto newUnitDto = UnitUtil.getAllyUnitDtoList(getApplicationContext()).get(unitDto.tPartyDto.partyId - 1);
		// newUnitDto is built after the commit, so hpMax is the new job's; the list is indexed by
		// partyId - 1, so slot 2 reads element 1.
		TPartyDto tPartyDto = new TPartyDto();
		tPartyDto.partyId = unitDto.tPartyDto.partyId;
		tPartyDto.hp = newUnitDto.hpMax;
		tPartyDto.skillCoolTime = 0;
		// Written outside the transaction (null db), after the job change has already committed.
		tPartyDao.update(null, tPartyDto);
	}
}
