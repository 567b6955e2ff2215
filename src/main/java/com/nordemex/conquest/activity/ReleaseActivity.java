/*
 * Sets up a screen with three tabs: rebirth, gem and magic. Clicking a tab's layout plays a button
 * sound, shows that tab's indicator image, hides the other two, and passes a newly built fragment
 * to the inherited startFragment. The rebirth fragment is started first, then a tutorial dialog is
 * requested. Nothing is set up when isCache() returns false.
 */
package com.nordemex.conquest.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nordemex.conquest.R;
import com.nordemex.conquest.fragment.ReleaseGemFragment;
import com.nordemex.conquest.fragment.ReleaseMagicFragment;
import com.nordemex.conquest.fragment.ReleaseRebirthFragment;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.TutorialUtil;

public class ReleaseActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This early return comes before setContentView, so in that case no views, fragments or
        // listeners are created.
        if (!isCache()) return;
        // Android requires window features to be requested before content is added, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_release);
        // The inherited root field is the parent in which the font helper calls below look up
        // their text views.
        root=(RelativeLayout)findViewById(R.id.root);
        setBackButton();

        CommonUtil.getFontDotTextView(root, R.id.jobTV);
        CommonUtil.getFontDotTextView(root, R.id.gemTV);
        CommonUtil.getFontDotTextView(root, R.id.magicTV);

        // These are final so the anonymous click listeners can capture them. Their starting
        // visibility comes from the layout, not from code.
        final ImageView imgRebirth=(ImageView)findViewById(R.id.imgRebirth);
        final ImageView imgGem=(ImageView)findViewById(R.id.imgGem);
        final ImageView imgMagic=(ImageView)findViewById(R.id.imgMagic);

        final ReleaseRebirthFragment rebirthFragment = new ReleaseRebirthFragment();
        startFragment(rebirthFragment);

        TutorialUtil.showTutorialDialog(this, 8, 0, R.string.tutorial8_1, null);

        // 転生
        RelativeLayout rebirthLayout=(RelativeLayout)findViewById(R.id.rebirthLayout);
        rebirthLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                SoundUtil.button();
                // Each handler sets all three images, so exactly one indicator stays visible
                // whichever tab was selected before.
                imgRebirth.setVisibility(View.VISIBLE);
                imgGem.setVisibility(View.GONE);
                imgMagic.setVisibility(View.GONE);
                // A fresh fragment is created on every click, even when this tab is already
                // showing.
                final ReleaseRebirthFragment releaseRebirthFragment = new ReleaseRebirthFragment();
                startFragment(releaseRebirthFragment);
			}
        });

        // 宝石
        RelativeLayout gemLayout=(RelativeLayout)findViewById(R.id.gemLayout);
        gemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                SoundUtil.button();
                imgRebirth.setVisibility(View.GONE);
                imgGem.setVisibility(View.VISIBLE);
                imgMagic.setVisibility(View.GONE);
                final ReleaseGemFragment releaseGemFragment = new ReleaseGemFragment();
                startFragment(releaseGemFragment);
			}
        });

        // 天啓魔法
        RelativeLayout magicLayout=(RelativeLayout)findViewById(R.id.magicLayout);
        magicLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                SoundUtil.button();
                imgRebirth.setVisibility(View.GONE);
                imgGem.setVisibility(View.GONE);
                imgMagic.setVisibility(View.VISIBLE);
                final ReleaseMagicFragment releaseMagicFragment = new ReleaseMagicFragment();
                startFragment(releaseMagicFragment);
			}
        });

    }

}
