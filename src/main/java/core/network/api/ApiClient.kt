package core.network.api

import com.host.app.AppHost
import com.mh.battery.qjnxsc.R
import com.response.bean.AgreementResponse
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET

/**
 * The app's server API. Type 2 is the agreement server, whose address is the agreement_server_url
 * setting.
 */
class ApiClient(private val type: Int) {

    interface ApiService {
        /**
         * Relative to the base URL, so the request goes to the base followed by protocol/list.
         */
        @GET("protocol/list")
        suspend fun getAgreementList(): AgreementResponse
    }

    /**
     * Builds a new Retrofit on each call. Retrofit rejects a base URL that does not end in '/', so
     * the setting must end in one.
     */
    fun getService(): ApiService = Retrofit.Builder()
        .baseUrl(AppHost.getContext().getString(R.string.agreement_server_url))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)
}
