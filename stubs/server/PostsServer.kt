/*
 * Stand-in for the PCOS Guide posts server, which can't be had here: a small HTTP server on loopback
 * that answers the four PostsService calls with the JSON of DataTypes.Posts, keeping posts and
 * comments in memory. The tests and the README's start command run it.
 */
package `in`.brarato.pcosguide.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.LocalDateTime

class PostsServer(port: Int = 0) {

    class Comment(val id: String, val name: String, val comment: String, val ts_added: String)

    class Post(val id: String, val question: String, val name: String, val details: String, val country: String) {
        val initials = name.trim().split(Regex("\\s+")).take(2).joinToString("") { it.take(1).uppercase() }
        val comments = mutableListOf<Comment>()
    }

    val posts = mutableListOf<Post>()
    private var lastId = 0
    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** The base URL for ApiClient's setting. */
    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/posts") { exchange ->
            if (exchange.requestMethod == "GET") overview(exchange) else addPost(exchange)
        }
        server.createContext("/comments") { exchange -> comments(exchange) }
        server.createContext("/comments/add") { exchange -> addComment(exchange) }
    }

    fun start(): PostsServer = apply { server.start() }

    fun stop() = server.stop(0)

    @Synchronized
    fun addPost(question: String, name: String, details: String, country: String): Post =
        Post((++lastId).toString(), question, name, details, country).also { posts.add(0, it) }

    @Synchronized
    private fun find(id: String?): Post? = posts.find { it.id == id }

    private fun overview(exchange: HttpExchange) {
        val list = synchronized(this) {
            posts.map { post ->
                mapOf("id" to post.id, "question" to post.question, "initials" to post.initials, "name" to post.name,
                        "details" to post.details, "country" to post.country, "total_comments" to post.comments.size)
            }
        }
        answer(exchange, 200, mapOf("posts" to list))
    }

    private fun addPost(exchange: HttpExchange) {
        val body = read(exchange)
        val fields = listOf("question", "name", "details", "country").map { body?.get(it)?.asString }
        if (fields.any { it.isNullOrBlank() }) {
            return answer(exchange, 400, mapOf("status" to "missing fields"))
        }
        val post = addPost(fields[0]!!, fields[1]!!, fields[2]!!, fields[3]!!)
        answer(exchange, 200, mapOf("post_id" to post.id, "status" to "created"))
    }

    private fun comments(exchange: HttpExchange) {
        val post = find(read(exchange)?.get("post_id")?.asString)
                ?: return answer(exchange, 404, mapOf("success" to false, "comments" to emptyList<Comment>()))
        answer(exchange, 200, mapOf("success" to true, "comments" to synchronized(this) { post.comments.toList() }))
    }

    private fun addComment(exchange: HttpExchange) {
        val body = read(exchange)
        val post = find(body?.get("post_id")?.asString)
        val name = body?.get("name")?.asString
        val text = body?.get("comment")?.asString
        if (post == null || name.isNullOrBlank() || text.isNullOrBlank()) {
            return answer(exchange, if (post == null) 404 else 400, mapOf("success" to false))
        }
        synchronized(this) {
            post.comments.add(Comment((post.comments.size + 1).toString(), name, text, LocalDateTime.now().withNano(0).toString()))
        }
        answer(exchange, 200, mapOf("success" to true))
    }

    private fun read(exchange: HttpExchange): JsonObject? =
            gson.fromJson(exchange.requestBody.reader().readText(), JsonObject::class.java)

    private fun answer(exchange: HttpExchange, code: Int, body: Any) {
        val bytes = gson.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
