package prinotra.tv00gf.kz.core.app.view.main;

import android.content.Intent;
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

import util.ToastUtil;

import helper.CryptoUtil;
import helper.EditTextUtil;

import prinotra.tv00gf.kz.core.R;
import prinotra.tv00gf.kz.core.app.widget.Title;
import prinotra.tv00gf.kz.core.model.request.main.PhoneLoginRequest;
import prinotra.tv00gf.kz.core.model.response.main.UserLoginResponse;

/**
 * 手机号登陆界面
 */
public class PhoneLoginActivity extends BaseActivity {
    public Title titleView;
    public EditText phoneEdit, passwordEdit;
    public ImageView showPwdIcon;
    public TextView forgetPwdView, loginButton;
    /**
     * Starts false, meaning the password field is treated as masked until the first toggle.
     */
    public boolean passwordVisible = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_login;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleView = findViewById(R.id.title);
        phoneEdit = findViewById(R.id.edt_phone);
        passwordEdit = findViewById(R.id.edt_password);
        showPwdIcon = findViewById(R.id.iv_hidePwd);
        forgetPwdView = findViewById(R.id.tv_forgetPwd);
        loginButton = findViewById(R.id.tv_login);
        showPwdIcon.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        titleView.setTitle("手机号登录");
    }

    /**
     * 控制是否显示密码
     */
    public final void togglePasswordVisibility() {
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
     * Validates the phone number first, then the password. The first empty field shows a toast and
     * nothing is sent.
     */
    public final void doLogin() {
        String phone = EditTextUtil.getText(phoneEdit);
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请输入手机号码");
            return;
        }
        String phonePwd = EditTextUtil.getText(passwordEdit);
        if (TextUtils.isEmpty(phonePwd)) {
            ToastUtil.show("请输入密码");
            return;
        }
        try {
            // The password is encrypted before it goes into the request. If encryption or sending
            // throws, the catch below only prints the trace, and the user gets no message.
            String password = CryptoUtil.encrypt(phonePwd);
            PhoneLoginRequest request = new PhoneLoginRequest();
            request.setMobile(phone);
            request.setPwd(password);
            HttpClient.post("/login/mobile", request, new HttpCallback() {

                @Override
                public void onSuccess(String res) {
                    UserLoginResponse loginResponse = new Gson().fromJson(res, UserLoginResponse.class);
                    if (loginResponse != null && loginResponse.getRet_code() == 1) {
                        UserManager.getInstance().saveUser(loginResponse);
                        // The phone number is stored separately from the saved user data.
                        UserManager.getInstance().setUserPhone(phone);
                        AppConfig.getInstance().setApprenticeUrl(loginResponse.getShoutuurl());
                        AppConfig.getInstance().setApprenticeChildUrl(loginResponse.getShoutuchildurl());
                        AppConfig.getInstance().setPackageName(loginResponse.getPackageName());
                        AppConfig.getInstance().setShareSolution(loginResponse.getShareSolution());
                        launchMain(PhoneLoginActivity.this);
                        finish();
                    } else {
                        // Shown for a null parse result and for any ret_code other than 1.
                        ToastUtil.show("手机号登录失败"+":获取用户数据为空");
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    ToastUtil.show("手机号登录失败" + ":" + errorMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void launchMain(PhoneLoginActivity context) {
        context.openMainActivity();
    }

    /**
     * Requests a cleared task so the main screen becomes the root of the new task.
     */
    public final void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                doLogin();
                break;
            case R.id.tv_forgetPwd:
                // This screen stays under ForgetPwdActivity, so back from there returns here.
                startActivity(new Intent(this, ForgetPwdActivity.class));
                break;
            case R.id.iv_hidePwd:
                togglePasswordVisibility();
                break;
        }
    }
}
