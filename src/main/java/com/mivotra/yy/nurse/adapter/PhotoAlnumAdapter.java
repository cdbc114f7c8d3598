/*
 * Shows photo cells for a list of ImageDetail items and opens GalleryActivity when one is tapped.
 * getView inflates a cell only when there is no recycled view carrying a tag, and it sizes the
 * image height once, at inflation. On each bind it loads the photo, hides the delete icon and sets
 * a click listener for that position. A click copies the whole list into a DeptReplyDetail and
 * passes it to GalleryActivity along with the tapped index.
 */
package com.mivotra.yy.nurse.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivotra.yy.R;
import com.mivotra.yy.a.bean.ImageDetail;
import com.mivotra.yy.query.bean.DeptReplyDetail;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.widget.tool.gallery.GalleryActivity;

import java.util.List;

public class PhotoAlnumAdapter extends BaseAdapter {


    private LayoutInflater mInflater;
    private Activity mContext;
    private List<ImageDetail> mList;
    private ViewHolder holder = null;
    /**
     * Shared field, rewritten for each newly inflated cell.
     */
    private ViewGroup.LayoutParams mLp;

    public PhotoAlnumAdapter(Activity context, List<ImageDetail> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int index) {
        return index;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(final int index, View view, ViewGroup viewgroup) {
        if (view != null && view.getTag() != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.tel_add_photo_layout, null);
            holder.imageview = (ImageView) view.findViewById(R.id.imageview);
            holder.delete_view = (ImageView) view.findViewById(R.id.delete_view);
            mLp = holder.imageview.getLayoutParams();
            // The height is a quarter of the display width minus DeviceInfo.dipToPx of 65, using
            // integer division. E.g. a width of 1080 and 195 from dipToPx give (1080 - 195) / 4 =
            // 221.
            mLp.height = (DeviceInfo.getDisplayW(mContext) - DeviceInfo.dipToPx(mContext, 65)) / 4;
            holder.imageview.setLayoutParams(mLp);
            view.setTag(holder);
        }

        ImageUtils.setImageFast(mList.get(index).getPhotoPath(), holder.imageview,
                R.drawable.banner);

        // The delete icon is hidden on every bind, including for recycled cells.
        holder.delete_view.setVisibility(View.GONE);

        holder.imageview
                .setBackgroundResource(R.drawable.activity_white_with_c_s_p_n);
        // A new listener is set on each bind, so a recycled cell opens the position it now shows;
        // index is final so the listener can capture it.
        holder.imageview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                DeptReplyDetail mDeptReplyDetail = new DeptReplyDetail();
                mDeptReplyDetail.imgList.addAll(mList);
                Intent intent = new Intent(mContext, GalleryActivity.class);
                intent.putExtra("index", index);
                Bundle bundle = new Bundle();
                bundle.putSerializable("imageurls",
                        (DeptReplyDetail) mDeptReplyDetail);
                intent.putExtras(bundle);
                mContext.startActivity(intent);

            }
        });
        return view;
    }

    private class ViewHolder {

        ImageView imageview;

        ImageView delete_view;

    }


}
