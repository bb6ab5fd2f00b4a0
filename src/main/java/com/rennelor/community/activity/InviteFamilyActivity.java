/*
 * Sends an invitation to a family member's mobile number. The nickName from the launching intent
 * is read in onCreate and sent with the number. Tapping the send button validates the typed number
 * and only then calls get_USER_SENDCODE, which passes both to NetUtil and reports the outcome with
 * a toast.
 */
package com.rennelor.community.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rennelor.community.BaseActivity;
import com.rennelor.community.R;
import com.rennelor.community.utils.NetUtil;
import com.rennelor.community.utils.ToastUtil;
import com.rennelor.community.utils.Utils;
import com.rennelor.community.view.TitleView;

import org.apache.http.Header;
import org.json.JSONObject;

public class InviteFamilyActivity extends BaseActivity implements View.OnClickListener{
    
    private String nickName;
    
    private EditText et_family_phonenum;
    
    private TextView tv_send_invite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_family);
        // May be null if the intent lacks nickName; it is passed unchanged as the name in the
        // request.
        nickName=getIntent().getStringExtra("nickName");
        InitTitle();
        InitView();
    }
    
    private void InitTitle() {
        TitleView mTitle=(TitleView) findViewById(R.id.include_title);
        mTitle.setTitleColor();
        mTitle.setTitle("邀请家属");
        mTitle.setLeftOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    
    private void InitView(){
        et_family_phonenum=(EditText) findViewById(R.id.et_family_phonenum);
        tv_send_invite=(TextView) findViewById(R.id.tv_send_invite);
        tv_send_invite.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the send button is registered with this listener, so any other id falls through
        // with no action.
        switch (v.getId()) {
        case R.id.tv_send_invite:
            String str=et_family_phonenum.getText().toString();
            // Checks run in order: an empty field gets its own message before the format check by
            // Utils.isMobile, and only a number passing both is sent.
            if (TextUtils.isEmpty(str)) {
                ToastUtil.To_normal(getApplicationContext(), "号码不能为空", Toast.LENGTH_SHORT);
            }else{
                if (Utils.isMobile(str)) {
                    get_USER_SENDCODE(str, nickName);
                }else{
                    ToastUtil.To_normal(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT);
                }
            }
            break;
        }
        
    }
    
    /**
     * Shows the progress display until a reply arrives; a success, a server msg or a network
     * failure each end in a toast.
     */
    private void get_USER_SENDCODE(String mobile,String name){
        SetWaitProgress(this);
        NetUtil.get_USER_SENDCODE(mobile, name, new AsyncHttpResponseHandler() {
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                SetProgressGone();
                try {
                    String result = new String(bytes, "UTF-8");
                    JSONObject jsobt=new JSONObject(result);
                    if (jsobt.optBoolean("success")) {
                        // The success toast says the short message has been sent; nothing else on
                        // screen changes and the number stays in the field.
                        ToastUtil.To_normal(getApplicationContext(), "已发送短消息", Toast.LENGTH_SHORT);
                    }else{
                        ToastUtil.To_normal(getApplicationContext(), jsobt.optString("msg"), Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    // An unreadable reply is only printed: the progress display is already hidden,
                    // but no toast is shown.
                    e.printStackTrace();
                }
                
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes,
                    Throwable throwable) {
                SetProgressGone();
                ToastUtil.To_normal(getApplicationContext(), "发送失败", Toast.LENGTH_SHORT);
            }
        });
    }

}
