/*
 * Request about one article's collected state, identified by the same id, type and classify values
 * an ArticleModel holds. store is an int flag, so a request built without setStore sends 0.
 */
package prinotra.tv00gf.kz.core.model.request.article;

import prinotra.tv00gf.kz.core.model.request.BaseRequest;

/**
 * Collects (store 1) or uncollects an article, or asks whether it is collected.
 */
public class CollectArtRequest extends BaseRequest {
    private String artId;
    private int artTypeId;
    private int artClassify;
    private int store;

    public void setArtId(String artId) {
        this.artId = artId;
    }

    public void setArtTypeId(int artTypeId) {
        this.artTypeId = artTypeId;
    }

    public void setArtClassify(int artClassify) {
        this.artClassify = artClassify;
    }

    public void setStore(int store) {
        this.store = store;
    }
}
