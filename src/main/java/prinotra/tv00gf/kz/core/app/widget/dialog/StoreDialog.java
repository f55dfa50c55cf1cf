/*
 * Information dialog that shows an ActiveBean's name as the title and its description rendered as
 * HTML. The only action is the acknowledge button, which dismisses the dialog. bean must be
 * non-null, because onCreate reads it without a check.
 */
package prinotra.tv00gf.kz.core.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import prinotra.tv00gf.kz.core.R;
import prinotra.tv00gf.kz.core.model.response.main.MineInfoResponse;

public class StoreDialog extends Dialog {

    public Context context;
    public MineInfoResponse.ActiveBean bean;

    public StoreDialog(@NonNull Context context, MineInfoResponse.ActiveBean bean) {
        super(context, R.style.dialog_custom);
        this.context = context;
        this.bean = bean;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_main_store, null);
        setContentView(view);

        TextView tvTitle = view.findViewById(R.id.title);
        TextView tvContent = view.findViewById(R.id.content);

        view.findViewById(R.id.know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvTitle.setText(bean.getActiveName());
        // The description is parsed as HTML, so tags in it format the text, while plain text shows
        // unchanged.
        tvContent.setText(Html.fromHtml(bean.getActiveDes()));
    }
}
