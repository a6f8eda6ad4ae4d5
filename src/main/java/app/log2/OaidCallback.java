/*
 * Signalled once an OAID is available; read the value with OaidHelper.getOaid().
 */
package app.log2;

public interface OaidCallback {

    void onSuccess();
}
