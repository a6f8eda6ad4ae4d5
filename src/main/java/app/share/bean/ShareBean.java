/*
 * Carries what a share action needs as public, mutable fields: target type, texts, URLs, a bitmap,
 * mini-program and emoji fields, and at most one attachment. The nested Builder collects the same
 * fields through chained setters. build() hands them unchanged to the constructor without checks,
 * so anything not set stays null. The three attachment setters each create a fresh ShareAttachment
 * that replaces the previous one, so only the last one called counts. Its kind constant tells the
 * reader which of its fields holds the payload.
 */
package app.share.bean;

import android.graphics.Bitmap;

import com.evmeto.sdk.share.model.DYShareType;

import java.io.File;

public class ShareBean {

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
     * Null unless a Builder attachment setter ran; when set, only the field matching kind is
     * filled and the others keep their defaults, null or 0.
     */
    public ShareAttachment attachment;

    public ShareBean(DYShareType shareType,
                     String title,
                     String content,
                     String thumbUrl,
                     String targetUrl,
                     Bitmap bitmap,
                     String wxMiniPath,
                     String wxMiniUserName,
                     String wxEmojiUrl,
                     ShareAttachment attachment) {
        this.shareType = shareType;
        this.title = title;
        this.content = content;
        this.thumbUrl = thumbUrl;
        this.targetUrl = targetUrl;
        this.bitmap = bitmap;
        this.wxMiniPath = wxMiniPath;
        this.wxMiniUserName = wxMiniUserName;
        this.wxEmojiUrl = wxEmojiUrl;
        this.attachment = attachment;
    }

    @Override
    public String toString() {
        // The attachment is left out, so two beans that differ only in their attachment print the
        // same; the bitmap prints through its own toString.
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
     * Its fields are public, so callers may also assign them directly; build() takes whatever they
     * hold at that moment.
     */
    public static class Builder {
        public DYShareType shareType;
        public String title;
        public String content;
        public String thumbUrl;
        public String targetUrl;
        public Bitmap bitmap;
        public String wxMiniPath;
        public String wxMiniUserName;
        public String wxEmojiUrl;
        public ShareAttachment attachment;

        public Builder setShareType(DYShareType shareType) {
            this.shareType = shareType;
            return this;
        }

        /**
         * Replaces any image resource or file attachment set earlier; the text is not copied into
         * title or content.
         */
        public Builder setTextAttachment(String text) {
            ShareAttachment attachment = new ShareAttachment();
            attachment.text = text;
            attachment.kind = ShareAttachment.TYPE_TEXT;
            this.attachment = attachment;
            return this;
        }

        public Builder setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
            return this;
        }

        public Builder setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setWxEmojiUrl(String wxEmojiUrl) {
            this.wxEmojiUrl = wxEmojiUrl;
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

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        /**
         * resId is stored as given, with 0 not rejected; the attachment's text and file stay null.
         */
        public Builder setImageResource(int resId) {
            ShareAttachment attachment = new ShareAttachment();
            attachment.resId = resId;
            attachment.kind = ShareAttachment.TYPE_RES;
            this.attachment = attachment;
            return this;
        }

        /**
         * The File is kept by reference, and its existence is not checked here.
         */
        public Builder setImageFile(File file) {
            ShareAttachment attachment = new ShareAttachment();
            attachment.file = file;
            attachment.kind = ShareAttachment.TYPE_FILE;
            this.attachment = attachment;
            return this;
        }

        /**
         * Passes references, so the bean shares the Bitmap and ShareAttachment objects with this
         * builder. A later attachment setter installs a new object and leaves a bean already built
         * untouched.
         */
        public ShareBean build() {
            return new ShareBean(
                    shareType,
                    title,
                    content,
                    thumbUrl,
                    targetUrl,
                    bitmap,
                    wxMiniPath,
                    wxMiniUserName,
                    wxEmojiUrl,
                    attachment);
        }
    }


    /**
     * Tagged holder: kind is TYPE_TEXT, TYPE_RES or TYPE_FILE when made by the Builder, and 0 if
     * created directly and never set.
     */
    public static class ShareAttachment {
        public static final int TYPE_TEXT = 1;
        public static final int TYPE_RES = 2;
        public static final int TYPE_FILE = 3;

        public int kind;
        public String text;
        public int resId;
        public File file;
    }
}
