/*
 * Shows the current princess's level, experience progress, attack value and first ability, and
 * lists abilities 2 to 7, each marked unlocked once her level reaches its number. The screen also
 * opens a material dialog from btnDiscard. Through rltTakeOut it offers a confirmed action that
 * starts the restart screen and closes every activity in the task. All displayed data is read once
 * in onCreate from UnitUtil.getPrincessUnitDto and Global; nothing is reloaded on resume.
 */
package com.nordemex.conquest.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nordemex.conquest.R;
import com.nordemex.conquest.adapter.PrincessAbilityListAdapter;
import com.nordemex.conquest.dialog.ActionDialog;
import com.nordemex.conquest.dialog.PrincessMaterialDialog;
import com.nordemex.conquest.dto.AbilityDto;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.util.ButtonUtil;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Constant;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.ToastUtil;
import com.nordemex.conquest.util.UnitUtil;

import java.util.ArrayList;
import java.util.List;

// 姫能力詳細画面
public class PrincessActivity extends BaseActivity {

    // 変数
    private ListView lstMain;
    private List<AbilityDto> abilityDtoList;
    private PrincessAbilityListAdapter adapter;
    /**
     * Kept as a field so a second tap on rltTakeOut can see that a dialog is already showing.
     */
    private ActionDialog actionDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If isCache reports false, nothing on this screen is built.
        if(!isCache()) return;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_princess);
        root = findViewById(R.id.rltRoot);

        setBackButton();

        CommonUtil.getFontDotTextView(root, R.id.txtLvTitle);
        CommonUtil.getFontDotTextView(root, R.id.txtExpTitle);
        CommonUtil.getFontDotTextView(root, R.id.txtMpTitle);

        lstMain = (ListView) findViewById(R.id.lstMain);
		lstMain.setOverScrollMode(ListView.OVER_SCROLL_NEVER);

        UnitDto princessUnitDto = UnitUtil.getPrincessUnitDto(getApplicationContext());

        // 背景の設定
        LinearLayout lay = (LinearLayout) findViewById(R.id.lltMain);
        lay.setBackgroundResource(getPrincessDrawable(princessUnitDto.princessDto));
        AnimationDrawable anim = (AnimationDrawable) lay.getBackground();
        anim.start();

        // 次LV用経験値の取得
        int nextExp = 0;
        for(int exp : Constant.PRINCESS_EXP) {
            if(princessUnitDto.princessDto.tPrincessDto.exp < exp) {
                nextExp = exp;
                break;
            }
        }

        CommonUtil.setFontDotTextView(root, R.id.txtName, princessUnitDto.princessDto.mPrincessDto.name);
        CommonUtil.setFontDotTextView(root, R.id.txtLv, Integer.toString(princessUnitDto.princessDto.tPrincessDto.lv));
        CommonUtil.setFontDotTextView(root, R.id.txtExp, princessUnitDto.princessDto.tPrincessDto.exp+"/"+nextExp);
        CommonUtil.setFontDotTextView(root, R.id.txtMp, Long.toString(princessUnitDto.atk));
        CommonUtil.setFontDotTextView(root, R.id.txtAbility, princessUnitDto.princessDto.mPrincessDto.ability1);

        // Abilities 2 to 7 each get one entry, and isLv is set when the level is at least the
        // ability number. For example, a level-4 princess has 2, 3 and 4 unlocked and 5 to 7
        // locked, while ability 1 is shown separately in txtAbility.
        abilityDtoList = new ArrayList<AbilityDto>();
        AbilityDto abilityDto;
        abilityDto = new AbilityDto();
        abilityDto.abilityNo = 2;
        abilityDto.name = princessUnitDto.princessDto.mPrincessDto.ability2;
        if(princessUnitDto.princessDto.tPrincessDto.lv >= abilityDto.abilityNo) abilityDto.isLv = true;
        abilityDtoList.add(abilityDto);

        abilityDto = new AbilityDto();
        abilityDto.abilityNo = 3;
        abilityDto.name = princessUnitDto.princessDto.mPrincessDto.ability3;
        if(princessUnitDto.princessDto.tPrincessDto.lv >= abilityDto.abilityNo) abilityDto.isLv = true;
        abilityDtoList.add(abilityDto);

        abilityDto = new AbilityDto();
        abilityDto.abilityNo = 4;
        abilityDto.name = princessUnitDto.princessDto.mPrincessDto.ability4;
        if(princessUnitDto.princessDto.tPrincessDto.lv >= abilityDto.abilityNo) abilityDto.isLv = true;
        abilityDtoList.add(abilityDto);

        abilityDto = new AbilityDto();
        abilityDto.abilityNo = 5;
        abilityDto.name = princessUnitDto.princessDto.mPrincessDto.ability5;
        if(princessUnitDto.princessDto.tPrincessDto.lv >= abilityDto.abilityNo) abilityDto.isLv = true;
        abilityDtoList.add(abilityDto);

        abilityDto = new AbilityDto();
        abilityDto.abilityNo = 6;
        abilityDto.name = princessUnitDto.princessDto.mPrincessDto.ability6;
        if(princessUnitDto.princessDto.tPrincessDto.lv >= abilityDto.abilityNo) abilityDto.isLv = true;
        abilityDtoList.add(abilityDto);

        abilityDto = new AbilityDto();
        abilityDto.abilityNo = 7;
        abilityDto.name = princessUnitDto.princessDto.mPrincessDto.ability7;
        if(princessUnitDto.princessDto.tPrincessDto.lv >= abilityDto.abilityNo) abilityDto.isLv = true;
        abilityDtoList.add(abilityDto);

        adapter = new PrincessAbilityListAdapter(getApplicationContext(), R.layout.layout_princess_ability, abilityDtoList);
        lstMain.setAdapter(adapter);

        Button btnDiscard = (Button) findViewById(R.id.btnDiscard);
        btnDiscard.setTypeface(Global.fontDot);
        btnDiscard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is created and shown on every tap of this button.
                new PrincessMaterialDialog(PrincessActivity.this).show();
            }
        });

        CommonUtil.getFontDotTextView(root, R.id.txtTakeOut);

        // リスタート画面へ
        RelativeLayout rltTakeOut = findViewById(R.id.rltTakeOut);
        rltTakeOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while the confirmation dialog is open are ignored, so only one is ever
                // showing from this button.
                if(actionDialog != null && actionDialog.isShowing()) return;

                SoundUtil.button();

                // Fewer than 5 days in Global.tUserDto gives an error toast, and no dialog is
                // created.
                if(Global.tUserDto.days < 5) {
                    ToastUtil.showToast(getResources().getString(R.string.dialog_princess_activity_takeout_error));
                    return;
                }

                actionDialog = new ActionDialog(PrincessActivity.this);
                actionDialog.setMsg(getResources().getString(R.string.dialog_princess_activity_takeout));

                actionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If ButtonUtil.on returns false, the confirmation does nothing; otherwise
                        // off is called once navigation has been started.
                        if(!ButtonUtil.on()) return;

                    	Intent intent = new Intent(getApplicationContext(), RestartActivity.class);
                    	intent.putExtra("ARG_RESTART_TYPE", 1);
                    	startActivity(intent);
                    	// finishAffinity closes this activity and all those below it in the task,
                    	// so Back from the restart screen does not return to them.
                    	finishAffinity();

                        ButtonUtil.off();
                    }
                });

                actionDialog.show();
            }
        });
    }
}
