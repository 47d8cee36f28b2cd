/*
 * Binds news categories to rows of a drag-reorder list where the user picks and orders channels.
 * Each row shows the category title and a drag handle. The handle is hidden for a Sortable
 * category that forbids reordering. Row ids are category ids, so the hosting list can report
 * checked rows and reordered positions as category ids.
 */
package ch.nth.news.layout5.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.nth.news.layout5.R;
import ch.nth.news.lib.data.model.NewsCategory;
import ch.nth.news.lib.data.model.Sortable;

import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewsChannelsFilterAdapter extends ArrayAdapter<NewsCategory> {

    private final Context mContext;
	private List<? extends NewsCategory> mData;
	
	public NewsChannelsFilterAdapter(Context context) {
		super();
		mContext = context;
		mData = new ArrayList<NewsCategory>();
	}

	@Override
	public long getItemId(int location) {
		// The category id is the row id. Because hasStableIds returns true, the list can map
		// checked and moved rows back to their categories.
		return getItem(location).getId();
	};
	
	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return true;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.news_ly5_list_item_filter, parent, false);
		}
		NewsCategory item = getItem(position);
		
		TextView channelName = (TextView) v.findViewById(R.id.news_list_item_filter_title);
		channelName.setText(item.getTitle());
		
		View handle = v.findViewById(R.id.news_list_item_filter_handle);
		if (item instanceof Sortable) {
			// INVISIBLE rather than GONE keeps the handle's space in the row layout. The fragment
			// makes the handle the only drag start point, so a hidden handle means the row cannot
			// be dragged.
			handle.setVisibility(((Sortable)item).isReorderingAllowed() ? View.VISIBLE : View.INVISIBLE);			
		} else {
			handle.setVisibility(View.VISIBLE);
		}
		
		// The drag list hides a row it swaps past; a rebound row shows again.
		v.setVisibility(View.VISIBLE);
		return v;
	}
}
