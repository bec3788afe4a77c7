// Stand-in for com.ximalaya.ting.android.sdkdownloader.a_2, the obfuscated name of the Ximalaya SDK's
// XmDownloadManager (not served by any registry). a(Context) is its Builder(Context) factory; the
// builder's short names are, in the order the app calls them: a(int) maxDownloadThread, a(long)
// maxSpaceSize, b(int) connectionTimeOut, c(int) readTimeOut, a(boolean) fifo, d(int) maxRetryCount,
// e(int) progressCallBackMaxTimeSpan, a(RequestTracker) requestTracker, a(String) savePath, a() create.
// create() keeps the settings as the process's download manager and makes the save folder; nothing is
// downloaded.
package com.ximalaya.ting.android.sdkdownloader;

import android.content.Context;

import java.io.File;

public class a_2 {
    private static a_2 instance;

    private final Context context;
    private final int maxDownloadThread;
    private final long maxSpaceSize;
    private final int connectionTimeOut;
    private final int readTimeOut;
    private final boolean fifo;
    private final int maxRetryCount;
    private final int progressCallBackMaxTimeSpan;
    private final com.ximalaya.ting.android.sdkdownloader.b.a.a requestTracker;
    private final String savePath;

    private a_2(Builder builder) {
        context = builder.context;
        maxDownloadThread = builder.maxDownloadThread;
        maxSpaceSize = builder.maxSpaceSize;
        connectionTimeOut = builder.connectionTimeOut;
        readTimeOut = builder.readTimeOut;
        fifo = builder.fifo;
        maxRetryCount = builder.maxRetryCount;
        progressCallBackMaxTimeSpan = builder.progressCallBackMaxTimeSpan;
        requestTracker = builder.requestTracker;
        savePath = builder.savePath;
    }

    public static Builder a(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private int maxDownloadThread = 1;
        private long maxSpaceSize = Long.MAX_VALUE;
        private int connectionTimeOut = 30000;
        private int readTimeOut = 30000;
        private boolean fifo = true;
        private int maxRetryCount = 3;
        private int progressCallBackMaxTimeSpan = 800;
        private com.ximalaya.ting.android.sdkdownloader.b.a.a requestTracker;
        private String savePath;

        Builder(Context context) {
            this.context = context;
        }

        public Builder a(int maxDownloadThread) {
            this.maxDownloadThread = maxDownloadThread;
            return this;
        }

        public Builder a(long maxSpaceSize) {
            this.maxSpaceSize = maxSpaceSize;
            return this;
        }

        public Builder b(int connectionTimeOut) {
            this.connectionTimeOut = connectionTimeOut;
            return this;
        }

        public Builder c(int readTimeOut) {
            this.readTimeOut = readTimeOut;
            return this;
        }

        public Builder a(boolean fifo) {
            this.fifo = fifo;
            return this;
        }

        public Builder d(int maxRetryCount) {
            this.maxRetryCount = maxRetryCount;
            return this;
        }

        public Builder e(int progressCallBackMaxTimeSpan) {
            this.progressCallBackMaxTimeSpan = progressCallBackMaxTimeSpan;
            return this;
        }

        public Builder a(com.ximalaya.ting.android.sdkdownloader.b.a.a requestTracker) {
            this.requestTracker = requestTracker;
            return this;
        }

        public Builder a(String savePath) {
            this.savePath = savePath;
            return this;
        }

        /** Makes the save folder when one is set, and becomes the process's download manager. */
        public a_2 a() {
            if (savePath != null) {
                new File(savePath).mkdirs();
            }
            synchronized (a_2.class) {
                instance = new a_2(this);
            }
            return instance;
        }
    }
}
