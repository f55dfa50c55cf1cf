/*
 * Hosts an H5 page in an ArtWebView and exposes this fragment to the page's script under the name
 * "android". initView reads the page URL from the "url" argument. loadWebPage sends that URL with
 * signed headers; it runs on every onResume and again 50 ms after the fragment becomes visible to
 * the user. Through the script bridge the page can open native screens, reload itself, start a
 * share or copy text.
 */
package prinotra.tv00gf.kz.core.app.fragment.invite;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;

import com.hnyy.core.base.BaseFragment;

import manager.UserManager;

import share.Analytics;

import java.util.HashMap;
import java.util.Map;

import util.LogUtils;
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
 * 功能描述:h5页面
 */
public class WebFragment extends BaseFragment {
    public ArtWebView webView;
    /**
     * Stays null when the fragment has no arguments bundle.
     */
    public String url;

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container,
                     @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invite_web, null);
    }

    @Override
    public void initView(View rootView, @Nullable Bundle savedInstanceState) {
        webView = rootView.findViewById(R.id.webview);
        // 取出Url
        Bundle bundle = getArguments();
        if (bundle != null){
            url = getArguments().getString("url");
            LogUtils.log("url = " + url);
        }
    }

    @Override
    public void initData() {
        // The bridge is registered before loadWebPage first runs, so the page it loads already
        // sees the "android" object.
        webView.addJavascriptInterface(this, "android");
    }

    /**
     * 加载相应的页面
     */
    public final void loadWebPage(){
        // Each load builds fresh headers: a signature of an empty BaseRequest, the current login
        // token and the sysname string resource.
        Map<String, String> headers = new HashMap<>();
        headers.put("sppid", RequestSigner.sign(new BaseRequest()));
        headers.put("token", UserManager.getInstance().getToken());
        headers.put("sysname", getString(R.string.sysname));

        webView.loadUrl(url, headers);
    }

    //h5跳转app原生的绑定手机号界面
    @JavascriptInterface
    public void toBindPhoneActivity(String source, String type) {
        // source and type from the page are not passed on; the screen always opens without extras.
        Intent intent = new Intent(getActivity(), ForgetPwdActivity.class);
        startActivity(intent);
    }

    //h5跳转app原生的邀请分享界面
    @JavascriptInterface
    public void toInvCodeImageActivity() {
        Intent intent = new Intent(getActivity(), InviteShareActivity.class);
        startActivity(intent);
    }

    //h5跳转app原生的网页界面
    @JavascriptInterface
    public void toDoWebViewActivity(String url) {
        // The parameter shadows the url field, so the new screen gets the link from the page, not
        // this fragment's own.
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    //h5调用我们app原生页面,刷新webview
    @JavascriptInterface
    public void refreshPage() {
        // The page's script calls this on its own thread; the web view is only used on the main one.
        webView.post(() -> webView.getWebview().reload());
    }

    //h5调用我们app原生分享
    @JavascriptInterface
    public void share(String type, String scene, String ctxData, String id) {
        // The page supplies type, scene, context data and id; the fourth argument is always null
        // here.
        Analytics.getInstance().share(getActivity(), type, scene, null, ctxData, id);
    }

    //h5调用我们app原生的复制功能
    @JavascriptInterface
    public void copyMsg(String msg) {
        ClipboardUtils.copy(getContext(), msg);
        ToastUtil.show("复制成功");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The delayed load is posted to the current thread's looper 50 ms after the fragment
            // becomes visible. Together with onResume, the page can load twice.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    loadWebPage();
                }
            }, 50);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadWebPage();
    }
}
