// Stand-in for Umeng Social's com.umeng.socialize.weixin.view.WXCallbackActivity (the WeChat
// callback screen). There is no WeChat SDK here: a plain Activity.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
