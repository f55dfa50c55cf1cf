/*
 * Full-screen guide card that previews one ArticleModel with its title, first image and
 * share-profit line. The close control only dismisses. Tapping the card dismisses and opens
 * ArticleActivity with the model under the extra key "model". data must be non-null, because
 * onCreate reads it directly.
 */
package prinotra.tv00gf.kz.core.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import common.ImageLoader;

import util.ScreenUtil;

import prinotra.tv00gf.kz.core.R;
import prinotra.tv00gf.kz.core.app.view.article.ArticleActivity;
import prinotra.tv00gf.kz.core.model.ArticleModel;

public class MainGuiListDialog extends Dialog {

    public Context context;
    public ArticleModel data;

    public MainGuiListDialog(@NonNull Context context, ArticleModel data) {
        super(context, R.style.dialog_custom);
        this.context = context;
        this.data = data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_main_guide, null);
        // The layout is inflated without a parent, so screen-sized minimum width and height are
        // what make the overlay cover the whole screen.
        view.setMinimumWidth(ScreenUtil.getScreenWidth(context));
        view.setMinimumHeight(ScreenUtil.getScreenHeight(context));
        setContentView(view);

        view.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                Intent intent = new Intent(context, ArticleActivity.class);
                // putExtra accepts a custom model only through its Parcelable or Serializable
                // overload, so ArticleModel must be one of these, and the receiving screen reads
                // it back under the key "model".
                intent.putExtra("model", data);
                context.startActivity(intent);
            }
        });

        TextView tvTitle = view.findViewById(R.id.item_art_title);
        ImageView imageView = view.findViewById(R.id.item_art_image);
        TextView tvMoney = view.findViewById(R.id.item_art_money);

        tvTitle.setText(data.getArtTitle());

        List<String> imageUrls = data.getImageUrl();
        // Only the first URL is loaded; a null or empty list leaves the image view as the layout
        // defines it.
        if (null != imageUrls && imageUrls.size() != 0) {
            ImageLoader.loadImage(imageUrls.get(0), imageView);
        }

        // Only the profit value is wrapped in the font tag, so only the amount appears in the
        // highlight color while the fixed prefix keeps the default text color.
        tvMoney.setText(Html.fromHtml("转发赚钱" + "<font color='#ED1243'>" + 
                data.getShareProfit() + "</font>"));
    }
}
