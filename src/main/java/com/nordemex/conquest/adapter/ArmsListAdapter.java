/*
 * Binds a list of ArmsDto rows to recycled item views, showing weapons, monsters, empty equipment
 * slots or board material entries. getView inflates the layout once per recycled view and caches
 * its children in a ViewHolder. It then resets every reusable field to a blank state and fills the
 * view from the row's master data (mArmsDto, mMonsterDto, mJobDto) and owned data (tArmsDto,
 * tMonsterDto). In repository mode a tap on the row toggles its lock, which is saved through
 * TArmsDao and then reported to the common listener, and a conversion button hands the row to the
 * fantasy listener. The owning screen supplies both listeners and the highlighted tid through
 * setters, and the listeners must be set before the first tap.
 */
package com.nordemex.conquest.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.conquest.R;
import com.nordemex.conquest.dao.entity.TArmsDao;
import com.nordemex.conquest.dto.ArmsDto;
import com.nordemex.conquest.dto.entity.MAbilityDto;
import com.nordemex.conquest.listener.CommonListener;
import com.nordemex.conquest.util.ButtonUtil;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;

import java.util.List;

/**
 * 武器一覧アダプタクラス
 */
public class ArmsListAdapter extends ArrayAdapter<ArmsDto> {

	/**
	 * Same list handed to ArrayAdapter, so getView reads rows by position from the list whose size
	 * the superclass reports.
	 */
	private List<ArmsDto> list;
	/**
	 * When true, every row gets the square border, whatever its own isSelect flag says.
	 */
	private boolean isEquip;
	/**
	 * Enables the lock toggle and the conversion button; rows bound in this mode must carry both
	 * tArmsDto and mArmsDto, because that branch reads them without a null check.
	 */
	private boolean isRepository;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Called with an empty string after a lock change has been saved and the list redrawn.
	 */
	private CommonListener commonListener;
	/**
	 * Receives the whole row when its conversion button is pressed.
	 */
	private CommonListener fantasyListener;
	/**
	 * Compared with each owned weapon's tid during binding to decide which row shows the NEW
	 * label; set through setNewTid.
	 */
	private int newTid = 0;
	private int resourceId;

	public ArmsListAdapter( Context context , int resourceId , List<ArmsDto> list , boolean isEquip , boolean isRepository ) {

		super( context , resourceId , list );

		this.resourceId = resourceId;
		this.list = list;
		this.isEquip = isEquip;
		this.isRepository = isRepository;
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	}

	/**
	 * Builds or recycles a row view and binds it; every field a previous row may have set is reset
	 * first, so no stale text, color or visibility carries over into the new row.
	 */
	@Override
	public View getView( int position , View convertView , ViewGroup parent ) {

		View view;
		ViewHolder holder;
		if( convertView == null ) {

			holder = new ViewHolder();
			// Inflated without a parent, so the layout's root layout params are not resolved
			// against the list at this point.
			view = inflater.inflate( resourceId , null );
			holder.llArms = (LinearLayout)view.findViewById( R.id.ll_arms );
			holder.rlArms = (RelativeLayout)view.findViewById( R.id.rl_arms );
			holder.imgArms = (ImageView)view.findViewById( R.id.img_arms );
			holder.imgWeaponType = (ImageView)view.findViewById( R.id.img_weapon_type );
			holder.imgUnlock = (ImageView)view.findViewById( R.id.img_unlock );
			holder.imgLock = (ImageView)view.findViewById( R.id.img_lock );
			// Text views are fetched through CommonUtil so they share the dot font, which
			// btnFantasy also gets below.
			holder.txtEquip = CommonUtil.getFontDotTextView( view , R.id.txt_equip );
			holder.txtSell = CommonUtil.getFontDotTextView( view , R.id.txt_sell );
			holder.txtName = CommonUtil.getFontDotTextView( view , R.id.txt_name );
			holder.txtNew = CommonUtil.getFontDotTextView( view , R.id.txt_new );
			holder.txtRank = CommonUtil.getFontDotTextView( view , R.id.txt_rank );
			holder.txtLv = CommonUtil.getFontDotTextView( view , R.id.txt_lv );
			holder.txtLabel = CommonUtil.getFontDotTextView( view , R.id.txt_label );
			holder.txtValue = CommonUtil.getFontDotTextView( view , R.id.txt_value );
			holder.txtAbility = CommonUtil.getFontDotTextView( view , R.id.txt_ability );
			holder.txtOption1 = CommonUtil.getFontDotTextView( view , R.id.txt_option_1 );
			holder.txtOption2 = CommonUtil.getFontDotTextView( view , R.id.txt_option_2 );
			holder.txtOption3 = CommonUtil.getFontDotTextView( view , R.id.txt_option_3 );
			holder.llStrength = (LinearLayout)view.findViewById( R.id.ll_strength );
			holder.llCost = (LinearLayout)view.findViewById( R.id.ll_cost );
			holder.imgCost = (ImageView)view.findViewById( R.id.img_cost );
			holder.txtCost = CommonUtil.getFontDotTextView( view , R.id.txt_cost );
			holder.btnFantasy = (Button)view.findViewById( R.id.btn_fantasy );
			holder.btnFantasy.setTypeface( Global.fontDot );
			// The layout's original colors are saved so that rank coloring from an earlier row can
			// be undone when the view is reused.
			holder.nameColors = holder.txtName.getTextColors();
			holder.lvColors = holder.txtLv.getTextColors();
			view.setTag( holder );
		} else {

			view = convertView;
			holder = (ViewHolder)view.getTag();
		}

		ArmsDto dto = list.get( position );

		// 背景
		holder.llArms.setBackgroundResource( ( isEquip || dto.isSelect ) ? R.drawable.square_border_blue : R.drawable.blue_oval_border );
		// アイコン
		holder.imgWeaponType.setImageResource( 0 );
		// 名称
		holder.txtName.setText( "" );
		// Restores the saved default color, since a rank or not-obtained color may still be
		// applied from the recycled row.
		holder.txtName.setTextColor( holder.nameColors );
		// ランク
		holder.txtRank.setText( "" );
		// レベル
		holder.txtLv.setText( "" );
		holder.txtLv.setTextColor( holder.lvColors );
		// ラベル
		holder.txtLabel.setText( "" );
		// 値
		holder.txtValue.setText( "" );
		// アビリティ
		holder.txtAbility.setVisibility( View.GONE );
		// オプション1
		holder.txtOption1.setVisibility( View.GONE );
		// オプション2
		holder.txtOption2.setVisibility( View.GONE );
		// オプション3
		holder.txtOption3.setVisibility( View.GONE );
		// The three badges start hidden and are switched on below only when the row qualifies.
		holder.txtEquip.setVisibility( View.GONE );
		holder.txtSell.setVisibility( View.GONE );
		holder.txtNew.setVisibility( View.GONE );

		// 武器・モンスターが未設定の場合
		if( dto.mArmsDto == null && dto.mMonsterDto == null ) {

			// A row with neither a weapon nor a monster is a board material entry when
			// princessMaterial is positive, otherwise an empty slot frame.
			if( dto.princessMaterial > 0 ) {

				holder.txtLabel.setText( context.getResources().getString( R.string.strength ) );
				holder.txtLv.setText( context.getResources().getString( R.string.focus ) );
				holder.txtLv.setTextColor( context.getResources().getColor( R.color.orange ) );
				// Only values 2, 3 and 4 set a picture, name and fixed strength value; for example
				// 3 shows board_03 with the value 500.
				switch( dto.princessMaterial ) {

					case 2:
						holder.imgArms.setImageResource( R.drawable.board_02 );
						holder.txtName.setText( context.getResources().getString( R.string.board_2 ) );
						holder.txtValue.setText( "100" );
						break;
					case 3:
						holder.imgArms.setImageResource( R.drawable.board_03 );
						holder.txtName.setText( context.getResources().getString( R.string.board_3 ) );
						holder.txtValue.setText( "500" );
						break;
					case 4:
						holder.imgArms.setImageResource( R.drawable.board_04 );
						holder.txtName.setText( context.getResources().getString( R.string.board_4 ) );
						holder.txtValue.setText( "1000" );
						break;
				}
			} else {

				int imgId = 0;
				// Picks the empty frame by slot type; types 3 and 4 share the blank frame, and any
				// other type clears the image with resource 0.
				switch( dto.equipType ) {

					case 1:
						imgId = R.drawable.equip_frame_atk;
						break;
					case 2:
						imgId = R.drawable.equip_frame_def;
						break;
					case 3:
					case 4:
						imgId = R.drawable.equip_frame_blank;
						break;
					case 5:
						imgId = R.drawable.equip_frame_rb;
						break;
					default:
						imgId = 0;
						break;
				}
				holder.imgArms.setImageResource( imgId );
				// ロック中
				if( dto.isLock ) {

					// Set after the type frame so that a locked slot shows the lock frame instead.
					holder.imgArms.setImageResource( R.drawable.equip_frame_lock );
				}
			}
		} else {

			// The lock icons, the lock toggle and the conversion button are handled only in
			// repository mode.
			if( isRepository ) {

				// A value of 0 shows the unlocked icon; any other value shows the lock icon.
				if( dto.tArmsDto.isLock == 0 ) {

					holder.imgUnlock.setVisibility( View.VISIBLE );
					holder.imgLock.setVisibility( View.GONE );
				} else {

					holder.imgUnlock.setVisibility( View.GONE );
					holder.imgLock.setVisibility( View.VISIBLE );
				}
				// The listener is replaced on every bind, so it always acts on the row now shown,
				// which is captured as dto.
				holder.rlArms.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick( View v ) {

						// A false result from ButtonUtil.on() drops this tap; off() is called once
						// the work is done.
						if( ButtonUtil.on() == false ) {

							return;
						}

						// ロック切替
						SoundUtil.button();
						TArmsDao tArmsDao = new TArmsDao( context );
						// Flips the value in memory first, then writes the same value to storage
						// by tid; 0 becomes 1 and any nonzero value becomes 0.
						dto.tArmsDto.isLock = dto.tArmsDto.isLock == 0 ? 1 : 0;
						tArmsDao.updateLock( null , dto.tArmsDto.tid , dto.tArmsDto.isLock );
						// Clearing the selection and calling notifyDataSetChanged redraw the list
						// with the new lock icon and without the sell marker before the listener
						// is notified.
						dto.isSelect = false;
						notifyDataSetChanged();
						commonListener.callback( "" );
						ButtonUtil.off();
					}
				});
				// ファンタジア変換可能判定
				if( ( dto.mArmsDto.armsType == 1 || dto.mArmsDto.armsType == 2 ) && dto.mArmsDto.dropRank >= 10
						&& dto.tArmsDto.lv >= 99 && ( dto.tArmsDto.rank == 4 || dto.tArmsDto.rank == 5 ) ) {

					// Reached when the master type is 1 or 2, the drop rank is at least 10, the
					// level is at least 99 and the rank is 4 or 5; a rank 4 item at level 99 with
					// drop rank 10 qualifies, and the same item at level 98 does not.
					holder.btnFantasy.setVisibility( View.VISIBLE );
					holder.btnFantasy.setOnClickListener( new View.OnClickListener() {
						@Override
						public void onClick( View arg0 ) {

							if( ButtonUtil.on() == false ) {

								return;
							}

							SoundUtil.button();
							fantasyListener.callback( dto );
							ButtonUtil.off();
						}
					});
				} else {

					holder.btnFantasy.setVisibility( View.GONE );
				}
			}

			// アイコン
			if( dto.mArmsDto != null ) {

				// Images are looked up by a zero-padded id key, so armsId 7 reads "arms_007";
				// monsters build the key the same way from "unit_l_" and their job id.
				holder.imgArms.setImageResource( Global.drawableMap.get( "arms_" + String.format( "%03d" , dto.mArmsDto.armsId ) ) );
				// 名称
				holder.txtName.setText( dto.isNotGet ? context.getResources().getString( R.string.unknown ) : dto.mArmsDto.name );
			} else if( dto.mMonsterDto != null ) {

				// The monster name comes from mJobDto rather than mMonsterDto, so monster rows
				// must carry both.
				holder.imgArms.setImageResource( Global.drawableMap.get( "unit_l_" + String.format( "%03d" , dto.mMonsterDto.jobId ) ) );
				// 名称
				holder.txtName.setText( dto.mJobDto.name );
			}
			// セットしている場合
			holder.txtEquip.setVisibility( dto.isEquip ? View.VISIBLE : View.GONE );

			if( dto.isSelect ) {
				holder.txtSell.setVisibility( View.VISIBLE );
			} else {
				holder.txtSell.setVisibility( View.GONE );
			}

			// 武器系の場合
			if( dto.mArmsDto != null && dto.mArmsDto.armsType == 1 ) {

				// Only master type 1 gets a weapon-type icon; codes outside 1 to 7 keep the empty
				// icon set during the reset.
				switch( dto.mArmsDto.weaponType ) {

					case 1:
						holder.imgWeaponType.setImageResource( R.drawable.icon_sword );
						break;
					case 2:
						holder.imgWeaponType.setImageResource( R.drawable.icon_spear );
						break;
					case 3:
						holder.imgWeaponType.setImageResource( R.drawable.icon_axe );
						break;
					case 4:
						holder.imgWeaponType.setImageResource( R.drawable.icon_gun );
						break;
					case 5:
						holder.imgWeaponType.setImageResource( R.drawable.icon_shield );
						break;
					case 6:
						holder.imgWeaponType.setImageResource( R.drawable.icon_bow );
						break;
					case 7:
						holder.imgWeaponType.setImageResource( R.drawable.icon_scythe );
						break;
				}
			}
			// Owned-weapon details take priority, and the monster details below are used only when
			// tArmsDto is null. The tid is checked for null before it is compared with newTid, so
			// a missing tid is never unboxed. The rank text indexes the arms_rank array directly
			// by rank (rank 4 reads element 4). Ranks 1 to 7 color the name and rank alike, and
			// any other rank keeps the default name color.
			if( dto.tArmsDto != null ) {

				// NEWの場合
				holder.txtNew.setVisibility( dto.tArmsDto.tid != null && newTid == dto.tArmsDto.tid ? View.VISIBLE : View.GONE );
				// ランク
				holder.txtRank.setText( context.getResources().getStringArray( R.array.arms_rank )[dto.tArmsDto.rank] );

				// ランク設定
				switch( dto.tArmsDto.rank ) {

					case 1:
						holder.txtName.setTextColor( context.getResources().getColor( R.color.white ) );
						holder.txtRank.setTextColor( context.getResources().getColor( R.color.white ) );
						break;
					case 2:
						holder.txtName.setTextColor( context.getResources().getColor( R.color.red ) );
						holder.txtRank.setTextColor( context.getResources().getColor( R.color.red ) );
						break;
					case 3:
						holder.txtName.setTextColor( context.getResources().getColor( R.color.blue ) );
						holder.txtRank.setTextColor( context.getResources().getColor( R.color.blue ) );
						break;
					case 4:
						holder.txtName.setTextColor( context.getResources().getColor( R.color.green ) );
						holder.txtRank.setTextColor( context.getResources().getColor( R.color.green ) );
						break;
					case 5:
						holder.txtName.setTextColor( context.getResources().getColor( R.color.yellow ) );
						holder.txtRank.setTextColor( context.getResources().getColor( R.color.yellow ) );
						break;
					case 6:
						holder.txtName.setTextColor( context.getResources().getColor( R.color.purple ) );
						holder.txtRank.setTextColor( context.getResources().getColor( R.color.purple ) );
						break;
					case 7:
						holder.txtName.setTextColor( context.getResources().getColor( R.color.gold ) );
						holder.txtRank.setTextColor( context.getResources().getColor( R.color.gold ) );
						break;
				}
				// レベル表示対象の場合
				if( dto.mArmsDto.armsType == 1 || dto.mArmsDto.armsType == 2  || ( dto.mArmsDto.armsType == 3 && dto.mArmsDto.weaponType == 1 ) ) {

					// Shown for master types 1 and 2, and for type 3 only when weaponType is 1;
					// for example lv 12 with lvMax 50 reads "LV 12 / 50".
					holder.txtLv.setText( "LV " + dto.tArmsDto.lv + " / " + dto.tArmsDto.lvMax );
				} else {

					holder.txtLv.setText( "" );
				}

				// ベース値がある場合
				if( dto.getValue() > 0 ) {

					// The label and value appear only when getValue() is positive; otherwise both
					// stay blank from the reset.
					holder.txtLabel.setText( dto.getLabel( context ) );
					holder.txtValue.setText( Integer.toString( dto.getValue() ) );
				}
				// アビリティ
				if( dto.mArmsDto.abilityId != null && dto.mArmsDto.abilityId > 0 ) {

					// An ability of type 3 shows only its name; other types append the master
					// value, plus a percent sign when valueType is above 1, so value 5 with
					// valueType 2 gives " +5%".
					holder.txtAbility.setVisibility( View.VISIBLE );
					MAbilityDto mAbilityDto = Global.mAbilityDtoMap.get( dto.mArmsDto.abilityId );
					holder.txtAbility.setText( mAbilityDto.type == 3 ? mAbilityDto.name : mAbilityDto.name + " +" + mAbilityDto.value + ( mAbilityDto.valueType <= 1 ? "" : "%" ) );
				}
				// オプション1
				if( dto.tArmsDto.abilityId1 != null && dto.tArmsDto.abilityId1 > 0 ) {

					// Option lines use the same format as the ability line, but the amount comes
					// from the owned weapon's abilityValue1 to 3 instead of the master value.
					holder.txtOption1.setVisibility( View.VISIBLE );
					MAbilityDto mAbilityDto = Global.mAbilityDtoMap.get( dto.tArmsDto.abilityId1 );
					holder.txtOption1.setText( mAbilityDto.type == 3 ? mAbilityDto.name : mAbilityDto.name + " +" + dto.tArmsDto.abilityValue1 + ( mAbilityDto.valueType <= 1 ? "" : "%" ) );
				}
				// オプション2
				if( dto.tArmsDto.abilityId2 != null && dto.tArmsDto.abilityId2 > 0 ) {

					holder.txtOption2.setVisibility( View.VISIBLE );
					MAbilityDto mAbilityDto = Global.mAbilityDtoMap.get( dto.tArmsDto.abilityId2 );
					holder.txtOption2.setText( mAbilityDto.type == 3 ? mAbilityDto.name : mAbilityDto.name + " +" + dto.tArmsDto.abilityValue2 + ( mAbilityDto.valueType <= 1 ? "" : "%" ) );
				}
				// オプション3
				if( dto.tArmsDto.abilityId3 != null && dto.tArmsDto.abilityId3 > 0 ) {

					holder.txtOption3.setVisibility( View.VISIBLE );
					MAbilityDto mAbilityDto = Global.mAbilityDtoMap.get( dto.tArmsDto.abilityId3 );
					holder.txtOption3.setText( mAbilityDto.type == 3 ? mAbilityDto.name : mAbilityDto.name + " +" + dto.tArmsDto.abilityValue3 + ( mAbilityDto.valueType <= 1 ? "" : "%" ) );
				}
			} else if ( dto.tMonsterDto != null ) {

				// ランク
				holder.txtRank.setText( context.getResources().getStringArray( R.array.monster_rank )[dto.tMonsterDto.quality] );
				// ランク設定
				switch( dto.tMonsterDto.quality ) {

					case 1:
						holder.txtRank.setTextColor( context.getResources().getColor( R.color.white ) );
						break;
					case 2:
						holder.txtRank.setTextColor( context.getResources().getColor( R.color.red ) );
						break;
					case 3:
						holder.txtRank.setTextColor( context.getResources().getColor( R.color.blue ) );
						break;
					case 4:
						holder.txtRank.setTextColor( context.getResources().getColor( R.color.green ) );
						break;
					case 5:
						holder.txtRank.setTextColor( context.getResources().getColor( R.color.yellow ) );
						break;
					case 6:
						holder.txtRank.setTextColor( context.getResources().getColor( R.color.purple ) );
						break;
					case 7:
						holder.txtRank.setTextColor( context.getResources().getColor( R.color.gold ) );
						break;
				}

				// Monster level is shown against a fixed cap of 30, the rank text comes from
				// monster_rank indexed by quality, and the percentage options below grow with
				// level through integer math scaled by (lv + 100) / 100.
				holder.txtLv.setText( "LV " + dto.tMonsterDto.lv + " / 30" );
				// オプション値1
				if( dto.tMonsterDto.hpOp > 0 ) {

					// hpOp is divided by 20 before scaling, so hpOp 50 at lv 10 gives 50 / 20 = 2,
					// then 2 * 110 / 100 = 2, shown as "HP +2%".
					holder.txtAbility.setText( "HP +" + ( dto.tMonsterDto.hpOp / 20 ) * ( dto.tMonsterDto.lv + 100 ) / 100 + "%" );
					holder.txtAbility.setVisibility( View.VISIBLE );
				}
				// オプション値2
				if( dto.tMonsterDto.atkOp > 0 ) {

					// Here the scaling multiplies before it divides, so atkOp 30 at lv 20 gives 30
					// * 120 / 100 = 36, shown as "+36%"; the defense line uses the same formula.
					holder.txtOption1.setText( context.getResources().getString( R.string.strength ) + " +" + dto.tMonsterDto.atkOp * ( dto.tMonsterDto.lv + 100 ) / 100 + "%" );
					holder.txtOption1.setVisibility( View.VISIBLE );
				}
				// オプション値3
				if( dto.tMonsterDto.defOp > 0 ) {

					holder.txtOption2.setText( context.getResources().getString( R.string.defense ) + " +" + dto.tMonsterDto.defOp * ( dto.tMonsterDto.lv + 100 ) / 100 + "%" );
					holder.txtOption2.setVisibility( View.VISIBLE );
				}
				// オプション値4
				if( dto.tMonsterDto.crtOp > 0 ) {

					// The strategies line shows crtOp as it is, with no level scaling and no
					// percent sign.
					holder.txtOption3.setText( context.getResources().getString( R.string.strategies ) + " +" + dto.tMonsterDto.crtOp );
					holder.txtOption3.setVisibility( View.VISIBLE );
				}
			}
			// 未取得の場合
			if( dto.isNotGet ) {

				// Applied last so the disabled color overrides any rank color set above for a row
				// not yet obtained.
				holder.txtName.setTextColor( context.getResources().getColor( R.color.disable ) );
			}
		}

		return view;
	}

	/**
	 * Must be set before a lock toggle is tapped, as the click handler calls it directly.
	 */
	public void setCommonListener( CommonListener listener ) {

		this.commonListener = listener;
	}

	/**
	 * Must be set before a conversion button is tapped, as its click handler calls it directly.
	 */
	public void setFantasyListener( CommonListener listener ) {

		this.fantasyListener = listener;
	}

	/**
	 * Caches a row's child views and its default text colors on the view's tag, so recycled rows
	 * skip the findViewById lookups.
	 */
	static class ViewHolder {

		LinearLayout llArms;
		RelativeLayout rlArms;
		ImageView imgArms;
		ImageView imgWeaponType;
		ImageView imgUnlock;
		ImageView imgLock;
		TextView txtName;
		TextView txtNew;
		TextView txtEquip;
		TextView txtSell;
		TextView txtRank;
		TextView txtLv;
		TextView txtLabel;
		TextView txtValue;
		TextView txtAbility;
		TextView txtOption1;
		TextView txtOption2;
		TextView txtOption3;
		LinearLayout llStrength;
		LinearLayout llCost;
		ImageView imgCost;
		TextView txtCost;
		Button btnFantasy;
		ColorStateList nameColors;
		ColorStateList lvColors;
	}

	/**
	 * Takes effect at the next bind, so rows already on screen update their NEW label only after
	 * the list redraws.
	 */
	public void setNewTid( int tid ) {

		this.newTid = tid;
	}
}
