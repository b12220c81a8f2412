// Small working replacement for the custom banner widget (after youth5201314's Banner): a ViewPager of images,
// each loaded by the app's ImageLoader, turning every delayTime ms, with a "n/total" indicator for style 2.
package com.youth.cust_banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.cust_banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
	private final ViewPager pager;
	private final TextView indicator;
	private final List<Object> images = new ArrayList<>();
	private ImageLoader imageLoader;
	private boolean scrollable = true;
	private boolean autoPlay = true;
	private int delayTime = 2000;
	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			if (images.size() > 1) {
				int next = (pager.getCurrentItem() + 1) % images.size();
				pager.setCurrentItem(next, next != 0);
				postDelayed(this, delayTime);
			}
		}
	};

	public Banner(Context context) {
		this(context, null);
	}

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicator = new TextView(context);
		indicator.setTextColor(Color.WHITE);
		indicator.setBackgroundColor(0x66000000);
		indicator.setPadding(16, 4, 16, 4);
		indicator.setVisibility(GONE);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
		lp.setMargins(0, 0, 20, 20);
		addView(indicator, lp);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indicator.setText((position + 1) + "/" + images.size());
			}
		});
	}

	public Banner setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		return this;
	}

	/** 2 shows the page number indicator; other styles show none. */
	public Banner setBannerStyle(int bannerStyle) {
		indicator.setVisibility(bannerStyle == 2 ? VISIBLE : GONE);
		return this;
	}

	public Banner setViewPagerIsScroll(boolean isScroll) {
		scrollable = isScroll;
		return this;
	}

	public Banner isAutoPlay(boolean isAutoPlay) {
		autoPlay = isAutoPlay;
		return this;
	}

	public Banner setDelayTime(int delayTime) {
		this.delayTime = delayTime;
		return this;
	}

	public Banner setImages(List<?> imageUrls) {
		images.clear();
		images.addAll(imageUrls);
		return this;
	}

	public Banner start() {
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = imageLoader.createImageView(getContext());
				container.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				imageLoader.displayImage(getContext(), images.get(position), imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		indicator.setText(images.isEmpty() ? "" : "1/" + images.size());
		removeCallbacks(turn);
		if (autoPlay) postDelayed(turn, delayTime);
		return this;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !scrollable || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !scrollable || super.onTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		removeCallbacks(turn);
		if (autoPlay && pager.getAdapter() != null) postDelayed(turn, delayTime);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(turn);
		super.onDetachedFromWindow();
	}
}
