// Stand-in for the SDK's platform server (sign-in, billing, activity notices, role records): HTTP on 127.0.0.1.
package platform

import com.belnotra.sysdk.entity.*
import com.belnotra.sysdk.utils.MD5Util
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.*
import java.util.concurrent.*

class PlatformServer(val appId: String, var clientKey: String, port: Int = 0) {
    val activities = mutableListOf<ActivityEntity>() // newest last
    val roles = CopyOnWriteArrayList<String>()
    val orders = CopyOnWriteArrayList<String>()
    val readTypes = CopyOnWriteArrayList<String?>()
    @Volatile var paid = false
    var serviceText = ""
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private var lastUid = 0
    val url get() = "http://127.0.0.1:${server.address.port}/"

    fun start() = apply {
        server.createContext("/") { exchange ->
            val query = exchange.requestURI.rawQuery.orEmpty().split("&")
                .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val body = exchange.requestBody.reader().readText()
            val path = exchange.requestURI.path
            val data = synchronized(this) {
                val activity = activities.find { it.id == (query["activity_id"] ?: query["target_id"]) }
                when (path) {
                    "/init" -> serviceText.takeIf { query["appid"] == appId && query["sign"] == MD5Util.md5("appid=$appId$clientKey") }
                    "/login" -> UserInfo("${++lastUid}", "${UUID.randomUUID()}", "玩家$lastUid")
                    "/red_point" -> activities.lastOrNull()?.let { RedPointEntity(it.id.toInt(), 1 - it.is_read) } ?: RedPointEntity()
                    "/activity/list" -> activities
                    "/activity/detail" -> activity
                    "/activity/read" -> activity?.let { it.is_read = 1; readTypes.add(query["type"]) }
                    "/role" -> roles.add(body)
                    "/pay" -> orders.add(body).takeIf { paid }
                    else -> null
                }
            }
            val bytes = Gson().toJson(if (data == null) mapOf("code" to 1, "msg" to "拒绝：$path") else mapOf("code" to 0, "data" to data))
                .toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }
}
