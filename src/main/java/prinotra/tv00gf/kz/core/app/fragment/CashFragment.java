/*
 * Shows the signed-in user's profile, earnings and invitees, and routes taps to the service,
 * withdraw, invite, balance, share, collect and setting screens. All data comes from one call,
 * loadMineInfo, which runs on every resume, on pull to refresh and whenever the fragment is shown
 * again. Its reply is kept in mineInfo, copied in part into UserManager and AppConfig, and written
 * into the views. The status bar takes the main color with light icons while this fragment is
 * visible.
 */
package prinotra.tv00gf.kz.core.app.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.hnyy.core.base.BaseFragment;

import http.HttpCallback;
import http.HttpClient;

import manager.AppConfig;
import common.ImageLoader;
import manager.UserManager;

import helper.EditTextUtil;

import prinotra.tv00gf.kz.core.R;
import prinotra.tv00gf.kz.core.app.view.me.BindInviteActivity;
import prinotra.tv00gf.kz.core.app.view.main.ForgetPwdActivity;
import prinotra.tv00gf.kz.core.app.view.me.CashActivity;
import prinotra.tv00gf.kz.core.app.view.me.CustomServiceActivity;
import prinotra.tv00gf.kz.core.app.view.me.IncomeRecordActivity;
import prinotra.tv00gf.kz.core.app.view.me.MyCollectActivity;
import prinotra.tv00gf.kz.core.app.view.me.MyShareActivity;
import prinotra.tv00gf.kz.core.app.view.me.SettingActivity;
import prinotra.tv00gf.kz.core.app.view.me.WebActivity;
import prinotra.tv00gf.kz.core.app.widget.MeItemLayout;
import prinotra.tv00gf.kz.core.model.request.BaseRequest;
import prinotra.tv00gf.kz.core.model.response.main.MineInfoResponse;

public class CashFragment extends BaseFragment {
    /**
     * Set by every successful reply; it is null before the first one, or after a reply whose body
     * parses to null.
     */
    public MineInfoResponse mineInfo;
    //布局中View
    public SwipeRefreshLayout refreshLayout;
    public TextView customServiceView;
    public TextView phoneView;
    public TextView inviteCodeView;
    public TextView bindInviteView;
    public ImageView headImage;
    //收益
    public TextView todayIncomeView;
    public TextView extractCashView;
    public TextView balanceView;
    public TextView totalCashView;
    public LinearLayout balanceLayout;
    //我的徒弟
    public LinearLayout inviteLayout;
    public TextView inviteSumView;//邀请总收益
    public TextView pupilView;//徒弟数量
    public TextView discipleView;//徒孙数量
    //列表选项
    public MeItemLayout myShareItem;
    public MeItemLayout myCollectItem;
    public MeItemLayout mySettingItem;

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cash, null);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        // SYSTEM_UI_FLAG_VISIBLE is zero, so it clears the light-status-bar flag that
        // ArticleFragment and InviteFragment set, and the icons turn light again over the main
        // color.
        getActivity().getWindow().setStatusBarColor(getActivity().getColor(R.color.color_main));
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        customServiceView = view.findViewById(R.id.custom_service);
        phoneView = view.findViewById(R.id.me_phone);
        inviteCodeView = view.findViewById(R.id.me_invitation);
        bindInviteView = view.findViewById(R.id.me_bind_sf);
        headImage = view.findViewById(R.id.me_head_image);
        todayIncomeView = view.findViewById(R.id.me_today_income);
        extractCashView = view.findViewById(R.id.extract_cash);
        balanceView = view.findViewById(R.id.balance);
        totalCashView = view.findViewById(R.id.total_cash);
        balanceLayout = view.findViewById(R.id.balance_layout);
        inviteLayout = view.findViewById(R.id.layout_invite);
        inviteSumView = view.findViewById(R.id.me_invite_sum);
        pupilView = view.findViewById(R.id.me_pupil);
        discipleView = view.findViewById(R.id.me_disciple);

        //文本下划线
        todayIncomeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        balanceView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        totalCashView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        myShareItem = view.findViewById(R.id.my_share);
        myCollectItem = view.findViewById(R.id.my_collect);
        mySettingItem = view.findViewById(R.id.my_setting);
        //设置item内容
        myShareItem.init(R.mipmap.ic_user_m, "我的转发");
        myCollectItem.init(R.mipmap.icon_collect_no, "我的收藏");
        mySettingItem.init(R.mipmap.ic_setting_n, "设置");

        //刷新事件
        refreshLayout.setColorSchemeResources(R.color.color_main);
        // A pull reloads through the same path as onResume; the spinner that the gesture shows is
        // the one loadMineInfo later hides.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新事件
                loadMineInfo();
            }
        });

        // The fragment itself is the listener, since its base type is a View.OnClickListener, so
        // onClick below tells the entries apart by view id. bindInviteView gets this listener only
        // later, in loadMineInfo.
        customServiceView.setOnClickListener(this);
        extractCashView.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
        balanceLayout.setOnClickListener(this);
        myShareItem.setOnClickListener(this);
        myCollectItem.setOnClickListener(this);
        mySettingItem.setOnClickListener(this);
    }

    /**
     * Nothing loads here, because onResume does the first load and also runs on every return to
     * this screen.
     */
    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        //请求数据
        loadMineInfo();
    }

    /**
     * 获取用户数据
     */
    public final void loadMineInfo() {
        // A swipe has already turned the spinner on, so this only turns it on for loads started
        // from onResume or onHiddenChanged.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        HttpClient.post("/personalCenter/info", new BaseRequest(), new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // The spinner is turned off before parsing, so it stops even when the body parses
                // to null.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                mineInfo = new Gson().fromJson(response, MineInfoResponse.class);
                if (mineInfo != null) {
                    //用户信息
                    UserManager.getInstance().setUserPhone(mineInfo.getUserPhone());
                    UserManager.getInstance().setUserIcon(mineInfo.getUserIcon());
                    UserManager.getInstance().setUserName(mineInfo.getUserName());
                    //保存邀请地址
                    AppConfig.getInstance().setApprenticeUrl(mineInfo.getStudentsUrl());

                    // A teacher code that is empty or shorter than three characters counts as
                    // none. For example, "12" keeps the bind entry tappable and its text
                    // unchanged, while "123" shows "师傅ID: 123" and removes the listener.
                    if (TextUtils.isEmpty(mineInfo.getTeacherCode()) || mineInfo.getTeacherCode().length() < 3) {
                        bindInviteView.setOnClickListener(CashFragment.this);
                    } else {
                        bindInviteView.setText("师傅ID: " + mineInfo.getTeacherCode());
                        // The listener is cleared because an earlier reply may have set it, and
                        // the view keeps it across loads.
                        bindInviteView.setOnClickListener(null);
                    }
                    // Runs after the UserManager setters above, since bindUserInfo reads the
                    // values back from there.
                    bindUserInfo();
                    //刷新收益
                    todayIncomeView.setText(mineInfo.getTodayReward());
                    balanceView.setText(mineInfo.getBalance());
                    totalCashView.setText(mineInfo.getWithdrawTotal());
                    inviteSumView.setText(mineInfo.getStudentsAll());
                    pupilView.setText(mineInfo.getStudentsCount());
                    discipleView.setText(mineInfo.getSecondStudentsCount());
                }
            }

            @Override
            public void onFail(String msg) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * 绑定用户信息
     */
    public final void bindUserInfo() {
        //头像
        ImageLoader.loadCircleImage(UserManager.getInstance().getUserIcon(), headImage);
        //手机号
        String userPhone = UserManager.getInstance().getUserPhone();
        // A phone number longer than three characters is shown masked by EditTextUtil.hidePhone. A
        // missing number, or one like "138", shows the bind prompt instead, and tapping it opens
        // ForgetPwdActivity.
        if (!TextUtils.isEmpty(userPhone) && userPhone.length() > 3) {
            // Removes any bind listener a previous load set, since the same view is reused on
            // every refresh.
            phoneView.setOnClickListener(null);
            phoneView.setText("手机号：" + EditTextUtil.hidePhone(UserManager.getInstance().getUserPhone()));
        } else {
            phoneView.setText("手机号：去绑定手机");
            phoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ForgetPwdActivity.class);
                    startActivity(intent);
                }
            });
        }
        //ID
        inviteCodeView.setText("我的ID：" + UserManager.getInstance().getUserId());
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Withdraw, invite and balance open the pages the user's info names: nothing before it came.
        if (mineInfo == null && (v.getId() == R.id.extract_cash || v.getId() == R.id.layout_invite || v.getId() == R.id.balance_layout)) {
            return;
        }
        // Every case starts its own screen; only the withdraw, invite and balance cases read URLs
        // from mineInfo.
        switch (v.getId()) {
            case R.id.custom_service: //客服
                startActivity(new Intent(getActivity(), CustomServiceActivity.class));
                break;
            case R.id.extract_cash: //提现
                intent = new Intent(getActivity(), CashActivity.class);
                // The withdraw screen gets two pages: the withdraw page as "url" and its history
                // as "urlHistory".
                intent.putExtra("url", mineInfo.getWithDrawPageUrl());
                intent.putExtra("urlHistory", mineInfo.getWithDrawHistoryPageUrl());
                startActivity(intent);
                break;
            case R.id.layout_invite: //邀请
                intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", mineInfo.getStudentsUrl());
                startActivity(intent);
                break;
            // Reachable only while the teacher code counts as none, because loadMineInfo attaches
            // this listener only in that case.
            case R.id.me_bind_sf: //绑定师傅
                startActivity(new Intent(getActivity(), BindInviteActivity.class));
                break;
            case R.id.balance_layout: //余额记录
                intent = new Intent(getActivity(), IncomeRecordActivity.class);
                // Balance records open with the reward page URL from the last reply.
                intent.putExtra("url", mineInfo.getRewardPageUrl());
                startActivity(intent);
                break;
            case R.id.my_share: //我的转发
                startActivity(new Intent(getActivity(), MyShareActivity.class));
                break;
            case R.id.my_collect: //我的收藏
                startActivity(new Intent(getActivity(), MyCollectActivity.class));
                break;
            case R.id.my_setting: //设置
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reapplies the main status bar color and reloads the data each time the fragment is shown
        // again, so the window colors and the figures match this screen after another one was
        // shown.
        if (!hidden) {
            getActivity().getWindow().setStatusBarColor(getActivity().getColor(R.color.color_main));
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            //更新页面
            loadMineInfo();
        }
    }
}
