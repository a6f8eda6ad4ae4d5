package app.core;

import android.os.Environment;

import java.io.File;

public final class FileUtils {
    public static void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    public static boolean isExternalStorageMounted() {
        String state = null;
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
        }
        if (state == null) {
            return false;
        }
        return state.equals("mounted");
    }


    public static boolean deleteDirectory(String dir) {
        File dirFile;
        if (!dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }
        dirFile = new File(dir);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean empty = true;
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                empty = deleteFileAt(files[i].getAbsolutePath());
                if (!empty) {
                    break;
                }
            } else {
                empty = deleteDirectory(files[i].getAbsolutePath());
                if (!empty) {
                    break;
                }
            }
        }

        if (!empty)
            return false;

        if (!dirFile.delete())
            return false;

        return true;
    }


    public static boolean deleteFileAt(String st) {
        try {
            File file = new File(st);
            if (!file.isFile()) {
                return false;
            }
            return file.delete();
        } catch (Exception e) {
            return false;
        }
    }


}
