/*
 * Groups channels under a named heading. Each Channel carries only an id and a display name, and
 * getChannels hands out the group's own list.
 */
package com.evsato.android.module.function.network.bean.category;

import java.util.List;

/**
 * A named group of post channels (tags).
 */
public class ChannelGroup {
    private String id;
    private String name;
    private List<Channel> channels;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    /**
     * A static nested class, so Channel instances hold no reference to their ChannelGroup.
     */
    public static class Channel {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
