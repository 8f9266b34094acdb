/*
 * Shows the payment result screen. setUpViews reads an optional bundle of bought prizes and an id
 * map from the launching intent and finds the views, setUpListener wires the two action views, and
 * onClick navigates away. getBuyNumber totals the units bought across the prizes.
 */
package com.company.dbdr.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.dbdr.DBApplication;
import com.company.dbdr.R;
import com.company.dbdr.model.Prize;
import com.company.dbdr.utils.IntentUtils;

import java.util.List;
import java.util.Map;

public class OrderPayResultActivity extends BaseActivity implements View.OnClickListener {
    public static final String KEY = "value";
    public static final String PRIZE = "prize";
    public static final String IDS = "ids";
    private List<Prize> prizes;
    private Map<Long, String> ids;
    private TextView payHint;
    private LinearLayout prizeList;
    private TextView goShopping;
    private TextView lookHistory;

    @Override
    void beforeCreateView() {
    }

    @Override
    int getContentViewId() {
        return R.layout.activity_pay_result;
    }

    @Override
    void setUpViews() {
        initHeadView(R.id.common_head, R.string.pay_success_text, 0, 0, 0);
        // The data arrives nested in a bundle under KEY; without it, prizes and ids stay null.
        Bundle bundle = getIntent().getBundleExtra(KEY);
        if (bundle != null) {
            prizes = (List<Prize>) bundle.getSerializable(PRIZE);
            ids = (Map<Long, String>) bundle.getSerializable(IDS);
        }
        payHint = (TextView) findViewById(R.id.pay_result_text);
        goShopping = (TextView) findViewById(R.id.go_shopping);
        lookHistory = (TextView) findViewById(R.id.look_pay_history);
    }

    /**
     * 计算购买数量
     */
    public int getBuyNumber() {
        // Sums getBuyNum over every prize, so prizes buying 2 and 3 units give 5; a null or empty
        // list gives 0.
        int count = 0;
        if (prizes != null && prizes.size() >= 1) {
            for (Prize p : prizes) {
                count += p.getBuyNum();
            }
        }
        return count;
    }


    @Override
    void setUpListener() {
        // Uses views found in setUpViews, so it must run after that method.
        goShopping.setOnClickListener(this);
        lookHistory.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_shopping:
                // Opens the main screen, then calls DBApplication.exit() instead of finishing only
                // this screen.
                IntentUtils.startActivity(context, MainActivity.class.getName(), null, null);
                DBApplication.exit();
                break;
            case R.id.look_pay_history:
                IntentUtils.startActivity(context, IndianaRecordActivity.class.getName(), null, null);
                // Finishing removes this screen from the back stack, so Back from the record
                // screen skips it.
                finish();
                break;
        }
    }
}
