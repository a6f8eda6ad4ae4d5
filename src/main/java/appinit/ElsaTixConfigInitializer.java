/*
 * Gives the log-upload component its settings. A LogInfo is built once at startup and handed to
 * LogHolder. It carries a fixed list of log file paths, the current user's nickname and an
 * always-enabled flag.
 */
package appinit;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import app.startup3.ApplicationInitializer;
import app.util.FileUtil;
import elsatix.LogHolder;
import elsatix.LogInfo;
import user.session.UserManager;

/**
 * 日志配置初始化器
 * 负责初始化日志上传功能和相关配置
 */
@AppInit(initKey = "dylogextraconfig_init")
public class ElsaTixConfigInitializer implements ApplicationInitializer {
    /**
     * 初始化日志配置
     * @param application 应用实例
     */
    @Override
    public void initialize(Application application) {
        initLogUpload();
    }
    
    /**
     * 初始化日志上传功能
     * 配置日志上传的文件路径和用户信息
     */
    private void initLogUpload() {
        // The list is filled only here, during initialize, and getTags returns this same list;
        // files that appear later are not added.
        final List<String> filePaths = new ArrayList<>();
        filePaths.add(FileUtil.getAppDir().getAbsolutePath() + "/agorasdk.log");
        String tencentPath = FileUtil.getAppDir().getAbsolutePath() + "/tencent/imsdklogs/com/evmeto/rush";
        File tencentDir = new File(tencentPath);
        // If the directory does not exist, only the first log path is uploaded.
        if (tencentDir.exists()) {
            File[] tencentFiles = tencentDir.listFiles();
            // With one file it is taken directly. With two or more, the two most recently modified
            // are taken. An empty directory or a null listing adds nothing.
            if (tencentFiles != null && tencentFiles.length == 1) {
                filePaths.add(tencentFiles[0].getPath());
            } else if (tencentFiles != null && tencentFiles.length > 1) {
                // 按修改时间倒序，取最新的两个文件
                Arrays.sort(tencentFiles, new Comparator<File>() {
                    @Override
                    public int compare(File file1, File file2) {
                        // Sorts by modification time, newest first. For example, times 100, 300
                        // and 200 give the order 300, 200, 100, and the files at 300 and 200 are
                        // added.
                        return Long.compare(file2.lastModified(), file1.lastModified());
                    }
                });
                filePaths.add(tencentFiles[0].getPath());
                filePaths.add(tencentFiles[1].getPath());
            }
        }
        LogHolder.setInfo(new LogInfo() {
            @Override
            public List<String> getTags() {
                return filePaths;
            }

            @Override
            public String getName() {
                // Read on each call, so the name follows the user currently stored in UserManager.
                return UserManager.getInstance().getUserInfo().nickname;
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        });
    }
}
