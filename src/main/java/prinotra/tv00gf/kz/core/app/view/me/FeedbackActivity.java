/*
 * Lets the user send a support feedback made of a category chosen from a dialog, text with a live
 * count out of 200, and up to three gallery images, one per tile. Picked files arrive in
 * onActivityResult and are kept in imageFiles keyed by tile, so picking a tile again replaces its
 * file. On submit the category and text are checked first, then every stored file is uploaded.
 * Successful uploads append their returned paths to a comma-separated string, and when the success
 * count reaches the number of files, postFeedback hands the request to postAndFinish. With no
 * images the request is sent straight away.
 */
package prinotra.tv00gf.kz.core.app.view.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.hnyy.core.base.BaseActivity;

import http.HttpCallback;

import http.HttpClient;

import common.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import util.LogUtils;
import util.ToastUtil;

import helper.EditTextUtil;

import picker.ImagePicker;

import prinotra.tv00gf.kz.core.R;
import prinotra.tv00gf.kz.core.app.widget.Title;
import prinotra.tv00gf.kz.core.app.widget.dialog.FeedbackSelectClassDialog;
import prinotra.tv00gf.kz.core.model.request.me.FeedbackRequest;
import prinotra.tv00gf.kz.core.model.response.me.FeedbackUploadImageResponse;

/**
 * 我的——发表客服反馈 页面
 */
public class FeedbackActivity extends BaseActivity {

    public Title title;

    public RelativeLayout classLayout;

    public TextView classText;

    public TextView lengthText;

    public EditText feedbackEdit;

    public ImageView image1;

    public ImageView image2;

    public ImageView image3;

    public TextView submitButton;

    /**
     * Built on the first showClassDialog call and reused afterwards, so its item listener stays
     * bound to the category list of that first call.
     */
    public FeedbackSelectClassDialog classDialog;

    // 选择了的问题类型
    public int classIndex = -1;
    /**
     * Empty until a category is picked, and submit stops while it is empty; classIndex is -1 in
     * that same state.
     */
    public String feedbackClass = "";
    // 待上传图片的集合
    public HashMap<String, File> imageFiles;

    public final int pickRequestCode = 1024;
    /**
     * Tile number, 1 to 3, of the last opened picker; the result arrives later without it, so
     * onActivityResult reads it to choose the map key and the preview view.
     */
    public int imageIndex;

    /**
     * Comma-separated paths returned by the upload endpoint; only the image branch of submit
     * writes it.
     */
    public String imagePaths = "";
    public int uploadedCount = 0;   // 已上传成功的图片数量，等于所选中图片数量时表示全部上传完成

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        title = findViewById(R.id.title);
        classLayout = findViewById(R.id.feedback_class_layout);
        classText = findViewById(R.id.feedback_class);
        lengthText = findViewById(R.id.feedback_length);
        feedbackEdit = findViewById(R.id.edt_feedback);
        image1 = findViewById(R.id.image_1);
        image2 = findViewById(R.id.image_2);
        image3 = findViewById(R.id.image_3);
        submitButton = findViewById(R.id.submit);

        classLayout.setOnClickListener(this);
        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        title.setTitle("发表客服反馈");
        title.setRightText("常见问题");
        title.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        feedbackEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length is read from the field, not from s; at 200 or fewer characters the label
                // shows e.g. "57/200", and above 200 it keeps its last text.
                int len = EditTextUtil.getText(feedbackEdit).length();
                if (len <= 200) {
                    lengthText.setText(len + "/200");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        imageFiles = new HashMap<>();
    }

    @Override
    public void initData() {

    }

    /**
     * The list is rebuilt on every call, but only the first call's list is captured by the dialog
     * listener, and a clicked position indexes that list.
     */
    public final void showClassDialog() {
        final List<String> classes = new ArrayList<>();
        classes.add("提现问题");
        classes.add("收徒问题");
        classes.add("产品意见");
        classes.add("实名认证问题");
        classes.add("封号问题");
        classes.add("登录问题");
        classes.add("其他问题");

        if (classDialog == null) {
            classDialog = new FeedbackSelectClassDialog(this, classes);
            classDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    classDialog.dismiss();
                    // Position 2, for example, gives "产品意见" with classIndex 2.
                    feedbackClass = classes.get(position);
                    classIndex = position;
                    classText.setText(feedbackClass);
                }
            });
        }

        if (!classDialog.isShowing()) {
            classDialog.show();
        }

    }

    /**
     * slot is the tile, 1 to 3. The picker allows a single gallery image, with no camera and
     * no video.
     */
    public final void openImagePicker(int slot) {
        try {
            // Stored before the picker starts, because the slot is needed when the result comes
            // back.
            imageIndex = slot;

            ImagePicker.getInstance()
                    .setTitle("选择图片")
                    .showCamera(false)
                    .showImage(true)
                    .showVideo(false)
                    .setMaxCount(1)
                    .setSingleType(true)
                    .setImageLoader(new ImageLoader())
                    .start(this, pickRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void submit() {
        // Category is checked before the text, so with both missing only the category toast
        // appears.
        if (TextUtils.isEmpty(feedbackClass)) {
            ToastUtil.show("请选择问题的类型");
            return;
        }

        // Held final so the upload callbacks post the text as it was at submit time, even if the
        // field changes meanwhile.
        final String content = EditTextUtil.getText(feedbackEdit);
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("请填写问题内容");
            return;
        }

        // One upload request per chosen file; with pictures the feedback is posted from the upload
        // callbacks, without any it is posted at once. Each submit uploads them all again.
        if (imageFiles.size() > 0) {
            // Reset on every submit so a retry does not add to paths or counts left from an
            // earlier attempt.
            imagePaths = "";
            uploadedCount = 0;
            for (String key : imageFiles.keySet()) {
                // Paths are appended in the order the callbacks run, not in map order; the key
                // itself is not sent.
                HttpClient.upload("/feedback/image", imageFiles.get(key), new HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        FeedbackUploadImageResponse response = new Gson().fromJson(data, FeedbackUploadImageResponse.class);
                        // Only ret_code 1 counts; any other response shows a toast and is not
                        // counted, so this attempt never reaches postFeedback.
                        if (response != null && response.getRet_code() == 1) {
                            // A comma goes only between entries: paths a then b give "a,b".
                            if (!TextUtils.isEmpty(imagePaths)) {
                                imagePaths = imagePaths + ",";
                            }
                            imagePaths = imagePaths + response.getImagepath();

                            uploadedCount ++;
                            // With two files, the second success makes the count 2 and posts the
                            // feedback.
                            if (uploadedCount == imageFiles.size()) {
                                // 全部图片已上传成功，提交反馈
                                postFeedback(classIndex, feedbackClass, content, imagePaths);
                            }

                        } else {
                            ToastUtil.show("上传图片失败");
                        }
                    }

                    @Override
                    public void onFail(String err) {
                        // The count is not advanced, so the feedback is not posted in this
                        // attempt; the user can submit again.
                        LogUtils.log("err = " + err);
                        ToastUtil.show("上传图片失败:" + err);
                    }
                });
            }
        } else {
            // imagePaths is still its initial empty string here, since imageFiles only ever gains
            // entries and only the image branch writes the paths.
            postFeedback(classIndex, feedbackClass, content, imagePaths);
        }

    }

    public final void postFeedback(int classIndex, String feedbackClass, String content, String imagePaths) {
        FeedbackRequest request = new FeedbackRequest();
        request.setClassIndex(classIndex);
        request.setFeedbackClass(feedbackClass);
        request.setContent(content);
        request.setImagePaths(imagePaths);
        postAndFinish("/feedback/submit", request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks are ignored.
        if (requestCode == pickRequestCode && resultCode == RESULT_OK) {
            // The picker returns its choice under "selectItems"; only the first entry is used,
            // matching the limit of one image.
            List<String> paths = data.getStringArrayListExtra("selectItems");
            if (paths != null && paths.size() > 0) {
                File file = new File(paths.get(0));
                if (file.exists()) {
                    try (FileInputStream fis = new FileInputStream(file)) {
                        // The stream's available() count serves as the size; 5*1024*1024 is
                        // 5,242,880 bytes, and a file at or above it is rejected before being
                        // stored or shown.
                        if (fis.available() >= 5*1024*1024) {
                            ToastUtil.show("选中图片大于5M，请使用手机截图之后再上传!");
                            return;
                        }

                        // Keys run from "image_1" to "image_3", so the map holds at most three
                        // files and a repeated tile overwrites its entry.
                        imageFiles.put("image_" + imageIndex, file);

                        switch (imageIndex) {
                            case 1:
                                ImageLoader.loadLocalImage(paths.get(0), image1);
                                break;
                            case 2:
                                ImageLoader.loadLocalImage(paths.get(0), image2);
                                break;
                            case 3:
                                ImageLoader.loadLocalImage(paths.get(0), image3);
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Shown when the picker returns no paths; a path whose file is missing is skipped
                // without a message.
                ToastUtil.show("选中的图片不存在");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_class_layout:
                showClassDialog();
                break;
            case R.id.image_1:
                openImagePicker(1);
                break;
            case R.id.image_2:
                openImagePicker(2);
                break;
            case R.id.image_3:
                openImagePicker(3);
                break;
            case R.id.submit:
                submit();
                break;
        }
    }
}
