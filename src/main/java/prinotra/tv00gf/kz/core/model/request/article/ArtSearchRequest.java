/*
 * Search request carrying the typed words in text, alongside the inherited sysname.
 */
package prinotra.tv00gf.kz.core.model.request.article;

import prinotra.tv00gf.kz.core.model.request.BaseRequest;

/**
 * Article search by words.
 */
public class ArtSearchRequest extends BaseRequest {
    private String text;

    public void setText(String text) {
        this.text = text;
    }
}
