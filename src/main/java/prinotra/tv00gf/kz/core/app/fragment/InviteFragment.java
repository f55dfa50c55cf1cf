/*
 * Hosts the invite page in an ArtWebView and exposes this fragment to the page's script under the
 * name "android". Through it the page can copy text, start a share, open the phone-binding,
 * invite-image and web screens, and reload itself. The page URL is read from AppConfig once, when
 * the view is built; CashFragment's loadMineInfo is what stores it. The page is loaded with the
 * token, a request signature and the sysname string as headers, on every resume and shortly after
 * the fragment becomes visible.
 */
package prinotra.tv00gf.kz.core.app.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.hnyy.core.base.BaseFragment;

import manager.AppConfig;
import manager.UserManager;

import share.Analytics;

import java.util.HashMap;
import java.util.Map;

import util.RequestSigner;
import util.ToastUtil;

import helper.ClipboardUtils;

import prinotra.tv00gf.kz.core.R;
import prinotra.tv00gf.kz.core.app.view.invite.InviteShareActivity;
import prinotra.tv00gf.kz.core.app.view.main.ForgetPwdActivity;
import prinotra.tv00gf.kz.core.app.view.me.WebActivity;
import prinotra.tv00gf.kz.core.app.widget.ArtWebView;
import prinotra.tv00gf.kz.core.model.request.BaseRequest;

/**
 * 邀请Fragment
 */
public class InviteFragment extends BaseFragment {
    public ArtWebView webView;
    public String inviteUrl;

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invite, null);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        getActivity().getWindow().setStatusBarColor(getActivity().getColor(R.color.white));
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        webView = view.findViewById(R.id.webview);

        // Read only here, so a URL stored after the view was built reaches the page only when the
        // view is built again.
        inviteUrl = AppConfig.getInstance().getApprenticeUrl();
    }

    @Override
    public void initData() {
        // Only methods marked @JavascriptInterface are reachable from the page through this name.
        webView.addJavascriptInterface(this, "android");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The Handler uses the calling thread's looper and runs the load 50 ms later; together
            // with onResume, this can load the page twice.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadInvitePage();
                }
            }, 50);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getActivity().getWindow().setStatusBarColor(getActivity().getColor(R.color.white));
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //更新页面
        loadInvitePage();
    }

    public final void loadInvitePage() {
        //加载邀请
        Map<String, String> headers = new HashMap<>();
        // The signature is made from a new, empty BaseRequest. The headers go only with this first
        // request, not with links the page follows.
        headers.put("sppid", RequestSigner.sign(new BaseRequest()));
        headers.put("token", UserManager.getInstance().getToken());
        headers.put("sysname", getString(R.string.sysname));
        webView.loadUrl(inviteUrl, headers);
    }

    @JavascriptInterface
    public void copyMsg(String msg) {
        //复制
        ClipboardUtils.copy(getContext(), msg);
        ToastUtil.show("复制成功");
    }

    @JavascriptInterface
    public void share(String type, String scene, String ctxData, String id) {
        // The type, scene, ctxData and id from the page are passed straight through, with null in
        // the fourth slot.
        Analytics.getInstance().share(getActivity(), type, scene, null, ctxData, id);
    }

    @JavascriptInterface
    public void toBindPhoneActivity(String from, String token) {
        startActivity(new Intent(getActivity(), ForgetPwdActivity.class));
    }

    @JavascriptInterface
    public void toInvCodeImageActivity(){
        startActivity(new Intent(getActivity(), InviteShareActivity.class));
    }

    @JavascriptInterface
    public void refreshPage(){
        // The page's script calls this on its own thread; the web view is only used on the main one.
        webView.post(() -> webView.getWebview().reload());
    }

    @JavascriptInterface
    public void toDoWebViewActivity(String url){
        // The page chooses the URL that WebActivity opens.
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
