/*
 * Binds access log rows to a list view. getView inflates the cell layout only when no recycled
 * view is passed in, and caches its four child views in a ViewHolder stored as the view's tag. It
 * then fills the card number, date text and gate name, and picks the out or in icon from
 * isDirectionOut.
 */
package com.quavaza.kampuskart.gecisBilgileri;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavaza.kampuskart.R;

import java.util.List;

/**
 * Adapter that shows one access log row per item; it holds the caller's list itself, so rows added
 * to that list appear once the list view is told of them by notifyDataSetChanged.
 */
public class GecisBilgileriCellAdapter extends BaseAdapter {


    private LayoutInflater mInflater;
    private List<GecisBilgileriCellData> mGecisBilgileri;

    public GecisBilgileriCellAdapter(Activity activity, List<GecisBilgileriCellData> gecisBilgileri) {
        super();
        // The inflater comes from the activity and is kept for every later getView call.
        mInflater = (LayoutInflater)activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        mGecisBilgileri = gecisBilgileri;
    }

    @Override
    public int getCount() {
        return mGecisBilgileri.size();
    }

    @Override
    public Object getItem(int position) {
        return mGecisBilgileri.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply the row positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // Inflated without a parent; this branch runs only when the list has no view to
            // recycle.
            convertView = mInflater.inflate(R.layout.gecis_bilgileri_cell_layout, null);
            holder = new ViewHolder();
            holder.entriesCardNo = (TextView) convertView.findViewById(R.id.entriesCardNo);
            holder.entriesDate = (TextView) convertView.findViewById(R.id.entriesDate);
            holder.entriesGateName = (TextView) convertView.findViewById(R.id.entriesGateName);
            holder.directionIcon = (ImageView)convertView.findViewById(R.id.directionIcon);
            // Tagging the holder here is what lets the else branch below read it back from a
            // recycled view.
            convertView.setTag(holder);
        }
        else {
            // Every view that reaches here was inflated and tagged by this adapter.
            holder = (ViewHolder) convertView.getTag();
        }
        GecisBilgileriCellData gecisBilgileri = mGecisBilgileri.get(position);

        holder.entriesCardNo.setText(gecisBilgileri.getCardNo());
        holder.entriesDate.setText(gecisBilgileri.getDate());
        holder.entriesGateName.setText(gecisBilgileri.getGateName());

        // Both branches set an icon, because a recycled view still shows the icon of the row it
        // last held.
        if(gecisBilgileri.isDirectionOut())
            holder.directionIcon.setImageResource(R.drawable.out_icon);
        else
            holder.directionIcon.setImageResource(R.drawable.in_icon);

        Log.d("KampusKart","position : "+position);
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter.
     */
    private static class ViewHolder {
        TextView entriesCardNo;
        TextView entriesDate;
        TextView entriesGateName;
        ImageView directionIcon;
    }

}
