/*
 * Fills each row of the item_select_class layout with one string from the list, shown as the row's
 * only text. Rows have no click handling, and the same binder serves every view type.
 */
package prinotra.tv00gf.kz.core.app.adapter.me;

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

public class SelectClassAdapter extends BasicRecyclerViewAdapter<String> {
    public SelectClassAdapter(Context context, List<String> items) {
        super(context, items);
    }

    @Override
    public ItemBinder<String> getItemBinder(int viewType) {
        return new ItemBinder<String>() {
            @Override
            public void bindView(BasicRecycleViewHolder holder, int position, String item) {
                TextView className = holder.getView(R.id.item_class_name);
                // The list item is shown unchanged; the base adapter supplies the string for this
                // position.
                className.setText(item);
            }

            @Override
            public View createView(LayoutInflater inflater, ViewGroup parent) {
                return inflater.inflate(R.layout.item_select_class, parent, false);
            }
        };
    }
}
