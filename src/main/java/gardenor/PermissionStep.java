/*
 * Contract for one link in a singly linked permission chain.
 */
package gardenor;

public interface PermissionStep {

    void start();

    void setNext(PermissionStep nextStep);

    PermissionStep getNext();
}
