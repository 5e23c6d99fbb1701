/*
 * Runs the in-app update: checkUpdate shows a dialog with the changelog, the update button leads
 * to showProgressDialog, and a background DownloadTask streams the APK from
 * versionInfo.upgradeApp.url into the external storage download folder. The download thread and
 * the UI share package-private fields: progress and cancelled pass between the thread and the
 * listener and handler classes. progressBar and progressDialog are driven by UpdateHandler.
 * Progress and completion reach the UI as messages to UpdateHandler, which on completion calls
 * installApk.
 */
package com.pelvavik.fanscat.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.pelvavik.fanscat.R;
import com.pelvavik.fanscat.model.VersionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateChecker {
    private Context context;

    private VersionInfo versionInfo;

    /**
     * Set by UpdateCancelListener and polled by DownloadTask to stop the copy loop.
     */
    boolean cancelled = false;
    Dialog progressDialog;
    private String downloadPath;
    ProgressBar progressBar;
    /**
     * Percentage written by the download thread just before each MESSAGE_UPDATE is sent.
     */
    int progress;

    /**
     * Uses the no-argument Handler constructor, so it binds to the Looper of the thread that
     * builds this object. Build UpdateChecker on the main thread so the handler's UI work runs
     * there.
     */
    private Handler handler = new UpdateHandler(this);

    public UpdateChecker(Context context, VersionInfo versionInfo) {
        this.context = context;
        this.versionInfo = versionInfo;
    }

    public void checkUpdate() {
        if (isNewVersionAvailable()) {
            showUpdateDialog("检测到新版本", versionInfo.upgradeApp.changelog, versionInfo.upgradeApp.forceUpdate);
        } else {
            Toast.makeText(context, R.string.soft_update_no, Toast.LENGTH_LONG).show();
        }
    }

    private boolean isNewVersionAvailable() {
        return true;
    }

    private void showUpdateDialog(String version, String updateLog, boolean forced) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(version);
        builder.setMessage(updateLog);
        // A forced update makes the dialog non-cancelable. UpdateLaterListener receives the same
        // flag to decide how its button behaves.
        if (forced)
            builder.setCancelable(false);
        builder.setPositiveButton(R.string.soft_update_updatebtn, new UpdateConfirmListener(this));
        builder.setNegativeButton(R.string.soft_update_later, new UpdateLaterListener(this, forced));
        builder.create().show();
    }

    /**
     * 显示下载进度的dialog
     */
    final void showProgressDialog() {
        // progressBar must be assigned before startDownload runs, because the handler writes to it
        // as soon as the first MESSAGE_UPDATE arrives.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.soft_updating);
        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.softupdate_progress, null);
        progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
        builder.setView(view);
        builder.setNegativeButton(R.string.soft_update_cancel, new UpdateCancelListener(this));
        progressDialog = builder.create();
        progressDialog.show();
        startDownload();
    }

    private void startDownload() {
        new DownloadTask().start();
    }

    final void installApk() {
        // downloadPath is set only inside DownloadTask when storage is mounted. If the file is
        // absent, the method returns without starting anything.
        File file = new File(downloadPath, "addFansCat.apk");
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The package-archive MIME type routes this intent to the system installer.
            intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    /**
     * 下载apk线程
     */
    private class DownloadTask extends Thread {
        @Override
        public void run() {
            try {
                // 如果有SDCard
                String storageState = Environment.getExternalStorageState();
                // Without mounted external storage the whole download is skipped, and the dialog
                // is only dismissed at the end of run.
                if (storageState.equals(Environment.MEDIA_MOUNTED)) {
                    String sdPath = Environment.getExternalStorageDirectory() + "/";
                    downloadPath = sdPath + "download";
                    URL url = new URL(versionInfo.upgradeApp.url);
                    // 连接到服务器
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    conn.connect();
                    int len = conn.getContentLength();
                    InputStream is = conn.getInputStream();

                    File file = new File(downloadPath);
                    // 判断文件目录是否存在
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    File apkFile = new File(downloadPath, "addFansCat.apk");
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    int count = 0;
                    byte[] buf = new byte[1024];
                    while (true) {
                        // Progress is posted on every pass, including the last one, where read
                        // reports end of stream; only after that does MESSAGE_FINISH go out.
                        int numread = is.read(buf);
                        count += numread;
                        // Example: 512 bytes read of a 2048-byte body gives (512 / 2048) * 100 =
                        // 25.
                        progress = (int) (((float) count / len) * 100);
                        // 下载进度
                        handler.sendEmptyMessage(UpdateHandler.MESSAGE_UPDATE);
                        // 下载完成
                        if (numread <= 0) {
                            // Only this path leads to installation; a cancelled or failed download
                            // never sends MESSAGE_FINISH.
                            handler.sendEmptyMessage(UpdateHandler.MESSAGE_FINISH);
                            break;
                        }
                        fos.write(buf, 0, numread);
                        // The flag is checked after writing, so a cancel still lets the current
                        // buffer reach the file, and the partial file stays on disk.
                        if (cancelled)
                            break;
                    }
                    fos.close();
                    is.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs on every outcome: finished, cancelled, no mounted storage, or a caught IO or
            // URL error.
            progressDialog.dismiss();
        }
    }
}
