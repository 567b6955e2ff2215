/*
 * Shows one ally unit on three tabs (status, equipment and ability), each hosted in its own
 * fragment, with an underline image marking the active tab. The unit and the first tab come from
 * intent extras. Every tab switch puts the current unitDto into a fresh argument bundle and starts
 * the fragment through startFragment. When a child activity returns RESULT_OK, the ally list in
 * Global is reloaded, unitDto is replaced by party id, and the status or equipment fragment
 * redraws. The visibility of the underline images is also the only record of which tab is showing.
 */
package com.nordemex.conquest.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nordemex.conquest.R;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.fragment.PartyAbilityFragment;
import com.nordemex.conquest.fragment.PartyEquipFragment;
import com.nordemex.conquest.fragment.PartyStatusFragment;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.UnitUtil;

// 自陣営編成画面
public class PartyActivity extends BaseActivity {

    // 変数
    private PartyStatusFragment partyStatusFragment = new PartyStatusFragment();
    /**
     * One instance per tab is created with the activity and reused on every switch, so
     * setArguments is called on the same fragment repeatedly.
     */
    private PartyEquipFragment partyEquipFragment = new PartyEquipFragment();
    private PartyAbilityFragment partyAbilityFragment = new PartyAbilityFragment();
    private UnitDto unitDto;
    private ImageView imgStatus;
    private ImageView imgEquip;
    private ImageView imgAbility;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!isCache()) return;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_party);
        root = findViewById(R.id.rltRoot);
        
        setBackButton();

        Intent intent = getIntent();
        unitDto = (UnitDto) intent.getSerializableExtra("ARG_UNIT_DTO");
        Display display = (Display) intent.getSerializableExtra("ARG_DISPLAY");

        CommonUtil.getFontDotTextView(root, R.id.txtStatus);
        CommonUtil.getFontDotTextView(root, R.id.txtEquip);
        CommonUtil.getFontDotTextView(root, R.id.txtAbility);

        imgStatus = (ImageView) findViewById(R.id.imgStatusUnder);
        imgEquip = (ImageView) findViewById(R.id.imgEquipUnder);
        imgAbility = (ImageView) findViewById(R.id.imgAbilityUnder);

        // Any value other than Status or Ability opens the equipment tab, including a missing
        // extra, which reads as null.
        if(display == Display.Status) {
            setPartyStatusFragment();
        } else if(display == Display.Ability) {
            setPartyAbilityFragment();
        } else {
            setPartyEquipFragment();
        }

        // ステータス
        RelativeLayout rltStatus = findViewById(R.id.rltStatus);
        rltStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the tab that is already shown is detected by its visible underline and
                // ignored, so no sound plays and the fragment is not restarted.
                if(imgStatus.getVisibility() == View.VISIBLE) return;

                SoundUtil.button();
                setPartyStatusFragment();
            }
        });

        // 装備
        RelativeLayout rltEquip = findViewById(R.id.rltEquip);
        rltEquip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(imgEquip.getVisibility() == View.VISIBLE) return;

                SoundUtil.button();
                setPartyEquipFragment();
            }
        });

        // 能力
        RelativeLayout rltAbility = findViewById(R.id.rltAbility);
        rltAbility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(imgAbility.getVisibility() == View.VISIBLE) return;

                SoundUtil.button();
                setPartyAbilityFragment();
            }
        });
    }

    // 自陣営編成ステータスを表示
    private void setPartyStatusFragment() {
        // Exactly one underline is made visible here, which the tab listeners rely on to tell
        // which tab is current.
        imgStatus.setVisibility(View.VISIBLE);
        imgEquip.setVisibility(View.GONE);
        imgAbility.setVisibility(View.GONE);

    	// A new bundle is built on each switch, so the fragment always receives whatever unitDto
    	// holds now, including a unit replaced in onActivityResult.
    	Bundle bundle = new Bundle();
    	bundle.putSerializable("ARG_UNIT_DTO", unitDto);
        partyStatusFragment.setArguments(bundle);
        startFragment(partyStatusFragment);
    }

    // 自陣営編成装備を表示
    private void setPartyEquipFragment() {
        imgStatus.setVisibility(View.GONE);
        imgEquip.setVisibility(View.VISIBLE);
        imgAbility.setVisibility(View.GONE);

    	Bundle bundle = new Bundle();
    	bundle.putSerializable("ARG_UNIT_DTO", unitDto);
        partyEquipFragment.setArguments(bundle);
        startFragment(partyEquipFragment);
    }

    // 自陣営編成能力を表示
    private void setPartyAbilityFragment() {
        imgStatus.setVisibility(View.GONE);
        imgEquip.setVisibility(View.GONE);
        imgAbility.setVisibility(View.VISIBLE);

        Bundle bundle = new Bundle();
        bundle.putSerializable("ARG_UNIT_DTO", unitDto);
        partyAbilityFragment.setArguments(bundle);
        startFragment(partyAbilityFragment);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves unitDto and the fragments unchanged.
        if(resultCode != Activity.RESULT_OK) return;
        
        // 対象となる自分のデータを取得
    	Global.allyUnitDtoList = UnitUtil.getAllyUnitDtoList(getApplicationContext());
        // The unit is looked up by position partyId-1, so party ids must start at 1 and follow
        // list order; for example, partyId 3 reads index 2.
        unitDto = Global.allyUnitDtoList.get(unitDto.tPartyDto.partyId-1);
        
        // Request code 1 redraws the status fragment and code 2 the equipment fragment; any other
        // code only replaces unitDto.
        switch(requestCode) {
        case 1: // ステータス
            partyStatusFragment.setView(unitDto);
            break;
        case 2: // 装備
            partyEquipFragment.setView(unitDto);
        	break;
        }
    }

    // 自陣営編成の表示状態
    public enum Display {
        Status, // ステータス
        Equip, // 装備
        Ability // 能力
    }
}
