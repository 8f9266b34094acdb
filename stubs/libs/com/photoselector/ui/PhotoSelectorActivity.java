// Stand-in for PhotoSelector's PhotoSelectorActivity: lists the jpg/png files on the external storage;
// "确定" answers the checked ones (or the first ones found when none is checked), at most the intent's "max",
// as extra "photos" = ArrayList<PhotoModel>.
package com.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.photoselector.model.PhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhotoSelectorActivity extends Activity {

	private final List<String> paths = new ArrayList<String>();
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		scan(Environment.getExternalStorageDirectory());
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
		root.addView(ok);
		list = new ListView(this);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, paths));
		root.addView(list);
		setContentView(root);
	}

	private void scan(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null)
			return;
		Arrays.sort(files);
		for (File f : files) {
			String name = f.getName().toLowerCase();
			if (f.isDirectory())
				scan(f);
			else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))
				paths.add(f.getAbsolutePath());
		}
	}

	private void done() {
		int max = getIntent().getIntExtra("max", 1);
		SparseBooleanArray checked = list.getCheckedItemPositions();
		ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
		for (int i = 0; i < paths.size() && photos.size() < max; i++)
			if (checked != null && checked.get(i))
				photos.add(new PhotoModel(paths.get(i)));
		if (photos.isEmpty())
			for (int i = 0; i < Math.min(max, paths.size()); i++)
				photos.add(new PhotoModel(paths.get(i)));
		Intent data = new Intent();
		data.putExtra("photos", photos);
		setResult(RESULT_OK, data);
		finish();
	}
}
