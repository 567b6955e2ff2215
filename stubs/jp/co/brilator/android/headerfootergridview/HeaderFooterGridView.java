// Stand-in for the HeaderFooterGridView library's jp.co.brilator.android.headerfootergridview.HeaderFooterGridView: a GridView whose header views each take one whole row, that is numColumns positions.
package jp.co.brilator.android.headerfootergridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HeaderFooterGridView extends GridView {

	/** One full-width row per header, in the order added. */
	private final List<FrameLayout> headerRows = new ArrayList<>();

	/** Set from the XML attributes while GridView's constructor runs, so it has no initializer. */
	private int requestedColumns;

	public HeaderFooterGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		requestedColumns = numColumns;
	}

	/** Must come before setAdapter. */
	public void addHeaderView(View v) {
		FrameLayout row = new FrameLayout(getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// GridView gives a cell the column width: the header takes the grid's whole width.
				int width = HeaderFooterGridView.this.getMeasuredWidth() - HeaderFooterGridView.this.getPaddingLeft() - HeaderFooterGridView.this.getPaddingRight();
				width = Math.max(width, MeasureSpec.getSize(widthMeasureSpec));
				super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		};
		row.addView(v);
		headerRows.add(row);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(headerRows.isEmpty() ? adapter : new HeaderAdapter(adapter));
	}

	private int columns() {
		int columns = getNumColumns() > 0 ? getNumColumns() : requestedColumns;
		return Math.max(columns, 1);
	}

	/** Puts the header rows before the wrapped adapter's items; data changes come from the wrapped adapter. */
	private class HeaderAdapter implements WrapperListAdapter {

		private final ListAdapter adapter;

		HeaderAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		private int headerCount() {
			return headerRows.size() * columns();
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public int getCount() {
			return headerCount() + adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return position < headerCount() ? null : adapter.getItem(position - headerCount());
		}

		@Override
		public long getItemId(int position) {
			return position < headerCount() ? -1 : adapter.getItemId(position - headerCount());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position >= headerCount()) {
				return adapter.getView(position - headerCount(), convertView, parent);
			}
			final FrameLayout row = headerRows.get(position / columns());
			if (position % columns() == 0) {
				return row;
			}
			// The row's other cells: empty, as high as the header, so the next row starts below it.
			View filler = new View(getContext()) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), row.getMeasuredHeight());
				}
			};
			filler.setVisibility(INVISIBLE);
			return filler;
		}

		@Override
		public int getItemViewType(int position) {
			// Header cells are never handed to the wrapped adapter as convertView.
			return position < headerCount() ? ITEM_VIEW_TYPE_IGNORE : adapter.getItemViewType(position - headerCount());
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return position >= headerCount() && adapter.isEnabled(position - headerCount());
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}
	}
}
