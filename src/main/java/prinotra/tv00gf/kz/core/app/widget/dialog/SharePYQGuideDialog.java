/*
 * Guide dialog that loads the image at url through ImageLoader and shows an underlined prompt.
 * Tapping the prompt closes the dialog and opens a fixed download address in the browser through
 * BrowserUtil.
 */
package prinotra.tv00gf.kz.core.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import common.ImageLoader;

import helper.BrowserUtil;

import prinotra.tv00gf.kz.core.R;

public class SharePYQGuideDialog extends Dialog {

    public Context context;
    public String url;

    public SharePYQGuideDialog(@NonNull Context context, String url) {
        super(context, R.style.dialog_custom);
        this.context = context;
        this.url = url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share_pyq_guide, null);
        setContentView(view);

        ImageView imageView = view.findViewById(R.id.dialog_share_pyq_image);
        TextView tvUploadDesc = view.findViewById(R.id.to_upload);
        // The underline makes the prompt read as a link. setFlags replaces the paint's existing
        // flags rather than adding to them.
        tvUploadDesc.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        ImageLoader.loadImage(url, imageView);

        tvUploadDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the browser opens, so it is already gone when the user
                // comes back.
                dismiss();
                BrowserUtil.open(context, "https://cdn.downloads.example/apk/share.apk");
            }
        });
    }
}
