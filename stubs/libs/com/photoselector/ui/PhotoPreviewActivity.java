// Stand-in for PhotoSelector's PhotoPreviewActivity: shows the extra "photos" (ArrayList<PhotoModel>) one under another.
package com.photoselector.ui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.photoselector.model.PhotoModel;

import java.util.List;

public class PhotoPreviewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout images = new LinearLayout(this);
		images.setOrientation(LinearLayout.VERTICAL);
		List<?> photos = (List<?>) getIntent().getSerializableExtra("photos");
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 4;
		if (photos != null) {
			for (Object photo : photos) {
				ImageView image = new ImageView(this);
				image.setAdjustViewBounds(true);
				image.setImageBitmap(BitmapFactory.decodeFile(((PhotoModel) photo).getOriginalPath(), options));
				images.addView(image);
			}
		}
		ScrollView scroll = new ScrollView(this);
		scroll.addView(images);
		setContentView(scroll);
	}
}
