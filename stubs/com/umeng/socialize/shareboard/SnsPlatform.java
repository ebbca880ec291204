// Stand-in for UMeng's sign-in SDK (a sign-in service, not rebuilt): a platform as a share board lists it.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    public SHARE_MEDIA mPlatform;
}
