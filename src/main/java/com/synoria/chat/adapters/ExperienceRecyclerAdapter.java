/*
 * Shows a list of photo entries as RecyclerView cells. Each cell is a thumbnail loaded through one
 * shared bitmap loader, plus a play icon that appears only when the entry has a non-empty video
 * address. A tap on the thumbnail goes to the one listener set through setOnItemClickListener,
 * which gets the tapped cell's position. If no listener is set, taps do nothing.
 */
package com.synoria.chat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.synoria.booking.R;
import com.synoria.map.Utils;
import com.synoria.map.bean.PhotoInfo;
import com.synoria.utils.Tools;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class ExperienceRecyclerAdapter extends RecyclerView.Adapter<ExperienceRecyclerAdapter.ViewHolder> {
    private List<PhotoInfo> photoList;
    private Context mContext;

    private BitmapUtils bUtils;
    private ExpOnItemClickListener itemClickListener;

    public ExperienceRecyclerAdapter(List<PhotoInfo> photoList, Context mContext) {
        this.photoList = photoList;
        this.mContext = mContext;

        // The loader is built once here with the photo cache path and is then used by every bound
        // cell. The field is still null when it is passed to the helper.
        bUtils = Utils.configBitmapUtil(mContext, bUtils, true, Tools.getPhotoPath(mContext));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_recyclerview, null);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        PhotoInfo photoInfo = photoList.get(i);
        // Recycled cells keep their old visibility, so both branches must set it. A null or empty
        // video address hides the play icon.
        if(!TextUtils.isEmpty(photoInfo.getVideoUrl())) {
            viewHolder.playImg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.playImg.setVisibility(View.GONE);
        }
        bUtils.display(viewHolder.pictureImg, photoInfo.getThumUrl());

    }

    @Override
    public int getItemCount() {
        // A null list gives zero cells instead of failing, so onBindViewHolder is never asked to
        // read from it.
        return photoList != null ? photoList.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView pictureImg;
        public ImageView playImg;

        public ViewHolder(View itemView) {
            super(itemView);
            pictureImg = (ImageView) itemView.findViewById(R.id.imageview_picture);
            playImg = (ImageView) itemView.findViewById(R.id.imageview_play_video);
            pictureImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after the cells were created
                    // still takes effect.
                    if(itemClickListener != null) {
                        itemClickListener.onItemClick(getPosition());
                    }
                }
            });
        }
    }



    public static interface ExpOnItemClickListener {
        public void onItemClick(int position);
    }

    public void setOnItemClickListener(ExpOnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
