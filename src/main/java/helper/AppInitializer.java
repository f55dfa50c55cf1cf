/*
 * Registers the app id from resource wx_key through WXAPIFactory. App.onCreate must already have
 * set the context.
 */
package helper;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import prinotra.tv00gf.kz.core.R;
import prinotra.tv00gf.kz.core.app.App;

/**
 * Start-up work: registers the app with WeChat.
 */
public class AppInitializer {

    public static void init() {
        String appId = App.getContext().getString(R.string.wx_key);
        WXAPIFactory.createWXAPI(App.getContext(), appId, true).registerApp(appId);
    }
}
