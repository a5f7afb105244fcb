package com.obrinex.videotemplate.screen.setting

import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import app.binding.SettingBinding
import app.database.AnalyticsEvent
import app.listeners.ClickRouter
import app.setting.SettingClickListener
import app.setting.SettingOptionClickListener
import app.ui.action.ActionClickListener
import analytics.AnalyticsLogger
import base.BaseActivity
import com.obrinex.videoeditor.videomaker.videotemplate.R

/**
 * Settings screen: binds each row to its click handler and logs a show event.
 */
class SettingActivity : BaseActivity() {

    override fun initData() {

    }

    /**
     * The same listener class serves several rows, and the int argument picks the action. Each
     * value must stay distinct within one listener class.
     */
    override fun initListener() {
        (binding as SettingBinding).icBack.setOnClickListener(
            SettingClickListener(
                this,
                type = 0
            )
        )
        (binding as SettingBinding).language.setOnClickListener(ActionClickListener(4))
        (binding as SettingBinding).feedback.setOnClickListener(SettingOptionClickListener(this, 0))
        (binding as SettingBinding).policy.setOnClickListener(
            SettingClickListener(
                this,
                type = 1
            )
        )
        (binding as SettingBinding).share.setOnClickListener(ClickRouter(this, 18))
        (binding as SettingBinding).pro.setOnClickListener(SettingOptionClickListener(this, 1))
        (binding as SettingBinding).moreApp.setOnClickListener(
            SettingClickListener(
                this,
                type = 2
            )
        )
    }

    override fun observable() {

    }
    override fun viewBinding(): ViewBinding {
        val inflate = SettingBinding.inflate(LayoutInflater.from(this))
        return inflate
    }
    override fun beforeOnCreate() {
    }

    override fun initView() {
        // Creates the shared logger on first use; the !! below relies on this.
        if (AnalyticsLogger.instance == null) {
            AnalyticsLogger.instance = AnalyticsLogger()
        }
        AnalyticsLogger.instance!!.logEvent2(AnalyticsEvent("SettScr_Show", Bundle()))
        changeStatusBarColor(this, R.color.color_161518, true)
    }

    override fun onInternetConnected() {
        // Remote config is fetched again each time connectivity returns.
        getValueFromRemoteConfig()
    }

    companion object {
        const val INITIAL_TAB: Int = 0
    }
}
