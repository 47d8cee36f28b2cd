/*
 * Renders news items as list rows of two view types. The first rows, up to a featured count, use a
 * larger layout with the full image; the rest use a normal layout with a cropped, transformed
 * thumbnail. Some setters call notifyDataSetChanged, while the featured count, placeholder flag
 * and date pattern only apply to rows bound afterwards. getView picks the layout by view type and
 * loads the image through Picasso. It also builds a combined author and date line, which is hidden
 * when that line would be empty.
 */
package ch.nth.news.layout5.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.nth.news.layout5.R;
import ch.nth.news.lib.data.model.NewsItem;
import ch.nth.news.lib.transformations.CircleTransformation;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsItemsAdapter extends BaseAdapter {

    private static final int TYPE_BIG = 1;
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_COUNT = 2;

    private final Context mContext;
	private List<? extends NewsItem> mData;
    private boolean mHasFeatured;
    private Transformation mTransformation;
    private int mItemLayoutResId;
    private int mItemFeaturedLayoutResId;
    /**
     * -1 means no cap. Any other value limits getCount to at most that many rows.
     */
    private int mNumItems = -1;
    /**
     * Number of leading positions drawn with the featured layout. The default 0 means no featured
     * rows.
     */
    private int mFeaturedNumber;
    private boolean mHasAuthor;
    private boolean mHasDate;
    private boolean mHasThumb;
    /**
     * An empty pattern shows the date as relative time instead of formatting it with
     * SimpleDateFormat.
     */
    private String mDateFormat = "";

    public NewsItemsAdapter(Context context) {
        this(context, R.layout.news_ly5_list_item_featured, R.layout.news_ly5_list_item);
    }

    public NewsItemsAdapter(Context context, int featuredLayoutResId, int normalLayoutResId) {
		super();
		mContext = context;
        mItemFeaturedLayoutResId = featuredLayoutResId;
        mItemLayoutResId = normalLayoutResId;
        mData = new ArrayList<NewsItem>();
        mTransformation = new CircleTransformation();
	}

    /**
     * The given list is copied, so later changes to the caller's list do not reach the rows. Null
     * leaves the adapter empty.
     */
    public void setData(List<? extends NewsItem> data) {
		mData.clear();
		if (data != null) {
			mData = new ArrayList<NewsItem>(data);
		}
		notifyDataSetChanged();
	}
	
	public void setThumbnailTransformation(Transformation transformation) {
		mTransformation = transformation;
		notifyDataSetChanged();
	}

	public void setHasFeatured(boolean hasFeatured) {
		mHasFeatured = hasFeatured;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Example: 12 items with a cap of 5 give 5 rows. A cap of 20 still gives 12 because of
		// min, and -1 shows all 12.
		return mNumItems == -1 ? mData.size() : Math.min(mData.size(), mNumItems);
	}

	@Override
	public NewsItem getItem(int position) {
		return mData.get(position);
	}

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, so the list recycles big rows only
        // into big positions.
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with a featured count of 2, positions 0 and 1 are TYPE_BIG and position 2
        // onward is TYPE_NORMAL.
        return position < mFeaturedNumber ? TYPE_BIG : TYPE_NORMAL;
    }

    @Override
	public long getItemId(int location) {
		return getItem(location).getId();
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
        View v = convertView;
        // The list keeps recycled views per view type, so a non-null convertView already has the
        // right layout for this position.
        if (v == null) {
            if (type == TYPE_BIG) {
                v = LayoutInflater.from(mContext).inflate(mItemFeaturedLayoutResId, parent, false);
            } else {
                v = LayoutInflater.from(mContext).inflate(mItemLayoutResId, parent, false);
            }
        }
        NewsItem item = getItem(position);

        ImageView imageView = (ImageView) v.findViewById(R.id.news_list_item_image);
        // Featured rows use the full image URL and normal rows the thumbnail URL. An empty URL
        // hides the image view entirely.
        String imageUrl = type == TYPE_BIG ? item.getImageUrl() : item.getThumbUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            if (type == TYPE_BIG) {
                // mHasThumb only decides whether placeholder and error drawables appear while
                // loading or after a failed load.
                if (mHasThumb) {
                    Picasso.with(mContext)
                            .load(imageUrl)
                            .placeholder(R.drawable.featured_image_placeholder)
                            .error(R.drawable.featured_image_placeholder)
                            .into(imageView);
                } else {
                    Picasso.with(mContext)
                            .load(imageUrl)
                            .into(imageView);
                }
            } else {
                if (mHasThumb) {
                    // Normal thumbnails are cropped to a square of the thumb_size dimension before
                    // mTransformation runs. That transformation defaults to CircleTransformation.
                    Picasso.with(mContext)
                            .load(imageUrl)
                            .centerCrop()
                            .resizeDimen(R.dimen.thumb_size, R.dimen.thumb_size)
                            .placeholder(R.drawable.cell_image_placeholder)
                            .error(R.drawable.cell_image_placeholder)
                            .transform(mTransformation)
                            .into(imageView);
                } else {
                    Picasso.with(mContext)
                            .load(imageUrl)
                            .centerCrop()
                            .resizeDimen(R.dimen.thumb_size, R.dimen.thumb_size)
                            .transform(mTransformation)
                            .into(imageView);
                }
            }
        }

        TextView titleTextView = ((TextView) v.findViewById(R.id.news_list_item_title));
        titleTextView.setText(item.getTitle());

        TextView dateTextView = ((TextView) v.findViewById(R.id.news_list_item_date));
        // The date view is optional; a layout without it skips the whole author and date line.
        if (dateTextView != null) {
            Date date = item.getDate();
            String author = item.getExtra("author");
            String formatted = null;
            // Tokens are joined with " / ", so an author plus a relative date reads like "author /
            // 3 hours ago". If neither token is enabled or present, the view is hidden.
            List<CharSequence> tokens = new ArrayList<CharSequence>();
            if (mHasAuthor && !TextUtils.isEmpty(author)) {
                tokens.add(author);
            }
            if (mHasDate && date != null) {
                if (!TextUtils.isEmpty(mDateFormat)) {
                    SimpleDateFormat df = new SimpleDateFormat(mDateFormat);
                    tokens.add(df.format(date));
                } else {
                    // With no pattern set, the date is shown relative to the current time.
                    tokens.add(DateUtils.getRelativeTimeSpanString(mContext, item.getDate().getTime()));
                }
            }
            if (!tokens.isEmpty()) {
                formatted = TextUtils.join(" / ", tokens);
            }
            if (TextUtils.isEmpty(formatted)) {
                dateTextView.setVisibility(View.GONE);
            } else {
                dateTextView.setVisibility(View.VISIBLE);
                dateTextView.setText(formatted);
            }
        }

        return v;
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

    public void setFeaturedNumber(int featuredNumber) {
        // No redraw is requested here; the new count affects rows bound after this call.
        mFeaturedNumber = featuredNumber;
    }

    public void setHasThumb(boolean hasThumb) {
        // Like the featured count, this flag is read only when rows are next bound.
        mHasThumb = hasThumb;
    }

    public void setDateFormat(String dateFormat) {
        mDateFormat = dateFormat;
    }
}
