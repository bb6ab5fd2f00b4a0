// Stand-in for Umeng Social's com.umeng.socialize.media.WBShareCallBackActivity (the Weibo share
// callback screen). There is no Weibo SDK here: a plain Activity.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
