/*
 * Answer holding the collected flag as an int, which stays 0 when the answer leaves it out.
 */
package prinotra.tv00gf.kz.core.model.response.article;

import response.BaseResponse;

/**
 * Whether the article is collected (store 1).
 */
public class CollectArtResponse extends BaseResponse {
    private int store;

    public int getStore() {
        return store;
    }
}
