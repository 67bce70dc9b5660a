package com.cytavel.gifttalk.bean.shop;

/**
 * The answer to a cancellation request: the text the user confirms.
 */
public class Cancellation {

    /**
     * Shown to the user to confirm the cancellation.
     */
    private String confirmation;

    public String getConfirmation() {
        return confirmation;
    }
}
