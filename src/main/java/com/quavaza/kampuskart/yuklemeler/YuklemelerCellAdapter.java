package com.quavaza.kampuskart.yuklemeler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavaza.kampuskart.R;

import java.util.List;

/**
 * Backs a ListView of top-up and spending rows. The list is held by reference, so rows added to it
 * later show up once notifyDataSetChanged is called or a new adapter is set.
 */
public class YuklemelerCellAdapter extends BaseAdapter {
	private List<YuklemelerCellData> mYuklemeler;
	private LayoutInflater mInflater;
	private Context mContext;

	public YuklemelerCellAdapter(Activity activity,
			List<YuklemelerCellData> yuklemeler) {
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// mContext is not set here. It is taken from the parent the first time a row is inflated,
		// and every colour lookup in getView depends on that having happened.
		mYuklemeler = yuklemeler;
	}

	@Override
	public int getCount() {
		return mYuklemeler.size();
	}

	@Override
	public Object getItem(int position) {
		return mYuklemeler.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			// This only runs for fresh rows, but the first getView call always inflates one, so
			// mContext is set before any recycled row uses it.
			mContext = parent.getContext();
			convertView = mInflater.inflate(R.layout.yuklemeler_cell_layout,
					null);
			holder = new ViewHolder();
			holder.cardNo = (TextView) convertView
					.findViewById(R.id.creditCardNo);
			holder.transDate = (TextView) convertView
					.findViewById(R.id.transDate);
			holder.transDay = (TextView) convertView.findViewById(R.id.transDay);
			holder.transTime = (TextView) convertView
					.findViewById(R.id.transTime);
			holder.loadingStatus = (TextView) convertView.findViewById(R.id.loadingStatus);
			holder.amount = (TextView) convertView.findViewById(R.id.amount);
			holder.lastBalance = (TextView) convertView
					.findViewById(R.id.knownLastBalance);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		YuklemelerCellData yukleme = mYuklemeler.get(position);
		holder.cardNo.setText(yukleme.getCardNo());
		holder.transDate.setText(yukleme.getTransDate());
		holder.transDay.setText(yukleme.getTransDay());
		holder.transTime.setText(yukleme.getTransTime());
		holder.loadingStatus.setText(yukleme.getLoadingStatus());
		String status = yukleme.getLoadingStatus();
		holder.amount.setText(yukleme.getAmount());

		// Status picks the colours first, and the type check further down overrides the amount
		// colour. Keep this order or Yukleme/Harcama rows lose their green or red. A recycled row
		// starts from a black status and an amount without a line through it.
		holder.loadingStatus.setTextColor(mContext.getResources().getColor(
				R.color.Black));
		holder.amount.setPaintFlags(holder.amount.getPaintFlags()
				& (~Paint.STRIKE_THRU_TEXT_FLAG));
		if(status != null)
		{
			// A cancelled row keeps its status text and gets a line through the amount.
			if (status.equals("İptal")) {
				holder.amount.setTextColor(mContext.getResources().getColor(
						R.color.quavazaGreen));
				holder.amount.setPaintFlags(holder.amount.getPaintFlags()
						| Paint.STRIKE_THRU_TEXT_FLAG);
			} else if (status.equals("Başarılı")) {
				// A successful row hides its status text and shows only the green amount.
				holder.loadingStatus.setText("");
				holder.amount.setTextColor(mContext.getResources().getColor(
						R.color.quavazaGreen));
			} else if (status.equals("Şüpheli")) {
				holder.loadingStatus.setTextColor(Color.YELLOW);
				holder.amount.setTextColor(mContext.getResources().getColor(
						R.color.quavazaGreen));
			} else if (status.equals("Ön Ofiste Bekliyor")) {
				holder.loadingStatus.setTextColor(mContext.getResources()
						.getColor(R.color.Orange));
				holder.amount.setTextColor(mContext.getResources().getColor(
						R.color.quavazaGreen));
			} else {
				// Any other non-null status paints the amount red, unless the type check below
				// overrides it.
				holder.amount.setTextColor(mContext.getResources().getColor(
						R.color.Red));
			}
		}
		else
		{
			// A null status paints the amount black; the status colour and the strike-through
			// were reset above.
			holder.amount.setTextColor(mContext.getResources().getColor(
					R.color.Black));
		}

		holder.lastBalance.setText(yukleme.getLastBalance());
		
		// Type is only "Yukleme", "Harcama" or null, as set in prepareCellData. With null, the
		// status colour stays.
		if(yukleme.getType() != null)
		{
			if (yukleme.getType().equals("Yukleme")) {
				holder.amount.setTextColor(mContext.getResources().getColor(
						R.color.quavazaGreen));
			}
			else if(yukleme.getType().equals("Harcama"))
			{
				holder.amount.setTextColor(mContext.getResources().getColor(
						R.color.Red));
			}
		}
		

		return convertView;
	}

	/**
	 * Caches the row's TextViews in the view tag, so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		TextView cardNo;
		TextView transDate;
		TextView transDay;
		TextView transTime;
		TextView loadingStatus;
		TextView amount;
		TextView lastBalance;
	}
}
