/*
 * Adds one read-only field, imagepath, to the ret_code and msg_desc that every answer inherits
 * from BaseResponse.
 */
package prinotra.tv00gf.kz.core.model.response.me;

import response.BaseResponse;

/**
 * The server path of an uploaded feedback image.
 */
public class FeedbackUploadImageResponse extends BaseResponse {
    private String imagepath;

    public String getImagepath() {
        return imagepath;
    }
}
