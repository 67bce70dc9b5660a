/*
 * Weekly ranking calls: a list of rank schedules from /ranks/weeks filtered by query parameters,
 * and the ranked items of one weekly rank looked up by its id.
 */
package com.cytavel.gifttalk.network;

import com.evsato.android.module.function.network.bean.ApiObject;
import com.cytavel.gifttalk.bean.rank.RankItems;
import com.cytavel.gifttalk.bean.rank.RankSchedules;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.QueryMap;

public interface WeekRankRequest {

    //周榜日期列表
    @GET("/ranks/weeks")
    public void getRankSchedule(@QueryMap Map<String, String> params, Callback<ApiObject<RankSchedules>> callback);

    //由榜单ID获取详细的周排行榜
    @GET("/ranks/weekly/{rank_id}")
    public void getRankItems(@Path("rank_id") String rankID,Callback<ApiObject<RankItems>> callback);
}
