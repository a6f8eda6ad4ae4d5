/*
 * PreferenceBackend over one named SharedPreferences file that routes every call one of two ways.
 * In the local process, or when the Connector service reports no connection, it uses
 * SharedPreferences directly. Otherwise it forwards to RemotePrefs with the file name, the key, an
 * integer operation code and the expected result type. The local path shares one lazily created
 * editor, and beginTransaction2/endTransaction2 switch batchMode so puts accumulate in it until
 * one commit. The route is chosen anew on every call, including the two transaction calls.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.Map;

import app.protocol.AppEnv;

/**
 * 系统SharedPreferences访问类
 *
 */
public final class PrefsStore implements PreferenceBackend {
    /**
     * Opened on first use in getPrefs and kept for the object's life.
     */
    public SharedPreferences prefs;

    /**
     * One editor is created on the first write and reused for every later write and commit, so
     * batched and unbatched puts share it.
     */
    public SharedPreferences.Editor editor;

    public Context context;

    public String prefsName;

    /**
     * While true, local puts, remove2 and clear2 only stage changes in the editor; endTransaction2
     * commits them.
     */
    public boolean batchMode = false;

    public PrefsStore(Context context, String prefsName) {
        this.prefsName = prefsName;
        this.context = context;
    }

    /**
     * synchronized so that concurrent first calls open the file once; the file is opened with
     * MODE_MULTI_PROCESS.
     */
    private synchronized SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = this.context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
        }
        return prefs;
    }

    /**
     * Created lazily from getPrefs(); the same editor object is returned on every later call.
     */
    private SharedPreferences.Editor getEditor() {
        if (editor == null) {
            editor = getPrefs().edit();
        }
        return editor;
    }

    /**
     * 将操作的结果提交到磁盘上
     * 内部会判断，如果在主线程执行，且系统版本较高，就使用系统的apply方法，否则使用commit方法
     */
    public static boolean commitEditor(SharedPreferences.Editor editor) {
        // On the main thread with SDK level 9 or higher, apply is invoked by reflection and true
        // is returned at once, since apply writes to disk asynchronously. Elsewhere, or if the
        // reflective call throws, commit writes synchronously and returns its own success flag.
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId() && DeviceInfo.getSdkVersion() >= 9) {
            try {
                editor.getClass().getMethod("apply").invoke(editor);
                return true;
            } catch (Throwable t) {
                return editor.commit();
            }
        } else {
            return editor.commit();
        }
    }

    @Override
    public boolean remove2(String key) {
        // Remotely this is operation code 8, and the remote result decides the return value, with
        // false as its default. Locally it returns true when batched or when staging throws, since
        // only commitEditor's result is ever returned.
        if (AppEnv.isLocalProcess() || !ServiceLocator.getService(Connector.class).isConnected()) {
            SharedPreferences.Editor prefEditor = getEditor();
            try {
                prefEditor.remove(key);
                if (!batchMode) {
                    return commitEditor(prefEditor);
                }
            } catch (Exception e) {
            }
        } else {
            return (boolean) RemotePrefs.query(prefsName, key, 8, Boolean.class, false);
        }
        return true;
    }

    @Override
    public void clear2() {
        // In batch mode the clear is only staged and takes effect at the next commit. Remote code
        // 7 returns nothing.
        if (AppEnv.isLocalProcess() || !ServiceLocator.getService(Connector.class).isConnected()) {
            SharedPreferences.Editor prefEditor = getEditor();
            try {
                prefEditor.clear();
                if (!batchMode) {
                    commitEditor(prefEditor);
                }
            } catch (Exception e) {
            }
        } else {
            RemotePrefs.query(prefsName, null, 7, Void.class, null);
        }
    }

    @Override
    public boolean contains2(String key) {
        // Remote code 6, with false as the default.
        if (AppEnv.isLocalProcess() || !ServiceLocator.getService(Connector.class).isConnected()) {
            return getPrefs().contains(key);
        } else {
            return (boolean) RemotePrefs.query(prefsName, key, 6, Boolean.class, false);
        }
    }

    @Override
    public boolean putFloat2(String key, float value) {
        // Float writes use remote code 4. As in every put, the remote branch returns true without
        // waiting for a result, and a swallowed local exception also yields true.
        if (AppEnv.isLocalProcess() || !ServiceLocator.getService(Connector.class).isConnected()) {
            SharedPreferences.Editor prefEditor = getEditor();
            try {
                prefEditor.putFloat(key, value);
                if (!batchMode) {
                    return commitEditor(prefEditor);
                }
            } catch (Exception e) {
            }
        } else {
            RemotePrefs.put(prefsName, key, 4, value);
        }
        return true;
    }

    @Override
    public boolean putLong2(String key, long value) {
        // Long writes use remote code 3.
        if (AppEnv.isLocalProcess() || !ServiceLocator.getService(Connector.class).isConnected()) {
            SharedPreferences.Editor prefEditor = getEditor();
            try {
                prefEditor.putLong(key, value);
                if (!batchMode) {
                    return commitEditor(prefEditor);
                }
            } catch (Exception e) {
            }
        } else {
            RemotePrefs.put(prefsName, key, 3, value);
        }
        return true;
    }

    @Override
    public boolean putBoolean2(String key, boolean value) {
        // Boolean writes use remote code 5.
        if (AppEnv.isLocalProcess() || !ServiceLocator.getService(Connector.class).isConnected()) {
            SharedPreferences.Editor prefEditor = getEditor();
            try {
                prefEditor.putBoolean(key, value);
                if (!batchMode) {
                    return commitEditor(prefEditor);
                }
            } catch (Exception e) {
            }
        } else {
            RemotePrefs.put(prefsName, key, 5, value);
        }
        return true;
    }

    @Override
    public boolean putInt2(String key, int value) {
        // Int writes use remote code 2.
        if (AppEnv.isLocalProcess() || !ServiceLocator.getService(Connector.class).isConnected()) {
            SharedPreferences.Editor prefEditor = getEditor();
            try {
                prefEditor.putInt(key, value);
                if (!batchMode) {
                    return commitEditor(prefEditor);
                }
            } catch (Exception e) {
            }
        } else {
            RemotePrefs.put(prefsName, key, 2, value);
        }
        return true;
    }

    @Override
    public Map<String, ?> getAll2() {
        // The local map comes straight from SharedPreferences; the remote one uses code 11, with
        // null as its default.
        if (AppEnv.isLocalProcess() || !ServiceLocator.getService(Connector.class).isConnected()) {
            return getPrefs().getAll();
        } else {
            return (Map<String, ?>) RemotePrefs.query(prefsName, null, 11, Map.class, null);
        }
    }

    @Override
    public boolean endTransaction2() {
        // Ends local batching and commits synchronously with commit, not commitEditor, even on the
        // main thread. With no editor yet there is nothing to write, so true is returned. The
        // remote end uses code 10.
        if (AppEnv.isLocalProcess() || !ServiceLocator.getService(Connector.class).isConnected()) {
            batchMode = false;
            if (editor != null) {
                return editor.commit();
            } else {
                return true;
            }
        } else {
            return (boolean) RemotePrefs.query(prefsName, null, 10, Boolean.class, false);
        }
    }

    @Override
    public String getString5(String key) {
        // The single-argument getters delegate to the two-argument forms with null, false or 0 as
        // the default, so they route the same way.
        return getString4(key, null);
    }

    @Override
    public boolean getBoolean2(String key) {
        return getBoolean3(key, false);
    }

    @Override
    public float getFloat2(String key) {
        return getFloat3(key, 0);
    }

    @Override
    public int getInt2(String key) {
        return getInt3(key, 0);
    }

    @Override
    public long getLong2(String key) {
        return getLong3(key, 0);
    }

    @Override
    public boolean putString2(String key, String value) {
        // String writes use remote code 1, matching getString4.
        if (AppEnv.isLocalProcess() || !ServiceLocator.getService(Connector.class).isConnected()) {
            SharedPreferences.Editor prefEditor = getEditor();
            try {
                prefEditor.putString(key, value);
                if (!batchMode) {
                    return commitEditor(prefEditor);
                }
            } catch (Exception e) {
            }
        } else {
            RemotePrefs.put(prefsName, key, 1, value);
        }

        return true;
    }

    @Override
    public boolean getBoolean3(String key, boolean defValue) {
        // Each typed getter uses the same remote code as its matching put (1 string, 2 int, 3
        // long, 4 float, 5 boolean). It casts the remote answer to the primitive and passes
        // defValue as the fallback.
        if (AppEnv.isLocalProcess() || !ServiceLocator.getService(Connector.class).isConnected()) {
            return getPrefs().getBoolean(key, defValue);
        } else {
            return (boolean) RemotePrefs.query(prefsName, key, 5, Boolean.class, defValue);
        }
    }

    @Override
    public float getFloat3(String key, float defValue) {
        if (AppEnv.isLocalProcess() || !ServiceLocator.getService(Connector.class).isConnected()) {
            return getPrefs().getFloat(key, defValue);
        } else {
            return (float) RemotePrefs.query(prefsName, key, 4, Float.class, defValue);
        }
    }

    @Override
    public int getInt3(String key, int defValue) {
        if (AppEnv.isLocalProcess() || !ServiceLocator.getService(Connector.class).isConnected()) {
            return getPrefs().getInt(key, defValue);
        } else {
            return (int) RemotePrefs.query(prefsName, key, 2, Integer.class, defValue);
        }
    }

    @Override
    public long getLong3(String key, long defValue) {
        if (AppEnv.isLocalProcess() || !ServiceLocator.getService(Connector.class).isConnected()) {
            return getPrefs().getLong(key, defValue);
        } else {
            return (long) RemotePrefs.query(prefsName, key, 3, Long.class, defValue);
        }
    }

    @Override
    public String getString4(String key, String defValue) {
        if (AppEnv.isLocalProcess() || !ServiceLocator.getService(Connector.class).isConnected()) {
            return getPrefs().getString(key, defValue);
        } else {
            return (String) RemotePrefs.query(prefsName, key, 1, String.class, defValue);
        }
    }

    @Override
    public void beginTransaction2() {
        // Locally this only sets batchMode, and nothing is written until endTransaction2.
        // Remotely, code 9 is sent.
        if (AppEnv.isLocalProcess() || !ServiceLocator.getService(Connector.class).isConnected()) {
            batchMode = true;
        } else {
            RemotePrefs.query(prefsName, null, 9, Void.class, null);
        }
    }

}
