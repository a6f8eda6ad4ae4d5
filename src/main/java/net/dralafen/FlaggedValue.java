/*
 * Mutable holder pairing a boolean flag with a value of any type; both fields are public and also
 * exposed through getters and setters.
 */
package net.dralafen;

public class FlaggedValue<T> {
    public boolean flag;
    public T value;

    public FlaggedValue(boolean flag, T value) {
        this.flag = flag;
        this.value = value;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
