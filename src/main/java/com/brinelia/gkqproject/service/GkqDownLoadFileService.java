/*
 * Downloads an update APK into the app's external cache directory under a timestamped name,
 * forcing a fresh download each time. Progress is pushed into the page held by the given AgentWeb
 * through the JavaScript function updateApkCallBack. A successful result hands the saved file to
 * installApk, which opens the system package installer.
 */
package com.brinelia.gkqproject.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.Extra;
import com.brinelia.gkqproject.MyApplication;
import com.just.agentweb.AgentWeb;

import java.io.File;

import zuo.biao.library.util.Log;

public class GkqDownLoadFileService {
    public static   String fileURL="http://www.exam-portal.example/about/app.html";
    public static void down(String url, AgentWeb agent){
        //文件下载到应用的外部缓存目录

        DownloadImpl.getInstance()
                .with(MyApplication.getInstance())
                .target(new File(MyApplication.getInstance().getExternalCacheDir(), "gkq-" + System.currentTimeMillis() + "-release.apk"))
                .setUniquePath(false)
                .setForceDownload(true)
                .url(url)
                .enqueue(new DownloadListenerAdapter(){
            @Override
            public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
                super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra);
            }
            @Override
            public void onProgress(String url, long downloaded, long length, long usedTime) {
                super.onProgress(url, downloaded, length, usedTime);
                // Percentage as a double; for example, 512 of 2048 bytes gives 25.0. The JS call
                // receives its toString form, and the log receives the rounded whole number.
                Double progress = downloaded * 100.0 / length;
                // The page is only updated when an AgentWeb was passed and the device runs API 19
                // or later.
                if (agent != null && Build.VERSION.SDK_INT >= 19){
                    agent.getJsAccessEntrace().quickCallJs("updateApkCallBack",progress.toString());
                }
                long mProgress= Math.round(progress);
                Log.i("GkqDownLoadFileService"," progress:"+ mProgress +"% url:"+url);
            }

            @Override
            public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
                // A failure or a missing path is only logged; no install is attempted.
                if (throwable != null || path == null) {
                    Log.i("GkqDownLoadFileService"," error:"+throwable +" url:"+url);
                    return super.onResult(throwable, path, url, extra);
                }
                Log.i("GkqDownLoadFileService"," path:"+path +" url:"+url+" length:"+new File(path.getPath()).length());
                GkqDownLoadFileService.installApk(path.getPath());
                return super.onResult(throwable, path, url, extra);
            }
        });


    }

    private static void installApk(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The intent is started from the application context rather than an Activity, which
        // requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File f1=new File(path);
        Log.i("GkqDownLoadFileService"," path1:"+f1.getPath());
        Uri uri=null;
        //判断版本是否在7.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                uri = FileProvider.getUriForFile(MyApplication.getInstance(), "com.brinelia.gkqproject.provider", f1);

            } catch (Exception e) {

                // If the provider lookup throws, uri stays null and the intent is still started
                // with no data.
                Log.i("GkqDownLoadFileService"," e:"+e.getMessage());
            }

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            uri = Uri.fromFile(f1);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }

       MyApplication.getInstance().startActivity(intent);
    }
}
