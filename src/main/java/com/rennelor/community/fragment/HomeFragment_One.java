/*
 * Builds the first home page: an image slideshow, a calendar card counting down to the next
 * review, a row of self-test tiles, three "more" buttons, a grid of mid banners and a list of
 * popular questions. The texts, icons and colours are set from Constant.THEME when the view is
 * built. get_EYE_MAIN_QUERY fetches the page data and parses it into one new HomeOneBean, then
 * getData pushes it into the views. The two inner adapters and both item-click listeners read
 * mHomeOneBean on every call instead of keeping a copy. A fetch runs when the view is built and
 * again each time the page becomes visible to the user.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.rennelor.community.activity.EyesCheckActivity;
import com.rennelor.community.activity.HertCourseActivity;
import com.rennelor.community.activity.LectureListActivity;
import com.rennelor.community.activity.MoreKnowledgeListActivity;
import com.rennelor.community.activity.OpinionFeedbackActivity;
import com.rennelor.community.activity.TextDetailActivity;
import com.rennelor.community.activity.game.ColorsSelectActivity;
import com.rennelor.community.activity.game.EyeFatigueTextActivity;
import com.rennelor.community.activity.game.SelectLorRActivity;
import com.rennelor.community.activity.game.XerTextActivity;
import com.rennelor.community.activity.game.XerZhaochaActivity;
import com.rennelor.community.bean.BannerBean;
import com.rennelor.community.bean.HomeOneBanner;
import com.rennelor.community.bean.HomeOneBean;
import com.rennelor.community.bean.QuestionListBean;
import com.rennelor.community.config.Constant;
import com.rennelor.community.utils.NetUtil;
import com.rennelor.community.utils.ToastUtil;
import com.rennelor.community.utils.Utils;
import com.rennelor.community.view.LunBoViewPagerAdapter;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主界面碎片1
 */
public class HomeFragment_One extends Fragment implements View.OnClickListener {
	/** 轮播图 */
	private LunBoViewPagerAdapter slideshowView;
	/** 自测功能自测图标，名字，整个选项 */
	private RelativeLayout layout_zice_01, layout_zice_02, layout_zice_03,
			layout_zice_04;
	/** name */
	private TextView tv_zice_01, tv_zice_02, tv_zice_03, tv_zice_04;
	/** 图标 */
	private ImageView iv_zice_01, iv_zice_02, iv_zice_03, iv_zice_04;
	/** 日历里面的有一项经常变化 */
	private TextView tv_rili_month, tv_rili_day, tv_review_remind;
	/**
	 * Background of the calendar card, picked by theme index in onCreateView.
	 */
	private ImageView iv_theme_rili_bg;
	/** 预约医生检测控件 */
	private RelativeLayout layout_doctor_test;
	/** 查看更多精彩按钮 */
	private TextView iv_more_wonderful_01, iv_more_wonderful_02,
			iv_more_wonderful_03;
	/**
	 * Label and arrow whose colour and icon also come from per-theme arrays indexed by
	 * Constant.THEME.
	 */
	private TextView tv_to_text;
	private ImageView iv_item_theme_toright;
	private ListView lv_hot_essay;
	private GridView gv_eye_information;

	/**
	 * New instances of both adapters are created on each getData call, so they never hold stale
	 * data of their own.
	 */
	private MyAdapter_eye adapter_eye;
	private MyAdapter_hot adapter_hot;
	/**
	 * option rounds the hot-essay photos; option_eye shows grid icons unrounded. Both are built
	 * once per onCreateView.
	 */
	protected DisplayImageOptions option, option_eye;
	/**
	 * Latest fully parsed server response; null until the first fetch succeeds or until state is
	 * restored.
	 */
	private HomeOneBean mHomeOneBean;
	private ImageLoader mImageLoader;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Restores the bean saved by onSaveInstanceState before the view exists. The next fetch
		// that parses in full replaces it.
		if (savedInstanceState != null) {
			mHomeOneBean = (HomeOneBean) savedInstanceState
					.getSerializable("mHomeOneBean");
		}
		View mView = inflater.inflate(R.layout.fragment_home_one, container,
				false);
		// The two option sets differ only in the RoundedBitmapDisplayer, which clips corners to a
		// 90 px radius. Both wait 1000 ms before loading, cache in memory and on disk, and use
		// RGB_565, which takes 2 bytes per pixel instead of the 4 of ARGB_8888.
		mImageLoader = ImageLoader.getInstance();
		// 头像配置
		option = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.resetViewBeforeLoading(false).delayBeforeLoading(1000)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(90)).build();
		// 图标配置
		option_eye = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.resetViewBeforeLoading(false).delayBeforeLoading(1000)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		slideshowView = (LunBoViewPagerAdapter) mView
				.findViewById(R.id.slideshowView);
		iv_theme_rili_bg = (ImageView) mView
				.findViewById(R.id.iv_theme_rili_bg);
		// Constant.THEME is an index into the per-theme resource arrays, so each array needs an
		// entry at every theme value in use.
		iv_theme_rili_bg
				.setBackgroundResource(Constant.THEME_rili_bg[Constant.THEME]);
		tv_rili_month = (TextView) mView.findViewById(R.id.tv_rili_month);
		tv_rili_day = (TextView) mView.findViewById(R.id.tv_rili_day);
		tv_review_remind = (TextView) mView.findViewById(R.id.tv_review_remind);
		tv_zice_01 = (TextView) mView.findViewById(R.id.tv_zice_01);
		tv_zice_02 = (TextView) mView.findViewById(R.id.tv_zice_02);
		tv_zice_03 = (TextView) mView.findViewById(R.id.tv_zice_03);
		tv_zice_04 = (TextView) mView.findViewById(R.id.tv_zice_04);
		iv_zice_01 = (ImageView) mView.findViewById(R.id.iv_zice_01);
		iv_zice_02 = (ImageView) mView.findViewById(R.id.iv_zice_02);
		iv_zice_03 = (ImageView) mView.findViewById(R.id.iv_zice_03);
		iv_zice_04 = (ImageView) mView.findViewById(R.id.iv_zice_04);
		layout_zice_01 = (RelativeLayout) mView
				.findViewById(R.id.layout_zice_01);
		layout_zice_02 = (RelativeLayout) mView
				.findViewById(R.id.layout_zice_02);
		layout_zice_03 = (RelativeLayout) mView
				.findViewById(R.id.layout_zice_03);
		layout_zice_04 = (RelativeLayout) mView
				.findViewById(R.id.layout_zice_04);

		// Theme 2 changes only the first tile, so tiles two to four keep their layout texts and
		// visibility. Theme 5 relabels three tiles and shows the fourth; every other theme
		// relabels three and hides the fourth.
		if (Constant.THEME == 2) {
			tv_zice_01.setText("测测视疲劳");
			iv_zice_01.setBackgroundResource(R.drawable.icon_fatigue);

		} else if (Constant.THEME == 5) {// 小儿眼科字样图标都需要修改
			tv_zice_01.setText("红绿试验");
			iv_zice_01.setBackgroundResource(R.drawable.icon_shili);
			tv_zice_02.setText("色盲测试");
			iv_zice_02.setBackgroundResource(R.drawable.icon_semang);
			tv_zice_03.setText("视力测试");
			layout_zice_04.setVisibility(View.VISIBLE);

		} else {
			tv_zice_01.setText("Amsler");
			iv_zice_01.setBackgroundResource(R.drawable.icon_amsler);
			tv_zice_02.setText("对比敏感度");
			iv_zice_02.setBackgroundResource(R.drawable.icon_sensitivity);
			tv_zice_03.setText("近视力");
			layout_zice_04.setVisibility(View.GONE);

		}

		layout_doctor_test = (RelativeLayout) mView
				.findViewById(R.id.layout_doctor_test);
		tv_to_text = (TextView) mView.findViewById(R.id.tv_to_text);
		// getColor(int) takes a colour resource id, so THEME_COLOR holds ids, not ARGB values.
		tv_to_text.setTextColor(getResources().getColor(
				Constant.THEME_COLOR[Constant.THEME]));
		iv_item_theme_toright = (ImageView) mView
				.findViewById(R.id.iv_item_theme_toright);
		iv_item_theme_toright
				.setBackgroundResource(Constant.THEME_Icon_Right[Constant.THEME]);
		lv_hot_essay = (ListView) mView.findViewById(R.id.lv_hot_essay);
		gv_eye_information = (GridView) mView
				.findViewById(R.id.gv_eye_information);
		// The two data views are set not focusable, so neither can take focus when it is filled
		// with items.
		lv_hot_essay.setFocusable(false);
		gv_eye_information.setFocusable(false);
		iv_more_wonderful_01 = (TextView) mView
				.findViewById(R.id.iv_more_wonderful_01);
		iv_more_wonderful_02 = (TextView) mView
				.findViewById(R.id.iv_more_wonderful_02);
		iv_more_wonderful_03 = (TextView) mView
				.findViewById(R.id.iv_more_wonderful_03);
		// One LayoutParams object, taken from the first button, is set on all three, so they share
		// its margins as well as the new height. With Window_Width 1080 each is 360 px tall.
		LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) iv_more_wonderful_01
				.getLayoutParams();
		parms.height = Constant.Window_Width / 3;
		iv_more_wonderful_01.setLayoutParams(parms);
		iv_more_wonderful_02.setLayoutParams(parms);
		iv_more_wonderful_03.setLayoutParams(parms);
		// Listeners are attached before the fetch starts, so tiles work at once, though item
		// clicks only matter once getData has attached adapters.
		SetListener();
		get_EYE_MAIN_QUERY();
		return mView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores null if no fetch has succeeded yet; the cast in onCreateView accepts that.
		outState.putSerializable("mHomeOneBean", mHomeOneBean);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the page is shown, the data is fetched again and redrawn if it parses.
		if (isVisibleToUser) {
			get_EYE_MAIN_QUERY();
		}
	}

	/**
	 * Fetches the home data. Only a response with success true that parses in full replaces
	 * mHomeOneBean and redraws the page; otherwise the server's msg, or a failure toast, is shown.
	 */
	public void get_EYE_MAIN_QUERY() {

		// The handler's callbacks use getActivity() and the view fields, so they depend on the
		// fragment still being attached when the reply arrives.
		NetUtil.get_MAIN_QUERY(new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				try {
					// A null body or bad charset throws here and ends in the generic failure toast
					// in the catch.
					String result = new String(bytes, "UTF-8");
					JSONObject jsobt = new JSONObject(result);
					// optBoolean gives false when "success" is missing or not a boolean, so such
					// replies take the msg branch.
					if (jsobt.optBoolean("success")) {
						HomeOneBean homeOneBean = new HomeOneBean();
						// If "data" is missing, jsobt becomes null and the next call throws, which
						// leads to the catch.
						jsobt = jsobt.optJSONObject("data");
						JSONArray jsarr_questionList = jsobt
								.optJSONArray("questionList");
						// A missing or empty questionList leaves the list unset on the new bean;
						// the hot adapter's getCount treats null as zero rows.
						if (jsarr_questionList != null
								&& jsarr_questionList.length() > 0) {
							int length_questionList = jsarr_questionList
									.length();
							ArrayList<QuestionListBean> mQuestionListBean = new ArrayList<QuestionListBean>();
							// optJSONObject(i) gives null for an element that is not an object;
							// the next opt call then throws and the whole reply is dropped.
							for (int i = 0; i < length_questionList; i++) {
								JSONObject jsobt_question = jsarr_questionList
										.optJSONObject(i);
								QuestionListBean questionListBean = new QuestionListBean();
								questionListBean.setId(jsobt_question
										.optInt("id"));
								questionListBean.setAuthor(jsobt_question
										.optString("author"));
								questionListBean.setCommentCount(jsobt_question
										.optString("commentCount"));
								questionListBean.setCreateTime(jsobt_question
										.optString("createTime"));
								questionListBean.setIsHot(jsobt_question
										.optBoolean("isHot"));
								questionListBean.setIsNb(jsobt_question
										.optBoolean("isNb"));
								questionListBean.setNickName(jsobt_question
										.optString("nickName"));
								questionListBean.setPhoto(jsobt_question
										.optString("photo"));
								questionListBean.setScanCount(jsobt_question
										.optString("scanCount"));
								questionListBean.setSupportCount(jsobt_question
										.optString("supportCount"));
								questionListBean.setTitle(jsobt_question
										.optString("title"));
								mQuestionListBean.add(questionListBean);
							}
							homeOneBean.setQuestionListBean(mQuestionListBean);
						}
						// optJSONObject returns null for a missing remind or banner object, so the
						// next call on it throws. The outer catch then skips getData and keeps
						// the bean of the last full response.
						JSONObject jsobt_remind = jsobt.optJSONObject("remind");
						// The remind fields feed the calendar card. optString returns an empty
						// string for a missing key, so absent fields show as blanks, not failures.
						HomeOneBean.Remind remind = new HomeOneBean.Remind();
						remind.setCurrentDay(jsobt_remind
								.optString("currentDay"));
						remind.setCurrentMonth(jsobt_remind
								.optString("currentMonth"));
						remind.setDate(jsobt_remind.optString("date"));
						remind.setName(jsobt_remind.optString("name"));
						homeOneBean.setRemind(remind);
						JSONObject jsobt_banner = jsobt.optJSONObject("banner");
						HomeOneBanner homeOneBanner = new HomeOneBanner();
						JSONArray jsarr_topBanner = jsobt_banner
								.optJSONArray("topBanner");
						if (jsarr_topBanner != null
								&& jsarr_topBanner.length() > 0) {
							// Top banners go straight to the slideshow; no extra entry is added
							// here.
							ArrayList<BannerBean> mTopBanners = new ArrayList<BannerBean>();
							int length_topBanner = jsarr_topBanner.length();
							for (int j = 0; j < length_topBanner; j++) {
								JSONObject jsobt_Top = jsarr_topBanner
										.optJSONObject(j);
								BannerBean topBanner = new BannerBean();
								topBanner.setId(jsobt_Top.optInt("id"));
								topBanner.setName(jsobt_Top.optString("name"));
								topBanner.setImg(jsobt_Top.optString("img"));
								topBanner.setLinkType(jsobt_Top.optInt("linkType"));
								topBanner.setQuestionId(jsobt_Top.optInt("questionId"));
								topBanner.setType(jsobt_Top.optInt("type"));
								topBanner.setUrl(jsobt_Top.optString("url"));
								topBanner.setIsCollect(jsobt_Top.optBoolean("isCollect"));
								topBanner.setLiveUrl(jsobt_Top.optString("liveUrl"));
								mTopBanners.add(topBanner);
							}
							homeOneBanner.setTopBanner(mTopBanners);
						}
						JSONArray jsarr_midBanner = jsobt_banner
								.optJSONArray("midBanner");
						if (jsarr_midBanner != null
								&& jsarr_midBanner.length() > 0) {
							ArrayList<BannerBean> mMidBanners = new ArrayList<BannerBean>();
							int length_midBanner = jsarr_midBanner.length();
							for (int k = 0; k < length_midBanner; k++) {
								JSONObject jsobt_Mid = jsarr_midBanner
										.optJSONObject(k);
								BannerBean midBanner = new BannerBean();
								midBanner.setId(jsobt_Mid.optInt("id"));
								midBanner.setName(jsobt_Mid.optString("name"));
								midBanner.setImg(jsobt_Mid.optString("img"));
								midBanner.setLinkType(jsobt_Mid.optInt("linkType"));
								midBanner.setQuestionId(jsobt_Mid.optInt("questionId"));
								midBanner.setType(jsobt_Mid.optInt("type"));
								midBanner.setUrl(jsobt_Mid.optString("url"));
								midBanner.setIsCollect(jsobt_Mid.optBoolean("isCollect"));
								midBanner.setLiveUrl(jsobt_Mid.optString("liveUrl"));
								mMidBanners.add(midBanner);
							}
							// The extra entry with only a name is the "know more" tile. It is
							// added only when midBanner had at least one element, so the grid is
							// either empty or ends with it. For three banners the list holds four
							// items, and position 3 is the extra one.
							BannerBean midBanner_more = new BannerBean();
							midBanner_more.setName("了解更多眼科知识");
							mMidBanners.add(midBanner_more);
							homeOneBanner.setMidBanner(mMidBanners);
						}
						homeOneBean.setBanner(homeOneBanner);
						// The bean is swapped only after every part has parsed, so a failure part
						// way never leaves a half-filled bean in use.
						mHomeOneBean = homeOneBean;
						getData();
					} else {
						ToastUtil.To_normal(getActivity(),
								jsobt.optString("msg"), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (getActivity() != null)
						ToastUtil.To_normal(getActivity(), "请求数据失败", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes,
					Throwable throwable) {
				// Any network failure shows the same generic toast and leaves the current data in
				// place; a page already left shows nothing.
				if (getActivity() != null)
					ToastUtil.To_normal(getActivity(), "请求数据失败", Toast.LENGTH_SHORT);
			}
		});
	}

	private void getData() {
		// Every getter chain here is read without null checks, so getData relies on the bean just
		// built in onSuccess having its banner and remind set.
		slideshowView.setData(mHomeOneBean.getBanner().getTopBanner());
		tv_rili_day.setText(mHomeOneBean.getRemind().getCurrentDay());
		tv_rili_month.setText(mHomeOneBean.getRemind().getCurrentMonth());
		tv_review_remind.setText("还有"
				+ mHomeOneBean.getRemind().getDate()
				+ "天就要复查"
				+ mHomeOneBean.getRemind().getName() + "啦！");

		// The adapter is attached before the height helper runs, so the helper is given a view
		// that already has the new adapter.
		adapter_eye = new MyAdapter_eye();
		gv_eye_information.setAdapter(adapter_eye);
		Utils.setListViewHeightBasedOnChildren(gv_eye_information, 0, 2);
		adapter_eye.notifyDataSetChanged();
		adapter_hot = new MyAdapter_hot();
		lv_hot_essay.setAdapter(adapter_hot);
		// The hot list gets the same height step, after its adapter is set.
		Utils.setListViewHeightBasedOnChildren(lv_hot_essay, 0);
	}

	@Override
	public void onClick(View v) {
		// The animation is loaded on every click, but only the three "more" buttons play it.
		Animation animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.click_imageview);
		switch (v.getId()) {
		case R.id.layout_zice_01:
			// The first tile's target follows the same theme split as its label in onCreateView,
			// so a label and its screen must be changed together.
			if (Constant.THEME == 2) {
				Intent intent = new Intent(getActivity(),
						EyeFatigueTextActivity.class);
				startActivity(intent);
			} else if (Constant.THEME == 5) {
				Intent intent = new Intent(getActivity(),
						XerTextActivity.class);
				intent.putExtra("type", "1");
				startActivity(intent);
			} else {
				// 测试AMSLER方格
				Intent intent = new Intent(getActivity(),
						SelectLorRActivity.class);
				intent.putExtra("gameType", "ams");
				startActivity(intent);
			}

			break;
		case R.id.layout_zice_02:
			// 色盲测试
			if (Constant.THEME == 5) {
				Intent intent = new Intent(getActivity(),
						XerTextActivity.class);
				intent.putExtra("type", "2");
				startActivity(intent);
			} else {
				startActivity(new Intent(getActivity(),
						ColorsSelectActivity.class));
			}

			break;
		case R.id.layout_zice_03:
			// 视力测试
			if (Constant.THEME == 5) {
				Intent intent = new Intent(getActivity(),
						XerTextActivity.class);
				intent.putExtra("type", "3");
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(),
						SelectLorRActivity.class);
				intent.putExtra("gameType", "jr");
				startActivity(intent);
			}

			break;
		case R.id.layout_zice_04:
			Intent intent = new Intent(getActivity(), XerZhaochaActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_doctor_test:
			startActivity(new Intent(getActivity(), EyesCheckActivity.class));
			break;
		case R.id.iv_more_wonderful_01:
			// For the three "more" buttons the new screen opens in onAnimationEnd, so navigation
			// waits until the click animation has finished.
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					Intent intent = new Intent(getActivity(),
							LectureListActivity.class);
					startActivity(intent);
				}
			});
			// startAnimation on the clicked view itself triggers the listener set just above.
			v.startAnimation(animation);
			break;
		case R.id.iv_more_wonderful_02:
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					Intent intent = new Intent(getActivity(),
							HertCourseActivity.class);
					startActivity(intent);
				}
			});
			v.startAnimation(animation);
			break;
		case R.id.iv_more_wonderful_03:
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					Intent intent = new Intent(getActivity(),
							OpinionFeedbackActivity.class);
					startActivity(intent);
				}
			});
			v.startAnimation(animation);
			break;

		default:
			break;
		}

	}

	/**
	 * All tiles and buttons share this fragment's onClick, which tells them apart by view id; the
	 * two collection views get their own item listeners.
	 */
	private void SetListener() {
		layout_zice_01.setOnClickListener(this);
		layout_zice_02.setOnClickListener(this);
		layout_zice_03.setOnClickListener(this);
		layout_zice_04.setOnClickListener(this);
		layout_doctor_test.setOnClickListener(this);
		iv_more_wonderful_01.setOnClickListener(this);
		iv_more_wonderful_02.setOnClickListener(this);
		iv_more_wonderful_03.setOnClickListener(this);
		lv_hot_essay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						TextDetailActivity.class);
				// position indexes the current questionList directly, so it must match the list
				// the hot adapter was drawing from.
				intent.putExtra("questionId", mHomeOneBean
						.getQuestionListBean().get(position).getId());
				startActivity(intent);
			}
		});
		// The last grid position is the appended "know more" entry and opens the knowledge list.
		// Any other position opens a web page with that banner's url and id.
		gv_eye_information.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 最后一项是“了解更多眼科知识”
				if (position == mHomeOneBean.getBanner().getMidBanner().size() - 1) {
					Intent intent = new Intent(getActivity(),
							MoreKnowledgeListActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("url", mHomeOneBean.getBanner()
							.getMidBanner().get(position).getUrl());
					intent.putExtra("bannerId", mHomeOneBean.getBanner()
							.getMidBanner().get(position).getId());
					// Only linkType 10 adds the liveUrl extra; other link types send just url and
					// bannerId.
					if (mHomeOneBean.getBanner().getMidBanner().get(position)
							.getLinkType() == 10) {
						intent.putExtra("liveUrl", mHomeOneBean.getBanner()
								.getMidBanner().get(position).getLiveUrl());
					}
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng pairs onPageStart and onPageEnd by this name, so the string must match the one in
		// onPause.
		MobclickAgent.onPageStart("HomeFragment_One");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page interval that onResume opened under the same name.
		MobclickAgent.onPageEnd("HomeFragment_One");
	}

	/**
	 * Supplies the mid-banner grid. getCount guards every null in the chain and returns zero, so
	 * the view never asks getItem or getView for rows while data is missing.
	 */
	class MyAdapter_eye extends BaseAdapter {

		@Override
		public int getCount() {
			return mHomeOneBean != null && mHomeOneBean.getBanner() != null
					&& mHomeOneBean.getBanner().getMidBanner() != null ? mHomeOneBean
					.getBanner().getMidBanner().size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// There is no null check here, because getCount gives zero whenever the chain is
			// incomplete.
			return mHomeOneBean.getBanner().getMidBanner().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder;
			// Reuses an inflated cell and its holder when the grid offers one. Each holder is
			// stored in the view's tag when the cell is inflated.
			if (convertView == null) {
				holder = new MyHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_gv_eye_information, null);
				holder.iv_eyes_information = (ImageView) convertView
						.findViewById(R.id.iv_eyes_information);
				holder.tv_eyes_information = (TextView) convertView
						.findViewById(R.id.tv_eyes_information);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			BannerBean bean = mHomeOneBean.getBanner().getMidBanner()
					.get(position);
			// The last cell is the entry with no image, so it gets a fixed drawable. Every other
			// cell loads bean.getImg() with option_eye.
			if (position == mHomeOneBean.getBanner().getMidBanner().size() - 1)
				holder.iv_eyes_information
						.setBackgroundResource(R.drawable.icon_eye_knowledge);
			else
				mImageLoader.displayImage(bean.getImg(),
						holder.iv_eyes_information, option_eye);
			holder.tv_eyes_information.setText(bean.getName());
			return convertView;
		}

		class MyHolder {
			ImageView iv_eyes_information;
			TextView tv_eyes_information;
		}
	}

	/**
	 * Supplies the popular-question list from the bean's question list in the same way, with one
	 * row per question.
	 */
	class MyAdapter_hot extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns zero when no fetch has succeeded or the reply had no questions.
			return mHomeOneBean != null
					&& mHomeOneBean.getQuestionListBean() != null ? mHomeOneBean
					.getQuestionListBean().size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mHomeOneBean.getQuestionListBean().get(position);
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
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_list_hot_essay, null);
				holder.iv_item_hot_essay = (ImageView) convertView
						.findViewById(R.id.iv_item_essay);
				holder.tv_item_hot_essay = (TextView) convertView
						.findViewById(R.id.tv_item_essay);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			QuestionListBean bean = mHomeOneBean.getQuestionListBean().get(
					position);
			// Author photos use option, so they are drawn with rounded corners.
			mImageLoader.displayImage(bean.getPhoto(),
					holder.iv_item_hot_essay, option);
			holder.tv_item_hot_essay.setText(bean.getTitle());
			return convertView;
		}

		class MyHolder {
			ImageView iv_item_hot_essay;
			TextView tv_item_hot_essay;
		}
	}
}
