/*
 * Presents an app upgrade described by JSON (remark, isUp flag, apk url, server version). On
 * confirmation it downloads the apk on a background thread into a download folder on external
 * storage. The thread reports through UpgradeHandler messages: progress moves the bar, finishing
 * launches the package installer, and storage or IO failures show a message. After an IO failure
 * the OK button is enabled again for a retry. Cancelling sets a flag that the download loop
 * checks; an optional upgrade then records the server version through AppConfig, while a forced
 * one exits the process.
 */
package com.wellebex.ytyhdyy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.application.AppConfig;
import com.medutilities.JsonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class UpgradeDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView txtRemark;
    private Button btnOk, btnCancel;
    /**
     * Written by the cancel button and read by the download thread after each chunk to stop the
     * loop.
     */
    private boolean cancelUpgrade = false;
    /**
     * Holds isUp: 0 lets cancel dismiss the dialog, and any other value makes cancel call
     * System.exit.
     */
    private int nMust = 0;
	private int serverVeision;

    /* 更新进度条 */
    public ProgressBar mProgress;
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;
	private static final int EXTERNAL_STORAGE_UNAVAILABLE = 3;
	private static final int DOWNLOAD_FAIL = 4;

    /* 下载保存路径 */
    private String mSavePath;
    /* 记录进度条数量 */
    public int progress;
	private String mApkUrl;

    /**
     * Built during field initialisation with the no-argument Handler constructor, so it is tied to
     * the Looper of the thread constructing the dialog; messages from the download thread are
     * handled there.
     */
    private UpgradeHandler mHandler = new UpgradeHandler(this);

    public UpgradeDialog(Context context, JSONObject json) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.dialog_upgrade);

        mContext = context;

        txtRemark = (TextView) findViewById(R.id.dialog_upgrade_remark_text);
        btnOk = (Button) findViewById(R.id.dialog_upgrade_ok_button);
        btnCancel = (Button) findViewById(R.id.dialog_upgrade_cancel_button);
        mProgress = (ProgressBar)findViewById(R.id.dialog_upgrade_progress);
        txtRemark.setText(JsonUtils.getStr(json, "remark"));
        nMust = JsonUtils.getInt(json, "isUp");

        mApkUrl = JsonUtils.getStr(json, "url");
		serverVeision = JsonUtils.getInt(json, "curUpVersion");
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v == btnOk) {
            // Disabling OK stops a second tap from starting a parallel download; only
            // DOWNLOAD_FAIL enables it again.
            mProgress.setVisibility(View.VISIBLE);
            btnOk.setEnabled(false);
            downloadApk();
        } else if (v == btnCancel) {
            cancelUpgrade = true;
            if (nMust == 0) {
                dismiss();
				AppConfig.setServerVeision(mContext,serverVeision);
            } else {
                System.exit(0);
            }
        }
    }

    private void downloadApk() {
        new downloadApkThread().start();
    }

    private String getFileName(String pathName){
        int start = pathName.lastIndexOf('/');
        int end = pathName.lastIndexOf('.');
        return (start==-1 ? null : pathName.substring(start+1, end > start ? end : pathName.length()));
    }

    private class downloadApkThread extends Thread {
        @Override
        public void run() {
            try {
                // 判断SD卡是否存在，并且是否具有读写权限
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // 获得存储卡的路径
                    String sdpath = Environment.getExternalStorageDirectory() + "/";
                    // installApk reads this same mSavePath later on the handler's thread to find
                    // the file.
                    mSavePath = sdpath + "download";
                    URL url = new URL(mApkUrl);
                    // 创建连接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // 获取文件大小
                    int length = conn.getContentLength();
                    // 创建输入流
                    InputStream is = conn.getInputStream();

                    File file = new File(mSavePath);
                    // 判断文件目录是否存在
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    // Named by getFileName, so the saved file keeps the url's base name without
                    // its extension.
                    File apkFile = new File(mSavePath, getFileName(mApkUrl));
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    int count = 0;
                    // 缓存
                    byte buf[] = new byte[1024];
                    // 写入到文件中
                    do {
                        int numread = is.read(buf);
                        // Progress is the percentage of the reported content length read so far,
                        // e.g. 51200 of 204800 bytes gives 25.
                        count += numread;
                        // 计算进度条位置
                        progress = (int) (((float) count / length) * 100);
                        // 更新进度
                        mHandler.sendEmptyMessage(DOWNLOAD);
                        // A read of zero or less sends DOWNLOAD_FINISH, which triggers
                        // installation, and ends the loop before anything is written.
                        if (numread <= 0) {
                            // 下载完成
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            break;
                        }
                        // 写入文件
                        fos.write(buf, 0, numread);
                    } while (!cancelUpgrade);// 点击取消就停止下载.
                    // Reached at end of stream or when cancel stopped the loop; in the cancelled
                    // case no finish message was sent.
                    fos.close();
                    is.close();
                } else {
					mHandler.sendEmptyMessage(EXTERNAL_STORAGE_UNAVAILABLE);
				}
            } catch (MalformedURLException e) {
                // A malformed url is only logged and falls through to the dismiss below, with no
                // message shown.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // 下载失败：提示并保留对话框，可重试
                mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
                return;
            }
            // 取消下载对话框显示
            dismiss();
        }
    }

    /**
     * 安装APK文件
     */
    private void installApk() {
		// Rebuilds the same path the download thread wrote to and returns quietly if no file is
		// there.
		File apkfile = new File(mSavePath, getFileName(mApkUrl));
        if (!apkfile.exists()) {
            return;
        }
        // 通过Intent安装APK文件
        Intent i = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the start succeed even when mContext is not an Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        mContext.startActivity(i);
        dismiss();
    }

    /**
     * Static, and holding the dialog only through a WeakReference, so queued messages do not keep
     * the dialog reachable.
     */
    static class UpgradeHandler extends Handler {
        WeakReference<UpgradeDialog> mDialog;

        UpgradeHandler(UpgradeDialog dialog) {
            mDialog = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            UpgradeDialog theDialog = mDialog.get();
            switch (msg.what) {
                case DOWNLOAD:
                    // 设置进度条位置
                    theDialog.mProgress.setProgress(theDialog.progress);
                    break;
                case DOWNLOAD_FINISH:
                    // 安装文件
                    theDialog.installApk();
                    break;
				case EXTERNAL_STORAGE_UNAVAILABLE:
					MessageUtils.showMessage(theDialog.mContext,theDialog.mContext.getString(R.string.external_storage_alert));
					break;
				case DOWNLOAD_FAIL:
					theDialog.mProgress.setVisibility(View.GONE);
					theDialog.btnOk.setEnabled(true);
					MessageUtils.showMessage(theDialog.mContext,theDialog.mContext.getString(R.string.request_fail));
					break;
            }
        }
    }
}
