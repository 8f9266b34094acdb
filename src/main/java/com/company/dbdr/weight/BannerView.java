/*
 * An auto-scrolling image carousel: a ViewPager fed by a BannerAdapter over a Banner list, a row
 * of dot indicators, and header buttons that report to an IBannerViewListener. refreshBanner
 * rebuilds the dots and adapter and then calls onStart. onStart schedules a task every five
 * seconds that posts to ImageFlowHandler, which moves the pager one page on. The page change
 * listener copies the selected position into currentItem and moves the highlighted dot using that
 * position modulo the list size. Lists are swapped only after onStop, so the old scheduler is shut
 * down before refreshBanner starts a new one.
 */
package com.company.dbdr.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.company.dbdr.R;
import com.company.dbdr.adapter.BannerAdapter;
import com.company.dbdr.listener.IBannerViewListener;
import com.company.dbdr.model.Banner;
import com.company.dbdr.utils.WeakReferenceView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BannerView extends LinearLayout implements View.OnClickListener {

	// 滚动图片参数定义
	private ViewPager banner_vwp;
	
	private List<Banner> mBanners;

	private BannerAdapter adapter;
	/**
	 * Holds the raw pager position. The handler increments it and onPageSelected overwrites it,
	 * and it is reduced modulo the list size only to pick a dot.
	 */
	private int currentItem = 0;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Makes onStart start at most one scheduler at a time; onStop clears it.
	 */
	private boolean isStart = false;
	// 当前点
	private List<ImageView> points;
	private LinearLayout layout_point;
	private MyPageChangeListener myPageChangeListener;
	private IBannerViewListener mBannerViewListener;
	private BannerView bannerView;
	private RelativeLayout vwpParent;
	
	public int round = -1;
	
	/**
	 * Created on the first onStart and reused after each later restart.
	 */
	private ImageFlowHandler mFlowHandler;
			
	public void setRemoveBannerViewListener(IBannerViewListener listener) {
		this.mBannerViewListener = listener;
	}
	
	private IOnBannerViewItemClickListener itemClickListener;

    @SuppressWarnings({ "unchecked", })
    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        initView();
    }

    public BannerView(Context context, List<Banner> mBanners) {
        super(context);
        this.mBanners = mBanners;
        
        initView();
    }

    /**
     * Returns null when the list is null or empty, or when position is at or past the end.
     */
    public Banner getItem(int position){
    	if(mBanners == null || mBanners.size() < 1 || mBanners.size() <= position){
    		return null;
    	}
        return mBanners.get(position);
    }
    
    /**
     * Stops first so the old scheduler ends. With an empty list refreshBanner returns early, so
     * scrolling stays stopped.
     */
    public void setBanners(List<Banner> mBanners) {
    	onStop();
    	this.mBanners = mBanners;
    	refreshBanner();
    }
    
    public void setBannersWithMatchParent(List<Banner> mBanners) {
    	onStop();
    	this.mBanners = mBanners;
    	refreshBanner();
    	setLayoutParamsMatch();
    }
    
    /**
     * Skipped when the inflated layout has no vwp_parent.
     */
    private void setLayoutParamsMatch() {
    	if (vwpParent != null) {
    		vwpParent.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}
    }

	@SuppressLint("InflateParams")
	public void initView() {
		isInEditMode();
		// Inflating with this view as root attaches the layout to it and returns the root, so
		// bannerView is this same object.
		bannerView = (BannerView) LayoutInflater.from(getContext()).inflate(R.layout.banner, this);
		findViewById(R.id.banner_get_more_news_tv).setOnClickListener(this);
		findViewById(R.id.banner_more_tv).setOnClickListener(this);
		vwpParent = (RelativeLayout) findViewById(R.id.vwp_parent);
		
		layout_point = (LinearLayout) findViewById(R.id.layout_point);
		bannerView.findViewById(R.id.fork).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBannerViewListener != null) {
					mBannerViewListener.removeBannerView(BannerView.this);
				}
			}
		});
		
		// The attribute constructor leaves mBanners null, so this returns at once until setBanners
		// supplies a list.
		refreshBanner();
	}
	
	private void refreshBanner() {
		// A null or empty list leaves the old dots and adapter in place and starts no scrolling.
		if (mBanners == null || mBanners.size() < 1) {
			return;
		}
		
		layout_point.removeAllViews();
		// Adds one dot per banner, 15x15 px with 5 px margins, so a dot's index matches its
		// banner's position.
		points = new ArrayList<ImageView>();
		// 添加点
		for (int i = 0; i < mBanners.size(); i++) {
			ImageView pointView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.point, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
			lp.setMargins(5, 5, 5, 5);
			pointView.setLayoutParams(lp);
			points.add(pointView);
			layout_point.addView(pointView);
		}
		
		banner_vwp = (ViewPager) findViewById(R.id.banner_vwp);
		banner_vwp.removeAllViews();
		adapter = new BannerAdapter(mBanners, getContext());
		adapter.setItemClickListener(itemClickListener);
		banner_vwp.setAdapter(adapter);
		myPageChangeListener = new MyPageChangeListener();
		banner_vwp.setOnPageChangeListener(myPageChangeListener);
		// Starts scrolling only if it is not already started.
		onStart();
	}
	
    public void setRounded(int round) {
		this.round = round;
	}

	public void hideTopMore() {
		View topBanner = findViewById(R.id.flow_head);
		topBanner.setVisibility(GONE);
	}
	
	public void hideDeleteIv() {
		if (bannerView != null) {
			View iv = bannerView.findViewById(R.id.fork);
			iv.setVisibility(GONE);
		}
	}
	
    /**
     * 更新图片
     */
    public void onStart() {
        // The first tick comes after 1 second, then one every 5 seconds.
        if (!isStart) {
            isStart = true;
            if (mFlowHandler == null) {
                mFlowHandler = new ImageFlowHandler(this);
            }

            // A new executor is made on each start because a shut-down executor cannot be reused.
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5, TimeUnit.SECONDS);
        }
    }
    
    public void onStop() {
        isStart = false;
        if (scheduledExecutorService != null) {
            // Shutdown stops further ticks; a message already posted can still advance one page.
            scheduledExecutorService.shutdown();
        }
    }
    
    /**
     * Static, so it holds no implicit reference to the outer view and reaches it only through
     * referenceView.
     */
    public static class ImageFlowHandler extends Handler {
    	private WeakReferenceView referenceView;
        
        public ImageFlowHandler(BannerView bannerView) {
			referenceView = new WeakReferenceView(bannerView);
		}

        @Override
        public void handleMessage(Message msg) {
        	// Acts only if checkViewAvailable allows it. Each message then requests the next raw
        	// page, for example currentItem 3 becomes 4.
        	if (referenceView.checkViewAvailable()) {
        		BannerView bannerView = (BannerView) referenceView.getView();
        		bannerView.currentItem = bannerView.currentItem + 1;
                bannerView.banner_vwp.setCurrentItem(bannerView.currentItem);
			}
        }
    }
    
    private class ScrollTask implements Runnable {
        @Override
        public void run() {
            // Runs on the executor thread and only posts a message, so the page change itself
            // happens in handleMessage.
            synchronized (banner_vwp) {
                mFlowHandler.obtainMessage().sendToTarget();
            }
        }
    }
    
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		private int oldPosition = 0;
		
		@Override
		public void onPageSelected(int position) {
				currentItem = position ;
				// With 4 banners, position 6 selects dot 2; the previous dot is reset before the
				// new one is highlighted.
				int current = currentItem % mBanners.size();
				points.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
				points.get(current).setBackgroundResource(R.drawable.dot_focused);
				oldPosition = current;
			}
		

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	if(ev.getAction() == MotionEvent.ACTION_DOWN){
    		// On each touch down, allows the parent to intercept touches again, clearing any
    		// earlier disallow request.
    		getParent().requestDisallowInterceptTouchEvent(false);
    	}
    	return super.dispatchTouchEvent(ev); 
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	return super.onInterceptTouchEvent(ev);  
    }
    
    public interface IOnBannerViewItemClickListener {
        /**
         * onItemClickListener
         */
        void itemClickListener(int position);
    }

	@Override
	public void onClick(View v) {
		// Both header buttons pass this view to the listener and do nothing when no listener is
		// set.
		switch (v.getId()) {
		case R.id.banner_get_more_news_tv:
			if (mBannerViewListener != null) {
				mBannerViewListener.refreshBannerView(bannerView);
			}
			break;
		case R.id.banner_more_tv:
			if (mBannerViewListener != null) {
				mBannerViewListener.moreBannerView(bannerView);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Kept for the next refreshBanner and also passed to the current adapter, so it works whether
	 * it is set before or after setBanners.
	 */
	public void setItemClickListener(IOnBannerViewItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
		
		if (adapter != null) {
			adapter.setItemClickListener(this.itemClickListener);
		}
	}
	
}
