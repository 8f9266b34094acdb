/*
 * Builds the personal-data screen as a vertical list of rows inflated from a string array, where
 * each row's position decides its role: avatar, nickname, read-only user id, phone, password
 * settings and address. The avatar flow runs across activity results: pick a photo, crop it,
 * upload the cropped bitmap, and on success show it in the first row. The nickname and phone rows
 * keep their text views in fields so that onActivityResult can refresh them after the edit screens
 * return RESULT_OK. Rows are separated by one-pixel divider views added in between.
 */
package com.company.dbdr.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.company.dbdr.ConstantUrl;
import com.company.dbdr.R;
import com.company.dbdr.api.UserAPI;
import com.company.dbdr.listener.IAsyncHttpResponseHandler;
import com.company.dbdr.model.Base;
import com.company.dbdr.utils.L;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;

import java.util.List;

public class UserCenterActivity extends BaseActivity {

	/**
	 * Holds the rows with a divider after every row but the last, so row i sits at child index
	 * 2*i.
	 */
	LinearLayout mListLayout;
	/**
	 * Request codes that onActivityResult uses to tell apart the avatar picker, the crop step and
	 * the two edit screens; they must stay distinct.
	 */
	private final static int REQUESTCODE = 1314; // 头像
	private final static int CROPCODE = 520; // 剪切
	private final static int CHANGEPHONE = 521; // 手机
	private final static int CHANGENICKNAME = 522; // 昵称
	/**
	 * Set in setUpViews from rows 1 and 3 and read back in onActivityResult to show the edited
	 * values.
	 */
	private TextView nameText;
	private TextView phoneText;
	
	@Override
	void beforeCreateView() {

	}

	@Override
	int getContentViewId() {
		return R.layout.activity_usercenter;
	}

	@Override
	void setUpViews() {
		initHeadView(R.id.usercenter_head, 0, R.string.self_personal_data, 0, 0);
		mListLayout = (LinearLayout) findViewById(R.id.usercenter_user_list);
		// The array decides how many rows are built and their labels; behaviour is keyed only by
		// index, so reordering the array changes which row does what.
		String[] item = getResources().getStringArray(R.array.usercenter_list);
		for (int i = 0; i < item.length; i++) {
			View mLayout = View.inflate(context, R.layout.item_usercenter, null);
			// The view id is the row index, 0 to item.length - 1.
			mLayout.setId(i);
			ImageView head = (ImageView) mLayout
					.findViewById(R.id.item_usercenter_image);
			TextView mText = (TextView) mLayout
					.findViewById(R.id.item_uesrcenter_title);
			mText.setText(item[i]);
			ImageView more = (ImageView) mLayout
					.findViewById(R.id.item_usercenter_more);
			TextView mTextInfo = (TextView) mLayout
					.findViewById(R.id.item_uesrcenter_titleinfo);
			// The user id row has no arrow and no click listener, so it is display-only.
			if (i == 2) {
				more.setVisibility(View.INVISIBLE);
				if (UserAPI.getUser() != null)
					mTextInfo.setText("" + UserAPI.getUser().user_id);
			} else if (i == 0) {
				head.setVisibility(View.VISIBLE);
				// Launcher icon as a placeholder, shown until ImageLoader loads the face
				// thumbnail; it stays if there is no user.
				head.setImageResource(R.drawable.ic_launcher);
				if(UserAPI.getUser()!=null)
				 ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(UserAPI.getUser().face), head);
				mLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The picker's answer arrives in onActivityResult under REQUESTCODE, which
						// starts the crop step.
						CommonUtils.launchActivityForResult(UserCenterActivity.this,
						PhotoSelectorActivity.class, REQUESTCODE, 1);
					}
				});
			} else if (i == 1) {
				if (UserAPI.getUser() != null)
					mTextInfo.setText(UserAPI.getUser().nickname);
				// Keeps this text view so the nickname can be refreshed when
				// ChangeNickNameActivity returns RESULT_OK.
				nameText = mTextInfo;
				mLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(UserCenterActivity.this,
								ChangeNickNameActivity.class);
						intent.putExtra("name", UserAPI.getUser().nickname);
						CommonUtils.launchActivityForResult(UserCenterActivity.this,
								intent, CHANGENICKNAME);

					}
				});
			} else if (i == 3) {
				phoneText = mTextInfo;
				if (UserAPI.getUser() != null)
					mTextInfo.setText(UserAPI.getUser().phone_number);
				mLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(UserCenterActivity.this,
								ChangeUserInfoActivity.class);
						intent.putExtra("change_type", "change_userphone");
						CommonUtils.launchActivityForResult(UserCenterActivity.this,
								intent, CHANGEPHONE);

					}
				});
			}else if(i==5){
				mLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(UserCenterActivity.this,AddressActivity.class);
						startActivity(intent);
					}
				});
			}else if(i==4){
				mLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(UserCenterActivity.this,SettingPasswordActivity.class);
						startActivity(intent);
					}
				});
			}
			mListLayout.addView(mLayout);
			// Divider only between rows: six items give five dividers and eleven children in
			// total.
			if (i < item.length - 1) {
				TextView mTextLin = new TextView(context);
				mTextLin.setBackgroundColor(getResources().getColor(
						R.color.bggray));
				mTextLin.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 1));
				mListLayout.addView(mTextLin);
			}
		}
	}

	@Override
	void setUpListener() {
	}

	/**
	 * Kept in a field so the asynchronous upload callback can show the same cropped bitmap that
	 * was sent.
	 */
	Bitmap bmap;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		L.i("fanhui-------" + requestCode);
		// First step of the avatar flow: the picker returns a serializable "photos" list of
		// PhotoModel.
		if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
			if (data != null && data.getExtras() != null) {
				List<?> photos = (List<?>) data.getExtras().getSerializable(
						"photos");
				if (photos != null && !photos.isEmpty()) {
					// Each original path is appended in order; with one selected photo the result
					// is just that path.
					StringBuffer sb = new StringBuffer();
					for (Object photo : photos) {
						PhotoModel pm = (PhotoModel) photo;
						sb.append(pm.getOriginalPath());
					}
					CommonUtils.launchCropActivity(UserCenterActivity.this,
							CROPCODE, sb.toString());
				}
			}
		} else if (requestCode == CROPCODE && resultCode == RESULT_OK) {
			if (data != null) {
				// The crop result carries the bitmap as the "data" parcelable, which is uploaded
				// as the new head image.
				bmap = (Bitmap) data.getParcelableExtra("data");
				UserAPI.uploadUserHead(bmap,
						new IAsyncHttpResponseHandler() {
							@Override
							public void start(int requestCode) {

							}

							@Override
							public void success(int requestCode, String json) {
								// The upload reply is parsed into Base; any status other than
								// "success" shows the server's message instead of changing the
								// image.
								Base base = JSON.parseObject(json, Base.class);
								if (!base.status.equals("success")) {
									Toast.makeText(
											context, base.message, Toast.LENGTH_SHORT)
											.show();
								} else {
									// Child 0 is the avatar row because it is the first view added
									// to mListLayout.
									ImageView head = (ImageView) mListLayout
											.getChildAt(0)
											.findViewById(R.id.item_usercenter_image);
									head.setImageBitmap(bmap);
									Toast.makeText(
											context,
											R.string.usercenter_upload_sucess,
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void finish(int requestCode) {

							}

							// Transport failures show a fixed upload-failed message, and the
							// displayed avatar is left unchanged.
							@Override
							public void failed(String error) {
								Toast.makeText(context,
										R.string.usercenter_upload_failed,
										Toast.LENGTH_SHORT).show();

							}
						}, getLoading(R.string.usercenter_upload_header));
			}
		}else if(requestCode==CHANGEPHONE&&resultCode==RESULT_OK){
			// After the edit screen reports success, the current value is read again from
			// UserAPI.getUser().
			phoneText.setText(UserAPI.getUser().phone_number);
		}else if(requestCode==CHANGENICKNAME&&resultCode==RESULT_OK){
			nameText.setText(UserAPI.getUser().nickname);
		}
	}
}
