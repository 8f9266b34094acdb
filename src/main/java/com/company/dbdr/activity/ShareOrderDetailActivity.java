/*
 * Shows one Comment passed in by ShareOrderActivity.onItemClick. It fills the user, time, goods,
 * period, open time, lucky number, participant count and content fields, then shows up to five
 * thumbnail slots, one per picture.
 */
package com.company.dbdr.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.dbdr.ConstantUrl;
import com.company.dbdr.R;
import com.company.dbdr.model.Comment;
import com.company.dbdr.utils.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 晒单详情
 */
public class ShareOrderDetailActivity extends BaseActivity {
    private TextView userName;
    private TextView time;
    private TextView goodsName;
    /**
     * Shows the participant count followed by "人次".
     */
    private TextView count;
    private TextView periodNum;
    private TextView goodstime;// 开奖时间
    private TextView code;
    private TextView content;
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView img4;
    private ImageView img5;

    private TextView winner;

    /**
     * Source of every displayed value; the screen closes at once when it is missing.
     */
    private Comment comment;

    @Override
    void beforeCreateView() {
    }

    @Override
    int getContentViewId() {
        return R.layout.activity_share_order_detail;
    }

    @Override
    void setUpViews() {
        initHeadView(R.id.common_head, R.string.share_order_detail_text, 0, 0, 0);
        // Reads the bundle stored under extra "item", which holds the Comment under "item", as put
        // there by the list screen.
        Bundle mBundle = getIntent().getBundleExtra("item");
        comment = (Comment) mBundle.getSerializable("item");
        if (comment == null) {
            // finish only schedules closing, so return stops the rest of setup from reading a null
            // comment.
            finish();
            return;
        }
        userName = (TextView) findViewById(R.id.textView3);
        time = (TextView) findViewById(R.id.textView4);
        goodsName = (TextView) findViewById(R.id.share_detail_product_title_value);
        count = (TextView) findViewById(R.id.share_detail_period_num_value);
        periodNum = (TextView) findViewById(R.id.share_detail_injion_period_number_value);
        goodstime = (TextView) findViewById(R.id.product_detail_out_of_time_value);
        code = (TextView) findViewById(R.id.share_detail_lucky_number_value);
        content = (TextView) findViewById(R.id.share_detail_content);
        img1 = (ImageView) findViewById(R.id.imageView1);
        img2 = (ImageView) findViewById(R.id.imageView2);
        img3 = (ImageView) findViewById(R.id.imageView3);
        img4 = (ImageView) findViewById(R.id.imageView4);
        img5 = (ImageView) findViewById(R.id.imageView5);
        userName.setText(comment.getUser().nickname);
        time.setText(DateUtils.formatDate(comment.getTime()));
        goodsName.setText(comment.getGoods().getName());
        content.setText(comment.getContent());
        // Concatenating with "" makes this a CharSequence, so the setText overload that takes a
        // resource id is not used.
        periodNum.setText(comment.getPeriods() + "");
        goodstime.setText(DateUtils.formatDate(comment.getOpen_time()));
        code.setText(comment.getLucky_number());
        count.setText(comment.getPerson_count() + "人次");
        // Each branch shows exactly the first n slots, filled with pictures 0 to n - 1, for n from
        // one to five. A list of any other size matches no branch.
        if (comment.getPic().size() > 0) {
            // For one picture, img2 and img3 are set GONE; img4 and img5 are not changed in this
            // branch or the next two.
            if (comment.getPic().size() == 1) {
                img1.setVisibility(View.VISIBLE);
                // Images are loaded from the thumbnail URL that ConstantUrl.getThumails builds
                // from each stored picture value.
                ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(comment.getPic().get(0)), img1);
                img2.setVisibility(View.GONE);
                img3.setVisibility(View.GONE);
            } else if (comment.getPic().size() == 2) {
                img1.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(comment.getPic().get(0)), img1);
                img2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(comment.getPic().get(1)), img2);
                img3.setVisibility(View.GONE);
            } else if (comment.getPic().size() == 3) {
                img1.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(comment.getPic().get(0)), img1);
                img2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(comment.getPic().get(1)), img2);
                img3.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(comment.getPic().get(2)), img3);
            } else if (comment.getPic().size() == 4) {
                img1.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(comment.getPic().get(0)), img1);
                img2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(comment.getPic().get(1)), img2);
                img3.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(comment.getPic().get(2)), img3);
                img4.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(comment.getPic().get(3)), img4);
            } else if (comment.getPic().size() == 5) {
                img1.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(comment.getPic().get(0)), img1);
                img2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(comment.getPic().get(1)), img2);
                img3.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(comment.getPic().get(2)), img3);
                img4.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(comment.getPic().get(3)), img4);
                img5.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(comment.getPic().get(4)), img5);
            }
        } else {
            // With no pictures, all five slots are hidden.
            img1.setVisibility(View.GONE);
            img2.setVisibility(View.GONE);
            img3.setVisibility(View.GONE);
            img4.setVisibility(View.GONE);
            img5.setVisibility(View.GONE);
        }
    }

    @Override
    void setUpListener() {

    }

}
