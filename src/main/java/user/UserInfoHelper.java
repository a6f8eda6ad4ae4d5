/*
 * Returns the logged-in user's id from the user provider found through DYRouter.
 */
package user;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleUserProvider;

public class UserInfoHelper {

    public static String getUserId() {
        // Stays "0" when no provider is found or nobody is logged in.
        String userId = "0";
        IModuleUserProvider iModuleUserProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if(iModuleUserProvider != null && iModuleUserProvider.isLogin()) {
            userId = iModuleUserProvider.getUserInfo().userId;
        }
        return userId;
    }

}
