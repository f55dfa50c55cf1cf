package prinotra.tv00gf.kz.core.app.view.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hnyy.core.base.BaseActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import util.ToastUtil;

import prinotra.tv00gf.kz.core.R;
import prinotra.tv00gf.kz.core.app.view.me.CustomServiceActivity;

/**
 * 微信和手机号登陆界面
 */
public class LoginActivity extends BaseActivity {
    public TextView customServiceView;
    public LinearLayout wxLoginLayout, phoneLoginLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

        customServiceView = findViewById(R.id.login_kf_view);
        wxLoginLayout = findViewById(R.id.ll_loginWX);
        phoneLoginLayout = findViewById(R.id.ll_loginPhone);
        customServiceView.setOnClickListener(this);
        wxLoginLayout.setOnClickListener(this);
        phoneLoginLayout.setOnClickListener(this);
    }

    /**
     * 微信登陆
     */
    public final void loginWithWeChat() {
        //向微信注册APP ID
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_key));
        // The authorization request is sent only when the WeChat client is installed; otherwise
        // the user sees a toast.
        if (api.isWXAppInstalled()) {
            api.registerApp(getString(R.string.wx_key));
            //            请求微信授权登录
            SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks for user-profile authorization. WeChat returns the state value
            // in its auth response, where it identifies this request.
            req.scope = "snsapi_userinfo";
            req.state = "carjob_wx_login";
            api.sendReq(req);
        } else {
            ToastUtil.show("请先安装微信客户端");
        }
    }

    @Override
    public void onBackPressed() {
        // Only delegates to the default back behaviour.
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_loginWX:
                loginWithWeChat();
                break;
            case R.id.ll_loginPhone:
                // The phone login screen is pushed on top of this screen, so back returns here.
                startActivity(new Intent(LoginActivity.this, PhoneLoginActivity.class));
                break;
            case R.id.login_kf_view:
                startActivity(new Intent(this, CustomServiceActivity.class));
                break;
        }
    }
}
