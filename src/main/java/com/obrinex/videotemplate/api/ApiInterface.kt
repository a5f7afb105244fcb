/*
 * Declares the Retrofit service for the main backend. Each suspend method becomes an HTTP call
 * whose path Retrofit resolves against the base URL that ApiManager supplies, and Gson turns the
 * JSON reply into the stated return type. Login posts credentials, and the other methods are GETs
 * for templates, frames, effects, their categories, and music tags and tracks.
 */
package com.obrinex.videotemplate.api

import app.category.DataCategory
import app.model.DataFrame
import template.json.DataTemplateJson
import com.obrinex.videotemplate.api.login.Auth
import com.obrinex.videotemplate.api.login.LoginData
import com.obrinex.videotemplate.screen.edit.fragment.template.model.DataTemplate
import com.obrinex.videotemplate.screen.lib_music.model.music.DataMusicOnline
import com.obrinex.videotemplate.screen.lib_music.model.tag.ItemTag
import effect.DataEffect
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiInterface{

    @POST("auth/login")
    suspend fun login(
        @Body body: LoginData,
    ): Auth

    @GET("templates_json")
    suspend fun getTemplateJsonByCategoryId(@Query("category_id") id : Int?): DataTemplateJson

    @GET("templates_json")
    suspend fun getTemplateJson(): DataTemplateJson

    @GET("templates/categories")
    suspend fun getCategoryTemplateOnline(): DataCategory

    @GET("templates_json/categories")
    suspend fun getCategoryTemplateJson(): DataCategory

    @GET("frames/categories")
    suspend fun getCategoryFrameOnline(): DataCategory

    @GET("effects/categories")
    suspend fun getCategoryEffectOnline(): DataCategory

    @GET("templates")
    suspend fun getTemplateOnline(): DataTemplate

    /**
     * Uses the same path as getTemplateOnline, narrowed by category_id, and because the Int is
     * non-null the filter is always sent.
     */
    @GET("templates")
    suspend fun getTemplateByCategoryOnline(@Query("category_id") id : Int): DataTemplate

    @GET("frames")
    suspend fun getFrameOnline(): DataFrame


    @GET("effects")
    suspend fun getEffectOnline(): DataEffect

    @GET("musics/tracks")
    suspend fun getMusicOnlineByTag(@Query("tag_id") id : Int): DataMusicOnline

    @GET("musics/tags")
    suspend fun getTags(
    ): ItemTag
}
