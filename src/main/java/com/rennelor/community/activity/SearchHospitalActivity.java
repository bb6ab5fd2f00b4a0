/*
 * Shows the hospitals returned for the "id" extra and lets the user open DoctorListActivity either
 * for one hospital or for a typed name. The list is fetched once in onCreate, and the response
 * fills mHospitalBeans, which MyAdapter reads for every row and the item click reads by position.
 * A search label appears only while the text field holds text, and tapping it passes the typed
 * name instead of a hospital id.
 */
package com.rennelor.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.rennelor.community.bean.HospitalBean;
import com.rennelor.community.config.Constant;
import com.rennelor.community.utils.NetUtil;
import com.rennelor.community.utils.ToastUtil;
import com.rennelor.community.view.TitleView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchHospitalActivity extends BaseActivity implements
		OnClickListener {

	private EditText et_search_hospital;
	private TextView tv_search_name;
	private ListView lv_hospital;
	/**
	 * The id sent with the hospital-list request, defaulting to 0 when the extra is missing.
	 */
	private int id;

	/**
	 * Stays null until a non-empty list arrives, which is why getCount checks for null.
	 */
	private ArrayList<HospitalBean> mHospitalBeans;
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_hospital);
		id = getIntent().getIntExtra("id", 0);
		InitTitle();
		InitView();
		get_HOSPITAl_LIST();
	}

	private void InitTitle() {
		TitleView mTitle = (TitleView) findViewById(R.id.include_title);
		mTitle.setTitleColor();
		mTitle.setTitle("医院列表");
		mTitle.setLeftOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchHospitalActivity.this.finish();
			}
		});
	}

	private void InitView() {
		et_search_hospital = (EditText) findViewById(R.id.et_search_hospital);
		tv_search_name = (TextView) findViewById(R.id.tv_search_name);
		tv_search_name.setTextColor(getResources().getColor(
				Constant.THEME_COLOR[Constant.THEME]));
		lv_hospital = (ListView) findViewById(R.id.lv_hospital);

		lv_hospital.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SearchHospitalActivity.this, DoctorListActivity.class);
				// The position indexes the same list the adapter draws from, so it maps to the
				// tapped hospital. The onItemClick parameter named id shadows the field here.
				intent.putExtra("id", mHospitalBeans.get(position).getId());
				startActivity(intent);
			}
		});
		tv_search_name.setOnClickListener(this);
		et_search_hospital.addTextChangedListener(new TextWatcher() {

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
				// Only shows or hides the search label; the displayed list is not filtered by the
				// typed text.
				String name = et_search_hospital.getText().toString();
				if (TextUtils.isEmpty(name)) {
					tv_search_name.setVisibility(View.GONE);
				} else {
					tv_search_name.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void get_HOSPITAl_LIST() {
		SetWaitProgress(this);
		NetUtil.get_HOSPITAl_LIST(id, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				SetProgressGone();
				try {
					String result = new String(responseBody, "UTF-8");
					JSONObject jsobt = new JSONObject(result);
					if (jsobt.optBoolean("success")) {
						JSONObject jsobt_ = jsobt.optJSONObject("data");
						JSONArray jsarr = jsobt_.optJSONArray("list");
						// A missing or empty "list" leaves the adapter unset, so the list shows
						// nothing and no message appears.
						if (jsarr != null && jsarr.length() > 0) {
							int length = jsarr.length();
							// Each successful load builds a new list and a new adapter, replacing
							// any previous ones.
							mHospitalBeans = new ArrayList<HospitalBean>();
							for (int i = 0; i < length; i++) {
								HospitalBean bean = new HospitalBean();
								JSONObject jsobt__ = jsarr.optJSONObject(i);
								bean.setId(jsobt__.optInt("id"));
								bean.setName(jsobt__.optString("name"));
								mHospitalBeans.add(bean);
							}
							adapter = new MyAdapter();
							lv_hospital.setAdapter(adapter);
						}
					} else {
						ToastUtil.To_normal(getApplicationContext(),
								jsobt.optString("msg"), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					// Parse errors are only logged. The progress view was already hidden above, so
					// the user sees no message.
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

	@Override
	public void onClick(View v) {
		String name = et_search_hospital.getText().toString();
		switch (v.getId()) {
		case R.id.tv_search_name:
			Intent intent = new Intent(this, DoctorListActivity.class);
			// Only the typed text is sent, as "name"; the hospital id from this screen is not
			// passed on this path.
			intent.putExtra("name", name);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mHospitalBeans == null ? 0 : mHospitalBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return mHospitalBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The row view is reused when the list hands one back. Its child views are looked up
			// only on first inflation and kept in a MyHolder stored as the tag.
			MyHolder holder;
			if (convertView == null) {
				holder = new MyHolder();
				convertView = LayoutInflater.from(SearchHospitalActivity.this)
						.inflate(R.layout.item_list_hospital, null);
				holder.tv_item_hospital_name = (TextView) convertView
						.findViewById(R.id.tv_item_hospital_name);
				holder.iv_item_theme_toright = (ImageView) convertView
						.findViewById(R.id.iv_item_theme_toright);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			HospitalBean bean = mHospitalBeans.get(position);
			holder.tv_item_hospital_name.setText(bean.getName());
			// The arrow icon is chosen from Constant.THEME on every bind, so recycled rows also
			// follow the current theme.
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
