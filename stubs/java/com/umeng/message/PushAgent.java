// Stand-in for Umeng Push's com.umeng.message.PushAgent (push notification service).
// There is no push service here: the calls do nothing.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void onAppStart() {
    }

    /** Umeng's own spelling. */
    public void setMergeNotificaiton(boolean merge) {
    }
}
