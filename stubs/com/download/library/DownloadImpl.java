// Stand-in for the Downloader library (not served by any registry): the entry point to a download.
package com.download.library;

import android.content.Context;

public class DownloadImpl {
    private static final DownloadImpl INSTANCE = new DownloadImpl();

    public static DownloadImpl getInstance() {
        return INSTANCE;
    }

    public Extra with(Context context) {
        return new Extra();
    }
}
