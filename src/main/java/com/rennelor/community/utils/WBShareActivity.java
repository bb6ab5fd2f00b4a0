/*
 * Inherits all Weibo share-callback behaviour from Umeng's WBShareCallBackActivity, adding
 * nothing.
 */
package com.rennelor.community.utils;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity{
}
