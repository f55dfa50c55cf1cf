/*
 * Bottom sheet for choosing between two card kinds, 0 for the card row and 1 for the video row.
 * onCreate marks the type passed to the constructor with its check image and saves that type to
 * CardSelectStore. A tap reports its index to CardSelectOnClick, moves the check mark and
 * dismisses. The tapped choice is only reported here, not saved, so storing it is left to the
 * callback.
 */
package prinotra.tv00gf.kz.core.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import share.CardSelectStore;

import util.ScreenUtil;

import prinotra.tv00gf.kz.core.R;

public class SelectCardDialog extends Dialog {

    public Context context;
    public CardSelectOnClick cardSelectOnClick;

    /**
     * Only 0 is special; any other value, for example 2, is handled exactly like 1.
     */
    public int type;

    /**
     * @param type    0：名片，1：视频号名片
     */
    public SelectCardDialog(@NonNull Context context, int type) {
        // ActionSheetDialogStyle together with the bottom gravity set in onCreate makes this a
        // bottom sheet.
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
        this.type = type;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_card, null);
        getWindow().setGravity(Gravity.BOTTOM);
        view.setMinimumWidth(ScreenUtil.getScreenWidth(context));
        setContentView(view);

        RelativeLayout cardLayout = view.findViewById(R.id.dialog_card);
        RelativeLayout vedioLayout = view.findViewById(R.id.dialog_vedio);

        ImageView imgCard = view.findViewById(R.id.card_image);
        ImageView imgVedio = view.findViewById(R.id.vedio_image);

        View tvCancle = view.findViewById(R.id.cancel);
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardSelectOnClick != null) {
                    // The callback runs before the mark moves and the sheet closes.
                    // Dialog.onCreate runs only once per instance, so showing this same instance
                    // again keeps the last tapped mark instead of resetting it from type.
                    cardSelectOnClick.onClick(v, 0);
                }
                imgCard.setVisibility(View.VISIBLE);
                imgVedio.setVisibility(View.GONE);
                dismiss();
            }
        });

        vedioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardSelectOnClick != null) {
                    cardSelectOnClick.onClick(v, 1);
                }
                imgCard.setVisibility(View.GONE);
                imgVedio.setVisibility(View.VISIBLE);
                dismiss();
            }
        });

        // For example, type 0 shows the card check and saves 0, while type 2 shows the video check
        // and saves 1. The save happens whenever the sheet is created, even if the user then
        // cancels.
        if (type == 0) {
            imgCard.setVisibility(View.VISIBLE);
            imgVedio.setVisibility(View.GONE);
            CardSelectStore.saveCardType(0);
        } else {
            imgCard.setVisibility(View.GONE);
            imgVedio.setVisibility(View.VISIBLE);
            CardSelectStore.saveCardType(1);
        }
    }

    /**
     * The field is read when a tap happens, so the callback may be set before or after the dialog
     * is shown.
     */
    public void setCardSelectOnClick(CardSelectOnClick cardSelectOnClick) {
        this.cardSelectOnClick = cardSelectOnClick;
    }

    public interface CardSelectOnClick {
        void onClick(View v, int type);
    }
}
