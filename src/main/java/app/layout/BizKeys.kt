/*
 * Lists the registered business keys; isValid accepts a key only on an exact, case-sensitive match
 * with one of them.
 */
package app.layout

internal object BizKeys {
    const val LIVE = "LIVE"
    const val VIDEO = "VIDEO"

    private val KEYS = arrayOf(LIVE, VIDEO)

    @JvmStatic
    fun isValid(bizKey: String): Boolean {
        for (k in KEYS) {
            if (k == bizKey)
                return true
        }
        return false
    }
}
