/*
 * Bottom sheet that lists string choices in a RecyclerView through SelectClassAdapter. onCreate
 * copies the current listener into the adapter only once, on the first show, so
 * setOnItemClickListener must be called before that; a later call only updates the field.
 */
package prinotra.tv00gf.kz.core.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import util.ScreenUtil;

import prinotra.tv00gf.kz.core.R;
import prinotra.tv00gf.kz.core.app.adapter.me.SelectClassAdapter;

public class FeedbackSelectClassDialog extends Dialog {

    public SelectClassAdapter adapter;
    public Context context;
    public List<String> list;
    public AdapterView.OnItemClickListener listener;

    public FeedbackSelectClassDialog(@NonNull Context context, List<String> list) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
        this.list = list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated with no parent, so the root's layout size is dropped; the minimum
        // width set to the screen width makes the sheet span the full screen.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_class, null);
        // Bottom gravity together with ActionSheetDialogStyle places the sheet along the lower
        // edge.
        getWindow().setGravity(Gravity.BOTTOM);
        view.setMinimumWidth(ScreenUtil.getScreenWidth(context));
        setContentView(view);

        RecyclerView mRecycleView = view.findViewById(R.id.class_recycle);
        mRecycleView.setLayoutManager(new LinearLayoutManager(context));

        adapter = new SelectClassAdapter(context, list);
        // The adapter, not the dialog, invokes the listener; a null listener here means taps reach
        // no handler.
        adapter.setOnItemClickListener(listener);
        mRecycleView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }
}
