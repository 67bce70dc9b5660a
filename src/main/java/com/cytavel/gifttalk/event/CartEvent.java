package com.cytavel.gifttalk.event;

/**
 * An EventBus message of the shop screens. The type says what happened (e.g. 5: favourites
 * changed, 7: cart changed, 9: checkout order changed); some types carry data or a flag.
 */
public class CartEvent {

    /**
     * Fixed at construction. data stays null and value false unless a setter is called.
     */
    private final int type;
    private Object data;
    private boolean value;

    public CartEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
