// Stand-in for the Downloader library (not served by any registry): one download's settings, and the download
// itself, done with OkHttp into the target file.
package com.download.library;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Extra {
    private File target;
    private String url;

    public Extra target(File target) {
        this.target = target;
        return this;
    }

    /** The target is always used as it is given. */
    public Extra setUniquePath(boolean uniquePath) {
        return this;
    }

    /** The download always runs, whatever the network. */
    public Extra setForceDownload(boolean force) {
        return this;
    }

    public Extra url(String url) {
        this.url = url;
        return this;
    }

    public void enqueue(final DownloadListenerAdapter listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        final long begin = System.currentTimeMillis();
        final Uri path = Uri.fromFile(target);
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onResult(e, path, url, Extra.this));
            }

            @Override
            public void onResponse(Call call, Response response) {
                long length = response.body().contentLength();
                main.post(() -> listener.onStart(url, null, response.header("Content-Disposition"),
                        response.header("Content-Type"), length, Extra.this));
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        long downloaded = done += n;
                        main.post(() -> listener.onProgress(url, downloaded, length, System.currentTimeMillis() - begin));
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                main.post(() -> listener.onResult(null, path, url, Extra.this));
            }
        });
    }
}
