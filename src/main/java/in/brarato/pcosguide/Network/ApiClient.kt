/*
 * Hands out one shared Retrofit built for the base URL named by a system property. The property is
 * read on every call, so services made from the client reach whichever posts server it names at
 * that moment.
 */
package `in`.brarato.pcosguide.Network

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiClient {

    companion object {
        /**
         * The system property that holds the posts server's base URL. Without it the app talks to
         * a server on this machine.
         */
        const val BASE_URL_SETTING = "pcosguide.api.url"
        /**
         * Retrofit rejects a base URL whose path does not end in a slash, so the default keeps
         * one.
         */
        const val DEFAULT_BASE_URL = "http://127.0.0.1:8080/"

        private var retrofit: Retrofit? = null

        /**
         * Built again only when the base URL setting changes. Callbacks run on the main thread, as
         * on Android, because they toast and touch views.
         */
        fun getClient(): Retrofit? {
            // Read on every call, so a property set before the next call takes effect.
            val baseUrl = System.getProperty(BASE_URL_SETTING, DEFAULT_BASE_URL)
            // The first call finds retrofit null and builds it. Later calls rebuild only when the
            // property's text differs from the current base URL, and services made from the old
            // client keep the old URL.
            if (retrofit?.baseUrl()?.toString() != baseUrl) {
                val mainThread = Handler(Looper.getMainLooper())
                retrofit = Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addConverterFactory(GsonConverterFactory.create())
                        .callbackExecutor { command -> mainThread.post(command) }
                        .build()
            }
            return retrofit
        }
    }
}
