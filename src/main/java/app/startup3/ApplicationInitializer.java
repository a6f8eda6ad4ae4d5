/*
 * Declares a single callback that receives the Application object at startup.
 */
package app.startup3;

import android.app.Application;

public interface ApplicationInitializer
{
    public void initialize(Application application);
}
