/*
 * Wraps a list of ChannelGroup entries. The accessors pass the list reference through unchanged,
 * and it is null until set.
 */
package com.evsato.android.module.function.network.bean.result;

import com.evsato.android.module.function.network.bean.category.ChannelGroup;

import java.util.List;

public class ChannelGroupResult {

    private List<ChannelGroup> channel_groups;

    public List<ChannelGroup> getChannelGroups() {
        return channel_groups;
    }

    public void setChannelGroups(List<ChannelGroup> channel_groups) {
        this.channel_groups = channel_groups;
    }

}
