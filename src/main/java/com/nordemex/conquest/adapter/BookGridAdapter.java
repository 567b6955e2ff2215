/*
 * Binds each ArmsBookDto to a grid cell with its weapon image, blacked out when the row has no
 * book record (tArmsBookDto null). Child views are cached in a ViewHolder on the cell's tag, so
 * recycled cells skip the lookups.
 */
package com.nordemex.conquest.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nordemex.conquest.R;
import com.nordemex.conquest.dto.ArmsBookDto;
import com.nordemex.conquest.util.Global;

import java.util.List;

/**
 * 武器図鑑グリッドアダプタクラス
 */
public class BookGridAdapter extends ArrayAdapter<ArmsBookDto> {

	private List<ArmsBookDto> list;
	private LayoutInflater inflater;
	private int resourceId;

	public BookGridAdapter( Context context , int resourceId , List<ArmsBookDto> list ) {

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
			holder.rlBook = (RelativeLayout)view.findViewById( R.id.rl_book );
			holder.imgBook = (ImageView)view.findViewById( R.id.img_book );
			view.setTag( holder );
		} else {

			view = convertView;
			holder = (ViewHolder)view.getTag();
		}

		ArmsBookDto dto = list.get( position );
		// Uses the same "arms_" plus three-digit id key as the weapon list, so armsId 45 reads
		// "arms_045".
		holder.imgBook.setImageResource( Global.drawableMap.get( "arms_" + String.format( "%03d" , dto.mArmsDto.armsId ) ) );
		if( dto.tArmsBookDto == null ) {

			// A zero multiply and a zero add leave only black pixels, so the weapon shows as a
			// black silhouette of its image.
			holder.imgBook.setColorFilter( new LightingColorFilter( Color.rgb( 0 , 0 , 0 ) , 0 ) );
		} else {

			// Clears the black filter on recycled cells that last showed a missing entry.
			holder.imgBook.setColorFilter( 0 );
		}

		return view;
	}

	static class ViewHolder {

		RelativeLayout rlBook;
		ImageView imgBook;
	}
}
