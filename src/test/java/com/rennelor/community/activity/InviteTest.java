/*
 * Checks both SMS invitations against the server's sms log, read through lastSms. Inviting family
 * validates the number locally, then sends an SMS whose text starts with the inviter's nickName
 * extra and carries a six-digit code. The test then signs out and logs in by code as that mobile,
 * showing that the code works. Telling a friend needs a number, finishes on success and sends a
 * text that starts with the sender's nickname.
 */
package com.rennelor.community.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.rennelor.community.R;
import com.rennelor.community.TestBase;
import com.rennelor.community.config.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

/** Jobs 3 and 4: inviting family (an SMS code that signs that mobile in) and a friend (an invitation SMS). */
public class InviteTest extends TestBase {

    /**
     * Returns the newest entry in the log, and throws if nothing was sent.
     */
    private static Map<String, Object> lastSms() {
        List<Map<String, Object>> sms = server().store().sms();
        return sms.get(sms.size() - 1);
    }

    @Test
    public void inviteFamilySendsACode() {
        signIn("13700000711");
        InviteFamilyActivity a = Robolectric.buildActivity(InviteFamilyActivity.class,
                new Intent().putExtra("nickName", "小明")).setup().get();
        EditText phone = (EditText) a.findViewById(R.id.et_family_phonenum);
        phone.setText("1370000");
        a.findViewById(R.id.tv_send_invite).performClick();
        // Seven digits are rejected at once, before any request, since the toast appears without
        // waiting.
        assertEquals("请输入正确的手机号", latestToast());

        phone.setText("13700000712");
        a.findViewById(R.id.tv_send_invite).performClick();
        waitFor(() -> "已发送短消息".equals(latestToast()));
        Map<String, Object> sms = lastSms();
        assertEquals("13700000712", sms.get("mobile"));
        assertTrue(String.valueOf(sms.get("text")), String.valueOf(sms.get("text")).startsWith("小明邀请您"));
        // This six-digit code is what the login below types in.
        assertTrue(String.valueOf(sms.get("code")).matches("\\d{6}"));

        // Signs out so that the code login is what sets the user.
        Constant.userinfo = null;
        LoginByCodeActivity login = Robolectric.buildActivity(LoginByCodeActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13700000712");
        ((EditText) login.findViewById(R.id.et_login_code)).setText(String.valueOf(sms.get("code")));
        login.findViewById(R.id.login_to_main).performClick();
        waitFor(login::isFinishing);
        // Constant.getPid now resolves to the server user whose mobile is the invited one.
        assertEquals("13700000712", server().store().user(Constant.getPid()).get("mobile"));
    }

    @Test
    public void tellFriendSendsAnInvitation() {
        signIn("13700000721");
        TellFriendActivity a = Robolectric.buildActivity(TellFriendActivity.class).setup().get();
        a.findViewById(R.id.iv_theme_sent).performClick();
        // An empty number is refused immediately.
        assertEquals("请输入朋友手机号", latestToast());

        ((EditText) a.findViewById(R.id.et_friend_phonenum)).setText("13700000722");
        a.findViewById(R.id.iv_theme_sent).performClick();
        waitFor(a::isFinishing);
        assertEquals("已发送成功", latestToast());
        assertEquals("13700000722", lastSms().get("mobile"));
        // signIn named the sender user0721 from 13700000721, and the text starts with that
        // nickname.
        assertTrue(String.valueOf(lastSms().get("text")).startsWith("user0721邀请您"));
    }
}
