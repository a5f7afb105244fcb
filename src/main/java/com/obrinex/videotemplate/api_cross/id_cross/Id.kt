/*
 * Holds compile-time string constants that identify ad placements, grouped by screen and position,
 * plus one identifier for a list of other apps. Being const val, each value is inlined wherever it
 * is used, so changing one needs a rebuild of every caller.
 */
package com.obrinex.videotemplate.api_cross.id_cross

object Id {
    //AD TRONG APP
    const val VideoTemPlate_Splash_Inter_Main = "videomaker_interstitial_WgFq7_CyF"
    /**
     * Each constant in a group pairs a screen with an ad format and position, so a placement is
     * picked by name rather than by its string.
     */
    const val VideoTemPlate_UseTemplate_Inter = "videomaker_interstitial_2vtToqO3s"
    const val VideoTemplate_MainScr_Inter_OrtherButton = "videomaker_interstitial_DLzF70xEd"
    const val VideoTemplate_MusicScr_Banner_Bottom = "videomaker_banner_BEJsbDLKc"
    const val VideoTemplate_LibraryScr_Banner_Bottom = "videomaker_banner_26RQwnXBV"
    const val VideoTemplate_MyVideoScr_Banner_Bottom = "videomaker_banner_CqOuGqmd5"
    const val VideoTemplate_MyVideoScr_Inter_ViewVideo = "videomaker_interstitial_iW4pI05Xp"
    const val VideoTemplate_MainScr_Native_Bottom = "videomaker_native__LIETjALvM"

    //MÀN EDIT
    const val VideoTemPlate_EditTempScr_Inter_Save = "videomaker_interstitial_2IihbjKvP"
    const val VideoTemPlate_UseMusic_Inter_EditScr = "videomaker_interstitial_rUcgyvPCX"
    const val VideoTemPlate_EditScr_Banner = "videomaker_banner_iVE6EMQ8v"
    const val VideoTemPlate_EditScr_Interstitial_Render = "videomaker_interstitial_DGM0a20rJ"

    //MÀN EXPORT
    const val VideoTemPlate_ExportScr_Native = "videomaker_native__UCx2ogd3D"

    //MÀN SHARE
    const val VideoTemPlate_ShareScr_Native_Bottom = "videomaker_native__okWDQuoFi"

    //Preview video template native full
    const val VideoTemPlate_PreviewTemplate_Native_Full = "videomaker_native__ts6Ozous3"

    //Mã id của bên ngoài app
    const val MoreApp = "videomaker_listapp_Qs4Vh2kke"
}
