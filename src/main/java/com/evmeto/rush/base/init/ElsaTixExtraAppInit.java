/*
 * Registers an extra-log config with ElsaTixExtraManager. At init it collects a fixed agora log
 * path, plus up to two of the newest files from an IM SDK log folder on external storage. The path
 * list is built once and returned as is, so files that appear later are not added. The config also
 * reports the current user's nickname, read on each call, and always says it is enabled.
 */
package com.evmeto.rush.base.init;

import android.app.Application;
import android.os.Environment;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.lib.elsatix.ElsaTixExtraManager;
import com.evmeto.lib.elsatix.IDYLogExtraConfig;
import user.session.UserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

@AppInit(initKey = "dylogextraconfig_init")
public class ElsaTixExtraAppInit implements IAppInit {

    @Override
    public void init(Application application) {
        registerLogExtra();
    }

    private void registerLogExtra() {
        final List<String> paths = new ArrayList<>();
        // This first path is added without checking whether the file exists.
        paths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/agorasdk.log");

        String path1 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tencent/imsdklogs/com/evmeto/rush";
        File file = new File(path1);
        if (file.exists()) {
            File[] files = file.listFiles();
            // A single file is taken as it is; with several, the two newest by modification time
            // are kept. An empty folder, or one whose listing is null, adds nothing.
            if (files != null && files.length == 1) {
                paths.add(files[0].getPath());
            } else if (files != null && files.length > 1) {
                // 按修改时间倒序，取最新的两个日志文件
                Arrays.sort(files, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareByModified((File) o1, (File) o2);
                    }

                    public int compareByModified(File f1, File f2) {
                        // The arguments are reversed so that newer files sort first: modification
                        // times 200 and 100 put the 200 file at index 0.
                        return Long.compare(f2.lastModified(), f1.lastModified());
                    }
                });
                paths.add(files[0].getPath());
                paths.add(files[1].getPath());
            }
        }


        ElsaTixExtraManager.setExtraConfig(new IDYLogExtraConfig() {
            @Override
            public String getExtraName() {
                // Read on every call, so the name follows whichever user is current. getUserInfo
                // must not return null here.
                String userName = UserManager.getInstance().getUserInfo().nickname;
                return userName;
            }

            @Override
            public List<String> getExtraFilePaths() {
                return paths;
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        });

    }
}
