/*
 * Lets the user submit an article link for upload and shows the server's daily upload quota.
 * initData asks /article/limit for the limit and an optional tip, which fill the third note and
 * the tips panel. initView binds the views and sends taps on the paste hint, upload button and
 * search row to onClick. The link field can be pasted from the clipboard, typed, or picked in
 * SearchArtActivity, which returns a "url" extra under request code 2222. The upload button posts
 * the field text to /article/upload and shows the server's message as a toast.
 */
package prinotra.tv00gf.kz.core.app.fragment.article;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.hnyy.core.base.BaseFragment;

import http.HttpCallback;
import http.HttpClient;

import response.BaseResponse;

import helper.ClipboardUtils;
import helper.EditTextUtil;
import helper.TextResources;

import util.ToastUtil;

import prinotra.tv00gf.kz.core.R;
import prinotra.tv00gf.kz.core.app.view.article.SearchArtActivity;
import prinotra.tv00gf.kz.core.model.request.BaseRequest;
import prinotra.tv00gf.kz.core.model.request.article.UploadArticleRequest;
import prinotra.tv00gf.kz.core.model.response.article.UploadArticleLimitResponse;

public class UploadArtFragment extends BaseFragment {

    public LinearLayout searchWxLayout;
    public EditText linkEdit;
    public TextView uploadButton;

    //温馨提示
    public LinearLayout tipsLayout;
    public TextView tipsText;

    public TextView note3Text;
    public TextView note2Text;
    public TextView note1Text;
    public TextView pasteHint;


    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so layout params from the fragment's container
        // are not applied to the root view.
        return inflater.inflate(R.layout.fragment_upload_art, null);
    }

    @Override
    public void initData() {
        // Only the quota request starts here. Its callback writes into tipsLayout, tipsText and
        // note3Text, so those must already be bound when the response arrives.
        loadUploadLimit();
    }

    @Override
    public void initView(View rootView, @Nullable Bundle savedInstanceState) {
        pasteHint = rootView.findViewById(R.id.upload_cp);
        linkEdit = rootView.findViewById(R.id.edt_art_link);
        tipsText = rootView.findViewById(R.id.upload_tips_text);
        uploadButton = rootView.findViewById(R.id.upload_button);
        searchWxLayout = rootView.findViewById(R.id.sg_wx_art_button);
        tipsLayout = rootView.findViewById(R.id.upload_tips_layout);
        note1Text = rootView.findViewById(R.id.upload_note_1);
        note2Text = rootView.findViewById(R.id.upload_note_2);
        note3Text = rootView.findViewById(R.id.upload_note_3);


        // All three listeners are this fragment, and onClick tells them apart by view id.
        pasteHint.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        searchWxLayout.setOnClickListener(this);
        pasteHint.setText(TextResources.formatPasteHint("请将公众号文章地址复制并粘贴在这里(点我粘贴)"));
        note1Text.setText(TextResources.formatFirstNote("①.只能传微信公众号正式发布的文章，不能上传“预览”状态的公众号文章;"));


        // note3Text is not set here; loadUploadLimit fills it once the limit is known.
        note2Text.setText(TextResources.formatSecondNote("②.不支持上传被公众号标记为【原创】的文章；"));

    }

    /**
     * An empty or null clipboard returns early, so a link already in the field is not wiped.
     */
    public final void pasteFromClipboard() {
        String content = ClipboardUtils.getText();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        linkEdit.requestFocus();
        linkEdit.setText(content);
    }

    /**
     * The outcome is reported only by toast and the field is not cleared. onFail shows the error
     * message after the failure label.
     */
    public final void uploadArticle(String url) {
        HttpClient.post("/article/upload", new UploadArticleRequest(url), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                BaseResponse response = new Gson().fromJson(result, BaseResponse.class);
                ToastUtil.show(response.getMsg_desc());
                // The keyboard is hidden only after a successful response; on failure it stays
                // open so the link can be edited.
                ClipboardUtils.hideKeyboard(linkEdit);
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.show("上传失败:" + msg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2222 matches the request code passed when onClick opens SearchArtActivity. A cancelled
        // search or any other request leaves the field untouched, and a picked link replaces the
        // field's content.
        if (requestCode == 2222 && resultCode == Activity.RESULT_OK) {
            String url = data.getStringExtra("url");
            linkEdit.setText(url);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.upload_cp:
                pasteFromClipboard();
                break;
            case R.id.upload_button:
                // An empty field stops here with a toast, so no request is sent.
                String url = EditTextUtil.getText(linkEdit);
                if (TextUtils.isEmpty(url)) {
                    ToastUtil.show("文章地址不能是空,请重新粘贴要上传的文章地址");
                    return;
                }
                uploadArticle(url);
                break;
            case R.id.sg_wx_art_button:
                Intent intent = new Intent(getActivity(), SearchArtActivity.class);
                startActivityForResult(intent, 2222);
                break;
        }
    }

    /**
     * The UI changes only for a non-null response with ret_code 1. A failure is ignored, which
     * leaves the tips panel and note 3 as the layout defines them.
     */
    public final void loadUploadLimit() {
        HttpClient.post("/article/limit", new BaseRequest(), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                UploadArticleLimitResponse response = new Gson().fromJson(result, UploadArticleLimitResponse.class);
                if (response != null) {
                    if (response.getRet_code() == 1) {
                        // An empty updesc hides the whole tips panel rather than showing an empty
                        // box.
                        if (TextUtils.isEmpty(response.getUpdesc())) {
                            tipsLayout.setVisibility(View.GONE);
                        } else {
                            tipsLayout.setVisibility(View.VISIBLE);
                            tipsText.setText(response.getUpdesc());
                        }
                        // The limit is concatenated with "" to make a string and fills the %s, so
                        // a limit of 5 puts 5 in the sentence.
                        note3Text.setText(TextResources.formatLimitNote("③.每天最多上传%s篇文章。", response.getLimit() + ""));
                    }
                }
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }
}
