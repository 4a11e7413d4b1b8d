/*
 * Binds a list of refectory charge rows to a list view, one inflated row layout per entry, showing
 * card number, date, weekday, time and refectory name. The adapter keeps the caller's list by
 * reference, so rows the owner appends show after notifyDataSetChanged without building a new
 * adapter. Each inflated row stores its text view lookups in a holder set as the view's tag, so
 * recycled rows skip findViewById.
 */
package com.quavaza.kampuskart.yemekhane;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavaza.kampuskart.R;

import java.util.List;

public class YemekhaneCellAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<YemekhaneCellData> mYemekhane;

	public YemekhaneCellAdapter(Activity activity,List<YemekhaneCellData> yemekhane) {
		mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mYemekhane = yemekhane;
	}

	@Override
	public int getCount() {
		return mYemekhane.size();
	}

	@Override
	public Object getItem(int position) {
		return mYemekhane.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot in the list, not the entry in
		// it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is offered, so a row is inflated and its
		// lookups cached; otherwise the holder stored at first inflation is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.yemekhane_cell_layout, null);
			holder = new ViewHolder();
			holder.cardNo = (TextView) convertView.findViewById(R.id.debitCardNo);
			holder.debitDate = (TextView) convertView.findViewById(R.id.debitDate);
			holder.debitDay = (TextView) convertView.findViewById(R.id.debitDay);
			holder.debitTime = (TextView) convertView.findViewById(R.id.debitTime);
			holder.refectoryName = (TextView) convertView.findViewById(R.id.refectoryName);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// All five texts are set on every call, because a recycled view still holds the previous
		// entry's values; null fields are passed straight to setText.
		YemekhaneCellData harcama = mYemekhane.get(position);
		holder.cardNo.setText(harcama.getCardNo());
		holder.debitDate.setText(harcama.getDebitDate());
		holder.debitDay.setText(harcama.getDebitDay());
		holder.debitTime.setText(harcama.getDebitTime());
		holder.refectoryName.setText(harcama.getRefectoryName());

		return convertView;
	}

	private static class ViewHolder {
		TextView cardNo;
		TextView debitDate,debitDay,debitTime;
		TextView refectoryName;
	}
}
