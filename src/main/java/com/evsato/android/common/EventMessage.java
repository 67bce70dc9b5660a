package com.evsato.android.common;

import com.evsato.android.module.function.upgrade.net.Upgrade;

/**
 * Message sent over the EventBus between screens. The type says what happened:
 * 1 mobile number bound or changed, 2 user type (sex, age group) changed, 3 user info changed
 * (data: User), 4 avatar changed (data: User), 12 favourites changed, 13 post liked or unliked,
 * 20 signed in (data: User), 21 signed out, 100 upgrade found on a manual check (data: Upgrade),
 * 101 upgrade found on the automatic check (data: Upgrade).
 */
public class EventMessage {

    private final int type;
    /**
     * Null when made with the type only; the type says which class the data is, as listed above.
     */
    private Object data;

    public EventMessage(int type) {
        this.type = type;
    }

    public EventMessage(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    /** Same as {@link #getType()}. */
    public int getId() {
        return type;
    }

    public Object getData() {
        return data;
    }

    /** Sets the upgrade found as the data. */
    public void setUpgrade(Upgrade upgrade) {
        // Replaces any data given before; subscribers that received the same message see the
        // change.
        this.data = upgrade;
    }
}
