/*
 * Form for posting a share. The user picks up to MAX_SELECT photos in PhotoSelectorActivity; the
 * result comes back through onActivityResult, is kept in selectPhotos and is drawn as thumbnails
 * ahead of the pick button. A long press removes a photo through a popup, and a tap previews the
 * selection. Submit needs at least one photo and non-empty text, then uploads them with the
 * prize's goods id and periods. A successful COMMENT_ADD response closes the screen; a failed one
 * shows the server message.
 */
package com.company.dbdr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.company.dbdr.R;
import com.company.dbdr.api.OrderAPI;
import com.company.dbdr.listener.IAsyncHttpResponseHandler;
import com.company.dbdr.model.Base;
import com.company.dbdr.model.Prize;
import com.company.dbdr.utils.L;
import com.company.dbdr.utils.T;
import com.company.dbdr.weight.popup.DeletePopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;

import java.util.ArrayList;

/**
 * 晒单生成
 */
public class ShareOrderCreateActivity extends BaseActivity implements IAsyncHttpResponseHandler {
	private Button submit;
	private LinearLayout imgParent;
	private ImageView pickGoods;
	private EditText contentTxt;

	/**
	 * Read from the launching intent's "shareprize" extra. Its goods id and periods identify what
	 * the post refers to.
	 */
	private Prize prize;

	private static final int CROPCODE = 520;

	@Override
	void beforeCreateView() {
	}

	@Override
	int getContentViewId() {
		return R.layout.activity_create_order;
	}

	@Override
	void setUpViews() {
		initHeadView(R.id.create_share_order_head, 0, R.string.self_share, 0, 0);
		submit = (Button) findViewById(R.id.submit_share_create);
		imgParent = (LinearLayout) findViewById(R.id.scorll_child);
		pickGoods = (ImageView) findViewById(R.id.pick_good);
		contentTxt = (EditText) findViewById(R.id.share_content);
		prize = (Prize) getIntent().getExtras().getSerializable("shareprize");
	}

	@Override
	void setUpListener() {
		pickGoods.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker receives the MAX_SELECT limit and returns under REQUESTCODE.
				CommonUtils.launchActivityForResult(ShareOrderCreateActivity.this,
						PhotoSelectorActivity.class,REQUESTCODE, MAX_SELECT);
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = contentTxt.getText().toString();
				// Photos are checked before text, so with neither only the photo message appears.
				if (selectPhotos == null || selectPhotos.size() < 1) {
					T.showShort(context, R.string.must_input_image_text);
					return;
				} else if (!TextUtils.isEmpty(content)) {
					// The ids are sent as strings, and the reply arrives in success.
					OrderAPI.createShareGoods(prize.getGoods_id() + "", prize.getPeriods() + "", content,
							selectPhotos, ShareOrderCreateActivity.this, getLoading(-1));
				} else {
					T.showShort(context, R.string.must_input_content_text);
				}
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE && resultCode == Activity.RESULT_OK
				&& data != null && data.getExtras() != null) {
			// The returned list replaces selectPhotos, so each picker result replaces the earlier
			// selection rather than adding to it.
			selectPhotos = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
			setImgData(selectPhotos);
		}
	}

	/**
	 * Shared with the delete listener, which removes entries from it and redraws.
	 */
	private ArrayList<PhotoModel> selectPhotos;

	/**
	 * 设置图片
	 */
	private void setImgData(final ArrayList<PhotoModel> photos) {
		// Redraws from scratch. Clearing and re-adding pickGoods first keeps the picker as the
		// last child.
		imgParent.removeAllViews();
		imgParent.addView(pickGoods);
		if (photos == null || photos.isEmpty())
			return;
		for (final PhotoModel photo : photos) {
			View item = View.inflate(context, R.layout.item_tuijian, null);
			ImageView icon = (ImageView) item.findViewById(R.id.ima_tuijian);
			TextView title = (TextView) item.findViewById(R.id.txt_tuijian);
			title.setVisibility(View.GONE);
			icon.setScaleType(ImageView.ScaleType.CENTER);
			L.e("file://" + photo.getOriginalPath());
			ImageLoader.getInstance().displayImage("file://" + photo.getOriginalPath(), icon);
			// Inserting at index 0 puts each thumbnail before the earlier ones: photos [A, B] end
			// up as B, A, then the picker.
			imgParent.addView(item, 0);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The preview receives the whole selection, not only the tapped photo.
					priview(photos);
				}
			});
			item.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// One popup is reused. Each long press replaces its listener, so confirming
					// removes the photo that was pressed and redraws from the shorter list.
					if (deletePopupWindow == null) {
						deletePopupWindow = new DeletePopupWindow(context);
					}
					deletePopupWindow.setListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							deletePopupWindow.dismiss();
							selectPhotos.remove(photo);
							setImgData(selectPhotos);
						}
					});
					deletePopupWindow.showAsDropDown(v, (int) v.getX(), (int) v.getY());
					return true;
				}
			});
		}
		// Five photos hide the picker; a delete that leaves four shows it again.
		if(photos.size() >= MAX_SELECT){
			pickGoods.setVisibility(View.GONE);
		}else{
			pickGoods.setVisibility(View.VISIBLE);
		}
	}

	private DeletePopupWindow deletePopupWindow;


	/**
	 * 预览图片
	 */
	private void priview(ArrayList<PhotoModel> selected) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("photos", selected);
		CommonUtils.launchActivity(this, PhotoPreviewActivity.class, bundle);
	}

	@Override
	public void start(int type) {
	}

	@Override
	public void success(int type, String json) {
		// A null body is ignored.
		if (json != null) {
			Base base = JSONObject.parseObject(json, Base.class);
			if (base != null && base.status.equals("success")) {
				if (type == OrderAPI.COMMENT_ADD) {
					finish();
				}
			} else if (base != null) {
				T.showShort(context, base.message);
			}
		}
	}

	@Override
	public void failed(String error) {
		T.showShort(context, "请求失败，请稍后重试！");
	}

	@Override
	public void finish(int type) {
	}
	
	private static final int REQUESTCODE = 1314;
	
	/**
	 * 最大上传个数
	 */
	private static final int MAX_SELECT = 5;
}
