package com.cytavel.gifttalk.network;

import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.AppReview;

import retrofit.Callback;
import retrofit.http.POST;

/**
 * Sends no fields; the logged-in session identifies who gets the review credit.
 */
public interface CreditRequest {

    @POST("/credit/app_review")
    void appReviewRequest(Callback<ApiObject<AppReview>> callback);
}
