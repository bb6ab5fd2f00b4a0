/*
 * Holds app-wide static state and theme lookup tables. THEME is an index shared by every THEME_
 * array, each of which lists six drawable or colour resource ids in the same theme order. Callers
 * such as the eye-check adapter read an entry as ARRAY[THEME]. The login helpers read userinfo,
 * which stays null until code elsewhere assigns it, and they fall back to an empty string while no
 * user is set.
 */
package com.rennelor.community.config;

import android.os.Build;
import android.text.TextUtils;

import com.rennelor.community.R;
import com.rennelor.community.bean.User;

public class Constant {

	
	
	/**
	 * Valid range is 0 to 5, matching the six entries in each THEME_ array; any other value makes
	 * an ARRAY[THEME] lookup throw ArrayIndexOutOfBoundsException.
	 */
	public static int THEME=0;
	
	public static int CATEGORYID=1;//社区 0 总社区；1 儿童近视；2 学生近视
	
	/**
	 * Captured once, when the class initialises, from the running system's release string.
	 */
	public static String osVersion = Build.VERSION.RELEASE;
	/**
	 * Empty until some other code assigns it.
	 */
	public static String Version="";
	//6套主题
	public static final int[] THEME_COLOR={
		R.color.theme_orange,
		R.color.theme_yellow,
		R.color.theme_blue,
		R.color.theme_red,
		R.color.theme_green,
		R.color.theme_purple
		};
	//按钮
	public static final int[] THEME_BUTTON={
		R.drawable.selector_click_yuanjiao_01,
		R.drawable.selector_click_yuanjiao_02,
		R.drawable.selector_click_yuanjiao_03,
		R.drawable.selector_click_yuanjiao_04,
		R.drawable.selector_click_yuanjiao_05,
		R.drawable.selector_click_yuanjiao_06
		};
	/**
	 * This and each following THEME_ array must keep exactly six entries in theme order, or the
	 * shared THEME index picks the wrong drawable or runs past the end. Adding a theme means
	 * extending every array.
	 */
	public static final int[] THEME_ROUND={
		R.drawable.my_shape_round_01,
		R.drawable.my_shape_round_02,
		R.drawable.my_shape_round_03,
		R.drawable.my_shape_round_04,
		R.drawable.my_shape_round_05,
		R.drawable.my_shape_round_06
		};
	public static final int[] THEME_YuanJiao={
		R.drawable.my_shape_yuanjiao_01,
		R.drawable.my_shape_yuanjiao_02,
		R.drawable.my_shape_yuanjiao_03,
		R.drawable.my_shape_yuanjiao_04,
		R.drawable.my_shape_yuanjiao_05,
		R.drawable.my_shape_yuanjiao_06
		};
	public static final int[] THEME_JUXINGBIAN={
		R.drawable.my_shape_juxingbian_01,
		R.drawable.my_shape_juxingbian_02,
		R.drawable.my_shape_juxingbian_03,
		R.drawable.my_shape_juxingbian_04,
		R.drawable.my_shape_juxingbian_05,
		R.drawable.my_shape_juxingbian_06
		};
	//背景
	public static final int[] THEME_SideBar={
		R.drawable.sidebar_background_t01,
		R.drawable.sidebar_background_t02,
		R.drawable.sidebar_background_t03,
		R.drawable.sidebar_background_t04,
		R.drawable.sidebar_background_t05,
		R.drawable.sidebar_background_t06
		};
	/**
	 * The arrays are final references, but their elements can still be overwritten, and any write
	 * is seen everywhere.
	 */
	public static final int[] THEME_TYPE_BG={
		R.drawable.icon_t01_type_bg,
		R.drawable.icon_t02_type_bg,
		R.drawable.icon_t03_type_bg,
		R.drawable.icon_t04_type_bg,
		R.drawable.icon_t05_type_bg,
		R.drawable.icon_t06_type_bg
		};
	//右箭头
	public static final int[] THEME_Icon_Right={
		R.drawable.icon_t01_to_right,
		R.drawable.icon_t02_to_right,
		R.drawable.icon_t03_to_right,
		R.drawable.icon_t04_to_right,
		R.drawable.icon_t05_to_right,
		R.drawable.icon_t06_to_right
		};
	public static final int[] THEME_TYPE_ICON={
		R.drawable.icon_t01_community,
		R.drawable.icon_t02_community,
		R.drawable.icon_t03_community,
		R.drawable.icon_t04_community,
		R.drawable.icon_t05_community,
		R.drawable.icon_t06_community
		};
	public static final int[] THEME_FRIEND_IV={
		R.drawable.icon_t01_add_friends,
		R.drawable.icon_t02_add_friends,
		R.drawable.icon_t03_add_friends,
		R.drawable.icon_t04_add_friends,
		R.drawable.icon_t05_add_friends,
		R.drawable.icon_t06_add_friends
		};
	public static final int[] THEME_SENT={
		R.drawable.icon_t01_sent,
		R.drawable.icon_t02_sent,
		R.drawable.icon_t03_sent,
		R.drawable.icon_t04_sent,
		R.drawable.icon_t05_sent,
		R.drawable.icon_t06_sent
		};
	//自测游戏
	//下
	public static final int[] THEME_GAMES_DOWN={
		R.drawable.icon_t01_arrow_down,
		R.drawable.icon_t02_arrow_down,
		R.drawable.icon_t03_arrow_down,
		R.drawable.icon_t04_arrow_down,
		R.drawable.icon_t05_arrow_down,
		R.drawable.icon_t06_arrow_down
		};
	//左
	public static final int[] THEME_GAMES_LEFT={
		R.drawable.icon_t01_arrow_left,
		R.drawable.icon_t02_arrow_left,
		R.drawable.icon_t03_arrow_left,
		R.drawable.icon_t04_arrow_left,
		R.drawable.icon_t05_arrow_left,
		R.drawable.icon_t06_arrow_left
		};
	//右
	public static final int[] THEME_GAMES_RIGHT={
		R.drawable.icon_t01_arrow_right,
		R.drawable.icon_t02_arrow_right,
		R.drawable.icon_t03_arrow_right,
		R.drawable.icon_t04_arrow_right,
		R.drawable.icon_t05_arrow_right,
		R.drawable.icon_t06_arrow_right
		};
	//上
	public static final int[] THEME_GAMES_TOP={
		R.drawable.icon_t01_arrow_top,
		R.drawable.icon_t02_arrow_top,
		R.drawable.icon_t03_arrow_top,
		R.drawable.icon_t04_arrow_top,
		R.drawable.icon_t05_arrow_top,
		R.drawable.icon_t06_arrow_top
		};
//Home
	public static final int[] THEME_Home_1={
		R.drawable.icon_t01_home01,
		R.drawable.icon_t02_home01,
		R.drawable.icon_t03_home01,
		R.drawable.icon_t04_home01,
		R.drawable.icon_t05_home01,
		R.drawable.icon_t06_home01
		};
	public static final int[] THEME_Home_2={
		R.drawable.icon_t01_home02,
		R.drawable.icon_t02_home02,
		R.drawable.icon_t03_home02,
		R.drawable.icon_t04_home02,
		R.drawable.icon_t05_home02,
		R.drawable.icon_t06_home02
		};
	/**
	 * In the same theme order as the other Home slots, though this slot uses the bingcheng
	 * drawables rather than a home03 name.
	 */
	public static final int[] THEME_Home_3={
		R.drawable.icon_t01_bingcheng,
		R.drawable.icon_t02_bingcheng,
		R.drawable.icon_t03_bingcheng,
		R.drawable.icon_t04_bingcheng,
		R.drawable.icon_t05_bingcheng,
		R.drawable.icon_t06_bingcheng
		};
	public static final int[] THEME_Home_4={
		R.drawable.icon_t01_home04,
		R.drawable.icon_t02_home04,
		R.drawable.icon_t03_home04,
		R.drawable.icon_t04_home04,
		R.drawable.icon_t05_home04,
		R.drawable.icon_t06_home04
		};
	public static final int[] THEME_Home_5={
		R.drawable.icon_t01_home05,
		R.drawable.icon_t02_home05,
		R.drawable.icon_t03_home05,
		R.drawable.icon_t04_home05,
		R.drawable.icon_t05_home05,
		R.drawable.icon_t06_home05
		};
	/**
	 * Read by the eye-check adapter for left-eye marks; THEME_eye_right below serves every other
	 * location value.
	 */
	public static final int[] THEME_eye_left={
		R.drawable.icon_t01_eye_left,
		R.drawable.icon_t02_eye_left,
		R.drawable.icon_t03_eye_left,
		R.drawable.icon_t04_eye_left,
		R.drawable.icon_t05_eye_left,
		R.drawable.icon_t06_eye_left
		};
	public static final int[] THEME_eye_right={
		R.drawable.icon_t01_eye_right,
		R.drawable.icon_t02_eye_right,
		R.drawable.icon_t03_eye_right,
		R.drawable.icon_t04_eye_right,
		R.drawable.icon_t05_eye_right,
		R.drawable.icon_t06_eye_right
		};
	public static final int[] THEME_find_doctor={
		R.drawable.icon_t01_find_doctor,
		R.drawable.icon_t02_find_doctor,
		R.drawable.icon_t03_find_doctor,
		R.drawable.icon_t04_find_doctor,
		R.drawable.icon_t05_find_doctor,
		R.drawable.icon_t06_find_doctor
		};
	public static final int[] THEME_games_again={
		R.drawable.icon_t01_games_again,
		R.drawable.icon_t02_games_again,
		R.drawable.icon_t03_games_again,
		R.drawable.icon_t04_games_again,
		R.drawable.icon_t05_games_again,
		R.drawable.icon_t06_games_again
		};
	public static final int[] THEME_LIKE={
		R.drawable.icon_t01_like,
		R.drawable.icon_t02_like,
		R.drawable.icon_t03_like,
		R.drawable.icon_t04_like,
		R.drawable.icon_t05_like,
		R.drawable.icon_t06_like
		};
	public static final int[] THEME_painting={
		R.drawable.icon_t01_painting,
		R.drawable.icon_t02_painting,
		R.drawable.icon_t03_painting,
		R.drawable.icon_t04_painting,
		R.drawable.icon_t05_painting,
		R.drawable.icon_t06_painting
		};
	public static final int[] THEME_posts={
		R.drawable.icon_t01_posts,
		R.drawable.icon_t02_posts,
		R.drawable.icon_t03_posts,
		R.drawable.icon_t04_posts,
		R.drawable.icon_t05_posts,
		R.drawable.icon_t06_posts
		};
	
	/**
	 * Each entry is a drawable id, so it suits setBackgroundResource or setImageResource and not
	 * colour setters. THEME_COLOR is the only array holding colour ids.
	 */
	public static final int[] THEME_rili_bg={
		R.drawable.icon_t01_rili,
		R.drawable.icon_t02_rili,
		R.drawable.icon_t03_rili,
		R.drawable.icon_t04_rili,
		R.drawable.icon_t05_rili,
		R.drawable.icon_t06_rili
		};
	public static final int[] THEME_today_recommend={
		R.drawable.icon_t01_today_recommend,
		R.drawable.icon_t02_today_recommend,
		R.drawable.icon_t03_today_recommend,
		R.drawable.icon_t04_today_recommend,
		R.drawable.icon_t05_today_recommend,
		R.drawable.icon_t06_today_recommend
		};
	public static final int[] THEME_check_add={
		R.drawable.icon_t01_check_add,
		R.drawable.icon_t02_check_add,
		R.drawable.icon_t03_check_add,
		R.drawable.icon_t04_check_add,
		R.drawable.icon_t05_check_add,
		R.drawable.icon_t06_check_add
		};
	
	public static final int[] THEME_reservation={
		R.drawable.icon_t01_reservation,
		R.drawable.icon_t02_reservation,
		R.drawable.icon_t03_reservation,
		R.drawable.icon_t04_reservation,
		R.drawable.icon_t05_reservation,
		R.drawable.icon_t06_reservation
		};
	/**
	 * Index 0 holds the first theme's drawable, so THEME 0 maps to the names ending t01.
	 */
	public static final int[] THEME_zt={
		R.drawable.icon_t01_zt_add,
		R.drawable.icon_t02_zt_add,
		R.drawable.icon_t03_zt_add,
		R.drawable.icon_t04_zt_add,
		R.drawable.icon_t05_zt_add,
		R.drawable.icon_t06_zt_add
		};
	/**
	 * 疲劳自测
	 */
	public static final int[] Fatigue_title={
		R.string.fatigue_01,
		R.string.fatigue_02,
		R.string.fatigue_03,
		R.string.fatigue_04,
		R.string.fatigue_05,
		R.string.fatigue_06,
		R.string.fatigue_07,
		R.string.fatigue_08,
		R.string.fatigue_09,
		R.string.fatigue_10,
		R.string.fatigue_11,
		R.string.fatigue_12,
		R.string.fatigue_13,
		R.string.fatigue_14,
		R.string.fatigue_15,
	};
	/**
	 * Pairs by index with Fatigue_title; both hold 15 string resource ids, so entry i of one
	 * matches entry i of the other.
	 */
	public static final int[] Fatigue_question={
		R.string.fatigue_q_01,
		R.string.fatigue_q_02,
		R.string.fatigue_q_03,
		R.string.fatigue_q_04,
		R.string.fatigue_q_05,
		R.string.fatigue_q_06,
		R.string.fatigue_q_07,
		R.string.fatigue_q_08,
		R.string.fatigue_q_09,
		R.string.fatigue_q_10,
		R.string.fatigue_q_11,
		R.string.fatigue_q_12,
		R.string.fatigue_q_13,
		R.string.fatigue_q_14,
		R.string.fatigue_q_15,
	};
	

	
	/**
	 * True only when a user object is set and its getUser() value is neither null nor empty;
	 * TextUtils.isEmpty covers both cases.
	 */
	public static boolean isLogin(){
		return userinfo!=null && !TextUtils.isEmpty(userinfo.getUser());
		}
	
	/**
	 * Returns "" only when no user is set; otherwise it returns whatever the user object holds,
	 * which may itself be null.
	 */
	public static String getNickName(){
		return userinfo!=null?userinfo.getNickName():"";
		}
	
	/**
	 * The pid comes from getUser(), the same value isLogin checks.
	 */
	public static String getPid(){
		return userinfo!=null?userinfo.getUser():"";
		}
	
	/**
	 * Like getNickName, this yields "" only when userinfo is null.
	 */
	public static String getPhoto(){
		return userinfo!=null?userinfo.getPhoto():"";
		}
	
	
	/**
	 * Both stay 0 until some code records the window size, so a reader that runs earlier sees
	 * zero.
	 */
	public static int Window_Width = 0;
	public static int Window_Height = 0;

	/**
	 * Shared mutable state. Clearing it back to null makes isLogin false and makes the getters
	 * return "".
	 */
	public static User userinfo = null;// 登录后获取，默认为null
}
