/*
 * Answer with the upload limit as an int (0 when missing) and the tips text in updesc.
 */
package prinotra.tv00gf.kz.core.model.response.article;

import response.BaseResponse;

/**
 * The daily upload limit and the upload tips.
 */
public class UploadArticleLimitResponse extends BaseResponse {
    private int limit;
    private String updesc;

    public int getLimit() {
        return limit;
    }

    public String getUpdesc() {
        return updesc;
    }
}
