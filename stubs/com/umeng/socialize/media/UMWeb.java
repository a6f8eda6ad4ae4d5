// Stand-in for the Umeng share SDK's UMWeb media (com.umeng.socialize.media.UMWeb).
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    public UMWeb(String url) {
        super(url);
    }
}
