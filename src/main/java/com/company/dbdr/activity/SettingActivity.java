/*
 * Builds the settings screen from two string arrays, inflating one item_self row per entry into
 * two LinearLayouts with thin gray separators between rows. Behaviour is bound by row index: in
 * the first list, row 0 opens AboutUsActivity and row 1 shows the app version. In the second list,
 * row 0 posts message 111 to handler, which clears the image caches; the middle rows show a
 * not-yet-available toast, and the last row gets no listener. The exit button calls
 * DBApplication.exit and clear, opens LoginActivity and closes this screen.
 */
package com.company.dbdr.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.company.dbdr.Constants;
import com.company.dbdr.DBApplication;
import com.company.dbdr.R;
import com.company.dbdr.utils.DeviceUtil;
import com.company.dbdr.utils.IntentUtils;
import com.company.dbdr.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class SettingActivity extends BaseActivity {

    LinearLayout mListFirst;
    LinearLayout mListSecond;
    Button exitSign;

    @Override
    void beforeCreateView() {

    }

    @Override
    int getContentViewId() {
        return R.layout.activity_setting;
    }

    @Override
    void setUpViews() {
        initHeadView(R.id.setting_head, 0, R.string.setting_head,0, 0);
        mListFirst = (LinearLayout) findViewById(R.id.setting_layout_first);
        mListSecond = (LinearLayout) findViewById(R.id.setting_layout_second);
        String[] itemFirst = getResources().getStringArray(R.array.setting_list_first);
        String[] itemSecond = getResources().getStringArray(R.array.setting_list_second);
        // Rows are matched to actions by position, so reordering R.array.setting_list_first
        // changes which text opens About Us or shows the version.
        for (int i = 0; i < itemFirst.length; i++) {
            View mLayout = View.inflate(context, R.layout.item_self, null);
            TextView mText = (TextView) mLayout.findViewById(R.id.item_self_text);
            TextView mTextMore = (TextView) mLayout.findViewById(R.id.item_self_right_text);
            View mLeftImage = mLayout.findViewById(R.id.item_self_leftimage);
            mLeftImage.setVisibility(View.GONE);
            mText.setText(itemFirst[i]);
            mListFirst.addView(mLayout);
            if(i==0){
                mLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.startActivity(context,AboutUsActivity.class.getName(),null,null);
                    }
                });
            }else if(i==1){
                mTextMore.setText(DeviceUtil.getVersion(this));

                // The version row hides its more indicator and gets no click listener.
                mLayout.findViewById(R.id.item_self_more).setVisibility(View.GONE);
            }

            // A 2-pixel separator follows every row but the last, so three entries give three rows
            // and two separators.
            if(i< itemFirst.length -1){
                TextView mTextLin = new TextView(context);
                mTextLin.setBackgroundColor(getResources().getColor(R.color.bggray));
                mTextLin.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,2));
                mListFirst.addView(mTextLin);
            }
        }
        for (int i = 0; i < itemSecond.length; i++) {
            View mLayout = View.inflate(context, R.layout.item_self, null);
            TextView mText = (TextView) mLayout.findViewById(R.id.item_self_text);
            View mLeftImage = mLayout.findViewById(R.id.item_self_leftimage);
            mLeftImage.setVisibility(View.GONE);
            mText.setText(itemSecond[i]);
            mListSecond.addView(mLayout);
            if(i==0){
                mLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Goes through handler with what 111 instead of calling clearImage
                        // directly; handler was created on the main thread along with the
                        // activity, so the clearing runs there.
                        handler.sendEmptyMessage(111);
                    }
                });
            }

            if(i< itemSecond.length-1){
                TextView mTextLin = new TextView(context);
                mTextLin.setBackgroundColor(getResources().getColor(R.color.bggray));
                mTextLin.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
                mListSecond.addView(mTextLin);
            }
            // Skips the first and last rows, so row 0 keeps only the cache listener, the last row
            // has none, and each row in between shows the not-open toast.
            if(i==0 || i==itemSecond.length-1) continue;
            mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    T.show(SettingActivity.this,"亲，该功能暂未开放！",Toast.LENGTH_SHORT);
                }
            });
        }
        exitSign = (Button) findViewById(R.id.setting_exit_sign);
        exitSign.setVisibility(View.VISIBLE);
    }

    @Override
    void setUpListener() {
        exitSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //退出登录
                DBApplication.exit();
                // Runs exit and clear before opening the login screen, then finishes this activity
                // so back does not return to settings.
                DBApplication.clear();
                LoginActivity.startActivity(SettingActivity.this, false);
                finish();
            }
        });
    }
    Handler handler = new Handler(){

        // Overrides dispatchMessage, so handleMessage and message callbacks are bypassed; any what
        // other than 111 is ignored.
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case 111:
                    clearImage();
                    break;
            }
        }
    };
    public void clearImage(){
        File file = new File(Constants.USERIMAGE_PATN_SDCard);
        // If the folder is missing, File.listFiles returns null and the walk throws; the catch
        // lets the image loader's disk and memory caches still be cleared.
        try {
            getFolderSize(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
        T.show(this,"缓存已清空",Toast.LENGTH_SHORT);
    }

    public long getFolderSize(File file) throws Exception{
        // Sums file lengths, recursing into directories, then converts bytes to whole megabytes by
        // integer division: files directly in the folder totalling 3,500,000 bytes give
        // 3,500,000/1024 = 3417, then 3417/1024 = 3.
        long size = 0;
        File[] fileList = file.listFiles();
        for (int i = 0; i < fileList.length; i++){
            if (fileList[i].isDirectory()){
                size = size + getFolderSize(fileList[i]);
            }else{
                size = size + fileList[i].length();
            }
        }
        return size/1024/1024;
    }

}
