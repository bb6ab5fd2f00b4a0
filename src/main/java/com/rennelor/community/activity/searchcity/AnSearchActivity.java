/*
 * Loads the city list from the server once and keeps it in full, then shows a filtered copy that
 * is rebuilt on every edit of the search box. The adapter and the row click both read only the
 * filtered list, so a tapped position matches what is on screen. Picking a city passes its id to
 * SearchHospitalActivity.
 */
package com.rennelor.community.activity.searchcity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rennelor.community.BaseActivity;
import com.rennelor.community.R;
import com.rennelor.community.activity.SearchHospitalActivity;
import com.rennelor.community.bean.CityBean;
import com.rennelor.community.config.Constant;
import com.rennelor.community.utils.NetUtil;
import com.rennelor.community.utils.ToastUtil;
import com.rennelor.community.view.TitleView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择城市: the city list, narrowed by the typed name; a city opens its hospitals.
 */
public class AnSearchActivity extends BaseActivity {

	private EditText et_search_city;
	private ListView lv_city;

	/**
	 * The full list from the server. It is never shown directly; each filter pass reads from it.
	 */
	private ArrayList<CityBean> mCityBeans = new ArrayList<CityBean>();
	/**
	 * The rows on screen. showCity replaces this list rather than editing it, and the adapter
	 * picks up the new list because it reads this field on every call.
	 */
	private ArrayList<CityBean> mShowBeans = new ArrayList<CityBean>();
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_an_search);
		InitTitle();
		InitView();
		get_CITY_LIST();
	}

	private void InitTitle() {
		TitleView mTitle = (TitleView) findViewById(R.id.include_title);
		mTitle.setTitleColor();
		mTitle.setTitle("选择城市");
		mTitle.setLeftOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void InitView() {
		et_search_city = (EditText) findViewById(R.id.et_search_city);
		lv_city = (ListView) findViewById(R.id.lv_city);
		adapter = new MyAdapter();
		lv_city.setAdapter(adapter);
		lv_city.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AnSearchActivity.this, SearchHospitalActivity.class);
				// Indexes the filtered list, because that is what the adapter shows. Indexing the
				// full list would open the wrong city once a filter is applied.
				intent.putExtra("id", mShowBeans.get(position).getId());
				startActivity(intent);
			}
		});
		// Only afterTextChanged does any work; the interface requires the other two methods.
		et_search_city.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showCity();
			}
		});
	}

	// 按输入的名称筛选城市
	private void showCity() {
		// The text is trimmed, so spaces alone act like an empty box. An empty query is contained
		// in every name, so it shows all cities.
		String name = et_search_city.getText().toString().trim();
		mShowBeans = new ArrayList<CityBean>();
		for (CityBean bean : mCityBeans) {
			// This is a case-sensitive substring test anywhere in the name, not a prefix match.
			// For example, "an" keeps every city whose name contains "an".
			if (bean.getName().contains(name)) {
				mShowBeans.add(bean);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void get_CITY_LIST() {
		// Shown before the request; both callbacks hide it.
		SetWaitProgress(this);
		NetUtil.get_CITY_LIST(new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				SetProgressGone();
				try {
					String result = new String(responseBody, "UTF-8");
					JSONObject jsobt = new JSONObject(result);
					if (jsobt.optBoolean("success")) {
						JSONArray jsarr = jsobt.optJSONObject("data").optJSONArray("list");
						// The full list is rebuilt from data.list. showCity then applies whatever
						// is already typed, so text entered before the response arrived still
						// filters it.
						mCityBeans = new ArrayList<CityBean>();
						for (int i = 0; jsarr != null && i < jsarr.length(); i++) {
							JSONObject jsobt_ = jsarr.optJSONObject(i);
							CityBean bean = new CityBean();
							bean.setId(jsobt_.optInt("id"));
							bean.setName(jsobt_.optString("name"));
							mCityBeans.add(bean);
						}
						showCity();
					} else {
						// A false success flag shows the server's msg, and both lists keep their
						// old contents.
						ToastUtil.To_normal(getApplicationContext(),
								jsobt.optString("msg"), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				SetProgressGone();
				ToastUtil.To_normal(getApplicationContext(), "请求数据失败", Toast.LENGTH_SHORT);
			}
		});
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mShowBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return mShowBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder;
			if (convertView == null) {
				holder = new MyHolder();
				convertView = LayoutInflater.from(AnSearchActivity.this)
						.inflate(R.layout.item_list_hospital, null);
				// A new row looks up its views once. A recycled row takes the holder from its tag.
				holder.tv_item_hospital_name = (TextView) convertView
						.findViewById(R.id.tv_item_hospital_name);
				holder.iv_item_theme_toright = (ImageView) convertView
						.findViewById(R.id.iv_item_theme_toright);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			holder.tv_item_hospital_name.setText(mShowBeans.get(position).getName());
			// The arrow is picked from Constant's table at the current THEME index, and it is set
			// again on every bind.
			holder.iv_item_theme_toright
					.setBackgroundResource(Constant.THEME_Icon_Right[Constant.THEME]);
			return convertView;
		}

		class MyHolder {
			TextView tv_item_hospital_name;
			ImageView iv_item_theme_toright;
		}
	}
}
