package prinotra.tv00gf.kz.core.app.view.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.hnyy.core.base.BaseActivity;

import http.HttpCallback;
import http.HttpClient;

import manager.AppInstallUtil;
import manager.AppConfig;
import manager.UserManager;

import permission.PermissionCallback;
import permission.PermissionUtil;

import util.NetworkUtil;
import util.ToastUtil;

import prinotra.tv00gf.kz.core.R;
import prinotra.tv00gf.kz.core.app.widget.dialog.CheckVersionDialog;
import prinotra.tv00gf.kz.core.model.request.main.CheckVersionRequest;
import prinotra.tv00gf.kz.core.model.response.main.CheckVersionResponse;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends BaseActivity {
    /**
     * Requested at runtime on API 23 and above. Every entry must be granted before the update
     * check runs.
     */
    public final String[] permissions =
            {"android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.ACCESS_COARSE_LOCATION"};
     public boolean permissionDenied = false;
    public CheckVersionResponse versionInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    /**
     * Startup order: version check, then permission request, then update check, then either the
     * update dialog or enterApp.
     */
    @Override
    public void initData() {
        checkVersion();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

    }

    /***
     * 请求权限（PERMISSION：读写手机状态，读写SD卡，获取GPS/基站位置）
     */
    public final void requestPermissions() {
        // Below API 23, permissions are granted at install time, so the flow goes straight on to
        // the update check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtil.request(WelcomeActivity.this, permissions,
                    new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            checkUpdate();
                        }

                        @Override
                        public void onDenied() {
                            // On denial the flow stops here. The user is sent to the app's
                            // settings page, and enterApp is not reached.
                            permissionDenied = true;
                            ToastUtil.show("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。");
                            AppInstallUtil.openAppDetails(getContext());
                        }
                    });
        } else {
            checkUpdate();
        }
    }

    /**
     * 版本更新
     */
    public final void checkVersion() {
        CheckVersionRequest versionRequest = new CheckVersionRequest();
        // The position is sent as 0.
        versionRequest.setPosition(0L);
        HttpClient.post("/app/upver", versionRequest,
                new HttpCallback() {
                    @Override
                    public void onSuccess(String res) {
                        // Kept in a field because checkUpdate reads it later, after the permission
                        // callback.
                        versionInfo = new Gson().fromJson(res, CheckVersionResponse.class);
                        if (versionInfo.getRet_code() == 1) {
                            // 保存协议地址和关于我们地址
                            AppConfig.getInstance().setAgreementUrl(versionInfo.getAgreementurl());
                            AppConfig.getInstance().setAboutUsUrl(versionInfo.getAboutUsUrl());
                            // 服务器返回的AES密钥不为空时保存
                            if (!TextUtils.isEmpty(versionInfo.getAes())) {
                                AppConfig.getInstance().setAes(versionInfo.getAes());
                            }
                            // 开启权限请求逻辑
                            requestPermissions();
                        } else {
                            // On a ret_code other than 1, only the server's message is shown, and
                            // the startup flow ends here.
                            ToastUtil.show(versionInfo.getMsg_desc());
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        // Like a refusal above, the failure is shown and the startup flow ends here.
                        ToastUtil.show("检查版本失败:" + errorMsg);
                    }
                });
    }

    /**
     * Picks the first real screen from the stored login state. Then it finishes, so back does not
     * return to the welcome screen.
     */
    public final void enterApp() {
        //已登录则进入主界面
        if (UserManager.getInstance().isLogin()) {
            startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
        } else {
            //否则进入登录界面
            startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
        }
        //移除当前Activity
        finish();
    }

    /**
     * 检查更新
     */
    public final void checkUpdate() {
        // Without a connection this returns early, and the app stays on the welcome screen.
        if (!NetworkUtil.isConnected()) {
            return;
        }
        if (null != versionInfo) {
            // 需要更新
            if (versionInfo.getIsupdate()== 1) {
                CheckVersionDialog versionDialog = new CheckVersionDialog(WelcomeActivity.this, versionInfo);
                versionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                // Skips showing the dialog if the activity is already finishing, because a dialog
                // cannot be shown on a closing window.
                if (!isFinishing()) {
                    versionDialog.show();
                }
            } else {
                //无需更新
                enterApp();
            }
        }
    }

}
