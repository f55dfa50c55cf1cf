package prinotra.tv00gf.kz.core.model.response.main;

import java.util.List;

import response.BaseResponse;

/**
 * The promotions to pop up on the main screen.
 */
public class TaskUserPopResponse extends BaseResponse {
    /**
     * The promotion list reuses MineInfoResponse.ActiveBean as its element type, and getActive is
     * null when no list was sent.
     */
    private List<MineInfoResponse.ActiveBean> active;

    public List<MineInfoResponse.ActiveBean> getActive() {
        return active;
    }
}
