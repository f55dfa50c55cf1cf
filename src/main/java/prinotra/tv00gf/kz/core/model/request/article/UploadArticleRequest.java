/*
 * Upload request whose only field, the article url, is fixed in the constructor and has no setter,
 * so it cannot change after creation.
 */
package prinotra.tv00gf.kz.core.model.request.article;

import prinotra.tv00gf.kz.core.model.request.BaseRequest;

/**
 * Uploads a WeChat article by its url.
 */
public class UploadArticleRequest extends BaseRequest {
    private String url;

    public UploadArticleRequest(String url) {
        this.url = url;
    }
}
