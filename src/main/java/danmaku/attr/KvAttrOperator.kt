/*
 * Reads and writes danmaku display settings in a key-value store opened per business key, so each
 * key keeps its own set of values. Every setter writes the same store key its getters read. The
 * overloads taking a default pass it to the store, while the no-argument getters pass none.
 */
package danmaku.attr

import app.util.KVStore
import master.flame.danmaku.danmaku.model.DanmakuAttrOperator

/**
 * 以K-V的方式存储
 */
class KvAttrOperator(bizKey: String) : DanmakuAttrOperator {

    /**
     * Opened once per instance; every read and write of this operator goes through it.
     */
    private val kv = KVStore.create(bizKey)

    override fun getDisplayArea(defaultValue: Int): Int {
        return kv.getInt("display_area", defaultValue)
    }

    /**
     * Reads the same "duration" key as getDuration(def); the two differ only in whether a default
     * is passed.
     */
    override fun getDuration(): Long {
        return kv.getLong("duration")
    }

    override fun getPreventOverlap(def: Boolean): Boolean {
        return kv.getBoolean("prevent_overlap", def)
    }

    override fun getScrollSpeedFactor(): Float {
        return kv.getFloat("scroll_speed_factor")
    }

    override fun getTextSize(): Int {
        return kv.getInt("text_size")
    }

    override fun getTextSizeScale(): Float {
        return kv.getFloat("text_size_scale")
    }

    override fun getTransparency(): Float {
        return kv.getFloat("transparency")
    }

    /**
     * Each key string here must match its getter's, or saved values can no longer be read back.
     */
    override fun setDisplayArea(area: Int) {
        kv.encodeInt("display_area", area)
    }

    override fun setDuration(duration: Long) {
        kv.encodeLong("duration", duration)
    }

    override fun setPreventOverlap(preventOverlap: Boolean) {
        kv.encodeBoolean("prevent_overlap", preventOverlap)
    }

    override fun setScrollSpeedFactor(scrollSpeedFactor: Float) {
        kv.encodeFloat("scroll_speed_factor", scrollSpeedFactor)
    }

    override fun setTextSize(textSize: Int) {
        kv.encodeInt("text_size", textSize)
    }

    override fun setTextSizeScale(scale: Float) {
        kv.encodeFloat("text_size_scale", scale)
    }

    override fun setTransparency(transparency: Float) {
        kv.encodeFloat("transparency", transparency)
    }

    override fun getDuration(def: Long): Long {
        return kv.getLong("duration", def)
    }

    override fun getScrollSpeedFactor(def: Float): Float {
        return kv.getFloat("scroll_speed_factor", def)
    }

    override fun getTextSize(def: Int): Int {
        return kv.getInt("text_size", def)
    }

    override fun getTextSizeScale(def: Float): Float {
        return kv.getFloat("text_size_scale", def)
    }

    override fun getTransparency(def: Float): Float {
        return kv.getFloat("transparency", def)
    }
}
