/*
 * Keeps one typeface loaded through NumberConfusionFontManager for the current room id and tells a
 * weakly held observer when it arrives. setRoomId starts a load only for a non-empty id, and the
 * result comes back through onLoaded or onFailed. release drops both the client and the singleton,
 * so the next getInstance builds a fresh manager.
 */
package roomlist;

import android.graphics.Typeface;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import app.font.NumberConfusionFontManager;
import com.evmeto.rush.customize.TypeFaceChangeObserver;

/**
 * 字体管理器
 */
public class FontManager implements NumberConfusionFontManager.FontLoadCallback {


    /**
     * Holds the typeface loaded for the current room id and notifies a weakly held
     * TypeFaceChangeObserver when it arrives.
     */
    public static FontManager instance;

    public static FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    public NumberConfusionFontManager client;

    public WeakReference<TypeFaceChangeObserver> listener;

    public Typeface typeface;

    public String roomId;

    public FontManager() {
        client = new NumberConfusionFontManager();
    }

    /**
     * A null argument is ignored and keeps the earlier observer, so this call cannot clear it.
     */
    public void setListener(TypeFaceChangeObserver listener) {
        if (listener != null) {
            this.listener = new WeakReference<>(listener);
        }
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public boolean isRoomIdSet() {
        return !TextUtils.isEmpty(roomId);
    }

    /**
     * Callers should get a fresh instance through getInstance after this rather than reuse the
     * released one.
     */
    public void release() {
        client = null;
        instance = null;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
        if (isRoomIdSet()) {
            // This object is the load callback, so the result lands in onLoaded or onFailed below.
            client.loadTypeface(roomId, this);
        }
    }

    @Override
    public void onLoaded(Typeface typeface) {
        this.typeface = typeface;
        if (listener != null) {
            // The observer is held weakly; once it has been collected, the new typeface is stored
            // but nobody is told.
            TypeFaceChangeObserver listener = this.listener.get();
            if (listener != null) {
                listener.onTypefaceChanged();
            }
        }
    }

    @Override
    public void onFailed() {
        // The observer is not notified here, so it keeps what it last applied until it next reads
        // getTypeface.
        this.typeface = null;
    }
}
