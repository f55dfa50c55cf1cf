/*
 * Request body carrying the invite code typed on the bind master screen, which sets it through
 * setCode before posting.
 */
package prinotra.tv00gf.kz.core.model.request.me;

import prinotra.tv00gf.kz.core.model.request.BaseRequest;

/**
 * Binds the user to a master by the master's invite code.
 */
public class BindTeacherRequest extends BaseRequest {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
