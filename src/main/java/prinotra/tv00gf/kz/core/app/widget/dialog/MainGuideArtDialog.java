/*
 * Full-screen guide overlay with a close control and a share button. The share button does only
 * what the constructor's listener does: it is attached unchanged and does not dismiss the dialog,
 * so the listener must call dismiss if the overlay should close.
 */
package prinotra.tv00gf.kz.core.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import util.ScreenUtil;

import prinotra.tv00gf.kz.core.R;

public class MainGuideArtDialog extends Dialog {

    public Context context;

    public View.OnClickListener listener;

    public MainGuideArtDialog(@NonNull Context context, View.OnClickListener listener) {
        super(context, R.style.dialog_custom);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_main_guide_art, null);
        // Inflated without a parent, so screen-sized minimums make the overlay fill the display.
        view.setMinimumWidth(ScreenUtil.getScreenWidth(context));
        view.setMinimumHeight(ScreenUtil.getScreenHeight(context));
        setContentView(view);

        view.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // With a null listener the button responds to taps but nothing happens.
        view.findViewById(R.id.share_wx_pyq).setOnClickListener(listener);
    }
}
