/*
 * Shows an update prompt built from a CheckVersionResponse and carries out the update path the
 * user picks. The constructor sets the layout, applies the force-update lockdown, centers a
 * transparent window, then wires the views. The main button either opens a package that is already
 * installed or calls updateApp. updateApp sends the install URL to the browser unless storage
 * write permission is granted and downType is not 1; in that case downloadApk saves the file to
 * ApkPaths.downloadPath, shows progress in a ProgressDialog, and hands the finished file to
 * installAPK, which launches the system package installer.
 */
package prinotra.tv00gf.kz.core.app.widget.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import http.DownloadCallback;
import http.DownloadHelper;

import helper.BrowserUtil;
import manager.AppInstallUtil;

import java.io.File;

import util.ApkPaths;
import util.ToastUtil;

import prinotra.tv00gf.kz.core.R;
import prinotra.tv00gf.kz.core.model.response.main.CheckVersionResponse;

/**
 * @Des 检查更新dialog
 */
public class CheckVersionDialog extends Dialog {

    /**
     * The Activity is kept, not just a Context, because it is used to check permissions, start
     * activities, build the FileProvider URI, and, through isFinishing, decide whether the
     * progress dialog may be shown.
     */
    private final Activity mActivity;
    private final CheckVersionResponse checkVersionResponse;
    private TextView tv_update_content;
    private ImageView iv_close;
    private TextView btn_update_now;
    /**
     * Destination handed to DownloadHelper; it is read once from ApkPaths.downloadPath when the
     * dialog is built.
     */
    private String apkpath = ApkPaths.downloadPath;
    /**
     * Decided once in initView; true switches the main button from updating to opening the package
     * named by getPkgName.
     */
    private boolean isInstallNewApk = false;
    /**
     * Created only in onStart, and onDownload uses it without a null check, so progress updates
     * require onStart to have run first; onFailed and onSuccess check it before dismissing.
     */
    private  ProgressDialog progressDialog;

    public CheckVersionDialog(@NonNull Activity activity, CheckVersionResponse checkVersionResponse) {
        super(activity, R.style.dialog_custom);
        setContentView(R.layout.dialog_check_version);
        this.mActivity = activity;
        this.checkVersionResponse = checkVersionResponse;
        // An isforce of 1 makes the update mandatory: cancel and outside taps are disabled and the
        // key listener swallows Back. Any other value, 0 included, leaves the dialog dismissible.
        if (checkVersionResponse.getIsforce() == 1) {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes Back so the forced dialog stays up; other keys
                    // return false and keep their default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        } else {
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        }
        this.initLayoutParams();
        // Must run after setContentView, because findViewById searches the content layout set
        // above and would otherwise return null views.
        this.initView();
    }

    private void initLayoutParams() {
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void initView() {
        this.tv_update_content = findViewById(R.id.tv_update_content);
        this.iv_close = findViewById(R.id.iv_close);

        this.tv_update_content.setText(checkVersionResponse.getInstalldesc());
        this.btn_update_now = findViewById(R.id.btn_update_now);
        // TextUtils.isEmpty covers both null and "", so a missing package name always counts as
        // not installed and the button starts an update.
        if (TextUtils.isEmpty(checkVersionResponse.getPkgName())){
            isInstallNewApk = false;
            btn_update_now.setText("立即更新");
        }else {
            // The installed check runs only once, so the label and action do not change if the
            // package is installed while the dialog is open.
            if (AppInstallUtil.isAppInstalled(checkVersionResponse.getPkgName())) {
                isInstallNewApk = true;
                btn_update_now.setText("已安装，点击打开");
            }else {
                isInstallNewApk = false;
                btn_update_now.setText("立即更新");
            }
        }
        this.btn_update_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果已经安装了最新的APK
                if (isInstallNewApk){
                    AppInstallUtil.openApp(mActivity,checkVersionResponse.getPkgName());
                }else {
                    // 立即更新
                    updateApp(checkVersionResponse.getInstallurl());
                }
            }
        });

        this.iv_close.setOnClickListener((view) -> {
            dismiss();
        });

        // For forced updates the close icon is hidden, so with Back also blocked the update button
        // is the only way forward.
        if (checkVersionResponse.getIsforce() == 1) {
            this.iv_close.setVisibility(View.GONE);
        } else {
            this.iv_close.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a toast, then, if the file exists, builds an ACTION_VIEW intent typed as an APK
     * archive. From Android N on, file URIs cannot be shared with other apps, so a FileProvider
     * content URI is used instead. Any exception thrown on the way is caught and reported with a
     * toast.
     */
    private void installAPK(File file) {
        ToastUtil.show("开始安装apk");
        try {
            if (file.exists()) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The authority is packageName + ".file_provider" and must match the provider
                    // declared for this app; getUriForFile throws IllegalArgumentException for a
                    // file outside the provider's paths, which the catch below turns into a toast.
                    Uri contentUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".file_provider", file);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                }
                mActivity.startActivity(intent);
            } else {
                ToastUtil.show("没有找到安装文件");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show("安装失败...");
        }
    }

    /**
     * Routing examples: permission granted with downType 0 downloads in-app; downType 1 opens the
     * browser; without permission the browser is used whatever downType is. The permission is
     * never requested here.
     */
    private void updateApp(String url) {

        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            if (checkVersionResponse.getDownType() == 1) {
                BrowserUtil.open(mActivity, url);
            }else {
                downloadApk(url);
            }
        } else {
            BrowserUtil.open(mActivity, url);
        }
    }

    private void downloadApk(String url){
        // onStart creates and shows the progress dialog, onDownload moves it, onFailed and
        // onSuccess dismiss it, and only onSuccess continues to installAPK with the saved file.
        DownloadHelper.download(url, apkpath, new DownloadCallback() {
            @Override
            public void onStart() {
                progressDialog = new ProgressDialog(mActivity);
                progressDialog.setTitle("更新中...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                // The progress dialog is shown only while the activity is still running; otherwise
                // only a toast is shown and progress updates go to an unshown dialog.
                if (mActivity != null && !mActivity.isFinishing()) {
                    progressDialog.show();
                } else {
                    ToastUtil.show("正在更新中...");
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A throwable without a message shows as "null" after the prefix, because string
                // concatenation turns null into that text.
                ToastUtil.show("下载失败:" + throwable.getMessage());
            }

            @Override
            public void onDownload(int progress) {
                // ProgressDialog's bar has a default maximum of 100, so progress is read as a
                // percentage; for example, 37 fills 37 percent of the bar.
                progressDialog.setProgress(progress);
            }

            @Override
            public void onSuccess(File apkFile) {
                ToastUtil.show("下载成功");
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                installAPK(apkFile);
            }
        });
    }
}
