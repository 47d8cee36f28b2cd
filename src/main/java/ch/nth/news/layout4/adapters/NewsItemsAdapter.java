/*
 * Binds a list of news items to list rows that show an image, a title, an optional author/date
 * line and an optional description. The setters copy the channel's display settings into the
 * fields, and getView reads them each time it binds a row. The first mFeaturedNumber positions use
 * the featured layout and the full image. All later rows use the normal layout and the thumbnail.
 * mNumItems caps the visible count. Rows cache their child views in a ViewHolder tag, so recycled
 * views skip the findViewById lookups.
 */
package ch.nth.news.layout4.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.nth.news.layout4.R;
import ch.nth.news.layout4.util.Util;
import ch.nth.news.lib.data.model.NewsItem;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsItemsAdapter extends BaseAdapter {

	/**
	 * Two distinct view types make the list recycle featured rows only as featured rows and normal
	 * rows only as normal rows, so a recycled view always has the matching layout.
	 */
	private static final int TYPE_NORMAL = 0;
	private static final int TYPE_BIG = 1;
	private static final int TYPE_COUNT = 2;

	private final Context mContext;

	private int mItemFeaturedLayoutResId;
	private int mItemLayoutResId;

	private List<? extends NewsItem> mData;

	/**
	 * -1 means no limit.
	 */
	private int mNumItems = -1;

	private boolean mHasAuthor = true;
	private boolean mHasDate = true;

	/**
	 * Defaults to 0, which gives no featured rows.
	 */
	private int mFeaturedNumber;

	private boolean mHasThumb = true;

	/**
	 * An empty pattern selects relative time ("3 hours ago") instead of a fixed date format.
	 */
	private String mDateFormat = "";

	private boolean mShowDescription = false;

	public NewsItemsAdapter(Context context) {
		this(context, R.layout.news_ly4_list_item_featured, R.layout.news_ly4_list_item);
	}

	public NewsItemsAdapter(Context context, int itemFeaturedLayoutResId, int itemLayoutResId) {
		mContext = context;
		mItemFeaturedLayoutResId = itemFeaturedLayoutResId;
		mItemLayoutResId = itemLayoutResId;

		mData = new ArrayList<NewsItem>();
	}

	public void setData(List<? extends NewsItem> data) {
		// A null list keeps the current data but still refreshes the views.
		if (data != null) {
			mData = data;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With a limit, the count is the smaller of the two values, e.g. 10 items and a limit of 5
		// show 5 rows, and 3 items with the same limit show 3.
		return mNumItems == -1 ? mData.size() : Math.min(mData.size(), mNumItems);
	}

	@Override
	public NewsItem getItem(int position) {
		return mData.get(position);
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// With a featured number of 2, positions 0 and 1 are big and position 2 onward are normal.
		return position < mFeaturedNumber ? TYPE_BIG : TYPE_NORMAL;
	}

	@Override
	public long getItemId(int position) {
		// With stable ids, the list's item id is the news item's own id, which click handlers
		// receive as the id argument.
		return getItem(position).getId();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);
		ViewHolder viewHolder;
		if (convertView == null) {

			if (type == TYPE_BIG) {
				convertView = LayoutInflater.from(mContext).inflate(mItemFeaturedLayoutResId, parent, false);
			} 
			else
				convertView = LayoutInflater.from(mContext).inflate(mItemLayoutResId, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView)convertView.findViewById(R.id.news_list_item_image);
			viewHolder.imagePlayView = (ImageView)convertView.findViewById(R.id.news_list_item_image_play);
			viewHolder.titleTextView = (TextView)convertView.findViewById(R.id.news_list_item_title);
			viewHolder.dateTextView = (TextView)convertView.findViewById(R.id.news_list_item_date);
			viewHolder.descriptionTextView = (TextView)convertView.findViewById(R.id.news_list_item_description);
			convertView.setTag(viewHolder);
		} 
		else
			viewHolder = (ViewHolder)convertView.getTag();

		NewsItem item = getItem(position);
		if (item != null) {

			// Featured rows load the full image, normal rows the thumbnail; an empty URL hides the
			// image view.
			String imageUrl = type == TYPE_BIG ? item.getImageUrl() : item.getThumbUrl();
			if (TextUtils.isEmpty(imageUrl))
				viewHolder.imageView.setVisibility(View.GONE);
			else {
				viewHolder.imageView.setVisibility(View.VISIBLE);
				if (type == TYPE_BIG) {
					// mHasThumb only decides whether placeholder and error drawables are used; the
					// image still loads either way.
					if (mHasThumb) {
						Picasso.with(mContext).load(imageUrl).placeholder(R.drawable.featured_image_placeholder)
						.error(R.drawable.featured_image_placeholder).into(viewHolder.imageView);
					} 
					else 
						Picasso.with(mContext).load(imageUrl).into(viewHolder.imageView);					
				} 
				else {
					if (mHasThumb) {
						Picasso.with(mContext).load(imageUrl).centerCrop()
						.resizeDimen(R.dimen.thumb_size_width, R.dimen.thumb_size_height)
						.placeholder(R.drawable.cell_image_placeholder).error(R.drawable.cell_image_placeholder).into(viewHolder.imageView);
					} 
					else {
						Picasso.with(mContext).load(imageUrl).centerCrop().resizeDimen(R.dimen.thumb_size_width, R.dimen.thumb_size_height)
						.into(viewHolder.imageView);
					}					
				}	
				// The play overlay is optional in the layout and is updated only when an image is
				// shown, so it shows only for items whose files pass Util.checkMediaFiles.
				if (viewHolder.imagePlayView != null) {
					if (Util.checkMediaFiles(item.getFiles()))
						viewHolder.imagePlayView.setVisibility(View.VISIBLE);
					else
						viewHolder.imagePlayView.setVisibility(View.GONE);					
				}
			}
			viewHolder.titleTextView.setText(item.getTitle());
			if (viewHolder.dateTextView != null) {
				Date date = item.getDate();
				String formatted = null;
				// Author and date are joined with " / ", e.g. an author and a relative time give
				// "author / 3 hours ago", and a single token shows alone.
				List<CharSequence> tokens = new ArrayList<CharSequence>();
				if (mHasAuthor) {
					String author = item.getExtra("author");
					if (!TextUtils.isEmpty(author)) {
						tokens.add(author);
					}
				}
				if (mHasDate && date != null) {
					if (!TextUtils.isEmpty(mDateFormat)) {
						// A new formatter is built on each bind, using the configured pattern in
						// the default locale.
						SimpleDateFormat sdf = new SimpleDateFormat(mDateFormat);
						tokens.add(sdf.format(date));
					} 
					else {
						tokens.add(DateUtils.getRelativeTimeSpanString(mContext, item.getDate().getTime()));
					}
				}
				if (!tokens.isEmpty())
					formatted = TextUtils.join(" / ", tokens);
				// With no tokens the date line is hidden, so disabled or missing author and date
				// leave no empty gap.
				if (TextUtils.isEmpty(formatted))
					viewHolder.dateTextView.setVisibility(View.GONE);
				else {
					viewHolder.dateTextView.setVisibility(View.VISIBLE);
					viewHolder.dateTextView.setText(formatted);
				}
			}
			if (viewHolder.descriptionTextView != null) {
				if (!mShowDescription) {
					viewHolder.descriptionTextView.setVisibility(View.GONE);
				} 
				else {
					String description = item.getDescription();
					if (TextUtils.isEmpty(description)) {
						viewHolder.descriptionTextView.setVisibility(View.GONE);				
					} 
					else {
						viewHolder.descriptionTextView.setVisibility(View.VISIBLE);
						viewHolder.descriptionTextView.setText(description);					
					}
				}
			}
		}
		return convertView;
	}

	public void setHasAuthor(boolean hasAuthor) {
		mHasAuthor = hasAuthor;
		notifyDataSetChanged();
	}	

	public void setHasDate(boolean hasDate) {
		mHasDate = hasDate;
		notifyDataSetChanged();
	}	

	public void setNumItems(int numItems) {
		mNumItems = numItems;
		notifyDataSetChanged();
	}

	/**
	 * This setter and the three below do not call notifyDataSetChanged, so their values apply from
	 * the next bind; set them before the list is shown.
	 */
	public void setFeaturedNumber(int featuredNumber) {
		mFeaturedNumber = featuredNumber;
	}

	public void setHasThumb(boolean hasThumb) {
		mHasThumb = hasThumb;
	}

	public void setDateFormat(String dateFormat) {
		mDateFormat = dateFormat;
	}

	public void setShowDescription(boolean showDescription) {
		mShowDescription = showDescription;
	}

	/**
	 * The image and title views are used without null checks, so both layouts must contain them.
	 * The play, date and description views are optional.
	 */
	private class ViewHolder {
		ImageView imageView;
		ImageView imagePlayView;
		TextView titleTextView;
		TextView dateTextView;
		TextView descriptionTextView;
	}
}
