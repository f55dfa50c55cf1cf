/*
 * Lays out text tags in wrapping rows inside a RelativeLayout, one tag at a time, and reports taps
 * on a tag through the click function. First an invisible TextView, styled like a real tag, is
 * given each tag's text, so its measured width shows whether the tag fits beside the previous one.
 * The real tag is then attached with RelativeLayout rules relative to the previous tag's id.
 * Placing is driven by the shared index: each step posts to the view's queue, waits for layouts
 * through one-shot layout listeners, then advances index and calls addTextView again. addTags,
 * setTags and clearAllViews change the same tags, views, index and lastViewId state that this
 * chain reads.
 */
package prinotra.tv00gf.kz.core.app.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import util.ScreenUtil;

import prinotra.tv00gf.kz.core.R;

public final class TagView extends RelativeLayout {
    /**
     * All tag texts, placed or still waiting; once a step finishes, entries below index have their
     * view in views, in the same order.
     */
    private final List<String> tags = new ArrayList<>();
    /**
     * Position in tags of the tag being placed, equal to tags.size() when nothing is left to
     * place.
     */
    int index;
    final List<View> views = new ArrayList<>();
    /**
     * Id of the most recently placed tag, used as the anchor for the next tag's rules; -1 means no
     * tag yet, so the next one goes to the top-left corner.
     */
    int lastViewId = -1;
    /**
     * Measuring helper that is never drawn; it is not kept in views, so clearAllViews leaves it
     * attached.
     */
    TextView defaultTextView;
    private Function1<? super String, Unit> click;

    public TagView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public TagView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TagView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    final void addTextView() {

        // The bounds check ends the chain: once index reaches tags.size(), nothing more is posted.
        if (index >= 0 && index < tags.size()) {
            // Posted so each step runs as a separate message on the UI thread instead of nesting
            // deeper for every tag.
            this.post(() -> {
                String txt = tags.get(index);

                defaultTextView.setText(txt);
                // The width of defaultTextView can be used only after it has been laid out with
                // the new text. If setText left a layout pending, the else branch waits for
                // defaultTextView's next layout and runs the same placement there.
                if (ViewCompat.isLaidOut(defaultTextView) && !defaultTextView.isLayoutRequested()) {
                    View textView = getTextView(txt);
                    RelativeLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (lastViewId == -1) {
                        layoutParams.addRule(ALIGN_PARENT_TOP);
                        layoutParams.addRule(ALIGN_PARENT_START);
                    } else {
                        // 获取view的位置
                        // 然后让右边剩余的宽 拿去 和默认的 textView的宽度比较
                        // Room left to the right of the previous tag, from its x in this view.
                        // Example: width 1000, previous tag at x 600 and 300 wide leaves 100. A
                        // 95-wide tag with its 10dp margin then starts a new row.
                        int surPlusWidth = getMeasuredWidth() - views.get(index - 1).getLeft() - views.get(index - 1).getMeasuredWidth();

                        // If it fits with its margin, the tag stays in the row: 10dp after the
                        // previous tag, top and bottom aligned with it. Otherwise it starts at the
                        // left edge, 10dp below the previous tag.
                        if (surPlusWidth > defaultTextView.getMeasuredWidth() + ScreenUtil.dp2px(getContext(), 10)) {
                            layoutParams.setMarginStart(ScreenUtil.dp2px(getContext(), 10));
                            layoutParams.addRule(END_OF, lastViewId);
                            layoutParams.addRule(ALIGN_TOP, lastViewId);
                            layoutParams.addRule(ALIGN_BOTTOM, lastViewId);
                        } else {
                            layoutParams.topMargin = ScreenUtil.dp2px(getContext(), 10);
                            layoutParams.addRule(ALIGN_PARENT_START);
                            layoutParams.addRule(BELOW, lastViewId);
                        }
                    }
                    // views and lastViewId are updated before index advances, so views.get(index -
                    // 1) points at this tag during the next step's width check.
                    lastViewId = textView.getId();
                    views.add(textView);
                    this.addView(textView, layoutParams);

                    textView.requestLayout();
                    requestLayout();
                    // txt is captured per tag, so each tag reports its own text; getClick is read
                    // at tap time, so a function set later still applies.
                    textView.setOnClickListener(v -> {
                        Function1<String, Unit> click = getClick();
                        if (click != null) {
                            click.invoke(txt);
                        }
                    });
                    // The next tag needs this tag's left position and width, so index advances
                    // only after this tag has been laid out, either already or on its first layout
                    // change.
                    if (ViewCompat.isLaidOut(textView) && !textView.isLayoutRequested()) {
                        index++;
                        addTextView();
                    } else {
                        textView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                            @Override
                            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                // Removed first so the listener fires once; without this, later
                                // layouts of this tag would advance index again.
                                view.removeOnLayoutChangeListener(this);
                                index++;
                                addTextView();
                            }
                        });
                    }
                } else {
                    defaultTextView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            view.removeOnLayoutChangeListener(this);
                            View textView = getTextView(txt);

                            RelativeLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            if (lastViewId == -1) {
                                layoutParams.addRule(ALIGN_PARENT_TOP);
                                layoutParams.addRule(ALIGN_PARENT_START);
                            } else {
                                // 获取view的位置
                                // 然后让右边剩余的宽 拿去 和默认的 textView的宽度比较
                                int surPlusWidth = getMeasuredWidth() - views.get(index - 1).getLeft() - views.get(index - 1).getMeasuredWidth();

                                if (surPlusWidth > defaultTextView.getMeasuredWidth() + ScreenUtil.dp2px(getContext(), 10)) {
                                    layoutParams.setMarginStart(ScreenUtil.dp2px(getContext(), 10));
                                    layoutParams.addRule(END_OF, lastViewId);
                                    layoutParams.addRule(ALIGN_TOP, lastViewId);
                                    layoutParams.addRule(ALIGN_BOTTOM, lastViewId);
                                } else {
                                    layoutParams.topMargin = ScreenUtil.dp2px(getContext(), 10);
                                    layoutParams.addRule(ALIGN_PARENT_START);
                                    layoutParams.addRule(BELOW, lastViewId);
                                }
                            }
                            lastViewId = textView.getId();
                            views.add(textView);
                            addView(textView, layoutParams);

                            textView.requestLayout();
                            requestLayout();
                            textView.setOnClickListener(v -> {
                                Function1<String, Unit> click = getClick();
                                if (click != null) {
                                    click.invoke(txt);
                                }
                            });
                            if (ViewCompat.isLaidOut(textView) && !textView.isLayoutRequested()) {
                                index++;
                                addTextView();
                            } else {
                                textView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                                    @Override
                                    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                        view.removeOnLayoutChangeListener(this);
                                        index++;
                                        addTextView();
                                    }
                                });
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Each call creates a new TextView with a freshly generated id, which the next tag's
     * RelativeLayout rules refer to; padding is 10dp left and right and 5dp top and bottom.
     */
    final TextView getTextView(String txt) {
        TextView textView = new TextView(getContext());
        textView.setId(View.generateViewId());
        // 设置文本 背景颜色 字体颜色
        textView.setText(txt);
        textView.setBackgroundResource(R.drawable.shape_btn_circle_color);

        textView.setTextColor(getContext().getResources().getColor(R.color.white));
        textView.setTextSize(14);
        textView.setPadding(ScreenUtil.dp2px(getContext(), 10), ScreenUtil.dp2px(getContext(), 5), ScreenUtil.dp2px(getContext(), 10), ScreenUtil.dp2px(getContext(), 5));
        return textView;
    }

    private void initView(Context context) {

        LayoutParams layoutParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Built through getTextView so its padding, text size and background match real tags,
        // which makes its measured width match a tag with the same text.
        defaultTextView = getTextView("");
        // INVISIBLE rather than GONE, so it is still measured and laid out while never being
        // drawn.
        defaultTextView.setVisibility(View.INVISIBLE);
        this.addView(defaultTextView, layoutParam);
    }

    /**
     * Appends tags. An empty list does nothing. index starts at the old size, so only the new tags
     * get placed; while earlier tags are still being placed, that run goes on to the new ones.
     */
    public final void addTags(@NonNull List<String> list) {
        if (!list.isEmpty()) {
            // placing is true while a chain is still under way, since index reaches tags.size()
            // only after the last tag has been placed.
            boolean placing = index < tags.size();
            if (!placing) {
                index = tags.size();
            }
            tags.addAll(list);
            if (!placing) {
                addTextView();
            }
        }

    }

    @RequiresApi(Build.VERSION_CODES.N)
    public final void clearAllViews() {
        // With index reset to 0 and lastViewId to -1, the next tag starts again at the top-left
        // corner.
        for (View v :
                views) {
            removeView(v);
        }
        views.clear();
        tags.clear();
        lastViewId = -1;
        index = 0;
    }

    @RequiresApi(Build.VERSION_CODES.N)
    public final void setTags(@NonNull Set<String> list) {
        // Replaces rather than appends; tags are added in the set's iteration order and placing
        // starts from index 0.
        clearAllViews();
        for (String s : list) {
            tags.add(s);
        }
        addTextView();
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public final Function1<String, Unit> getClick() {
        // The unchecked cast holds because a function accepting any supertype of String also
        // accepts a String.
        return (Function1<String, Unit>) click;
    }

    public final void setClick(@Nullable Function1<? super String, Unit> click) {
        this.click = click;
    }

}
