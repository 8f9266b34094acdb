/*
 * Hosts three record fragments in a ViewPager under a row of tab titles, with an image below the
 * titles that slides to mark the current page. setTopInfo must run before initNav, which divides
 * the screen width by the title count to size each tab and the indicator. The pager itself is
 * built later, through a queued handler message that also hides the progress bar. The page
 * listener moves the indicator with zero-length TranslateAnimations that keep their end position,
 * and it tracks the start and end offsets in pixels in shared fields.
 */
package com.company.dbdr.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.dbdr.R;
import com.company.dbdr.adapter.MyFragmentPagerAdapter;
import com.company.dbdr.fragment.CartFragment;
import com.company.dbdr.fragment.IndianaRecordFragment0;
import com.company.dbdr.fragment.IndianaRecordFragment1;
import com.company.dbdr.fragment.IndianaRecordFragment2;
import com.company.dbdr.utils.DensityUtils;
import com.company.dbdr.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 夺宝记录
 */
public class IndianaRecordActivity extends BaseFragmentActivity {

    /**
     * Index of the last page reported selected; onPageScrolled compares it with the scrolled
     * position to tell the drag direction.
     */
    private int currentFragmentIndex;
    private ImageView mTopImage;
    private List<String> topInfor;
    private LinearLayout mTopLayout;
    private int item_width;
    /**
     * Indicator offsets in pixels: where the next translation starts and where the last one ended.
     */
    private int beginPosition, endPosition;
    /**
     * True while the pager settles, so scroll callbacks stop moving the indicator; it is reset
     * when a new drag starts.
     */
    private boolean isEnd;
    private ArrayList<Fragment> fragments;
    private ProgressBar indianaProgress;
    private ViewPager pager;

    // 隐藏进度条后再初始化页面
    private Handler mUIThreadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    indianaProgress.setVisibility(View.INVISIBLE);
                    initViewPager();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    int getContentViewId() {
        return R.layout.activity_indiana_record;
    }

    @Override
    void beforeCreateView() {

    }

    @Override
    void setUpViews() {
        initHeadView(R.id.indiana_record_title, 0, R.string.self_indiana_record, 0, 0);
        mTopLayout = (LinearLayout) findViewById(R.id.indiana_record_topbanner);
        mTopImage = (ImageView) findViewById(R.id.indiana_record_bannerbottom);
        pager = (ViewPager) findViewById(R.id.indiana_record_pager);
        indianaProgress = (ProgressBar) findViewById(R.id.indiana_record_progress);
        setTopInfo();
        initNav();
        // The pager is built only when this message is handled, after setUpViews has returned.
        mUIThreadHandler.sendEmptyMessage(1);
    }

    @Override
    void setUpListener() {

    }

    private void initViewPager() {

        // Fragments are added in the same order as the titles in setTopInfo, since tab i selects
        // page i.
        fragments = new ArrayList<Fragment>();

        IndianaRecordFragment0 indianaRecordFragment0 = new IndianaRecordFragment0(this, new GoHomeListener());
        fragments.add(indianaRecordFragment0);

        IndianaRecordFragment1 indianaRecordFragment1 = new IndianaRecordFragment1(this, new GoHomeListener());
        fragments.add(indianaRecordFragment1);

        IndianaRecordFragment2 indianaRecordFragment2 = new IndianaRecordFragment2(this, new GoHomeListener());
        fragments.add(indianaRecordFragment2);

        MyFragmentPagerAdapter myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        myFragmentPagerAdapter.setFragments(fragments);
        pager.setAdapter(myFragmentPagerAdapter);

        pager.setOnPageChangeListener(new MyOnPageChangeListener());

        pager.setCurrentItem(0);
    }

    private void setTopInfo() {
        topInfor = new ArrayList<String>();
        topInfor.add(getResources().getString(R.string.indiana_second_title));
        topInfor.add(getResources().getString(R.string.indiana_all_title));
        topInfor.add(getResources().getString(R.string.indiana_announced_title));
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {

            // Jumps from wherever scrolling left the indicator to the selected slot; e.g. with
            // item_width 360, selecting page 2 moves it to 720.
            Animation animation = new TranslateAnimation(endPosition, item_width * position, 0, 0);
            beginPosition = item_width * position;
            currentFragmentIndex = position;

            if (animation != null) {
                animation.setFillAfter(true);
                animation.setDuration(0);
                mTopImage.startAnimation(animation);
            }
        }

        @Override
        public void onPageScrolled(int position, float offsetPercent,
                                   int offsetPixels) {
            if (!isEnd) {
                // Dragging toward the next page: position equals the current index; e.g. width
                // 360, index 1 and offset 0.25 give 360 + 90 = 450.
                if (currentFragmentIndex == position) {
                    endPosition = item_width * currentFragmentIndex + (int) (item_width * offsetPercent);
                }

                // Dragging toward the previous page: position is one less than the index; e.g.
                // index 1, position 0 and offset 0.75 give 360 - 90 = 270.
                if (currentFragmentIndex == position + 1) {
                    endPosition = item_width * currentFragmentIndex - (int) (item_width * (1 - offsetPercent));
                }

                Animation mAnimation = new TranslateAnimation(beginPosition, endPosition, 0, 0);
                mAnimation.setFillAfter(true);
                mAnimation.setDuration(0);
                mTopImage.startAnimation(mAnimation);

                // The next scroll frame starts from where this one ended.
                beginPosition = endPosition;
            }
        }


        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                isEnd = false;
            } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                isEnd = true;

                beginPosition = currentFragmentIndex * item_width;
                // When the pager's current item is still the last selected page, the indicator is
                // snapped back to that page's slot from wherever dragging left it.
                if (pager.getCurrentItem() == currentFragmentIndex) {
                    mTopImage.clearAnimation();

                    Animation animation = new TranslateAnimation(endPosition, currentFragmentIndex * item_width, 0, 0);

                    animation.setFillAfter(true);
                    animation.setDuration(1);
                    mTopImage.startAnimation(animation);

                    endPosition = currentFragmentIndex * item_width;

                }

            }
        }

    }

    private void initNav() {

        // 获取屏幕分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;

        // E.g. a 1080-pixel screen with three titles gives 360; the 0.5 is added after the integer
        // division.
        item_width = (int) ((mScreenWidth / topInfor.size()) + 0.5f);

        mTopImage.getLayoutParams().width = item_width;
        for (int i = 0; i < topInfor.size(); i++) {

            RelativeLayout ly = new RelativeLayout(this);

            TextView tx = new TextView(this);
            tx.setText(topInfor.get(i));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ly.addView(tx, layoutParams);

            // Each tab is one item_width wide and 50 dp high, converted to pixels.
            mTopLayout.addView(ly, item_width, DensityUtils.dp2px(context, 50));

            ly.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The tag is the tab's index, set below before any click can arrive.
                    pager.setCurrentItem((Integer) arg0.getTag());
                }
            });

            ly.setTag(i);
        }


    }

    /**
     * Passed to each fragment; goHome opens MainActivity with CLEAR_TOP and closes this screen.
     */
    public class GoHomeListener implements CartFragment.IOnclickToHomeListener {

        @Override
        public void goHome() {
            IntentUtils.startActivity(context, MainActivity.class.getName(), null, null,
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
        }

    }

}
