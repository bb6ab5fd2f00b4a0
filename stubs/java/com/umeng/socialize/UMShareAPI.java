// Stand-in for Umeng Social's com.umeng.socialize.UMShareAPI (WeChat sign-in through the Umeng SDK).
// WeChat sign-in is not rebuilt (there is no sign-in service here): every request answers the
// listener's onError.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    /** Umeng's action codes passed to the listener. */
    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onError(platform, ACTION_AUTHORIZE, unavailable(platform));
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onError(platform, ACTION_GET_PROFILE, unavailable(platform));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static Throwable unavailable(SHARE_MEDIA platform) {
        return new UnsupportedOperationException(platform + " sign-in is not available");
    }
}
