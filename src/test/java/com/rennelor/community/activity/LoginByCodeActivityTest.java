/*
 * Tests sign-in by SMS code against the test server, and the guest path from the main login
 * screen. The first test makes the code screen show each outcome in turn: an empty code, a wrong
 * code, a forced server failure, and then the code stored for this mobile. After the last one the
 * pid is saved in preferences and in Constant, and MainActivity starts.
 */
package com.rennelor.community.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import com.rennelor.community.R;
import com.rennelor.community.TestBase;
import com.rennelor.community.config.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.LinkedHashMap;
import java.util.Map;

public class LoginByCodeActivityTest extends TestBase {

    @Test
    public void theCodeSentToTheMobileSignsItIn() {
        Map<String, Object> sms = new LinkedHashMap<>();
        sms.put("mobile", "13900000011");
        sms.put("text", "您的验证码是246810");
        sms.put("code", "246810");
        // Puts a message with code 246810 for this mobile into the server's sms store; only this
        // code signs the mobile in.
        server().store().sms().add(sms);
        LoginByCodeActivity a = Robolectric.buildActivity(LoginByCodeActivity.class).setup().get();
        EditText code = (EditText) a.findViewById(R.id.et_login_code);
        EditText phone = (EditText) a.findViewById(R.id.et_login_phone);
        // Both fields are empty, and the check runs before any request, so the toast is already
        // there and no wait is needed.
        a.findViewById(R.id.login_to_main).performClick();
        assertEquals("验证码不可为空", latestToast());

        code.setText("111111");
        phone.setText("13900000011");
        a.findViewById(R.id.login_to_main).performClick();
        waitFor(() -> "验证码错误".equals(latestToast()));

        // The code is still the wrong 111111, but the forced failure replaces the server's reply,
        // so the failure toast shows instead of the wrong-code toast.
        server().failNext.add("user/loginByCode");
        a.findViewById(R.id.login_to_main).performClick();
        waitFor(() -> "登录失败".equals(latestToast()));

        code.setText("246810");
        a.findViewById(R.id.login_to_main).performClick();
        waitFor(a::isFinishing);
        // The pid saved under the COMMUNITY preferences must match Constant's and point to the
        // user with this mobile.
        String pid = a.getSharedPreferences("COMMUNITY", Context.MODE_PRIVATE).getString("pid", "");
        assertEquals(pid, Constant.getPid());
        assertEquals("13900000011", server().store().user(pid).get("mobile"));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weChatIsRefusedAndBrowsingGoesOn() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.tv_weixin_login).performClick();
        // idle() runs the main looper's pending work so that the WeChat attempt's toast shows.
        idle();
        assertEquals("get fail", latestToast());
        // The guest entry opens MainActivity while the user stays signed out.
        a.findViewById(R.id.tv_sb_login).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!Constant.isLogin());
    }
}
