/*
 * Builds and runs a three-step permission chain for one request code. The constructor looks up a
 * descriptor and builds a single PermissionRequest that all steps share. It then links the granted
 * check, the rationale dialog and the settings guide in that order. start hands control to the
 * first step, which passes it on only while a step declines. If the factory has no descriptor for
 * the code, no step is added and start does nothing.
 */
package gardenor;

import android.content.Context;

import app.imagecrop.PermissionCallback;
import app.share.callback.ShareCallback;
import permission2.PermissionDescriptor;
import permission2.PermissionFactory;
import permission2.PermissionRequest;

/**
 * 权限检查责任链
 *
 */
public class GardeNor {

    public PermissionStep firstStep;


    /**
     * 创建名单链
     *
     * @param context          上下文
     * @param requestCode      请求编码
     * @param callback         回调接口
     * @param showRationale    是否展示自定义的权限申请说明，自定义说明页面显示
     * @param rationaleListener 系统权限申请说明对话框确定监听
     */
    public GardeNor(Context context,
                           int requestCode,
                           PermissionCallback callback,
                           boolean showRationale,
                           ShareCallback rationaleListener) {
        PermissionDescriptor descriptor = PermissionFactory.create(requestCode);
        if (descriptor == null) {
            return;
        }
        PermissionRequest request = new PermissionRequest.Builder(context,
                requestCode,
                callback)
                .setPermissions(descriptor.getPermissions())
                .setRationales(descriptor.getRationales())
                .setDeniedTips(descriptor.getDeniedTips())
                .setShowDenied(true)
                .setRationaleListener(rationaleListener)
                .setShowRationale(showRationale)
                .build();

        // Order matters: the granted check stores the index of the first ungranted permission on
        // the shared request before the later steps read it.
        addStep(new GrantedPermissionStep(request));
        addStep(new RationaleDialogStep(request));
        addStep(new SettingsGuideStep(request));
    }

    /**
     * 添加权限检查责任
     *
     * @param step 权限检查
     */
    public void addStep(PermissionStep step) {
        if (firstStep == null) {
            firstStep = step;
            return;
        }

        // Walks to the tail, so each added step goes after all existing ones.
        PermissionStep next = firstStep;
        while (next.getNext() != null) {
            next = next.getNext();
        }
        next.setNext(step);
    }

    /**
     * 启动权限检查
     */
    public void start() {
        if (firstStep == null) {
            return;
        }
        firstStep.start();
    }
}
