/*
 * Base link of the permission chain. start runs handle on the shared request and starts the next
 * step only when handle returns false, so a step that returns true ends the chain.
 */
package gardenor;

import permission2.PermissionRequest;

public abstract class BasePermissionStep implements PermissionStep {

    public final PermissionRequest request;
    public PermissionStep next;

    public BasePermissionStep(PermissionRequest request) {
        this.request = request;
    }

    @Override
    public PermissionStep getNext() {
        return next;
    }

    @Override
    public void start() {
        boolean handle = handle(request);
        if (!handle && next != null) {
            next.start();
        }
    }

    @Override
    public void setNext(PermissionStep nextStep) {
        this.next = nextStep;
    }

    // 返回 true 表示当前步骤已处理，责任链不再往下传递
    public abstract boolean handle(PermissionRequest request);
}
