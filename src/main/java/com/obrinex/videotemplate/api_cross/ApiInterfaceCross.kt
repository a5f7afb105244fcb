/*
 * Declares the Retrofit service for the ads partner server, resolved against the base URL of
 * ApiManagerCross. It offers a paged ad lookup filtered by ad id and language, and an analytics
 * post. Its login reuses the main LoginData body but parses an AuthCross reply.
 */
package com.obrinex.videotemplate.api_cross

import com.obrinex.videotemplate.api.login.LoginData
import com.obrinex.videotemplate.api_cross.login.AuthCross
import com.obrinex.videotemplate.api_cross.model.ads.DataAds
import com.obrinex.videotemplate.api_cross.model.post_data.PostData
import com.obrinex.videotemplate.api_cross.model.post_data.ResultPost
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiInterfaceCross {

    @GET("api/v1/id_ads")
    suspend fun getAdsCross(
        @Query("id_ad") idAd: String,
        @Query("language_code") languageCode: String,
        @Query("page") page: Int,
        @Query("per_page") per_page: Int,
    ): DataAds

    @POST("api/v1/auth/login")
    suspend fun login(
        @Body body: LoginData,
    ): AuthCross

    @POST("api/v1/analytics")
    suspend fun postTricking(
        @Body body: PostData,
    ): ResultPost

}
