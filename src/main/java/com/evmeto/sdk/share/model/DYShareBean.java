/*
 * Holds everything one share request needs: the target platform, the texts, the links, an image
 * bitmap, the WeChat mini-program and emoji fields, and an optional GIF source. Callers either
 * pass all ten values to the constructor or chain Builder setters and call build, which copies the
 * builder's current values into a new bean. The fields are public and mutable, so any holder can
 * change them after build. GifInfo records which of three GIF sources applies, and each of the
 * builder's three GIF setters replaces it wholesale.
 */
package com.evmeto.sdk.share.model;

import android.graphics.Bitmap;

import java.io.File;

public class DYShareBean {

    public DYShareType shareType;
    public String title;
    public String content;
    public String thumbUrl;
    public String targetUrl;
    public Bitmap bitmap;
    public String wxMiniPath;
    public String wxMiniUserName;
    public String wxEmojiUrl;
    /**
     * Null unless a GifInfo was passed to the constructor or one of the Builder's GIF setters ran;
     * its type field tells which source field to read.
     */
    public GifInfo gifInfo;

    public DYShareBean(DYShareType shareType, String title, String content, String thumbUrl,
                        String targetUrl, Bitmap bitmap, String wxMiniPath, String wxMiniUserName,
                        String wxEmojiUrl, GifInfo gifInfo) {
        this.shareType = shareType;
        this.title = title;
        this.content = content;
        this.thumbUrl = thumbUrl;
        this.targetUrl = targetUrl;
        this.bitmap = bitmap;
        this.wxMiniPath = wxMiniPath;
        this.wxMiniUserName = wxMiniUserName;
        this.wxEmojiUrl = wxEmojiUrl;
        this.gifInfo = gifInfo;
    }

    @Override
    public String toString() {
        return "DYShareBean{" +
                "shareType=" + shareType +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", targetUrl='" + targetUrl + '\'' +
                ", bitmap=" + bitmap +
                ", wxMiniPath='" + wxMiniPath + '\'' +
                ", wxMiniUserName='" + wxMiniUserName + '\'' +
                ", wxEmojiUrl='" + wxEmojiUrl + '\'' +
                '}';
    }

    /**
     * Only one source field is meant to be read, and type chooses it. The builder fills just that
     * field and leaves the other two at null or 0. A GifInfo created directly starts with type 0,
     * which matches none of the three constants.
     */
    public static class GifInfo {
        public static final int TYPE_URL = 1;
        public static final int TYPE_RESOURCE = 2;
        public static final int TYPE_FILE = 3;
        public String gifUrl;
        public int gifResId;
        public File gifFile;
        public int type;
    }

    /**
     * Every field stays null until its setter runs. build does not check that any field was set,
     * shareType included, so a bean can come out with nothing filled in.
     */
    public static class Builder {
        private DYShareType shareType;
        private String title;
        private String content;
        private String thumbUrl;
        private String targetUrl;
        private Bitmap bitmap;
        private String wxMiniPath;
        private String wxMiniUserName;
        private String wxEmojiUrl;
        private GifInfo gifInfo;

        public Builder setShareType(DYShareType shareType) {
            this.shareType = shareType;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
            return this;
        }

        public Builder setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setWxMiniPath(String wxMiniPath) {
            this.wxMiniPath = wxMiniPath;
            return this;
        }

        public Builder setWxMiniUserName(String wxMiniUserName) {
            this.wxMiniUserName = wxMiniUserName;
            return this;
        }

        public Builder setWxEmojiUrl(String wxEmojiUrl) {
            this.wxEmojiUrl = wxEmojiUrl;
            return this;
        }

        /**
         * Each GIF setter creates a fresh GifInfo, so the last GIF setter called wins. For
         * example, setGifUrl after setGifResId drops the resource id entirely.
         */
        public Builder setGifResId(int gifResId) {
            GifInfo gifInfo = new GifInfo();
            gifInfo.gifResId = gifResId;
            gifInfo.type = GifInfo.TYPE_RESOURCE;
            this.gifInfo = gifInfo;
            return this;
        }

        public Builder setGifUrl(String gifUrl) {
            GifInfo gifInfo = new GifInfo();
            gifInfo.gifUrl = gifUrl;
            gifInfo.type = GifInfo.TYPE_URL;
            this.gifInfo = gifInfo;
            return this;
        }

        public Builder setGifFile(File gifFile) {
            GifInfo gifInfo = new GifInfo();
            gifInfo.gifFile = gifFile;
            gifInfo.type = GifInfo.TYPE_FILE;
            this.gifInfo = gifInfo;
            return this;
        }

        /**
         * Creates a new bean from the current values on each call, so the same builder can be
         * changed and built again. The bean holds the same bitmap, file and GifInfo references as
         * the builder.
         */
        public DYShareBean build() {
            return new DYShareBean(this.shareType, this.title, this.content, this.thumbUrl, this.targetUrl,
                    this.bitmap, this.wxMiniPath, this.wxMiniUserName, this.wxEmojiUrl, this.gifInfo);
        }
    }
}
