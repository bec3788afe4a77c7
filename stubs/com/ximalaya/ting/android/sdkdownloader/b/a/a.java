// Stand-in for com.ximalaya.ting.android.sdkdownloader.b.a.a, the obfuscated name of the Ximalaya
// downloader's RequestTracker (not served by any registry). The app only hands an empty anonymous one to
// the downloader's builder, so it has no methods to implement.
package com.ximalaya.ting.android.sdkdownloader.b.a;

public interface a {
}
