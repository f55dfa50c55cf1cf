/*
 * Feedback request in which the category appears twice, as classIndex and as its display name
 * feedbackClass, so callers should keep the two in step. imagePaths is one string, not a list, so
 * several paths must be joined with commas before setImagePaths.
 */
package prinotra.tv00gf.kz.core.model.request.me;

import prinotra.tv00gf.kz.core.model.request.BaseRequest;

/**
 * Customer feedback: category (index and name), text and uploaded image paths (comma separated).
 */
public class FeedbackRequest extends BaseRequest {
    private int classIndex;
    private String feedbackClass;
    private String content;
    private String imagePaths;

    public void setClassIndex(int classIndex) {
        this.classIndex = classIndex;
    }

    public void setFeedbackClass(String feedbackClass) {
        this.feedbackClass = feedbackClass;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImagePaths(String imagePaths) {
        this.imagePaths = imagePaths;
    }
}
