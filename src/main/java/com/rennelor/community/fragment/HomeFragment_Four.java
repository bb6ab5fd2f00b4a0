/*
 * Shows a home page made of a list of recommended doctors under a header holding a slideshow, a
 * search entry and three guide slots. onCreateView builds the header and the list, wires the
 * clicks, then fires two HTTP requests. The query request fills the slideshow, sets whether the
 * search entry is shown and fills the guide slots. The list request fills mDoctorBeans and
 * refreshes the adapter. The three lists are shared by the network callbacks, the click handlers
 * and the adapter, and they survive recreation through the saved-state bundle. Tapping a doctor
 * row, or a reservation button whose doctor allows it, first sends a bind request for that doctor,
 * and the response then picks which web page opens.
 */
package com.rennelor.community.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.rennelor.community.R;
import com.rennelor.community.WebActivity;
import com.rennelor.community.activity.searchcity.AnSearchActivity;
import com.rennelor.community.bean.BannerBean;
import com.rennelor.community.bean.DoctorBean;
import com.rennelor.community.config.Constant;
import com.rennelor.community.utils.NetUtil;
import com.rennelor.community.utils.ToastUtil;
import com.rennelor.community.view.LunBoViewPagerAdapter;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick serves the search entry and all three guide
 * slots, dispatching on the view id.
 */
public class HomeFragment_Four extends Fragment implements View.OnClickListener {

    private ListView lv_recommend_doctor;
    private MyAdapter adapter;

    /**
     * Doctors shown in the list. It stays null until it is restored or until the list request
     * returns a non-empty array, and the adapter treats null as zero rows.
     */
    private ArrayList<DoctorBean> mDoctorBeans;

    /**
     * Banners for the slideshow. Each successful query that carries a non-empty topBanner array
     * rebuilds it; otherwise it is left as it was.
     */
    private ArrayList<BannerBean> mTopBanners;
    /**
     * Banners behind the three guide slots. Indexes 0, 1 and 2 feed slots 01, 02 and 03, and any
     * further entries are kept but never shown.
     */
    private ArrayList<BannerBean> mGbaBanners;

    private ImageLoader mImageLoader;
    /**
     * Display settings for doctor photos only. The header guide images are loaded without them, so
     * the loader's defaults apply there.
     */
    protected DisplayImageOptions option;

    private LunBoViewPagerAdapter slideshowView;
    private RelativeLayout layout_find_doctor;
    /**
     * Last findDoctor flag from the query; it only decides whether the search entry is shown.
     */
    private boolean findDoctor;
    private RelativeLayout layout_gonglue_01;
    private RelativeLayout layout_gonglue_02;
    private RelativeLayout layout_gonglue_03;
    private ImageView iv_gonglue_01;
    private ImageView iv_gonglue_02;
    private ImageView iv_gonglue_03;
    private TextView tv_gonglue_01;
    private TextView tv_gonglue_02;
    private TextView tv_gonglue_03;
    private ImageView view_for_ui_01;
    private ImageView iv_item_theme_toright;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // After recreation the saved lists are put back, so taps and the adapter have data before
        // the new requests return. The header views themselves are filled only when the query
        // response arrives.
        if (savedInstanceState != null) {
            mTopBanners = (ArrayList<BannerBean>) savedInstanceState.getSerializable("mTopBanners");
            mGbaBanners = (ArrayList<BannerBean>) savedInstanceState.getSerializable("mGbaBanners");
            mDoctorBeans = (ArrayList<DoctorBean>) savedInstanceState.getSerializable("mDoctorBeans");

        }
        View mView = inflater.inflate(R.layout.fragment_home_four, container, false);

        mImageLoader = ImageLoader.getInstance();
        // The launcher icon is the placeholder while loading, for an empty URI and on failure.
        // Loading waits 1000 ms, and images are cached in memory and on disk and scaled to the
        // exact view size. They are decoded as RGB_565, which takes 2 bytes per pixel instead of 4
        // for ARGB_8888, and drawn with corners rounded by 90 pixels.
        option = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher).showImageForEmptyUri(
                        R.drawable.ic_launcher).showImageOnFail(
                        R.drawable.ic_launcher).resetViewBeforeLoading(false)
                .delayBeforeLoading(1000).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(
                        new RoundedBitmapDisplayer(90)).build();


        // Inflated without a parent because it is added to the list as a header, so it scrolls
        // with the doctor rows.
        View headerView = inflater.inflate(R.layout.fragment_home_four_head, null);
        slideshowView = (LunBoViewPagerAdapter) headerView.findViewById(R.id.slideshowView);
        layout_find_doctor = (RelativeLayout) headerView.findViewById(R.id.layout_find_doctor);
        view_for_ui_01 = (ImageView) headerView.findViewById(R.id.view_for_ui_01);
        // Constant.THEME indexes each theme drawable array, so every themed view takes the entry
        // for the same theme; the arrow icon and the reservation buttons use the same lookup.
        view_for_ui_01.setBackgroundResource(Constant.THEME_find_doctor[Constant.THEME]);

        layout_gonglue_01 = (RelativeLayout) headerView.findViewById(R.id.layout_gonglue_01);
        layout_gonglue_02 = (RelativeLayout) headerView.findViewById(R.id.layout_gonglue_02);
        layout_gonglue_03 = (RelativeLayout) headerView.findViewById(R.id.layout_gonglue_03);

        iv_gonglue_01 = (ImageView) headerView.findViewById(R.id.iv_gonglue_01);
        iv_gonglue_02 = (ImageView) headerView.findViewById(R.id.iv_gonglue_02);
        iv_gonglue_03 = (ImageView) headerView.findViewById(R.id.iv_gonglue_03);

        tv_gonglue_01 = (TextView) headerView.findViewById(R.id.tv_gonglue_01);
        tv_gonglue_02 = (TextView) headerView.findViewById(R.id.tv_gonglue_02);
        tv_gonglue_03 = (TextView) headerView.findViewById(R.id.tv_gonglue_03);
        iv_item_theme_toright = (ImageView) headerView.findViewById(R.id.iv_item_theme_toright);

        lv_recommend_doctor = (ListView) mView.findViewById(R.id.lv_recommend_doctor);
        lv_recommend_doctor.setFocusable(false);
        iv_item_theme_toright.setBackgroundResource(Constant.THEME_Icon_Right[Constant.THEME]);
        // Added before setAdapter, which older platform versions require for header views.
        lv_recommend_doctor.addHeaderView(headerView);
        adapter = new MyAdapter();
        lv_recommend_doctor.setAdapter(adapter);
        // The listeners need the views found above. The two requests run last so that their
        // callbacks find every view and the adapter already set.
        SetListener();
        get_DOCTOR_QUERY();
        get_RECOMMEND_DOCTOR_LIST();
        return mView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A null list is stored as null and comes back as null, which getCount and the click
        // guards already handle.
        outState.putSerializable("mTopBanners", mTopBanners);
        outState.putSerializable("mGbaBanners", mGbaBanners);
        outState.putSerializable("mDoctorBeans", mDoctorBeans);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, both requests run again, refreshing the header and
        // the list with current server data.
        if (isVisibleToUser) {
            get_DOCTOR_QUERY();
            get_RECOMMEND_DOCTOR_LIST();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The entry is hidden whenever the query reports findDoctor false, so no tap reaches
            // this case then.
            case R.id.layout_find_doctor:
                Intent intent = new Intent(getActivity(), AnSearchActivity.class);
                startActivity(intent);
                break;
            // Each guide slot opens the banner at its own index, passing its URL and id. The size
            // check skips the tap while the list is missing or too short; for example, with two
            // banners slot 03 needs size 3 and does nothing.
            case R.id.layout_gonglue_01:
                if (mGbaBanners != null && mGbaBanners.size() >= 1) {
                    Intent intent1 = new Intent(getActivity(), WebActivity.class);
                    intent1.putExtra("url", mGbaBanners.get(0).getUrl());
                    intent1.putExtra("bannerId", mGbaBanners.get(0).getId());
                    startActivity(intent1);
                }
                break;
            case R.id.layout_gonglue_02:
                if (mGbaBanners != null && mGbaBanners.size() >= 2) {
                    Intent intent2 = new Intent(getActivity(), WebActivity.class);
                    intent2.putExtra("url", mGbaBanners.get(1).getUrl());
                    intent2.putExtra("bannerId", mGbaBanners.get(1).getId());
                    startActivity(intent2);
                }
                break;
            case R.id.layout_gonglue_03:
                if (mGbaBanners != null && mGbaBanners.size() >= 3) {
                    Intent intent3 = new Intent(getActivity(), WebActivity.class);
                    intent3.putExtra("url", mGbaBanners.get(2).getUrl());
                    intent3.putExtra("bannerId", mGbaBanners.get(2).getId());
                    startActivity(intent3);
                }
                break;

            default:
                break;
        }
    }


    private void SetListener() {
        layout_find_doctor.setOnClickListener(this);
        layout_gonglue_01.setOnClickListener(this);
        layout_gonglue_02.setOnClickListener(this);
        layout_gonglue_03.setOnClickListener(this);

        lv_recommend_doctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // list positions include the header view
                int index = position - lv_recommend_doctor.getHeaderViewsCount();
                // A tap on the header gives a negative index, and a tap before any list has loaded
                // finds mDoctorBeans null; both do nothing.
                if (mDoctorBeans == null || index < 0 || index >= mDoctorBeans.size()) {
                    return;
                }
                String uid = mDoctorBeans.get(index).getUid();
                String url_info = mDoctorBeans.get(index).getMainUrl();
                // Every $1 and $2 in each template is replaced by the doctor's uid and by the
                // value from Constant.getPid(). For example, the template info?u=$1&p=$2 with uid
                // 7 becomes info?u=7&p= followed by that value.
                url_info = url_info.replace("$1", uid);
                url_info = url_info.replace("$2", Constant.getPid());
                String url_servlet = mDoctorBeans.get(index).getPlusUrl();
                url_servlet = url_servlet.replace("$1", uid);
                url_servlet = url_servlet.replace("$2", Constant.getPid());

                // what = 1 marks a row tap, so a successful bind opens url_info.
                set_DOCTOR_BIND(uid, 1, url_info, url_servlet);
            }

        });
    }


    /**
     * Loads the header from success, data.findDoctor, data.topBanner and data.gbaBanner, or reads
     * msg when success is false. When it is called from the main thread, as onCreateView and
     * setUserVisibleHint do, the handler's callbacks run there and may update views directly.
     */
    public void get_DOCTOR_QUERY() {
        NetUtil.get_DOCTOR_QUERY(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    // The body is decoded as UTF-8 before parsing. A parse failure, or a missing
                    // data object that leaves jsobt null, throws into the catch below before any
                    // view changes.
                    String result = new String(bytes, "UTF-8");
                    JSONObject jsobt = new JSONObject(result);
                    if (jsobt.optBoolean("success")) {
                        jsobt = jsobt.optJSONObject("data");
                        findDoctor = jsobt.optBoolean("findDoctor");
                        if (findDoctor) {
                            layout_find_doctor.setVisibility(View.VISIBLE);
                        } else {
                            layout_find_doctor.setVisibility(View.GONE);
                        }
                        JSONArray jsarr_topBanner = jsobt
                                .optJSONArray("topBanner");
                        // A missing or empty topBanner array keeps the previous mTopBanners, which
                        // may still be null when it reaches the slideshow.
                        if (jsarr_topBanner != null && jsarr_topBanner.length() > 0) {
                            int length_topBanner = jsarr_topBanner.length();
                            mTopBanners = new ArrayList<BannerBean>();
                            for (int j = 0; j < length_topBanner; j++) {
                                // optJSONObject returns null for an entry that is not an object,
                                // so such an entry throws and stops parsing, leaving a partly
                                // built list in the field.
                                JSONObject jsobt_Top = jsarr_topBanner
                                        .optJSONObject(j);
                                BannerBean bean = new BannerBean();
                                bean.setId(jsobt_Top.optInt("id"));
                                bean.setName(jsobt_Top.optString("name"));
                                bean.setImg(jsobt_Top.optString("img"));
                                bean.setLinkType(jsobt_Top.optInt("linkType"));
                                bean.setQuestionId(jsobt_Top
                                        .optInt("questionId"));
                                bean.setType(jsobt_Top.optInt("type"));
                                bean.setUrl(jsobt_Top.optString("url"));
                                bean.setIsCollect(jsobt_Top
                                        .optBoolean("isCollect"));
                                // Only top banners read liveUrl; the guide banners below leave it
                                // unset.
                                bean.setLiveUrl(jsobt_Top.optString("liveUrl"));
                                mTopBanners.add(bean);
                            }
                        }
                        JSONArray jsarr_gbaBanner = jsobt
                                .optJSONArray("gbaBanner");
                        // When the array is shorter than three, the slots beyond its length keep
                        // whatever text and image they showed before.
                        if (jsarr_gbaBanner != null && jsarr_gbaBanner.length() > 0) {
                            int length_gbaBanner = jsarr_gbaBanner.length();
                            mGbaBanners = new ArrayList<BannerBean>();
                            for (int j = 0; j < length_gbaBanner; j++) {
                                JSONObject jsobt_Gba = jsarr_gbaBanner
                                        .optJSONObject(j);
                                BannerBean bean = new BannerBean();
                                bean.setId(jsobt_Gba.optInt("id"));
                                bean.setName(jsobt_Gba.optString("name"));
                                bean.setImg(jsobt_Gba.optString("img"));
                                bean.setLinkType(jsobt_Gba.optInt("linkType"));
                                bean.setQuestionId(jsobt_Gba
                                        .optInt("questionId"));
                                bean.setType(jsobt_Gba.optInt("type"));
                                bean.setUrl(jsobt_Gba.optString("url"));
                                bean.setIsCollect(jsobt_Gba
                                        .optBoolean("isCollect"));
                                mGbaBanners.add(bean);
                                // Only the first three entries are drawn, each into its fixed
                                // slot, while every entry is still stored for onClick.
                                if (j == 0) {
                                    mImageLoader.displayImage(bean.getImg(), iv_gonglue_01);
                                    tv_gonglue_01.setText(bean.getName());
                                }
                                if (j == 1) {
                                    mImageLoader.displayImage(bean.getImg(), iv_gonglue_02);
                                    tv_gonglue_02.setText(bean.getName());
                                }
                                if (j == 2) {
                                    mImageLoader.displayImage(bean.getImg(), iv_gonglue_03);
                                    tv_gonglue_03.setText(bean.getName());
                                }

                            }
                        }
                        // Runs after both arrays are handled, so the slideshow gets the newest top
                        // banners even when the gba array was empty.
                        slideshowView.setData(mTopBanners);
                    } else {
                        // A false success shows the server's msg text and changes nothing else.
                        ToastUtil.To_normal(getActivity(), jsobt
                                .optString("msg"), Toast.LENGTH_SHORT);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] bytes, Throwable throwable) {
                // Network failure shows a fixed message, and the current data stays unchanged. A
                // screen already left shows nothing.
                if (getActivity() != null) {
                    ToastUtil.To_normal(getActivity(), "请求数据失败", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Loads the doctor list from a success flag and a data array of doctor objects. It reads the
     * fields that the adapter and the click handlers use, including the mainUrl and plusUrl
     * templates.
     */
    private void get_RECOMMEND_DOCTOR_LIST() {
        NetUtil.get_RECOMMEND_DOCTOR_LIST(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    String result = new String(bytes, "UTF-8");
                    JSONObject jsobt = new JSONObject(result);
                    if (jsobt.optBoolean("success")) {
                        JSONArray jsarr = jsobt.optJSONArray("data");
                        // A missing or empty array keeps the earlier list, so the rows stay as
                        // they were.
                        if (jsarr != null && jsarr.length() > 0) {
                            int length = jsarr.length();
                            // The field is replaced here and filled in the loop. The list redraws
                            // only at the notifyDataSetChanged call below, which runs on the same
                            // thread.
                            mDoctorBeans = new ArrayList<DoctorBean>();
                            for (int i = 0; i < length; i++) {
                                DoctorBean bean = new DoctorBean();
                                JSONObject jsobt_d = jsarr.optJSONObject(i);

                                bean.setName(jsobt_d.optString("name"));
                                bean.setJob(jsobt_d.optString("job"));
                                bean.setHospital(jsobt_d.optString("hospital"));
                                bean.setIntro(jsobt_d.optString("intro"));
                                bean.setIsApplay(jsobt_d.optBoolean("isApplay"));
                                bean.setUid(jsobt_d.optString("uid"));
                                bean.setPhoto(jsobt_d.optString("photo"));
                                bean.setOffice(jsobt_d.optString("office"));
                                bean.setMainUrl(jsobt_d.optString("mainUrl"));
                                bean.setPlusUrl(jsobt_d.optString("plusUrl"));
                                bean.setBindUrl(jsobt_d.optString("bindUrl"));
                                mDoctorBeans.add(bean);
                            }
                        }
                        // Called on every successful response, even when the list was left
                        // unchanged.
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.To_normal(getActivity(), jsobt
                                .optString("msg"), Toast.LENGTH_SHORT);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] bytes, Throwable throwable) {
                // Same fixed message as the query's failure path, and the doctor list is left as
                // it was.
                if (getActivity() != null) {
                    ToastUtil.To_normal(getActivity(), "请求数据失败", Toast.LENGTH_SHORT);
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported in pairs under the same name, so the analytics agent can
        // time how long this page is shown; the two names must match.
        MobclickAgent.onPageStart("HomeFragment_Four");
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeFragment_Four");
    }

    /**
     * Reads mDoctorBeans directly on every call, so replacing that field and calling
     * notifyDataSetChanged is enough to redraw the rows.
     */
    class MyAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return mDoctorBeans == null ? 0 : mDoctorBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return mDoctorBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyHolder holder;
            // Views are looked up once per inflated row and cached in a MyHolder tag, so recycled
            // rows skip findViewById.
            if (convertView == null) {
                holder = new MyHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_recommend_doctor, null);
                holder.iv_item_doctor = (ImageView) convertView.findViewById(R.id.iv_item_doctor);
                holder.tv_item_reservation = (TextView) convertView.findViewById(R.id.tv_item_reservation);
                holder.tv_item_doctor_name = (TextView) convertView.findViewById(R.id.tv_item_doctor_name);
                holder.tv_item_doctor_job = (TextView) convertView.findViewById(R.id.tv_item_doctor_job);
                holder.tv_item_doctor_hospital = (TextView) convertView.findViewById(R.id.tv_item_doctor_hospital);
                holder.tv_item_doctor_summary = (TextView) convertView.findViewById(R.id.tv_item_doctor_summary);

                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }
            // Set on every bind so that a recycled row also follows the current theme.
            holder.tv_item_reservation.setBackgroundResource(Constant.THEME_reservation[Constant.THEME]);
            DoctorBean bean = mDoctorBeans.get(position);
            mImageLoader.displayImage(bean.getPhoto(), holder.iv_item_doctor, option);
            // A new listener is set on each bind and captures this call's position, so a recycled
            // button refers to the row it now shows.
            holder.tv_item_reservation.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 按键点击了需要进行的效果
                    String uid = mDoctorBeans.get(position).getUid();
                    String url_info = mDoctorBeans.get(position).getMainUrl();
                    url_info = url_info.replace("$1", uid);
                    url_info = url_info.replace("$2", Constant.getPid());
                    String url_servlet = mDoctorBeans.get(position).getPlusUrl();
                    url_servlet = url_servlet.replace("$1", uid);
                    url_servlet = url_servlet.replace("$2", Constant.getPid());

                    // Only doctors marked isApplay send the bind request, passing what = 2 so that
                    // success opens url_servlet; otherwise the tap does nothing.
                    if (mDoctorBeans.get(position).isApplay()) {
                        set_DOCTOR_BIND(uid, 2, url_info, url_servlet);
                    }
                }

            });
            holder.tv_item_doctor_name.setText(bean.getName());
            holder.tv_item_doctor_job.setText(bean.getJob());
            holder.tv_item_doctor_hospital.setText(bean.getHospital());
            holder.tv_item_doctor_summary.setText(bean.getIntro());
            return convertView;
        }

        /**
         * Holds one row's views; it is created once per inflated row and reused through the view
         * tag.
         */
        class MyHolder {
            ImageView iv_item_doctor;
            TextView tv_item_reservation;
            TextView tv_item_doctor_name;
            TextView tv_item_doctor_job;
            TextView tv_item_doctor_hospital;
            TextView tv_item_doctor_summary;
        }
    }

    /**
     * Row taps pass what = 1 and open url_info; reservation taps pass what = 2 and open
     * url_servlet. If the server does not report success, or the request fails, url_info opens
     * whatever what is. If the response cannot be parsed, or the screen has been left, nothing
     * opens.
     */
    private void set_DOCTOR_BIND(String uid, final int what, final String url_info, final String url_servlet) {
        // Sends the doctor's uid. The reply only steers which prepared URL opens, and its other
        // fields are ignored.
        NetUtil.set_DOCTOR_BIND(uid, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    String result = new String(bytes, "UTF-8");
                    JSONObject jsobt = new JSONObject(result);
                    if (jsobt.optBoolean("success")) {
                        // On success, a what other than 1 or 2 opens nothing.
                        if (what == 2) {
                            Intent intent = new Intent(getActivity(), WebActivity.class);
                            intent.putExtra("url", url_servlet);
                            startActivity(intent);
                        } else if (what == 1) {
                            Intent intent = new Intent(getActivity(), WebActivity.class);
                            intent.putExtra("url", url_info);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("url", url_info);
                        startActivity(intent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] bytes, Throwable throwable) {
                // A screen already left opens nothing.
                if (getActivity() == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", url_info);
                startActivity(intent);
            }
        });
    }
}
