/*
 * Defines server endpoint addresses as static strings built once, when the class is first
 * initialised. Most are BaseUrl plus a path, and the upload endpoint builds on BaseUrl_file. The
 * hospital and doctor lookups pass complete addresses through server(). Because everything is
 * computed at initialisation, the community.server system property must be set before any code
 * first touches this class.
 */
package com.rennelor.community.config;

public class ConfigUrl {
	/**
	 * BaseUrl is not final, but every final constant below copies its value during initialisation.
	 * Reassigning it later therefore changes only code that reads BaseUrl itself. It must stay
	 * declared above its users, since static fields initialise in textual order.
	 */
	public static String BaseUrl = server("https://203.0.113.1:86/");
	/**
	 * Base for the file server; of the constants shown, only SERVLET_COMMUNITY_FILE builds on it.
	 */
	public static String BaseUrl_file=server("https://203.0.113.2:83/");
	/**
	 * Not routed through server(), so the community.server property leaves this value unchanged.
	 */
	public static String BaseUrl_text="https://192.168.191.1:8080/eyeCommunity/";
	/** 取类别列表 **/
	public final static String CATEGORY_LIST = BaseUrl + "category/queryList.shtml";
	/** 登录 **/
	public final static String USER_LOGIN = BaseUrl + "user/login.shtml";
	/** 登录 **/
	public final static String USER_LOGIN_BYCODE = BaseUrl + "user/loginByCode.shtml";
	/** 首页list **/
	public final static String MAIN_QUERY = BaseUrl + "main/queryIndex.shtml";
	/** 讲座 **/
	public final static String LECTURE_QUERY = BaseUrl + "lecture/queryList.shtml";
	/** 讲座详情**/
	public final static String LECTURE_DETAIL = BaseUrl + "lecture/queryDetail.shtml";
	/**评论列表**/
	public final static String LECTURE_COMMENT_LIST = BaseUrl + "lcomment/queryList.shtml";
	/**添加评论**/
	public final static String LECTURE_SAVA = BaseUrl + "lcomment/save.shtml";
	/**收藏讲座**/
	public final static String LECTURE_COLLECT_SAVA = BaseUrl + "lectureCollect/save.shtml";
	/**删除讲座收藏**/
	public final static String LECTURE_COLLECT_DELETE = BaseUrl + "lectureCollect/delete.shtml";
	/**问题反馈**/
	public final static String FEEDBACK_SAVE = BaseUrl + "feedback/save.shtml";
	/**帮助**/
	public final static String HELP_LIST=BaseUrl+"help/queryList.shtml";
	
	/** 社区 **/
	public final static String COMMUNITY_QUERY = BaseUrl + "community/queryIndex.shtml";
	/** 社区new **/
	public final static String COMMUNITY_QUERY_New = BaseUrl + "community/v2/queryIndex.shtml";
	/**关注**/
	public final static String RELATION_SAVE = BaseUrl + "relation/v2/save.shtml";
	/**取消关注**/
	public final static String RELATION_DELETE = BaseUrl + "relation/v2/delete.shtml";
	/** 提问列表 **/
	public final static String QUESTION_LIST = BaseUrl + "question/v2/queryList.shtml";
	/** 我的提问列表 **/
	public final static String QUESTION_MY_LIST = BaseUrl + "question/v2/queryMyList.shtml";
	/**查看关注的人的提问**/
	public final static String QUESTION_BY_COMMENT=BaseUrl + "question/v2/queryListByComment.shtml";
	/** 添加提问 **/
	public final static String QUESTION_SAVE = BaseUrl + "question/save.shtml";
	/** 提问详情 **/
	public final static String QUESTION_DETAIL = BaseUrl + "question/queryDetail.shtml";
	/** 评论列表 **/
	public final static String COMMENT_LIST = BaseUrl + "comment/queryList.shtml";
	
	/** 点赞 **/
	public final static String SUPPORT_SAVE = BaseUrl + "support/save.shtml";
	/** 提问收藏 **/
	public final static String Q_COLLECT_SAVE = BaseUrl + "collect/save.shtml";
	/** banner收藏 **/
	public final static String B_COLLECT_SAVE = BaseUrl + "bannerCollect/save.shtml";
	/** 取消提问收藏 **/
	public final static String COLLECT_DELETE = BaseUrl + "collect/delete.shtml";
	/**添加评论**/
	public final static String COMMENT_SAVE= BaseUrl + "comment/save.shtml";
	/**添加讲座评论**/
	public final static String LCOMMENT_SAVE= BaseUrl + "lcomment/save.shtml";
	/**banner解析**/
	public final static String BANNER_DOINNG = BaseUrl + "banner/queryBannerList.shtml";
	/** push调接口解析 **/
	public final static String PUSH_URL = BaseUrl + "banner/queryBannerDetail.shtml";
	/** 我的提问收藏列表**/
	public final static String COLLECT_QUESTION_LIST = BaseUrl + "question/v2/queryCollectQuestionList.shtml";
	/**我的讲座收藏列表**/
	public final static String COLLECT_LECTURE_LIST = BaseUrl + "lecture/queryCollectList.shtml";
	/**我的banner收藏列表**/
	public final static String COLLECT_BANNER_LIST = BaseUrl + "bannerCollect/queryCollectBannerList.shtml";

	/** 提问列表 - 孩子类型 **/
	public final static String PATIENT_QUERY = BaseUrl + "patient/queryList.shtml";
	/** 医生id查询 **/
	public final static String DOCTOR_QUERY = BaseUrl + "doctor/queryIndex.shtml";
	/** 绑定 **/
	public final static String DOCTOR_BIND = BaseUrl + "user/saveBind.shtml";
	/**查看个人资料**/
	public final static String USER_QUERY = BaseUrl + "user/queryIndex.shtml";
	/**编辑个人资料**/
	public final static String USER_UPDATE = BaseUrl + "user/update.shtml";
	/**获取验证码**/
	public final static String USER_SENDCODE=BaseUrl +"user/sendCode.shtml";
	/**版本更新**/
	public final static String VERSION_IS_UPDATE = BaseUrl + "version/queryIsUpdate.shtml";
	/** 发送邀请码 **/
	public final static String INVITE_SEND = BaseUrl + "invite/sendInvite.shtml";

	/**
	 * Self-testing and doctor-testing endpoints, each built as BaseUrl plus a fixed path like the
	 * constants above.
	 */
	public final static String SELFTESTING_SAVE = BaseUrl + "selftesting/save.shtml";
	public final static String DOCTORTESTING_LIST = BaseUrl + "doctortesting/queryTypeList.shtml";
	public final static String DOCTORTESTING_SAVE = BaseUrl + "doctortesting/save.shtml";
	public final static String DOCTORTESTING_DATELIST = BaseUrl + "doctortesting/queryDateList.shtml";
	public final static String DOCTORTESTING_DATELIST_BYDATE = BaseUrl + "doctortesting/queryListByDate.shtml";
	public final static String DOCTORTESTING_DATELIST_BYTYPEID = BaseUrl + "doctortesting/queryDateListByTypeId.shtml";

	/**
	 * 文件服务器-文件上传
	 */
	public final static String SERVLET_COMMUNITY_FILE= BaseUrl_file + "servlet/communityFile";
	
	
//自测游戏 上传当前状态
	public final static String SELF_TESTING=BaseUrl +"selftesting/testGame.shtml";
//自测游戏 上传游戏结果
	public final static String SELF_TESTING_RESULT=BaseUrl +"selftesting/testGameResult.shtml";
//自测游戏 获取本机的自测结果list集合
	public final static String SELF_TESTING_RESULT_LIST=BaseUrl +"selftesting/testGameResultList.shtml";


	/**医院医生接口***/
	//查询城市
	public final static String CITY_LIST=server("https://203.0.113.2:81/wsyk/hospital/queryCityList.shtml");
	//查询医院
	public final static String HOSPITAl_LIST=server("https://203.0.113.2:81/wsyk/hospital/queryHospitalList.shtml");
	//查询医生
	public final static String DOCTOR_LIST=server("https://203.0.113.2:81/wsyk/doctor/queryListByHospital.shtml");
	//查询推荐医生
	public final static String RECOMMEND_DOCTOR_LIST=server("https://203.0.113.2:81/wsyk/doctor/queryRecommendList.shtml");

	/** The setting community.server (e.g. http://127.0.0.1:8086/) takes the place of an address's scheme, host and port. */
	private static String server(String url) {
		// Each call reads the property again. All callers are static initialisers, so in practice
		// it is read only while the class loads.
		String server = System.getProperty("community.server");
		// The trailing slash is stripped from the setting, and the scheme and authority from the
		// url, leaving a path that starts with "/". For example, a setting ending in "/" combined
		// with the CITY_LIST address yields the setting without its slash followed by
		// "/wsyk/hospital/queryCityList.shtml". A url that does not start with http or https is
		// appended whole.
		return server == null ? url : server.replaceAll("/$", "") + url.replaceFirst("^https?://[^/]+", "");
	}
}
