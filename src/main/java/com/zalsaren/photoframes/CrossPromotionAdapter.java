/*
 * Fills a RecyclerView with promoted apps, and each row shows a label and a logo that Glide loads
 * from the app's image value. The Context passed in must also implement PromoClickListener,
 * because the constructor casts it. Tapping a row reports its adapter position and model to that
 * listener, and a null list is shown as empty.
 */
package com.zalsaren.photoframes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalsaren.newframes.garden.flowers.gardenphotoframesnovel.R;
import com.zalsaren.photoframes.custom.CrossAppsModel;

import java.util.List;

public class CrossPromotionAdapter extends RecyclerView.Adapter{
  
  private int layoutResId;
  private List<CrossAppsModel> promoApps;
  private Context context;
  private PromoClickListener listener;

  
  
  public CrossPromotionAdapter(int layoutResId,List<CrossAppsModel> promoApps, Context context) {
    this.layoutResId = layoutResId;
    this.promoApps = promoApps;
    this.context = context;
    // Throws ClassCastException if context does not implement PromoClickListener.
    this.listener = (PromoClickListener) context;
  }
  
  public PromoViewHolder createPromoViewHolder(ViewGroup parent, int viewType) {
    
    // Inflates with the parent for layout params but does not attach, since RecyclerView attaches
    // rows itself.
    View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    return new PromoViewHolder(view);
  }
  
  public void bindPromoViewHolder(PromoViewHolder viewHolder, int position) {
    
    CrossAppsModel crossApp = promoApps.get(position);
    viewHolder.label.setText(crossApp.getCrossLabel());
    
    Glide.with(context)
          .load(crossApp.getCrossImage())
          .into(viewHolder.logo);

  }
  
  @Override
  public int getItemCount() {
    return promoApps == null ? 0 : promoApps.size();
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindPromoViewHolder((PromoViewHolder) holder,position);    
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createPromoViewHolder(parent,viewType);
  }
  
  
  public interface PromoClickListener {
    void onPromoClick(int position, CrossAppsModel promoApp);
  }
  
  
  class PromoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    
    public TextView label;
    public ImageView logo;
    
    public PromoViewHolder(View view) {
      super(view);
      view.setOnClickListener(this);
      label = view.findViewById(R.id.promo_label);
      logo = view.findViewById(R.id.promo_logo);
    }
    
    @Override
    public void onClick(View v) {
      // The row's current adapter position is used both in the report and to pick the model from
      // the list.
      listener.onPromoClick(getAdapterPosition(), promoApps.get(getAdapterPosition()));
    }
  }
  
  
}
