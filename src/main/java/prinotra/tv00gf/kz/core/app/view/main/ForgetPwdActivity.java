package prinotra.tv00gf.kz.core.app.view.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.hnyy.core.base.BaseActivity;

import http.HttpCallback;
import http.HttpClient;

import manager.AppConfig;
import manager.UserManager;

import response.BaseResponse;

import util.DeviceInfo;
import util.MacProvider;
import util.NetworkUtil;
import util.PhoneInfo;
import util.ToastUtil;

import helper.EditTextUtil;

import prinotra.tv00gf.kz.core.R;
import prinotra.tv00gf.kz.core.app.widget.TimerButton;
import prinotra.tv00gf.kz.core.app.widget.Title;
import prinotra.tv00gf.kz.core.model.request.main.BindPhoneRequest;
import prinotra.tv00gf.kz.core.model.request.main.PhoneCodeRequest;
import prinotra.tv00gf.kz.core.model.response.main.UserLoginResponse;

/**
 * 忘记密码界面
 */
public class ForgetPwdActivity extends BaseActivity {
    /**
     * View references are bound once in initView; every handler below assumes initView has already
     * run.
     */
    public Title titleView;
    public EditText phoneEdit, codeEdit, passwordEdit;
    public TimerButton sendCodeButton;
    public ImageView showPwdIcon;
    public TextView loginButton;
    /**
     * Starts false, meaning the password field is treated as masked until the first toggle.
     */
    public boolean passwordVisible = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleView = findViewById(R.id.title);
        phoneEdit = findViewById(R.id.edt_phone);
        codeEdit = findViewById(R.id.edt_code);
        passwordEdit = findViewById(R.id.edt_password);
        sendCodeButton = findViewById(R.id.forget_send_code);
        showPwdIcon = findViewById(R.id.iv_hidePwd);
        loginButton = findViewById(R.id.tv_login);
        sendCodeButton.setOnClickListener(this);
        showPwdIcon.setOnClickListener(this);
        loginButton.setOnClickListener(this);
//        验证码按钮初始化
        sendCodeButton.init();
        // Displays whole seconds remaining, because integer division drops the fraction: 59500 ms
        // shows "59". onFinish does not touch the label.
        sendCodeButton.setTimerListener(new TimerButton.TimerListener() {
            @Override
            public void onTick(TimerButton v, long leftTime) {
                v.setText(leftTime / 1000 + "");
            }

            @Override
            public void onFinish(TimerButton v) {
            }
        });
        titleView.setTitle("忘记密码");
    }

    /**
     * 控制是否显示密码
     */
    public final void togglePasswordVisibility() {
        // The icon and transformation are swapped first, and then the flag is flipped at the end.
        // This keeps passwordVisible describing the state the field is now in.
        if (passwordVisible) {
            showPwdIcon.setImageResource(R.mipmap.icon_pwd_show);
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // Moves the cursor back to the end of the text after the transformation method is
            // replaced.
            passwordEdit.setSelection(passwordEdit.getText().length());
        } else {
            showPwdIcon.setImageResource(R.mipmap.icon_pwd_hide);
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordEdit.setSelection(passwordEdit.getText().length());
        }
        passwordVisible = !passwordVisible;
    }

    /**
     * 绑定手机号
     */
    public final void bindPhone() {
        // Phone, code and password are checked in that order. The first empty one shows its own
        // toast and stops, so no request is sent.
        String phone = EditTextUtil.getText(phoneEdit);
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请输入手机号码");
            return;
        }
        String code = EditTextUtil.getText(codeEdit);
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show("请输入验证码");
            return;
        }
        String phonePwd = EditTextUtil.getText(passwordEdit);
        if (TextUtils.isEmpty(phonePwd)) {
            ToastUtil.show("请输入密码");
            return;
        }
        BindPhoneRequest request = new BindPhoneRequest();
        request.setMobile(phone);
        request.setSmscode(code);
        request.setPwd(phonePwd);
        request.setSysver(Build.VERSION.RELEASE);
        request.setImei(DeviceInfo.getImei(this));
        request.setMac(MacProvider.getInstance().getMac());
        request.setAndroidid(PhoneInfo.getAndroidId());
        request.setNetworktype(NetworkUtil.getNetworkType(this));
        request.setOperator(PhoneInfo.getOperator());
        request.setSim(PhoneInfo.getSim());
        request.setMobilemode(DeviceInfo.getModel());
        request.setMobilebrand(DeviceInfo.getBrand());
        // The request carries the form fields plus device details gathered here. The login state
        // changes only when the server answers with ret_code 1.
        HttpClient.post("/mobile/bind", request, new HttpCallback() {

            @Override
            public void onSuccess(String res) {
                UserLoginResponse loginResponse = new Gson().fromJson(res, UserLoginResponse.class);
                if (loginResponse != null) {
                    // Only ret_code 1 counts as success. Any other code, or a body Gson parses to
                    // null, leaves this screen as it is without a message.
                    if (loginResponse.getRet_code() == 1) {
                        UserManager.getInstance().saveUser(loginResponse);
                        // This flow reads the shoutuurl and shoutuchildurl fields for both
                        // apprentice URLs.
                        AppConfig.getInstance().setApprenticeUrl(loginResponse.getShoutuurl());
                        AppConfig.getInstance().setApprenticeChildUrl(loginResponse.getShoutuchildurl());
                        AppConfig.getInstance().setPackageName(loginResponse.getPackageName());
                        AppConfig.getInstance().setShareSolution(loginResponse.getShareSolution());
                        // MainActivity is started before finish(), so this screen is gone from the
                        // back stack once the main screen opens.
                        launchMain(ForgetPwdActivity.this);
                        finish();
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                ToastUtil.show("登录失败:" + errorMsg);
            }
        });
    }

    /**
     * 手机号获取验证码
     */
    public final void sendCode() {
        // Only the phone number is required to request a code.
        String phone = EditTextUtil.getText(phoneEdit);
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请输入手机号");
            return;
        }
        PhoneCodeRequest codeRequest = new PhoneCodeRequest();
        codeRequest.setMobile(phone);
        // The code type is sent as the string "2".
        codeRequest.setCodetype("2");
        HttpClient.post("/mobile/smscode", codeRequest, new HttpCallback() {

            @Override
            public void onSuccess(String res) {
                BaseResponse baseResponse = new Gson().fromJson(res, BaseResponse.class);
                if (baseResponse != null) {
                    if (baseResponse.getRet_code() == 1) {
                        ToastUtil.show("获取验证码成功");
                        // The countdown starts only after the server confirms with ret_code 1. A
                        // failed or rejected request never starts the timer.
                        sendCodeButton.start();
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
    }

    /**
     * Static entry point that just delegates to the instance method on the given activity.
     */
    public static void launchMain(ForgetPwdActivity context) {
        context.openMainActivity();
    }

    public final void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Each id here must match a view given this listener in initView.
        switch (v.getId()) {
            case R.id.tv_login:
                bindPhone();
                break;
            case R.id.forget_send_code:
                sendCode();
                break;
            case R.id.iv_hidePwd:
                togglePasswordVisibility();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a countdown that is still running, so it does not keep ticking after the activity
        // is destroyed.
        if (sendCodeButton.isRuning()) {
            sendCodeButton.stop();
        }
    }
}
