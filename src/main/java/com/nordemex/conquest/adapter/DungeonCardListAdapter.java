/*
 * Shows each DungeonCardDto as a row with its artifact image and, as the caption, the artifact's
 * dungeon comment. Row views are recycled through a ViewHolder kept on the view's tag.
 */
package com.nordemex.conquest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordemex.conquest.R;
import com.nordemex.conquest.dto.DungeonCardDto;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;

import java.util.List;

/**
 * ダンジョンカードリストアダプタークラス
 */
public class DungeonCardListAdapter extends ArrayAdapter<DungeonCardDto> {

	private List<DungeonCardDto> list;
	private LayoutInflater inflater;
	private int resourceId;

	public DungeonCardListAdapter( Context context , int resourceId , List<DungeonCardDto> list ) {

		super( context , resourceId , list );

		this.resourceId = resourceId;
		this.list = list;
		inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	}

	@Override
	public View getView( int position , View convertView , ViewGroup parent ) {

		View view;
		ViewHolder holder;
		if( convertView == null ) {

			holder = new ViewHolder();
			view = inflater.inflate( resourceId , null );
			holder.imgCard = (ImageView)view.findViewById( R.id.img_card );
			// Fetched through CommonUtil so the caption uses the shared dot font.
			holder.txtName = CommonUtil.getFontDotTextView( view , R.id.txt_name );
			view.setTag( holder );
		} else {

			view = convertView;
			holder = (ViewHolder)view.getTag();
		}

		// データを取得
		DungeonCardDto dungeonCardDto = list.get( position );
		// The image key is "artifact_" plus the id padded to three digits, so id 3 gives
		// "artifact_003", the same key the artifact grid uses.
		holder.imgCard.setImageResource( Global.drawableMap.get( "artifact_" + String.format( "%03d" , dungeonCardDto.mArtifactDto.artifactId ) ) );
		// 名称
		holder.txtName.setText( dungeonCardDto.mArtifactDto.dungeonComment  );

		return view;
	}

	static class ViewHolder {

		ImageView imgCard;
		TextView txtName;
	}
}
