package model;

/**
 * An item that carries a type code (TypedResult's code picks the row type of mixed lists).
 */
public interface Coded {
    int getCode();
}
