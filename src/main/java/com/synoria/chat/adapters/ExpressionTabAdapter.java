/*
 * Turns an array of drawable resource ids into RecyclerView cells, one image per id in array
 * order. A tap anywhere on a cell is reported to one optional listener as that cell's position.
 */
package com.synoria.chat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.synoria.booking.R;

import java.io.Serializable;

public class ExpressionTabAdapter extends RecyclerView.Adapter<ExpressionTabAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Drawable resource ids: the cell at position i shows imgs[i].
     */
    private int[] imgs;
    private OnItemClickListener itemClickListener;

    public ExpressionTabAdapter(Context mContext, int[] imgs) {
        this.mContext = mContext;
        this.imgs = imgs;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    @Override
    public int getItemCount() {
        // A null array gives an empty list, so onBindViewHolder never indexes it.
        return imgs == null ? 0 : imgs.length;
    }

    @Override
    public void onBindViewHolder(ExpressionTabAdapter.ViewHolder holder, int position) {
        int imgRes = imgs[position];
        holder.image.setImageResource(imgRes);

    }

    @Override
    public ExpressionTabAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_expression_tab, null);
        // The view type is kept as the tag. getItemViewType is not overridden, so every cell gets
        // the default type 0.
        view.setTag(viewType);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements Serializable{

        public ImageView image;
        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(com.dorlanor.R.id.image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is looked up when the tap happens, so taps before one is set
                    // are ignored.
                    if(itemClickListener != null) {
                        itemClickListener.onItemClick(getPosition());
                    }
                }
            });
        }
    }


    public static interface OnItemClickListener {
        public void onItemClick(int position);
    }
}
