/*
 * Keeps the application context and a single FlutterEngineGroup built on the first setup call;
 * later setup calls replace only the context.
 */
package app.context2

import android.app.Application
import android.content.Context
import io.flutter.embedding.engine.FlutterEngineGroup

object AppContextHolder {
    private var delegate: FlutterEngineGroup? = null
    private var appContext: Context? = null

    fun setup(appContext: Application) {
        this.appContext = appContext
        if (delegate == null) {
            delegate = FlutterEngineGroup(appContext)
        }
    }

    /**
     * Throws until setup has run.
     */
    fun getDelegate() = delegate!!
}
