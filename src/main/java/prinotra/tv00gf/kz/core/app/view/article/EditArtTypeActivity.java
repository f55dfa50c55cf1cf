/*
 * Lets the user move article categories between two grids: the types in use, taken from
 * ArticleCache's cached ArticleTypeResponse, and the types available to add. Tapping an item in
 * either grid moves it to the end of the other list and refreshes both adapters. The edit button
 * toggles edit mode on the in-use adapter. Leaving edit mode, pressing back and the title's back
 * action all run saveAndExit, which writes both lists to ArticleCache and finishes with RESULT_OK.
 */
package prinotra.tv00gf.kz.core.app.view.article;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hnyy.core.base.BaseActivity;

import store.ArticleCache;

import java.util.ArrayList;
import java.util.List;

import prinotra.tv00gf.kz.core.R;
import prinotra.tv00gf.kz.core.app.adapter.article.ArticleEditTypeAdapter;
import prinotra.tv00gf.kz.core.app.widget.Title;
import prinotra.tv00gf.kz.core.model.response.article.ArticleTypeResponse;

public class EditArtTypeActivity extends BaseActivity {
    public Title titleBar;
    public RecyclerView useList;
    public RecyclerView addList;
    public TextView editColumnButton;

    public List<ArticleTypeResponse.TypesBean> useTypes;
    public List<ArticleTypeResponse.TypesBean> addTypes;

    public ArticleEditTypeAdapter useAdapter;
    public ArticleEditTypeAdapter addAdapter;
    /**
     * Starts false and is changed only by editColumnButton.
     */
    public boolean editMode;

    public ArticleTypeResponse typeResponse;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_art_type;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title);
        editColumnButton = findViewById(R.id.edit_column);
        useList = findViewById(R.id.use_list);
        addList = findViewById(R.id.add_list);

        titleBar.setTitle("编辑类目");

        editColumnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving edit mode also saves and closes the screen. The flag is still flipped
                // below, but by then the activity is finishing.
                if (editMode) {
                    editColumnButton.setText("编辑");
                    useAdapter.setEditMode(false);
                    useAdapter.notifyDataSetChanged();

                    saveAndExit();
                } else {
                    editColumnButton.setText("完成");
                    useAdapter.setEditMode(true);
                    useAdapter.notifyDataSetChanged();
                }
                editMode = !editMode;
            }
        });

        // Both grids use three columns.
        GridLayoutManager useLayoutManager = new GridLayoutManager(this, 3);
        useLayoutManager.setAutoMeasureEnabled(true);
        useList.setLayoutManager(useLayoutManager);

        GridLayoutManager addLayoutManager = new GridLayoutManager(this, 3);
        addLayoutManager.setAutoMeasureEnabled(true);
        addList.setLayoutManager(addLayoutManager);
    }

    @Override
    public void initData() {
        typeResponse = ArticleCache.getInstance().getArticleTypes();
        useTypes = typeResponse.getTypes();
        useAdapter = new ArticleEditTypeAdapter(this, useTypes, "use");
        useAdapter.setOnItemClickListener(new ArticleEditTypeAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The bean is read before it is removed and then appended to addTypes. addTypes is
                // assigned later in initData, but no tap can arrive before the adapters are set,
                // so it is non-null by then.
                ArticleTypeResponse.TypesBean bean = useTypes.get(position);
                useTypes.remove(position);
                useAdapter.notifyDataSetChanged();
                addTypes.add(bean);
                addAdapter.notifyDataSetChanged();
            }
        });
        useList.setAdapter(useAdapter);

        addTypes = ArticleCache.getInstance().getAddTypes();
        // When no add list has been saved yet, an empty one is used, so the add grid and both move
        // handlers always have a list.
        if (addTypes == null) {
            addTypes = new ArrayList<>();
        }
        addAdapter = new ArticleEditTypeAdapter(this, addTypes, "add");
        addAdapter.setOnItemClickListener(new ArticleEditTypeAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                ArticleTypeResponse.TypesBean bean = addTypes.get(position);
                addTypes.remove(position);
                addAdapter.notifyDataSetChanged();

                useTypes.add(bean);
                useAdapter.notifyDataSetChanged();
            }
        });

        addList.setAdapter(addAdapter);
    }

    /**
     * The in-use list is put back into the response, and both lists are stored before the screen
     * finishes. RESULT_OK with an empty intent tells the caller the categories were saved.
     */
    public final void saveAndExit() {
        typeResponse.setTypes(useTypes);
        ArticleCache.getInstance().saveArticleTypes(typeResponse);
        ArticleCache.getInstance().saveAddTypes(addTypes);

        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does not discard changes; it saves the same way as the done button.
        saveAndExit();
    }

    @Override
    public void back(View view) {
        saveAndExit();
    }
}
