/*
 * Binds each ArtifactDto to a grid cell that shows its artifact image, drawn as a black silhouette
 * when the row has no owned record (tArtifactDto null). Cells are recycled through a ViewHolder
 * kept on the view's tag.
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
import com.nordemex.conquest.dto.ArtifactDto;
import com.nordemex.conquest.util.Global;

import java.util.List;

/**
 * 聖遺物グリッドアダプタクラス
 */
public class ArtifactGridAdapter extends ArrayAdapter<ArtifactDto> {

	private List<ArtifactDto> list;
	private LayoutInflater inflater;
	private int resourceId;

	public ArtifactGridAdapter( Context context , int resourceId , List<ArtifactDto> list ) {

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
			holder.rlArtifact = (RelativeLayout)view.findViewById( R.id.rl_artifact );
			holder.imgArtifact = (ImageView)view.findViewById( R.id.img_artifact );
			view.setTag( holder );
		} else {

			view = convertView;
			holder = (ViewHolder)view.getTag();
		}

		ArtifactDto dto = list.get( position );
		// The drawable key is the artifact id padded to three digits, so id 12 reads
		// "artifact_012" from Global.drawableMap.
		holder.imgArtifact.setImageResource( Global.drawableMap.get( "artifact_" + String.format( "%03d" , dto.mArtifactDto.artifactId ) ) );
		if( dto.tArtifactDto == null ) {

			// Multiplying every color channel by zero and adding zero turns each visible pixel
			// black while keeping the image's transparency.
			holder.imgArtifact.setColorFilter( new LightingColorFilter( Color.rgb( 0 , 0 , 0 ) , 0 ) );
		} else {

			// A recycled cell may still carry the black filter, so owned rows replace it with a
			// transparent tint that leaves the image unchanged.
			holder.imgArtifact.setColorFilter( 0 );
		}

		return view;
	}

	static class ViewHolder {

		RelativeLayout rlArtifact;
		ImageView imgArtifact;
	}
}
