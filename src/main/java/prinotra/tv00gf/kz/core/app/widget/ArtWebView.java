/*
 * Wraps a WebView inflated from a layout together with a thin page-load indicator: a hairline view
 * from the same layout and a horizontal ProgressBar that is added as a child of the WebView.
 * initView builds and wires these parts once in the constructor. setWebview then applies the page
 * settings and installs the inner chrome client, which shows, advances and hides the indicator as
 * pages load. The load and JavaScript-bridge methods pass straight through to the WebView.
 */
package prinotra.tv00gf.kz.core.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import util.ScreenUtil;

import prinotra.tv00gf.kz.core.R;

public class ArtWebView extends FrameLayout {

    private ProgressBar progressbar;
    public View hairline;
    public Context context;
    public WebView webview;

    public ArtWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.widget_webview, this);
        webview = contentView.findViewById(R.id.widget_webview);
        hairline = contentView.findViewById(R.id.widget_view);

        // The horizontal style gives a determinate bar whose default 0 to 100 range matches the
        // progress values the chrome client passes to setProgress.
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressbar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(context, 5)));
        Drawable drawable = context.getDrawable(R.drawable.progress_bar);
        progressbar.setProgressDrawable(drawable);
        // Added inside the WebView rather than this FrameLayout, so the 5dp bar sits at the
        // WebView's top-left corner over the page.
        webview.addView(progressbar);
        setWebview();
    }

    private void setWebview() {
        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webview.setVerticalScrollBarEnabled(false);//垂直不显示
        webview.setHorizontalScrollBarEnabled(false);//水平不显示
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);//将图片调整到合适的大小
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕的大小

        // Application cache files go under a cache folder inside the app's private files
        // directory.
        String cacheDirPath = context.getFilesDir().getAbsolutePath() + "/cache/";
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(cacheDirPath);
        //缓存数据的最大库
        webSettings.setAppCacheMaxSize(20971520);//这个20 *1024*1024是缓存大小
        //开启 Application Caches 功能
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        //混合加载
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Must come after progressbar and hairline are assigned, since the client reads both on
        // every progress callback.
        webview.setWebChromeClient(new WebChromeClient());
    }

    public void loadUrl(String url) {
        webview.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> extraHeaders) {
        webview.loadUrl(url, extraHeaders);
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String name) {
        webview.addJavascriptInterface(object, name);
    }

    /**
     * Inner class rather than static, because it drives this widget's own hairline and progressbar.
     */
    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 100 marks a finished load, and both indicator views are hidden together.
            if (newProgress == 100) {
                //隐藏进度条
                hairline.setVisibility(GONE);
                progressbar.setVisibility(GONE);
            } else {
                // Both views are re-shown only when both are gone, which happens on the first
                // progress below 100 after a finished load. For example, 100 hides them, then a
                // new page reporting 10 shows them again and sets the bar to 10.
                if (progressbar.getVisibility() == GONE && hairline.getVisibility() == GONE) {
                    hairline.setVisibility(VISIBLE);
                    progressbar.setVisibility(VISIBLE);
                }
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    public WebView getWebview() {
        return webview;
    }
}
