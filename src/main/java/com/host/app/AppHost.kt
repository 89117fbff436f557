package com.host.app

import android.app.Application
import android.content.Context
import app.di.modules.modules
import core.privacy.data.local.PrivacyManager
import org.koin.core.context.startKoin

/**
 * The application: gives its context to the helpers and starts the SDKs once consent was given.
 */
class AppHost : Application() {

    companion object {
        /**
         * Set first in onCreate. getContext before that throws.
         */
        private lateinit var instance: AppHost

        @JvmStatic
        fun getContext(): Context = instance
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Without consent, no SDK starts until initSdk is called later.
        if (PrivacyManager.isAgreed()) initSdk()
    }

    /**
     * Starts the app's SDKs, which is the dependency container.
     */
    fun initSdk() {
        // Koin can start once per process; a second call throws.
        startKoin { modules(modules) }
    }
}
