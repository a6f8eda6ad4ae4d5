/*
 * Runs the permission checks for one module type. Builder collects the context, module type,
 * callbacks and flag, and start hands them to a new GardeNor, which carries out the chained
 * checks. The static helpers answer at once whether the permissions are already granted, asking
 * PermissionCheckerProvider for a checker for each permission.
 */
package init;

import android.content.Context;

import androidx.annotation.NonNull;

import app.imagecrop.PermissionCallback;
import app.share.callback.ShareCallback;

import gardenor.GardeNor;

import permissionchecker.PermissionCheckerProvider;

import permission2.PermissionDescriptor;
import permission2.PermissionFactory;

/**
 * Description ： 模块初始化,主要包含权限的检测
 */
public class ModuleInitializer {

    private final Context context;
    private final int moduleType;
    private final PermissionCallback listener;
    private final boolean flagEnabled;
    private final ShareCallback callback;

    /**
     * Private, so instances come only from Builder.build, where the Builder's config becomes
     * listener.
     */
    private ModuleInitializer(Context context, int moduleType, PermissionCallback listener, boolean flagEnabled, ShareCallback callback) {
        this.context = context;
        this.moduleType = moduleType;
        this.flagEnabled = flagEnabled;
        this.listener = listener;
        this.callback = callback;
    }


    /**
     * Each call builds and starts a new GardeNor.
     */
    public void start() {
        //开启权限链式检测
        new GardeNor(context, moduleType, listener, flagEnabled, callback).start();
    }

    @Deprecated
    public static boolean isModuleReady(Context context, int moduleType) {
        // Only delegates to checkModules and gives the same result.
        return ModuleInitializer.checkModules(context, moduleType);
    }

    /**
     * 验证权限是否检查完毕
     */
    public static boolean checkModules(Context context, int moduleType) {
        // A module type for which the factory returns null reads as not ready.
        PermissionDescriptor descriptor = PermissionFactory.create(moduleType);//权限提供者
        if (descriptor == null) {
            return false;
        }
        String[] permissions = descriptor.getPermissions();//具体的权限
        // Returns false at the first permission a checker reports as missing, so an empty list
        // counts as ready.
        for (String p : permissions) {
            if (!PermissionCheckerProvider.getChecker(p).hasPermissions(context, p)) {// 权限检测的提供者
                return false;
            }
        }
        return true;
    }

    /**
     * 检查给定的权限是否都已通过
     */
    public static boolean checkServices(Context context, String... permissions) {
        // A null array passes, and so does an empty one, because the loop never runs.
        if (permissions == null) {
            return true;
        }
        for (String p : permissions) {
            if (!PermissionCheckerProvider.getChecker(p).hasPermissions(context, p)) {// 权限检测的提供者
                return false;
            }
        }
        return true;
    }

    /**
     * Fields left unset keep their defaults: module type 0, flag false and null callbacks.
     */
    public static class Builder {

        private PermissionCallback config;
        private ShareCallback callback;
        private int moduleType;
        private boolean flagEnabled;

        @NonNull
        private final Context context;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder setConfig(PermissionCallback config) {
            this.config = config;
            return this;
        }

        public Builder setCallback(ShareCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setModuleType(int moduleType) {
            this.moduleType = moduleType;
            return this;
        }

        public Builder setFlagEnabled(boolean flagEnabled) {
            this.flagEnabled = flagEnabled;
            return this;
        }

        /**
         * Each build makes a new instance from the current fields, so one Builder can produce
         * several.
         */
        public ModuleInitializer build() {
            return new ModuleInitializer(context, moduleType, config, flagEnabled, callback);
        }
    }

}
