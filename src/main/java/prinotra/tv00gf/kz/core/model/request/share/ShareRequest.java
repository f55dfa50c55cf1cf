/*
 * Share request with type, scene, card type, context data and an id. cardType is an Integer rather
 * than an int, so it can stay null when no card applies, unlike the primitive fields of the other
 * requests.
 */
package prinotra.tv00gf.kz.core.model.request.share;

import prinotra.tv00gf.kz.core.model.request.BaseRequest;

/**
 * Asks the server for a share (/share/info); the server records it.
 */
public class ShareRequest extends BaseRequest {
    private String type;
    private String scene;
    private Integer cardType;
    private String ctxData;
    private String id;

    public void setType(String type) {
        this.type = type;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setCardType(Integer cardType) {
        this.cardType = cardType;
    }

    public void setCtxData(String ctxData) {
        this.ctxData = ctxData;
    }

    public void setId(String id) {
        this.id = id;
    }
}
