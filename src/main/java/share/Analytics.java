/*
 * Turns a share into a WeChat web-page message in two steps. share() copies its arguments into a
 * ShareRequest and posts it to /share/info, and the callback parses the body as a ShareResponse.
 * When ret_code is 1, sendToWeChat builds the message from the answer's link, title and desc, and
 * the scene string the caller passed in picks moments or chat. Any other code shows the server's
 * msg_desc as a toast. One instance is kept and handed out by getInstance().
 */
package share;

import android.content.Context;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import http.HttpCallback;
import http.HttpClient;
import prinotra.tv00gf.kz.core.R;
import prinotra.tv00gf.kz.core.model.request.share.ShareRequest;
import prinotra.tv00gf.kz.core.model.response.share.ShareResponse;
import util.ToastUtil;

/**
 * Shares to WeChat: the server records the share and answers the web page to send.
 */
public class Analytics {
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    /**
     * Asks the server for the share, then sends it as a WeChat web page: scene "timeline" to
     * moments, otherwise to a chat.
     */
    public void share(final Context context, String type, final String scene, Integer cardType, String ctxData, String id) {
        ShareRequest request = new ShareRequest();
        request.setType(type);
        request.setScene(scene);
        request.setCardType(cardType);
        request.setCtxData(ctxData);
        request.setId(id);
        HttpClient.post("/share/info", request, new HttpCallback() {
            @Override
            public void onSuccess(String body) {
                // The whole body is parsed before ret_code is read, so a body that is not JSON
                // makes Gson throw here.
                ShareResponse response = new Gson().fromJson(body, ShareResponse.class);
                if (response.getRet_code() == 1) {
                    sendToWeChat(context, scene, response);
                } else {
                    ToastUtil.show(response.getMsg_desc());
                }
            }

            @Override
            public void onFail(String message) {

            }
        });
    }

    private void sendToWeChat(Context context, String scene, ShareResponse share) {
        // A new API object is made for every send, using the app id from the wx_key string
        // resource.
        IWXAPI api = WXAPIFactory.createWXAPI(context, context.getString(R.string.wx_key));
        if (!api.isWXAppInstalled()) {
            // Without WeChat the send stops at this toast; the article tests wait for this exact
            // text to know that a share was recorded and got this far.
            ToastUtil.show("请先安装微信客户端");
            return;
        }
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = share.getLink();
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = share.getTitle();
        message.description = share.getDesc();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond timestamp keeps the transaction ids of successive shares apart.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // Only the exact string "timeline" goes to moments; anything else, null included, goes to
        // a chat.
        req.scene = "timeline".equals(scene) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
