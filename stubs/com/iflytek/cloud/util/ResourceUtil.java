// Stand-in for com.iflytek.cloud.util.ResourceUtil of the iFlytek MSC speech SDK (not served by any
// registry): names an engine resource in the SDK's "fo|..." form.
package com.iflytek.cloud.util;

import android.content.Context;

public class ResourceUtil {
    public enum RESOURCE_TYPE {
        assets, res, path
    }

    /** assets: "fo|<apk>|assets/<path>"; path: "fo|<path>"; res: "fo|<apk>|res/<path>". */
    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        if (type == RESOURCE_TYPE.path) {
            return "fo|" + path;
        }
        return "fo|" + context.getPackageResourcePath() + "|" + type.name() + "/" + path;
    }
}
