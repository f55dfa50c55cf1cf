/*
 * Shows the income record page in a web view. The URL comes from the launching intent's "url"
 * extra and is loaded with three headers: a RequestSigner value for a new BaseRequest, the current
 * user token and the sysname string.
 */
package prinotra.tv00gf.kz.core.app.view.me;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.hnyy.core.base.BaseActivity;

import manager.UserManager;

import java.util.HashMap;
import java.util.Map;

import util.RequestSigner;

import prinotra.tv00gf.kz.core.R;
import prinotra.tv00gf.kz.core.app.widget.ArtWebView;
import prinotra.tv00gf.kz.core.app.widget.Title;
import prinotra.tv00gf.kz.core.model.request.BaseRequest;

/**
 * 收益记录 页面
 */
public class IncomeRecordActivity extends BaseActivity {

    public Title title;

    public ArtWebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_income_record;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        title = findViewById(R.id.title);
        webView = findViewById(R.id.webview);

        title.setTitle("收益记录");

        // Passed on unchanged; when the extra is absent the value is null.
        String url = getIntent().getStringExtra("url");

        loadPage(url);
    }

    @Override
    public void initData() {

    }

    public final void loadPage(String url) {
        // Headers are rebuilt on each call, so they carry the token current at load time.
        Map<String, String> reqHeads = new HashMap<>();
        reqHeads.put("sppid", RequestSigner.sign(new BaseRequest()));
        reqHeads.put("token", UserManager.getInstance().getToken());
        reqHeads.put("sysname", getString(R.string.sysname));

        webView.loadUrl(url, reqHeads);
    }
}
