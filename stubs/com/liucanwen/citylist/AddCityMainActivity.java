// Stand-in for the city list module's AddCityMainActivity: a plain list of cities; a tap puts the city into CityCache.selectCity and finishes.
package com.liucanwen.citylist;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.liucanwen.citylist.cache.CityCache;

public class AddCityMainActivity extends Activity {

	private static final String[] CITIES = { "北京市", "上海市", "广州市", "深圳市", "天津市", "重庆市", "成都市", "武汉市",
			"杭州市", "南京市", "西安市", "郑州市", "沈阳市", "哈尔滨市", "长沙市", "昆明市", "济南市", "青岛市", "厦门市", "兰州市",
			"乌鲁木齐市", "拉萨市" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView cityLv = new ListView(this);
		cityLv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, CITIES));
		cityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CityCache.selectCity = CITIES[position];
				finish();
			}
		});
		setContentView(cityLv);
	}
}
