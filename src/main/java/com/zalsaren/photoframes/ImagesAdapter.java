/*
 * Shows drawable resource ids in a RecyclerView, and Glide loads each one with a cross-fade and no
 * memory or disk caching. The context must implement ItemClickListener, and a row tap sends its
 * adapter position to it. Rows use the layout id given to the constructor, which must contain an
 * ImageView with id logo.
 */
package com.zalsaren.photoframes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.zalsaren.newframes.garden.flowers.gardenphotoframesnovel.R;

import java.util.ArrayList;
import java.util.List;

public class ImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public LayoutInflater inflater;
    private List<Integer> items = new ArrayList<>();
    private final Context context;
    private ImagesAdapter.ItemClickListener listener;

    private int layoutResId;

    public ImagesAdapter(Context context, List<Integer> items, int layoutResId) {

        this.context = context;
        this.items = items;

        // Throws ClassCastException if context does not implement ItemClickListener.
        listener = (ImagesAdapter.ItemClickListener) context;
        this.layoutResId = layoutResId;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        // The list must not be null; the adapter uses the list it was given, not a copy.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Holders of any other type are left unbound, though onCreateViewHolder only creates
        // ImageViewHolder.
        if (!(holder instanceof ImageViewHolder))
            return;

        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        // Skipping both caches means every bind decodes the resource again; the cross-fade
        // animates the swap into a recycled view.
        Glide.with(context)
                .load(items.get(position))
                .apply(RequestOptions.skipMemoryCacheOf(true))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageViewHolder.logo);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        return new ImageViewHolder(view);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView logo;

        public ImageViewHolder(View view) {
            super(view);
            logo = view.findViewById(R.id.logo);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Log.e("ImagesAdapter", "onClick: " + getAdapterPosition());
            // Only the position is reported; the listener has to map it back to its own list.
            listener.onItemClick(getAdapterPosition());
        }
    }

    interface ItemClickListener{
        void onItemClick(int position);
    }
}
