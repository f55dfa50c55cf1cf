/*
 * Fills the grid of article types on the type editing page from a list of TypesBean, with one
 * adapter per section, named by type. Each bind sets the type name, shows the mark only for "use"
 * cells in edit mode, and gives the name view a click handler. That handler reports the cell's
 * position to this class's own OnItemClickListener when the cell is active. editMode is read at
 * bind time, so after setEditMode the caller must rebind the rows for the change to show.
 */
package prinotra.tv00gf.kz.core.app.adapter.article;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hnyy.core.adapter.BasicRecycleViewHolder;
import com.hnyy.core.adapter.BasicRecyclerViewAdapter;
import com.hnyy.core.adapter.ItemBinder;

import java.util.List;

import prinotra.tv00gf.kz.core.R;
import prinotra.tv00gf.kz.core.model.response.article.ArticleTypeResponse;

/**
 * Grid cells of article types on the edit page. "use" cells (types in use) react only in edit
 * mode, where they show a "×"; "add" cells (types taken out of use) always react.
 */
public class ArticleEditTypeAdapter extends BasicRecyclerViewAdapter<ArticleTypeResponse.TypesBean> {

    /**
     * Compared with "use" and "add" in bindView. With any other value the mark stays hidden and
     * cells react only in edit mode.
     */
    public String type;
    public boolean editMode;
    /**
     * Separate from the base class's AdapterView listener. The setOnItemClickListener below is an
     * overload taking this type, and only this listener receives clicks on the name view.
     */
    public OnItemClickListener onItemClickListener;

    public ArticleEditTypeAdapter(Context context, List<ArticleTypeResponse.TypesBean> items, String type) {
        super(context, items);
        this.type = type;
    }

    @Override
    public ItemBinder<ArticleTypeResponse.TypesBean> getItemBinder(int viewType) {
        // A new binder on every create and bind call. It keeps no state of its own, reading type
        // and editMode from the adapter.
        return new ItemBinder<ArticleTypeResponse.TypesBean>() {
            @Override
            public void bindView(BasicRecycleViewHolder holder, final int position, ArticleTypeResponse.TypesBean item) {
                TextView nameView = holder.getView(R.id.item_type_name);
                TextView markView = holder.getView(R.id.item_type_mark);

                // In edit mode the "use" cells show their "×" and become removable.
                final boolean active = "add".equals(type) || editMode;
                nameView.setText(item.getTypename());
                markView.setVisibility("use".equals(type) && editMode ? View.VISIBLE : View.GONE);

                // On the cell, not itemView: the base adapter sets itemView's listener after binding.
                nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (active && onItemClickListener != null) {
                            onItemClickListener.onClick(v, position);
                        }
                    }
                });
            }

            @Override
            public View createView(LayoutInflater inflater, ViewGroup parent) {
                // attachToRoot is false because RecyclerView adds the row itself; parent only
                // supplies the layout params.
                return inflater.inflate(R.layout.item_edit_type, parent, false);
            }
        };
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }
}
