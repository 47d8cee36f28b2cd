/*
 * Feeds a list-based navigation drawer with NavigationItem rows, copying the given items into its
 * own list so that later edits to the caller's list have no effect until changeData is called.
 * getView inflates either the normal or the header layout, as decided by getViewTypeCount and
 * getItemViewType. It caches the TextView with id navigation_item in a ViewHolder tag, then sets
 * the title, icon, left padding and enabled state on every bind. Header rows are disabled while
 * other rows are enabled.
 */
package ch.nth.mediasegment.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ch.nth.mediasegment.R;

import java.util.ArrayList;
import java.util.List;

public class NavigationDrawerAdapter extends BaseAdapter {

    private final static int VIEW_TYPE_NORMAL = 0;
    private final static int VIEW_TYPE_HEADER = 1;

    private Context mContext;
    private  LayoutInflater mInflater;
    private final List<NavigationItem> mNavigationItems = new ArrayList<>();

    private final  int mLayoutId;
    private final  int mLayoutHeaderId;

    /**
     * Unlike changeData, this constructor calls addAll on items directly, so items must not be
     * null. Both layout resources must contain a TextView with id navigation_item, because getView
     * looks it up in either one.
     */
    public NavigationDrawerAdapter(Context context, int resource,int headerResource, List<NavigationItem> items) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayoutId = resource;
        mLayoutHeaderId = headerResource;
        mNavigationItems.addAll(items);
    }

    /**
     * A null list empties the drawer instead of failing, and notifyDataSetChanged then redraws it.
     */
    public void changeData(List<NavigationItem> items){
        mNavigationItems.clear();
        if(items != null){
            mNavigationItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        return mNavigationItems.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NavigationItem getItem(int position) {
        return mNavigationItems.get(position);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId(int position) {
        // Every row reports id 0; the adapter does not use NavigationItem.getId.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // two layout types (normal and header) only when a distinct header layout is given
        return mLayoutId == mLayoutHeaderId || mLayoutHeaderId == 0 ? 1 : 2;
    }

    @Override
    public int getItemViewType(int position) {
       NavigationItem item = getItem(position);
        return item.isHeader() ? VIEW_TYPE_HEADER : VIEW_TYPE_NORMAL;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled view keeps the ViewHolder set at inflation, so findViewById runs only once
        // per inflated row.
        if (convertView == null) {

            // With a single view type, header rows are also inflated from mLayoutId, for example
            // when headerResource is 0.
            if(getViewTypeCount() == 1){
                convertView = mInflater.inflate(mLayoutId, parent, false);
            }else{
                switch (getItemViewType(position)){
                    case VIEW_TYPE_HEADER:
                        convertView = mInflater.inflate(mLayoutHeaderId, parent, false);
                        break;
                    default:
                        convertView = mInflater.inflate(mLayoutId, parent, false);
                        break;
                }
            }

            holder = new ViewHolder();
            holder.navigationView = (TextView) convertView.findViewById(R.id.navigation_item);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NavigationItem item = getItem(position);

        // A recycled view may still carry the previous row's icon, padding and enabled state, so
        // each branch below sets all three explicitly.
        if (item != null) {
           holder.navigationView.setText(item.getTitle());
            // Rows with an icon take their left padding from navigation_header_paddingleft, and
            // rows without one from navigation_item_paddingleft.
            if(item.getImageId() != 0) {
                holder.navigationView.setCompoundDrawablesWithIntrinsicBounds(item.getImageId(), 0, 0, 0);
                holder.navigationView.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.navigation_header_paddingleft),0,0,0);
            }else{
                holder.navigationView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.navigationView.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.navigation_item_paddingleft),0,0,0);
            }
            if(item.isHeader()){
                holder.navigationView.setEnabled(false);
            }else{
                holder.navigationView.setEnabled(true);
            }
        }
        return convertView;
    }

    /**
     * Caches the row's TextView so that rebinding a recycled view skips the lookup.
     */
    private class ViewHolder {
        TextView navigationView;
    }
}
