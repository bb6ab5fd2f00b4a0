/*
 * Fetches a doctor list from the server, either for the hospital id or for the name passed in the
 * intent, and shows it in a ListView through an inner adapter. onCreate sets up the title and the
 * list before it sends the request, so the adapter exists when the callback calls
 * notifyDataSetChanged. The response is parsed into DoctorBean objects that replace the activity's
 * list field, and the adapter reads that field on every call. Tapping a row fills in the doctor's
 * page template and opens it in WebActivity.
 */
package com.rennelor.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rennelor.community.BaseActivity;
import com.rennelor.community.R;
import com.rennelor.community.WebActivity;
import com.rennelor.community.bean.DoctorBean;
import com.rennelor.community.config.Constant;
import com.rennelor.community.utils.NetUtil;
import com.rennelor.community.utils.ToastUtil;
import com.rennelor.community.view.TitleView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 医生列表: the doctors of a hospital ("id") or of a typed name ("name"); a doctor opens their page.
 */
public class DoctorListActivity extends BaseActivity {

	private ListView lv_doctor;
	private int id;
	private String name;

	/**
	 * Starts empty, so the adapter reports zero rows until the response arrives. The adapter and
	 * the click handler read this field each time, so assigning a new list is enough to switch the
	 * data.
	 */
	private ArrayList<DoctorBean> mDoctorBeans = new ArrayList<DoctorBean>();
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_list);
		// -1: no hospital, the doctors are looked up by name
		id = getIntent().getIntExtra("id", -1);
		// null when the extra is absent; id and name go to the request as they are.
		name = getIntent().getStringExtra("name");
		InitTitle();
		InitView();
		get_DOCTOR_LIST();
	}

	private void InitTitle() {
		TitleView mTitle = (TitleView) findViewById(R.id.include_title);
		mTitle.setTitleColor();
		mTitle.setTitle("医生列表");
		mTitle.setLeftOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void InitView() {
		lv_doctor = (ListView) findViewById(R.id.lv_doctor);
		adapter = new MyAdapter();
		lv_doctor.setAdapter(adapter);
		lv_doctor.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes mDoctorBeans directly, the same way the adapter's getItem does.
				DoctorBean bean = mDoctorBeans.get(position);
				// mainUrl is a template. String.replace is literal, not a regex, and replaces
				// every occurrence: $1 becomes the uid and $2 the pid from Constant. For example,
				// with uid 17 the text "uid=$1&pid=$2" becomes "uid=17&pid=" followed by the pid.
				String url_info = bean.getMainUrl().replace("$1", bean.getUid())
						.replace("$2", Constant.getPid());
				Intent intent = new Intent(DoctorListActivity.this, WebActivity.class);
				intent.putExtra("url", url_info);
				startActivity(intent);
			}
		});
	}

	private void get_DOCTOR_LIST() {
		// Shown before the request; both callbacks hide it.
		SetWaitProgress(this);
		NetUtil.get_DOCTOR_LIST(id, name, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Hidden first, so it closes whether or not the parsing below succeeds.
				SetProgressGone();
				try {
					String result = new String(responseBody, "UTF-8");
					JSONObject jsobt = new JSONObject(result);
					if (jsobt.optBoolean("success")) {
						JSONArray jsarr = jsobt.optJSONArray("data");
						// A fresh list is built, so a repeat load replaces the rows instead of
						// adding to them.
						mDoctorBeans = new ArrayList<DoctorBean>();
						// A missing data array leaves the new list empty, and the screen then
						// shows no rows.
						for (int i = 0; jsarr != null && i < jsarr.length(); i++) {
							JSONObject jsobt_d = jsarr.optJSONObject(i);
							DoctorBean bean = new DoctorBean();
							bean.setName(jsobt_d.optString("name"));
							bean.setJob(jsobt_d.optString("job"));
							bean.setHospital(jsobt_d.optString("hospital"));
							bean.setIntro(jsobt_d.optString("intro"));
							bean.setUid(jsobt_d.optString("uid"));
							bean.setPhoto(jsobt_d.optString("photo"));
							bean.setMainUrl(jsobt_d.optString("mainUrl"));
							mDoctorBeans.add(bean);
						}
						adapter.notifyDataSetChanged();
					} else {
						// A false success flag shows the server's msg and keeps the rows already
						// on screen.
						ToastUtil.To_normal(getApplicationContext(),
								jsobt.optString("msg"), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					// Decoding and JSON errors are only logged, and notifyDataSetChanged is then
					// skipped.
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
			return mDoctorBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return mDoctorBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just the positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder;
			// A new row is inflated and its views looked up once. A recycled row reuses the holder
			// stored in its tag.
			if (convertView == null) {
				holder = new MyHolder();
				convertView = LayoutInflater.from(DoctorListActivity.this)
						.inflate(R.layout.item_list_recommend_doctor, null);
				holder.iv_item_doctor = (ImageView) convertView.findViewById(R.id.iv_item_doctor);
				holder.tv_item_doctor_name = (TextView) convertView.findViewById(R.id.tv_item_doctor_name);
				holder.tv_item_doctor_job = (TextView) convertView.findViewById(R.id.tv_item_doctor_job);
				holder.tv_item_doctor_hospital = (TextView) convertView.findViewById(R.id.tv_item_doctor_hospital);
				holder.tv_item_doctor_summary = (TextView) convertView.findViewById(R.id.tv_item_doctor_summary);
				// 预约 is offered on the recommended list only
				convertView.findViewById(R.id.tv_item_reservation).setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			DoctorBean bean = mDoctorBeans.get(position);
			// Loads the photo asynchronously with BaseActivity's round icon preset; the launcher
			// icon shows while it loads or when the uri is empty.
			mImageLoader.displayImage(bean.getPhoto(), holder.iv_item_doctor, options_icon);
			holder.tv_item_doctor_name.setText(bean.getName());
			holder.tv_item_doctor_job.setText(bean.getJob());
			holder.tv_item_doctor_hospital.setText(bean.getHospital());
			holder.tv_item_doctor_summary.setText(bean.getIntro());
			return convertView;
		}

		/**
		 * Holds one row's views, so binding new data needs no further findViewById calls.
		 */
		class MyHolder {
			ImageView iv_item_doctor;
			TextView tv_item_doctor_name;
			TextView tv_item_doctor_job;
			TextView tv_item_doctor_hospital;
			TextView tv_item_doctor_summary;
		}
	}
}
