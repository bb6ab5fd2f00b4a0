/*
 * Builds and sends each HTTP request the app makes, one static method per endpoint, with no shared
 * state between calls. Each method fills a fresh loopj RequestParams with its arguments, usually
 * appends the common device and app fields through setGG, and then passes the ConfigUrl address,
 * the params and the caller's handler to HttpUtil. Nothing is returned, so the outcome reaches the
 * caller only through the supplied AsyncHttpResponseHandler. Several methods treat -1 for an int,
 * or a null or empty string, as "leave this field out", so the server sees only the fields the
 * caller set. The two calls that use GET go straight to WeChat's OAuth API; every other call is a
 * POST to a ConfigUrl address.
 */
package com.rennelor.community.utils;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rennelor.community.config.ConfigUrl;
import com.rennelor.community.config.Constant;

import java.io.File;
import java.io.FileNotFoundException;

public class NetUtil {
    // Adds the common device/app parameters sent with most requests
    private static void setGG(RequestParams params) {
        // Each method that uses this calls it after putting its own fields, so these five keys
        // come last. Constant.getPid() is read again on every request rather than held here.
        params.put("os", "android");
        params.put("categoryId",Constant.CATEGORYID);
        params.put("osVersion",Constant.osVersion);
        params.put("version",Constant.Version);
        params.put("pid", Constant.getPid());
    }

    /**
     * Sends nothing but the common fields, like the other no-argument queries in this class.
     */
    public static void get_CATEGORY_LIST (AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        setGG(params);
        HttpUtil.post(ConfigUrl.CATEGORY_LIST,params,Respo);
    }
    /**
     * The eight profile strings are forwarded as given, with no emptiness checks. Unlike most
     * requests here, this one never calls setGG, so os, categoryId, osVersion, version and pid are
     * not sent with it.
     */
    public static void get_USER_LOGIN (String openid,String nickname,String sex,String province,String city,String country,String headimgurl,String unionid,AsyncHttpResponseHandler Respo) {
        RequestParams params = new RequestParams();
        params.put("openid",openid);
        params.put("nickname",nickname);
        params.put("sex",sex);
        params.put("province",province);
        params.put("city",city);
        params.put("country",country);
        params.put("headimgurl",headimgurl);
        params.put("unionid",unionid);
        HttpUtil.post(ConfigUrl.USER_LOGIN,params,Respo);
    }
    /**
     * The entire query, including refresh_token as given, is built into the URL string. The
     * RequestParams stays empty, so no common fields are added and nothing else is sent.
     */
    public static void get_USER_LOGIN2 (String refresh_token,AsyncHttpResponseHandler Respo) {
        RequestParams params = new RequestParams();
        HttpUtil.get("https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=YOUR_WECHAT_APP_ID&grant_type=refresh_token&refresh_token="+refresh_token,params,Respo);
    }
    /**
     * Passes access_token and openid as params to HttpUtil.get, with lang always fixed to zh_CN.
     * No common fields are added because this request does not go to the app's backend.
     */
    public static void get_USER_LOGIN3 (String access_token,String openid,AsyncHttpResponseHandler Respo) {
        RequestParams params = new RequestParams();
        params.put("access_token",access_token);
        params.put("openid",openid);
        params.put("lang","zh_CN");
        HttpUtil.get("https://api.weixin.qq.com/sns/userinfo",params,Respo);
    }
    /**
     * Sends the code together with the mobile number. get_USER_SENDCODE posts the same mobile key
     * to USER_SENDCODE, so both calls carry the same number under the same field name.
     */
    public static void get_USER_LOGIN_BYCODE (String code,String mobile,AsyncHttpResponseHandler Respo) {
        RequestParams params = new RequestParams();
        params.put("code",code);
        params.put("mobile",mobile);
        setGG(params);
        HttpUtil.post(ConfigUrl.USER_LOGIN_BYCODE,params,Respo);
    }

    public static void get_MAIN_QUERY(AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        setGG(params);
        HttpUtil.post(ConfigUrl.MAIN_QUERY,params,Respo);
    }

    /**
     * typeId goes as an int and testDate as the caller's string, unformatted. The server receives
     * whatever date text the caller built.
     */
    public static void set_DOCTORTESTING_SAVE (int typeId,String location,String result,String testDate,AsyncHttpResponseHandler Respo) {
        RequestParams params = new RequestParams();
        params.put("typeId",typeId);
        params.put("location",location);
        params.put("result",result);
        params.put("testDate",testDate);
        setGG(params);
        HttpUtil.post(ConfigUrl.DOCTORTESTING_SAVE,params,Respo);
    }

    public static void get_DOCTORTESTING_DATELIST_BYDATE (String testDate,AsyncHttpResponseHandler Respo) {
        RequestParams params = new RequestParams();
        params.put("testDate",testDate);
        setGG(params);
        HttpUtil.post(ConfigUrl.DOCTORTESTING_DATELIST_BYDATE,params,Respo);
    }
    /**
     * start and pageSize are sent as given, with no range check. get_DOCTORTESTING_DATELIST below
     * sends the same paging fields without typeId, to its own URL.
     */
    public static void get_DOCTORTESTING_DATELIST_BYTYPEID (int start,int pageSize,int typeId,AsyncHttpResponseHandler Respo) {
        RequestParams params = new RequestParams();
        params.put("start",start);
        params.put("pageSize",pageSize);
        params.put("typeId",typeId);
        setGG(params);
        HttpUtil.post(ConfigUrl.DOCTORTESTING_DATELIST_BYTYPEID,params,Respo);
    }
    public static void get_DOCTORTESTING_DATELIST (int start,int pageSize,AsyncHttpResponseHandler Respo) {
        RequestParams params = new RequestParams();
        params.put("start",start);
        params.put("pageSize",pageSize);
        setGG(params);
        HttpUtil.post(ConfigUrl.DOCTORTESTING_DATELIST,params,Respo);
    }
    /**
     * toUser is always the fixed string "1"; only content varies per call.
     */
    public static void set_FEEDBACK_SAVE (String content,AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        params.put("toUser","1");
        params.put("content",content);
        setGG(params);
        HttpUtil.post(ConfigUrl.FEEDBACK_SAVE,params,Respo);
    }
    /**
     * Sends only the paging fields. setGG is not called here, so none of the common fields go with
     * this request.
     */
    public static void get_HELP_LIST (int start, int pageSize, AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        params.put("start",start);
        params.put("pageSize",pageSize);
        HttpUtil.post(ConfigUrl.HELP_LIST,params,Respo);
    }
    public static void get_LECTURE_QUERY (int start, int pageSize, AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        params.put("start",start);
        params.put("pageSize",pageSize);
        setGG(params);
        HttpUtil.post(ConfigUrl.LECTURE_QUERY,params,Respo);
    }
    /**
     * Posts to the same LECTURE_QUERY URL as get_LECTURE_QUERY, adding the fixed typeName "couse".
     * The search variant below uses that URL too, so the three requests differ only in their
     * fields.
     */
    public static void get_LECTURE_QUERY_Couse (int start, int pageSize, AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        params.put("start",start);
        params.put("pageSize",pageSize);
        params.put("typeName","couse");
        setGG(params);
        HttpUtil.post(ConfigUrl.LECTURE_QUERY,params,Respo);
    }
    /**
     * Each filter is optional and no paging fields are sent. For example, (-1, "", "Li", null)
     * sends only author=Li plus the common fields, because id -1 and the empty or null strings are
     * all skipped.
     */
    public static void get_LECTURE_QUERY_SEARCH (int id ,String title ,String author ,String uid  ,AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        if(id!=-1)params.put("id",id);
        if(!TextUtils.isEmpty(title))params.put("title",title);
        if(!TextUtils.isEmpty(author))params.put("author",author);
        if(!TextUtils.isEmpty(uid))params.put("uid",uid);
        setGG(params);
        HttpUtil.post(ConfigUrl.LECTURE_QUERY,params,Respo);
    }

    /**
     * pageSize is always 0 here, sent alongside the lecture id.
     */
    public static void get_LECTURE_DETAIL (int id,AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        params.put("id",id);
        params.put("pageSize",0);
        setGG(params);
        HttpUtil.post(ConfigUrl.LECTURE_DETAIL,params,Respo);
    }
    public static void get_LECTURE_COMMENT_LIST (int lectureId,int start,int pageSize,AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        params.put("lectureId",lectureId);
        params.put("start",start);
        params.put("pageSize",pageSize);
        setGG(params);
        HttpUtil.post(ConfigUrl.LECTURE_COMMENT_LIST,params,Respo);
    }
    /**
     * lectureId and commentId are each dropped when -1, and image when null or empty, but content
     * is always put. For example, (12, -1, "hi", null) sends lectureId=12 and content=hi.
     * set_LCOMMENT_SAVE builds exactly the same fields for a different URL.
     */
    public static void set_LECTURE_SAVA (int lectureId,int commentId,String content,String image,AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        if(lectureId != -1)params.put("lectureId",lectureId);
        if(commentId != -1)params.put("commentId",commentId);
        params.put("content",content);
        if(!TextUtils.isEmpty(image))params.put("image",image);
        setGG(params);
        HttpUtil.post(ConfigUrl.LECTURE_SAVA,params,Respo);
    }
    /**
     * set_LECTURE_COLLECT_DELETE below sends the same single lectureId field, to
     * LECTURE_COLLECT_DELETE.
     */
    public static void set_LECTURE_COLLECT_SAVA (int lectureId,AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        params.put("lectureId",lectureId);
        setGG(params);
        HttpUtil.post(ConfigUrl.LECTURE_COLLECT_SAVA,params,Respo);
    }
    public static void set_LECTURE_COLLECT_DELETE (int lectureId,AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        params.put("lectureId",lectureId);
        setGG(params);
        HttpUtil.post(ConfigUrl.LECTURE_COLLECT_DELETE,params,Respo);
    }

    /**
     * Uses the COMMUNITY_QUERY_New constant from ConfigUrl.
     */
    public static void get_COMMUNITY_QUERY(AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        setGG(params);
        HttpUtil.post(ConfigUrl.COMMUNITY_QUERY_New,params,Respo);
    }

    /**
     * set_RELATION_DELETE below builds the same cardId request, to RELATION_DELETE.
     */
    public static void set_RELATION_SAVE (int cardId,AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        params.put("cardId",cardId);
        setGG(params);
        HttpUtil.post(ConfigUrl.RELATION_SAVE,params,Respo);
    }
    public static void set_RELATION_DELETE (int cardId,AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        params.put("cardId",cardId);
        setGG(params);
        HttpUtil.post(ConfigUrl.RELATION_DELETE,params,Respo);
    }
    /**
     * The paging fields are put before cardId; all three are always sent.
     */
    public static void get_QUESTION_LIST (int cardId,int start,int pageSize,AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        params.put("start",start);
        params.put("pageSize",pageSize);
        params.put("cardId",cardId);
        setGG(params);
        HttpUtil.post(ConfigUrl.QUESTION_LIST,params,Respo);
    }

    /**
     * This call and the next two send only the common fields, to three different URLs.
     */
    public static void get_QUESTION_MY_LIST (AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        setGG(params);
        HttpUtil.post(ConfigUrl.QUESTION_MY_LIST,params,Respo);
    }
    public static void get_QUESTION_BY_COMMENT (AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        setGG(params);
        HttpUtil.post(ConfigUrl.QUESTION_BY_COMMENT,params,Respo);
    }

    public static void get_COLLECT_QUESTION_LIST (AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        setGG(params);
        HttpUtil.post(ConfigUrl.COLLECT_QUESTION_LIST,params,Respo);
    }
    /**
     * Paged with start and pageSize; get_COLLECT_BANNER_LIST has the same shape.
     */
    public static void get_COLLECT_LECTURE_LIST (int start,int pageSize,AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        params.put("start",start);
        params.put("pageSize",pageSize);
        setGG(params);
        HttpUtil.post(ConfigUrl.COLLECT_LECTURE_LIST,params,Respo);
    }
    public static void get_COLLECT_BANNER_LIST (int start,int pageSize,AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        params.put("start",start);
        params.put("pageSize",pageSize);
        setGG(params);
        HttpUtil.post(ConfigUrl.COLLECT_BANNER_LIST,params,Respo);
    }

    /**
     * title, content and cardId are always sent, while image is skipped when it is null or empty.
     */
    public static void set_QUESTION_SAVE(int cardId, String title, String content,String image, AsyncHttpResponseHandler Respo) {
        RequestParams params = new RequestParams();
        params.put("title", title);
        params.put("content", content);
        params.put("cardId", cardId);
        if(!TextUtils.isEmpty(image))params.put("image", image);
        setGG(params);
        HttpUtil.post(ConfigUrl.QUESTION_SAVE, params, Respo);
    }

    /**
     * A pageSize of -1 drops the field entirely. For example, (7, -1) sends only questionId=7 plus
     * the common fields, and (7, 20) adds pageSize=20.
     */
    public static void get_QUESTION_DETAIL(int questionId, int pageSize, AsyncHttpResponseHandler Respo) {
        RequestParams params = new RequestParams();
        params.put("questionId", questionId);
        if(pageSize!=-1)params.put("pageSize",pageSize);
        setGG(params);
        HttpUtil.post(ConfigUrl.QUESTION_DETAIL, params, Respo);
    }
    public static void get_COMMENT_LIST(int questionId,int start,int pageSize,AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        params.put("questionId",questionId);
        params.put("start",start);
        params.put("pageSize",pageSize);
        setGG(params);
        HttpUtil.post(ConfigUrl.COMMENT_LIST,params,Respo);
    }
    /**
     * team is sent as a string and teamId as an int, both always.
     */
    public static void set_SUPPORT_SAVE(String team,int teamId,AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        params.put("team",team);
        params.put("teamId",teamId);
        setGG(params);
        HttpUtil.post(ConfigUrl.SUPPORT_SAVE,params,Respo);
    }
    public static void set_Q_COLLECT_SAVE(int questionId,AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        params.put("questionId",questionId);
        setGG(params);
        HttpUtil.post(ConfigUrl.Q_COLLECT_SAVE,params,Respo);
    }
    /**
     * Carries the same single questionId field as set_Q_COLLECT_SAVE, but posts it to
     * COLLECT_DELETE.
     */
    public static void set_COLLECT_DELETE(int questionId,AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        params.put("questionId",questionId);
        setGG(params);
        HttpUtil.post(ConfigUrl.COLLECT_DELETE,params,Respo);
    }
    /**
     * The comment_id argument is sent under the key commentId. Like set_LECTURE_SAVA, each id is
     * skipped when -1, image is skipped when null or empty, and content is always sent.
     */
    public static void set_COMMENT_SAVE (int questionId,int comment_id,String content,String image,AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        if(questionId != -1)params.put("questionId",questionId);
        if(comment_id != -1)params.put("commentId",comment_id);
        params.put("content",content);
        if(!TextUtils.isEmpty(image))params.put("image",image);
        setGG(params);
        HttpUtil.post(ConfigUrl.COMMENT_SAVE,params,Respo);
    }
    /**
     * The same field rules as set_COMMENT_SAVE, except the id goes under lectureId, posted to
     * LCOMMENT_SAVE.
     */
    public static void set_LCOMMENT_SAVE (int lectureId,int comment_id,String content,String image,AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        if(lectureId != -1)params.put("lectureId",lectureId);
        if(comment_id != -1)params.put("commentId",comment_id);
        params.put("content",content);
        if(!TextUtils.isEmpty(image))params.put("image",image);
        setGG(params);
        HttpUtil.post(ConfigUrl.LCOMMENT_SAVE,params,Respo);
    }
    public static void set_B_COLLECT_SAVE(int bannerId,AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        params.put("bannerId",bannerId);
        setGG(params);
        HttpUtil.post(ConfigUrl.B_COLLECT_SAVE,params,Respo);
    }

    /**
     * typeName is put without any emptiness check, unlike the optional string fields elsewhere in
     * this class.
     */
    public static void get_BANNER_DOINNG(int start, int pageSize,String typeName, AsyncHttpResponseHandler Respo) {
        RequestParams params = new RequestParams();
        params.put("start", start);
        params.put("pageSize", pageSize);
        params.put("typeName",typeName);
        setGG(params);
        HttpUtil.post(ConfigUrl.BANNER_DOINNG, params, Respo);
    }

    public static void get_PUSH_URL(int id, AsyncHttpResponseHandler Respo) {
        RequestParams params = new RequestParams();
        params.put("id",id);
        setGG(params);
        HttpUtil.post(ConfigUrl.PUSH_URL, params, Respo);
    }
    public static void get_PATIENT_QUERY(String typeName,AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        params.put("typeName",typeName);
        setGG(params);
        HttpUtil.post(ConfigUrl.PATIENT_QUERY,params,Respo);
    }

    public static void get_DOCTOR_QUERY(AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        setGG(params);
        HttpUtil.post(ConfigUrl.DOCTOR_QUERY,params,Respo);
    }
    /**
     * currentPage "1" and pageSize "0" are fixed strings. get_DOCTOR_LIST sends the same keys, but
     * as ints.
     */
    public static void get_RECOMMEND_DOCTOR_LIST(AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        params.put("currentPage","1");
        params.put("pageSize","0");
        setGG(params);
        HttpUtil.post(ConfigUrl.RECOMMEND_DOCTOR_LIST,params,Respo);
    }
    public static void get_CITY_LIST(AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        setGG(params);
        HttpUtil.post(ConfigUrl.CITY_LIST,params,Respo);
    }
    public static void get_HOSPITAl_LIST(int id,AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        params.put("id",id);
        setGG(params);
        HttpUtil.post(ConfigUrl.HOSPITAl_LIST,params,Respo);
    }
    /**
     * id -1 and a null or empty name are each left out, but pageSize 0 and currentPage 1 are
     * always sent. For example, (-1, "Wang") sends name, pageSize, currentPage and the common
     * fields.
     */
    public static void get_DOCTOR_LIST(int id,String name,AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        if(id !=-1)params.put("id",id);
        if(!TextUtils.isEmpty(name))params.put("name",name);
        params.put("pageSize",0);
        params.put("currentPage",1);
        setGG(params);
        HttpUtil.post(ConfigUrl.DOCTOR_LIST,params,Respo);
    }
    public static void set_DOCTOR_BIND(String uid,AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        params.put("uid",uid);
        setGG(params);
        HttpUtil.post(ConfigUrl.DOCTOR_BIND,params,Respo);
    }

    public static void get_USER_QUERY(AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        setGG(params);
        HttpUtil.post(ConfigUrl.USER_QUERY,params,Respo);
    }
    /**
     * mobile is always sent; name is added only when it is non-empty.
     */
    public static void get_USER_SENDCODE(String mobile,String name,AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        params.put("mobile",mobile);
        if(!TextUtils.isEmpty(name)) params.put("name",name);
        setGG(params);
        HttpUtil.post(ConfigUrl.USER_SENDCODE,params,Respo);
    }
    public static void get_VERSION_IS_UPDATE(AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        setGG(params);
        HttpUtil.post(ConfigUrl.VERSION_IS_UPDATE,params,Respo);
    }

    public static void set_INVITE_SEND(String mobile,AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        params.put("mobile",mobile);
        setGG(params);
        HttpUtil.post(ConfigUrl.INVITE_SEND,params,Respo);
    }

    /**
     * All five fields are sent on every call, with no emptiness checks; the photo goes under the
     * capitalised key Photo.
     */
    public static void set_USER_UPDATE(String nickName,int sex,String birthday,String Photo,String mobile,AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        params.put("nickName",nickName);
        params.put("sex",sex);
        params.put("birthday",birthday);
        params.put("Photo",Photo);
        params.put("mobile",mobile);
        setGG(params);
        HttpUtil.post(ConfigUrl.USER_UPDATE,params,Respo);
    }

    /**
     * location is optional and skipped when null or empty; the other three fields are always sent.
     */
    public static void set_SELFTESTING_SAVE(String typeName,String name,String result,String location,AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        params.put("typeName",typeName);
        params.put("name",name);
        params.put("result",result);
        if(!TextUtils.isEmpty(location)) params.put("location",location);
        setGG(params);
        HttpUtil.post(ConfigUrl.SELFTESTING_SAVE,params,Respo);
    }

    /**
     * Uploads the file at path as a multipart field named file.
     */
    public static void set_SERVLET_COMMUNITY_FILE(String path ,String folder ,String typeCode,
                                                  String typeName ,AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        File file = new File(path);
        // If put throws FileNotFoundException, the stack trace is printed and the method carries
        // on. The request is then posted with folder, typeCode, typeName and the common fields,
        // but without the file.
        try {
            params.put("file",file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        params.put("folder",folder);
        params.put("typeCode",typeCode);
        params.put("typeName",typeName);
        setGG(params);
        HttpUtil.post(ConfigUrl.SERVLET_COMMUNITY_FILE,params,Respo);
    }

    public static void get_SELF_TESTING (String type,AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        params.put("type",type);
        setGG(params);
        HttpUtil.post(ConfigUrl.SELF_TESTING,params,Respo);
    }

    /**
     * Sends type together with testResult; get_SELF_TESTING_RESULT_LIST below pages results by the
     * same type key.
     */
    public static void set_SELF_TESTING_RESULT (String type,String testResult,AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        params.put("type",type);
        params.put("testResult",testResult);
        setGG(params);
        HttpUtil.post(ConfigUrl.SELF_TESTING_RESULT,params,Respo);
    }

    public static void get_SELF_TESTING_RESULT_LIST (String type,int start,int pageSize,AsyncHttpResponseHandler Respo){
        RequestParams params = new RequestParams();
        params.put("type",type);
        params.put("start",start);
        params.put("pageSize",pageSize);
        setGG(params);
        HttpUtil.post(ConfigUrl.SELF_TESTING_RESULT_LIST,params,Respo);
    }

}
