/*
 * Holds the three strings that Analytics.sendToWeChat copies into a WeChat message: title, desc as
 * its description, and link as the page URL.
 */
package prinotra.tv00gf.kz.core.model.response.share;

import response.BaseResponse;

/**
 * What to share: the web page's title, text and link.
 */
public class ShareResponse extends BaseResponse {
    private String title;
    private String desc;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }
}
