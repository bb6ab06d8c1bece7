/*
 * Shows an update prompt with a version, a message, and download and close buttons, and hands the
 * actual download to onDownload. The constructor only stores its arguments. onCreate inflates the
 * layout, makes the dialog non-cancelable so back presses and outside touches don't close it, and
 * calls initViews. initViews deletes any earlier copy of the APK named by the URL's last path
 * segment and wires both buttons.
 */
package app.permission.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import com.cq.camera.huajuan.R;

import app.core.task.ToastUtils;

public class UpdateDialog extends Dialog {
    public Activity activity;
    public String version;
    public String message;
    public String closeFlag;
    public  String apkUrl;
    public ProgressBar progressBar;
    public LinearLayout progressLayout;
    public UpdateDialog(Activity activity, String version, String message,String appUrl,String closeFlag) {
        super(activity , R.style.dialog);
        this.activity = activity;
        this.version = version;
        this.message = message;
        this.closeFlag = closeFlag;
        this.apkUrl=appUrl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_popup);
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews();
    }


    /**
     * 依次删除文件和目录
     */



    public void deleteRecursive(File file) {

        // Works depth first: plain files go at once, and a directory is deleted only after its
        // children, since File.delete fails on a non-empty directory; a path that doesn't exist is
        // left alone.
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            // listFiles returns null when the directory cannot be read, so that case just tries to
            // delete the directory itself.
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
            } else {

                for (File childFile : childFiles) {
                    deleteRecursive(childFile);
                }
                file.delete();
            }
        }
    }

    public TextView downloadView;
    public TextView closeView;

    public final void initViews() {
        downloadView = findViewById(R.id.tv_apk_download);
        closeView = findViewById(R.id.tv_apk_close);
        TextView versionView = findViewById(R.id.tv_pop_version);
        TextView messageView = findViewById(R.id.tv_pop_message);
        TextView tv_pop_title = findViewById(R.id.tv_pop_title);
        progressBar = findViewById(R.id.progressBar);
        progressLayout = findViewById(R.id.progressLayout);
        versionView.setText("V" + version);
        messageView.setText(message);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateDialog.this.dismiss();
            }
        });
        // apkUrl must be non-null. Takes the text after the last slash, e.g. "dl/app-2.apk" gives
        // index 2 and so "app-2.apk"; a URL without a slash keeps the whole string, since -1 + 1
        // is 0.
        String fileName  = apkUrl.substring(apkUrl.lastIndexOf("/") +1,apkUrl.length());
        String downloadLoadUrl = Environment.getExternalStorageDirectory() + "/xiya/"+fileName ;

       File file =  new File(downloadLoadUrl);

         this.deleteRecursive(file);

        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            String fliePath = activity.getFilesDir().getAbsolutePath() + "/xiya/xiya.apk";
            new File(fliePath);

        } else {
            ToastUtils.showShort("SDCard不存在或者写保护");
        }
        // Only the exact string "false" shows the close button; any other value, null included,
        // hides it.
        if ("false".equals(closeFlag)) {
            closeView.setVisibility(View.VISIBLE);
        } else {
            closeView.setVisibility(View.GONE);
        }
        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showShort("开始下载");
                progressBar.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                onDownload();
            }
        });
    }

    /**
     * Empty here; the download button's click ends by calling it after showing the progress bar,
     * so a subclass override supplies the download.
     */
    public void onDownload() {

    }
}
