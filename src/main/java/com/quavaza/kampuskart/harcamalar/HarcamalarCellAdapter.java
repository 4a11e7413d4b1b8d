/*
 * Binds a list of HarcamalarCellData to the rows of a ListView, one row per element, each row
 * showing six text fields. getView inflates a row only when no recycled view is offered. It keeps
 * that row's six TextViews in a ViewHolder stored as the row's tag, and on every call copies the
 * element's strings into them. The adapter keeps the list object it was given rather than a copy,
 * and the fragment builds a new adapter after each reload.
 */
package com.quavaza.kampuskart.harcamalar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavaza.kampuskart.R;

import java.util.List;

public class HarcamalarCellAdapter extends BaseAdapter{

    private LayoutInflater mInflater;
    /**
     * The same list object the caller passed, so the count and the rows follow its current size
     * and contents.
     */
    private List<HarcamalarCellData> mHarcamalar;

    public HarcamalarCellAdapter(Activity activity, List<HarcamalarCellData> harcamalar) {
        mInflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        mHarcamalar = harcamalar;
    }

    @Override
    public int getCount() {
        return mHarcamalar.size();
    }

    @Override
    public Object getItem(int position) {
        return mHarcamalar.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just row indexes: 0 for the first row, 1 for the next, and so on.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A null convertView means no row is free for reuse. Only then is the layout inflated and
        // its views looked up, which keeps findViewById out of the scrolling path.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.harcamalar_cell_layout, null);
            holder = new ViewHolder();

            holder.cardNo = (TextView) convertView.findViewById(R.id.debitCardNo);
            holder.debitDate = (TextView) convertView.findViewById(R.id.debitDate);
            holder.debitDay = (TextView) convertView.findViewById(R.id.debitDay);
            holder.debitTime = (TextView) convertView.findViewById(R.id.debitTime);
            holder.amount = (TextView) convertView.findViewById(R.id.debitAmount);
            holder.lastBalance = (TextView) convertView.findViewById(R.id.lastBalance);


            // The holder travels with the row, so when the view is recycled the else branch gets
            // back the same TextViews from the tag.
            convertView.setTag(holder);


        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every text is set on each call, recycled or not, so a reused row never keeps values from
        // the element it showed before.
        HarcamalarCellData harcama = mHarcamalar.get(position);


        holder.cardNo.setText(harcama.getCardNo());
        holder.debitDate.setText(harcama.getDebitDate());
        holder.debitDay.setText(harcama.getDebitDay());
        holder.debitTime.setText(harcama.getDebitTime());
        holder.amount.setText(harcama.getDebitAmount());
        holder.lastBalance.setText(harcama.getLastBalance());

        return convertView;
    }

    private static class ViewHolder {

        TextView cardNo;
        TextView debitDate;
        TextView debitDay;
        TextView debitTime;
        TextView amount;
        TextView lastBalance;

    }
}
