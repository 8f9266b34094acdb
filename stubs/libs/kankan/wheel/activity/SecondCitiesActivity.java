// Stand-in for the kankan wheel city picker: a province list and its city list side by side (a small built-in
// data set); choosing a city answers RESULT_OK with extras provinceName and cityName.
package kankan.wheel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

public class SecondCitiesActivity extends Activity {

	private static final String[] PROVINCES = { "北京", "广东", "浙江" };
	private static final String[][] CITIES = { { "东城区", "西城区", "朝阳区", "海淀区" }, { "广州", "深圳", "珠海", "佛山" },
			{ "杭州", "宁波", "温州" } };

	private int province;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView provinces = new ListView(this);
		final ListView cities = new ListView(this);
		provinces.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, PROVINCES));
		cities.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, CITIES[0]));
		provinces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				province = position;
				cities.setAdapter(new ArrayAdapter<String>(SecondCitiesActivity.this,
						android.R.layout.simple_list_item_1, CITIES[position]));
			}
		});
		cities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("provinceName", PROVINCES[province]);
				data.putExtra("cityName", CITIES[province][position]);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		LinearLayout root = new LinearLayout(this);
		root.addView(provinces, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		root.addView(cities, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		setContentView(root);
	}
}
