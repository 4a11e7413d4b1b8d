/*
 * Feeds a list of announcements into a list view, one row per DuyurularCellData, and reuses rows
 * through a ViewHolder kept in each view's tag. For each row, getView sets the text and, when the
 * item has an image, loads it from the server with Volley's ImageLoader. It then splits the row
 * width between text and image by layout weights. Finally it sizes the text to its full height
 * when the item is marked expanded, or to four lines when collapsed, and shows an up or down icon
 * to match. The list is held by reference, so the rows always read its current contents.
 */
package com.quavaza.kampuskart.duyurular;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.quavaza.kampuskart.R;

import java.util.List;

import volley.AppController;

public class DuyurularCellAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<DuyurularCellData> mDuyurular;
    private Context mContext;
    /**
     * Shared Volley image loader taken from the application singleton and handed to every row's
     * NetworkImageView.
     */
    ImageLoader mImageLoader = AppController.getInstance().getImageLoader();

    /**
     * Keeps the given list itself, not a copy. The activity is used only to get the layout
     * inflater.
     */
    public DuyurularCellAdapter(Activity activity, List<DuyurularCellData> duyurular) {
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDuyurular = duyurular;
    }

    @Override
    public int getCount() {
        return mDuyurular.size();
    }

    @Override
    public Object getItem(int position) {
        return mDuyurular.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    @SuppressLint("CutPasteId")
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // mContext is captured only when a row is first inflated; the image URL below reads
            // it, so it relies on this adapter having inflated at least one row before.
            mContext = parent.getContext();
            convertView = mInflater.inflate(R.layout.duyurular_cell_layout, null);
            holder = new ViewHolder();

            holder.announcementText = (TextView) convertView.findViewById(R.id.announcementText);
            holder.announcementImage = (ImageView) convertView.findViewById(R.id.announcementImage);

            // Storing the holder as the tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DuyurularCellData duyuru = mDuyurular.get(position);
        holder.announcementText.setText(duyuru.getAnnouncement());



        if (duyuru.isThereImage()) {
            // The URL is the main_address string resource, then /uploadedfiles/, then the item's
            // image name; for example, an image name of a.jpg gives main_address followed by
            // /uploadedfiles/a.jpg.
            String picture_src = mContext.getString(R.string.main_address) + "/uploadedfiles/" + duyuru.getImageUrl();

            // imageview in xml
            NetworkImageView pic = (NetworkImageView) convertView.findViewById(R.id.announcementImage);
            // The placeholder drawable shows while the network image is loading.
            pic.setDefaultImageResId(R.drawable.duyurular_image_back);
            pic.setImageUrl(picture_src, mImageLoader);

            // The placeholder must be a bitmap resource, since it is cast to BitmapDrawable; its
            // pixel size becomes the image's upper bound.
            BitmapDrawable bd = (BitmapDrawable) convertView.getResources().getDrawable(R.drawable.duyurular_image_back);
            int maxHeight = bd.getBitmap().getHeight();
            int maxWidth = bd.getBitmap().getWidth();
            // setMaxHeight and setMaxWidth only take effect when adjustViewBounds is on.
            pic.setAdjustViewBounds(true);
            pic.setMaxHeight(maxHeight);
            pic.setMaxWidth(maxWidth);

            //get image and text layout parameters
            ViewGroup.LayoutParams params = holder.announcementText.getLayoutParams();

            // text takes three of four weight units
            holder.announcementText.setLayoutParams(new LinearLayout.LayoutParams(
                    params.width,
                    params.height,
                    3.0f));

            params = holder.announcementImage.getLayoutParams();

            // image takes the remaining weight unit
            LinearLayout.LayoutParams setParams = new LinearLayout.LayoutParams(
                    params.width,
                    params.height,
                    1f);
            // Gravity is lost when the params object is replaced, so it is set again on each bind.
            setParams.gravity = Gravity.CENTER;
            holder.announcementImage.setLayoutParams(setParams);
        } else {
            // Without an image the text takes all four weight units and the image gets zero, so
            // the image gets no share of the extra row width.
            ViewGroup.LayoutParams params = holder.announcementText.getLayoutParams();

            holder.announcementText.setLayoutParams(new LinearLayout.LayoutParams(
                    params.width,
                    params.height,
                    4.0f));

            params = holder.announcementImage.getLayoutParams();
            holder.announcementImage.setLayoutParams(new LinearLayout.LayoutParams(
                    params.width,
                    params.height,
                    0f));

        }

        //Variables for calculating min, max size and text size
        DisplayMetrics displaymetrics = parent.getContext().getResources().getDisplayMetrics();
        float density = displaymetrics.density;
        int displayWidth = displaymetrics.widthPixels;
        int textWidth = 0;

        // Text width is the screen width minus two margins of ceil(10 * density) pixels each; with
        // an image it is three quarters of that, rounded up per quarter. Example: 1080 px at
        // density 3 gives 1080 - 30 - 30 = 1020, then ceil(1020 / 4) = 255, times 3 = 765 px.
        // Without an image the width stays 1020 px.
        if (duyuru.isThereImage()) {
            // display ratio 3:1, calculating width pixels for the text
            textWidth = (int) Math.ceil((displayWidth
                    - Math.ceil(10 * density)
                    - Math.ceil(10 * density))
                    / 4.0)
                    * 3;

        } else {
            // display ratio is 4:0 . calculating width and height pixels for the text
            textWidth = (int) (displayWidth
                    - Math.ceil(10 * density)
                    - Math.ceil(10 * density));
        }
        // calculating text lenght and setting
        if (duyuru.isCellExpanded()) {
            // The width spec caps the text at textWidth, and a height spec of 0 means UNSPECIFIED,
            // so the measured height is the full text height.
            holder.announcementText.measure(MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.AT_MOST), 0);
            int height_t = holder.announcementText.getMeasuredHeight();
            ViewGroup.LayoutParams params = holder.announcementText.getLayoutParams();
            // Expands to WRAP_CONTENT only when the current height is short of the full text.
            if (params.height < height_t) {
                // WRAP_CONTENT is -2, so once a row has been expanded this test stays true on
                // later binds, and the row keeps showing every line with the up icon.
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.announcementText.setLayoutParams(params);

                // The expand icon is not cached in the holder, so it is looked up on each bind.
                ImageView pic = (ImageView) convertView.findViewById(R.id.expandIcon);
                pic.setImageResource(R.drawable.up_icon);
                pic.setVisibility(View.VISIBLE);
            }

        } else {

            holder.announcementText.measure(MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.AT_MOST), 0);
            int height_t = holder.announcementText.getMeasuredHeight();
            int width_t = holder.announcementText.getMeasuredWidth();
            // Line height is the full measured height divided by the line count; for example, 300
            // px over 6 lines gives 50 px.
            float line_height = (float) height_t / (float) holder.announcementText.getLineCount();

            ViewGroup.LayoutParams params = holder.announcementText.getLayoutParams();
            // Debug logging of the measured values for each position; it does not change the
            // layout.
            Log.d("KampusKart", "----------------------------------------------position : " + position);
            Log.d("KampusKart", "line count : " + holder.announcementText.getLineCount());
            Log.d("KampusKart", "params height : " + params.height);
            Log.d("KampusKart", "height : " + height_t);
            Log.d("KampusKart", "width : " + width_t);
            Log.d("KampusKart", "line height : " + line_height);

            // The down icon shows above 4 lines, as the text is cut to 4 lines below.
            if (holder.announcementText.getLineCount() > 4) {
                // The down icon marks text that the four-line cut hides. INVISIBLE keeps the
                // icon's space in the layout.
                ImageView pic = (ImageView) convertView.findViewById(R.id.expandIcon);
                pic.setImageResource(R.drawable.down_icon);
                pic.setVisibility(View.VISIBLE);
            } else {
                ImageView pic = (ImageView) convertView.findViewById(R.id.expandIcon);
                pic.setVisibility(View.INVISIBLE);
            }
            // The cell height is cut to four rounded-up line heights, so 50 px gives 200 px. This
            // applies to shorter text too, so a two-line announcement still gets four lines of
            // height.
            params.height = (int) (Math.ceil(line_height) * 4);
            Log.d("KampusKart", "calculated params height : " + params.height);
            Log.d("KampusKart", "-------------------------------------------------------");

            holder.announcementText.setLayoutParams(params);

        }


        // The same row view is returned whether it was just inflated or recycled.
        return convertView;
    }

    /**
     * Caches a row's text and image views; both are found once at inflation and read on every
     * bind.
     */
    private static class ViewHolder {
        TextView announcementText;
        ImageView announcementImage;
    }

}
