// Stand-in for the agreement server that ApiClient(2) asks for the agreement pages: a small HTTP
// server on this machine that answers GET /protocol/list with the list in stubs/agreements.json.
// The app finds it through its agreement_server_url setting.
package agreement

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

object AgreementServer {
    const val PORT = 18089

    fun start(data: File = File("stubs/agreements.json"), port: Int = PORT): HttpServer {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/protocol/list") { exchange ->
            val body = data.readBytes()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        return server
    }
}
