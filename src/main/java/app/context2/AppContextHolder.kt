package app.context2

import android.app.Application
import android.content.Context
import yk.d_2

object AppContextHolder {
    private var delegate: d_2? = null
    private var appContext: Context? = null

    fun setup(appContext: Application) {
        this.appContext = appContext
        if (delegate == null) {
            delegate = d_2(appContext)
        }
    }

    /**
     * Throws until setup has run. Later setup calls replace the context but keep the first
     * delegate.
     */
    fun getDelegate() = delegate!!
}
