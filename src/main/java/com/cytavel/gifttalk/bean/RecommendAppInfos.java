/*
 * Wraps a list of recommended apps that starts empty, so the getter returns a list unless a setter
 * passes null.
 */
package com.cytavel.gifttalk.bean;

import java.util.ArrayList;
import java.util.List;

public class RecommendAppInfos {

    List<RecommendAppInfo> android_apps = new ArrayList<>();

    public List<RecommendAppInfo> getAndroidApps() {
        return android_apps;
    }

    public void setAndroidApps(List<RecommendAppInfo> androidApps) {
        this.android_apps = androidApps;
    }

}
