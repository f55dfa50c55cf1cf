/*
 * Data holder for one article row, filled from ArtListResponse pages and shown through
 * ArticleListAdapter. It is Serializable so a whole instance can travel in an Intent extra, and
 * every field, including the image url list, must stay serializable for that to work. Id, type,
 * classify, ctxData, requestId and openUrl can be written here; title, images, profit texts and
 * status are read-only.
 */
package prinotra.tv00gf.kz.core.model;

import java.io.Serializable;
import java.util.List;

/**
 * An article row; passed to ArticleActivity as the "model" extra.
 */
public class ArticleModel implements Serializable {
    private String artId;
    private int artTypeId;
    private int artClassify;
    private String artTitle;
    /**
     * Declared as List, so the instance serializes only if the concrete list stored here is itself
     * serializable, as ArrayList is.
     */
    private List<String> imageUrl;
    /**
     * The profit values are strings, so they are shown as received and never used in arithmetic
     * here.
     */
    private String profit;
    private String profitNum;
    private String shareProfit;
    private String ctxData;
    private String requestId;
    private String openUrl;
    private int artstatus;

    public String getArtId() {
        return artId;
    }

    public void setArtId(String artId) {
        this.artId = artId;
    }

    public int getArtTypeId() {
        return artTypeId;
    }

    public void setArtTypeId(int artTypeId) {
        this.artTypeId = artTypeId;
    }

    public int getArtClassify() {
        return artClassify;
    }

    public void setArtClassify(int artClassify) {
        this.artClassify = artClassify;
    }

    public String getArtTitle() {
        return artTitle;
    }

    public List<String> getImageUrl() {
        return imageUrl;
    }

    public String getProfit() {
        return profit;
    }

    public String getProfitNum() {
        return profitNum;
    }

    public String getShareProfit() {
        return shareProfit;
    }

    public String getCtxData() {
        return ctxData;
    }

    public void setCtxData(String ctxData) {
        this.ctxData = ctxData;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public int getArtstatus() {
        return artstatus;
    }
}
