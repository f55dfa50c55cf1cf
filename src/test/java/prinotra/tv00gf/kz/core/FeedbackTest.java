/*
 * Drives FeedbackActivity under Robolectric. Each test picks a problem class from the dialog, may
 * attach a picture through ImagePickerActivity, types text and submits, then checks the toasts and
 * which paths reached the server. A picture is uploaded to /feedback/image before /feedback/submit
 * is posted. The tests check that order, and also that nothing is sent while the class or the text
 * is missing.
 */
package prinotra.tv00gf.kz.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import http.HttpClient;

import picker.ImagePickerActivity;
import prinotra.tv00gf.kz.core.app.view.me.FeedbackActivity;

public class FeedbackTest extends MeHarness {

    private static FeedbackActivity feedback(String phone) {
        user(phone);
        return Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    /** Picks the class in the class dialog's third row ("产品意见"). */
    private static void pickClass(FeedbackActivity activity) {
        activity.classLayout.performClick();
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.class_recycle);
        // The dialog's list has no size here; measuring it and laying it out at 480 by 800 creates
        // the view holders that findViewHolderForAdapterPosition needs.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("产品意见", activity.classText.getText().toString());
        assertEquals(2, activity.classIndex);
    }

    /** Writes a picture of the size, taps the first tile and picks it in the picker. */
    private static File pick(FeedbackActivity activity, long size) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), size + ".png");
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // Writes the four signature bytes of a PNG, then setLength grows the file to exactly
            // size bytes.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            out.setLength(size);
        }
        activity.image1.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickerActivity.class.getName(), intent.getComponent().getClassName());
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, intent).setup().get();
        // The picker's list is the second child of its root layout inside the content view.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Returns the picker's own result code and data to the feedback screen, as the system
        // would.
        shadowOf(activity).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return file;
    }

    @Test
    public void refusesWithoutClassOrTextAndSendsWithoutAPicture() {
        FeedbackActivity activity = feedback("13830026001");
        // Requests before this index came from setup, so only this test's sends are compared.
        int from = server.requests.size();
        activity.submitButton.performClick();
        assertEquals("请选择问题的类型", toast());
        pickClass(activity);
        activity.submitButton.performClick();
        assertEquals("请填写问题内容", toast());
        activity.feedbackEdit.setText("提现一直没到账");
        activity.submitButton.performClick();
        waitUntil(activity::isFinishing);
        assertEquals("反馈已提交，感谢您的反馈", toast());
        // The two refused taps sent nothing, and the last tap sends only the text, with no image
        // upload.
        assertEquals(List.of("/feedback/submit"), sentSince(from));
    }

    @Test
    public void aFeedbackWhosePostFailedOfflineIsSentWithItsPictureOnTheNextSubmit() throws Exception {
        FeedbackActivity activity = feedback("13830026003");
        pick(activity, 1024);
        pickClass(activity);
        activity.feedbackEdit.setText("上次没有发出去");
        activity.submitButton.performClick();
        // Polls for up to 5 s (200 × 25 ms) without idling the main looper, so the upload's answer
        // is back but its callback is still waiting on the main thread.
        for (int i = 0; i < 200 && HttpClient.client.dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(25);
        }
        // the picture's answer is in; the post it starts finds the server gone
        serverDown(null, shadowOf(Looper.getMainLooper())::idle);
        // The submit post failed, so the screen stays open with its picture still attached.
        assertFalse(activity.isFinishing());
        int from = server.requests.size();
        activity.submitButton.performClick();
        waitUntil(activity::isFinishing);
        // The retry uploads the picture again before submitting.
        assertEquals(List.of("/feedback/image", "/feedback/submit"), sentSince(from));
    }

    @Test
    public void uploadsAPickedPictureUnder5MbBeforeSendingAndRefusesBiggerOnes() throws Exception {
        FeedbackActivity activity = feedback("13830026002");
        // A file of exactly 5 × 1024 × 1024 = 5,242,880 bytes is already refused, and the file is
        // removed afterwards.
        assertTrue(pick(activity, 5 * 1024 * 1024).delete());
        assertEquals("选中图片大于5M，请使用手机截图之后再上传!", toast());
        // A refused picture leaves no file attached.
        assertTrue(activity.imageFiles.isEmpty());
        pick(activity, 2048);
        pickClass(activity);
        activity.feedbackEdit.setText("截图里的提现失败");
        int from = server.requests.size();
        activity.submitButton.performClick();
        waitUntil(activity::isFinishing);
        assertEquals("反馈已提交，感谢您的反馈", toast());
        assertEquals(List.of("/feedback/image", "/feedback/submit"), sentSince(from));
    }
}
