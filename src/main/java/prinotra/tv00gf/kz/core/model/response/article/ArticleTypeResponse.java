/*
 * Article types answer: a version string for the list plus the types themselves. setTypes lets
 * callers replace the list after it is read. TypesBean is Serializable so a single type can be
 * passed as a fragment argument.
 */
package prinotra.tv00gf.kz.core.model.response.article;

import java.io.Serializable;
import java.util.List;

import response.BaseResponse;

/**
 * The article types (tabs) and the version of that list.
 */
public class ArticleTypeResponse extends BaseResponse {
    private String version;
    private List<TypesBean> types;

    public String getVersion() {
        return version;
    }

    public List<TypesBean> getTypes() {
        return types;
    }

    public void setTypes(List<TypesBean> types) {
        this.types = types;
    }

    /**
     * One article type; passed to ArticleListFragment as the "bean" argument.
     */
    public static class TypesBean implements Serializable {
        /**
         * typeid identifies the type, and typename is the label shown for it.
         */
        private int typeid;
        private String typename;

        public int getTypeid() {
            return typeid;
        }

        public String getTypename() {
            return typename;
        }
    }
}
