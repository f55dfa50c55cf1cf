/*
 * Shows a list of ArticleModel rows in the item_my_share layout: each row gets the title, the
 * first image, two profit figures and a share-reward line, and a tap on the share area is passed
 * to an outside listener. The base adapter asks getItemBinder for a binder that inflates a row
 * with createView and fills it per position with bindView.
 */
package prinotra.tv00gf.kz.core.app.adapter.me;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hnyy.core.adapter.BasicRecycleViewHolder;
import com.hnyy.core.adapter.BasicRecyclerViewAdapter;
import com.hnyy.core.adapter.ItemBinder;

import common.ImageLoader;

import java.util.List;

import prinotra.tv00gf.kz.core.R;
import prinotra.tv00gf.kz.core.app.adapter.article.ArticleListAdapter;
import prinotra.tv00gf.kz.core.model.ArticleModel;

public class MyShareAdapter extends BasicRecyclerViewAdapter<ArticleModel> {
    /**
     * Read when a share area is tapped, not when a row is bound, so setting it after the list is
     * shown still takes effect.
     */
    public ArticleListAdapter.ArticleItemListener itemClickListener;

    public MyShareAdapter(Context context, List<ArticleModel> items) {
        super(context, items);
    }

    @Override
    public ItemBinder<ArticleModel> getItemBinder(int viewType) {
        return new ItemBinder<ArticleModel>() {
            @Override
            public void bindView(BasicRecycleViewHolder holder, final int position, final ArticleModel item) {
                TextView titleView = holder.getView(R.id.item_art_title);
                ImageView img = holder.getView(R.id.item_art_image);
                TextView readView = holder.getView(R.id.item_read);
                TextView moneyView = holder.getView(R.id.item_money);
                RelativeLayout shareLayout = holder.getView(R.id.item_art_share);
                TextView shareMoneyView = holder.getView(R.id.item_art_money);

                titleView.setText(item.getArtTitle());
                List<String> images = item.getImageUrl();
                // Only the first URL is loaded; a null or empty list skips the load.
                if (images != null && images.size() != 0) {
                    ImageLoader.loadImage(images.get(0), img);
                }
                readView.setText(item.getProfitNum());
                moneyView.setText(item.getProfit());
                // The share reward sits inside a font tag so that Html.fromHtml shows it in red
                // after the plain prefix; a reward of 0.5, for example, gives the prefix followed
                // by a red 0.5.
                String shareMoney = "转发赚钱<font color='#ED1243'>" + item.getShareProfit() + "</font>";
                shareMoneyView.setText(Html.fromHtml(shareMoney));

                shareLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position and item are the values captured when this row was last bound.
                        itemClickListener.onArticleClick(v, position, item);
                    }
                });
            }

            @Override
            public View createView(LayoutInflater inflater, ViewGroup parent) {
                return inflater.inflate(R.layout.item_my_share, parent, false);
            }
        };
    }

    public void setItemClickListener(ArticleListAdapter.ArticleItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
