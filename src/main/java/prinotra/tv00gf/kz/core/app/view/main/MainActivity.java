package prinotra.tv00gf.kz.core.app.view.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.hnyy.core.base.BaseActivity;

import http.HttpCallback;
import http.HttpClient;

import manager.AppConfig;
import manager.UserManager;

import java.util.ArrayList;
import java.util.List;

import util.DeviceInfo;
import util.MacProvider;
import util.NetworkUtil;
import util.PhoneInfo;
import util.ToastUtil;

import helper.AppInitializer;

import tab.TabHelper;

import prinotra.tv00gf.kz.core.R;
import prinotra.tv00gf.kz.core.app.fragment.ArticleFragment;
import prinotra.tv00gf.kz.core.app.fragment.CashFragment;
import prinotra.tv00gf.kz.core.app.fragment.InviteFragment;
import prinotra.tv00gf.kz.core.app.fragment.SearchFragment;
import prinotra.tv00gf.kz.core.app.widget.dialog.StoreDialog;
import prinotra.tv00gf.kz.core.model.request.BaseRequest;
import prinotra.tv00gf.kz.core.model.request.main.UserLoginRequest;
import prinotra.tv00gf.kz.core.model.response.main.TaskUserPopResponse;
import prinotra.tv00gf.kz.core.model.response.main.UserLoginResponse;

/**
 * 主界面（Tab界面，包含4个Fragment）
 */
public class MainActivity extends BaseActivity {
    public FrameLayout fragmentContainer;
    public RadioGroup tabGroup;
    public List<Fragment> fragments;
    public StoreDialog storeDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * The token refresh is started before AppInitializer.init(). The refresh is asynchronous, so
     * init runs without waiting for its result.
     */
    @Override
    public void initData() {
        refreshLogin();
        AppInitializer.init();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        fragmentContainer = findViewById(R.id.framelayout);
        tabGroup = findViewById(R.id.tab_main_radio);

        // Tabs are built from this list in order: article, search, invite, cash.
        fragments = new ArrayList<>();
        fragments.add(new ArticleFragment());
        fragments.add(new SearchFragment());
        fragments.add(new InviteFragment());
        fragments.add(new CashFragment());
        TabHelper.setup(this, tabGroup, getSupportFragmentManager(), fragments, R.id.framelayout);
        //首页弹窗
        showPopups();
    }

    /**
     * 刷新登录，失败时回到登录界面
     */
    public final void refreshLogin() {
        // Re-authenticates using only device details. The result decides whether the user stays on
        // the main screen.
        UserLoginRequest loginRequest = new UserLoginRequest();
        loginRequest.setSysver(Build.VERSION.RELEASE);
        loginRequest.setImei(DeviceInfo.getImei(this));
        loginRequest.setMac(MacProvider.getInstance().getMac());
        loginRequest.setAndroidid(PhoneInfo.getAndroidId());
        loginRequest.setNetworktype(NetworkUtil.getNetworkType(this));
        loginRequest.setOperator(PhoneInfo.getOperator());
        loginRequest.setMobilemode(DeviceInfo.getModel());
        loginRequest.setMobilebrand(DeviceInfo.getBrand());
        loginRequest.setSim(PhoneInfo.getSim());
        HttpClient.post("/login/token", loginRequest,
                new HttpCallback() {
                    @Override
                    public void onSuccess(String res) {
                        UserLoginResponse loginResponse = new Gson().fromJson(res, UserLoginResponse.class);
                        // A null parse result or any ret_code other than 1 is treated as an
                        // expired login.
                        if (loginResponse != null && loginResponse.getRet_code() == 1) {
                            UserManager.getInstance().saveUser(loginResponse);
                            // This path sets the apprentice URL from the apprenticeurl field and
                            // leaves the apprentice child URL untouched. The login screens set
                            // both from the shoutu fields.
                            AppConfig.getInstance().setApprenticeUrl(loginResponse.getApprenticeurl());
                            AppConfig.getInstance().setPackageName(loginResponse.getPackageName());
                            AppConfig.getInstance().setShareSolution(loginResponse.getShareSolution());
                        } else {
                            ToastUtil.show("登录已过期，请重新登录");
                            Intent openLoginIntent = new Intent(MainActivity.this, LoginActivity.class);
                            // Requests a new, cleared task so the login screen replaces the
                            // current stack (CLEAR_TASK takes effect only with NEW_TASK).
                            openLoginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(openLoginIntent);
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {

                    }
                });
    }

    /**
     * Fetches the home-screen popups and shows at most one dialog.
     */
    public final void showPopups() {
        HttpClient.post("/personalCenter/pops", new BaseRequest(),
                new HttpCallback() {
                    @Override
                    public void onSuccess(String res) {
                        TaskUserPopResponse popResponse = new Gson().fromJson(res, TaskUserPopResponse.class);
                        if (popResponse != null) {
                            if (popResponse.getRet_code() == 1) {
                                // Only the first entry of the active list is used. A null or empty
                                // list shows nothing.
                                if (popResponse.getActive() != null && popResponse.getActive().size() > 0) {
                                    // The dialog is built once, from the first response, and then
                                    // reused. A later call re-shows that same content instead of
                                    // rebuilding it.
                                    if (storeDialog == null) {
                                        storeDialog = new StoreDialog(MainActivity.this, popResponse.getActive().get(0));
                                    }
                                    // The isShowing check prevents showing the same dialog twice.
                                    if (!storeDialog.isShowing()) {
                                        storeDialog.show();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {

                    }
                });
    }
}
