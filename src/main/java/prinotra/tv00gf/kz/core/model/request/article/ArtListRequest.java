/*
 * Request for one page of an article list. It combines the inherited sysname with paging, a type
 * id and a scene name. Fields are set only through setters, and ints left unset stay 0.
 */
package prinotra.tv00gf.kz.core.model.request.article;

import prinotra.tv00gf.kz.core.model.request.BaseRequest;

/**
 * One page of an article list; sceneType is list, uplist, share or store.
 */
public class ArtListRequest extends BaseRequest {
    private int pageNo;
    private int pageSize;
    private int typeid;
    /**
     * A free string with no check here; the values named above are the ones in use.
     */
    private String sceneType;

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }
}
