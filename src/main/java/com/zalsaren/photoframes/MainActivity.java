package com.zalsaren.photoframes;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zalsaren.newframes.garden.flowers.gardenphotoframesnovel.R;

import java.util.Arrays;

/**
 * The launcher: a grid of frames above the banner; a frame click shows the interstitial and a
 * back press opens the promotion dialog.
 */
public class MainActivity extends BaseActivity implements ImagesAdapter.ItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		RecyclerView frames = findViewById(R.id.frames);
		frames.setLayoutManager(new GridLayoutManager(this, 3));
		frames.setAdapter(new ImagesAdapter(this, Arrays.asList(R.drawable.frame1, R.drawable.frame2, R.drawable.frame3), R.layout.frame_item));

		setBannerContainer(R.id.bannerContainer);
		loadCrossPromotion();
		loadInterstitialAd(true);
	}

	@Override
	public void onItemClick(int position) {
		showInterstitialAd();
	}

	@Override
	public void onBackPressed() {
		showPromoDialog();
	}
}
