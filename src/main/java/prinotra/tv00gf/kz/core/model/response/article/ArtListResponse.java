/*
 * One page of articles as a list of ArticleModel. getArtlist returns the held list itself, which
 * is null when it was never filled.
 */
package prinotra.tv00gf.kz.core.model.response.article;

import java.util.List;

import prinotra.tv00gf.kz.core.model.ArticleModel;
import response.BaseResponse;

/**
 * A page of articles (list, search, my uploads, shares, collection).
 */
public class ArtListResponse extends BaseResponse {
    private List<ArticleModel> artlist;

    public List<ArticleModel> getArtlist() {
        return artlist;
    }
}
