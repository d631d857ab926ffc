// Stand-in for the video-info service, which can't be had here: an HTTP server on this machine's
// loopback address. For a TikTok video link it computes the answer from the link itself (id and
// author from its path, title, counts and sizes derived from them) and serves the media and images
// it names: silent CBR MP3 files whose length follows from the id, and one-colour PNG images.
package com.obdabex.savist.host

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.nio.ByteBuffer
import javax.imageio.ImageIO

object VideoInfoServer {
    private var server: HttpServer? = null
    lateinit var baseUrl: String
        private set

    private val videoLink = Regex("^https?://(?:www\\.|m\\.)?tiktok\\.com/@([\\w.-]+)/video/(\\d+)")
    private val shortLink = Regex("^https?://(?:vm|vt)\\.tiktok\\.com/(\\w+)")

    /** Starts the server (again on its first port) and points the app at it through the savist.api.url setting. */
    @Synchronized
    fun start(): String {
        if (server == null) {
            val address = InetAddress.getLoopbackAddress()
            val port = if (this::baseUrl.isInitialized) URI(baseUrl).port else 0
            server = HttpServer.create(InetSocketAddress(address, port), 0).apply {
                createContext("/api/") { answer(it) }
                createContext("/media/") { media(it) }
                createContext("/img/") { image(it) }
                start()
            }
            baseUrl = "http://${address.hostAddress}:${server!!.address.port}/"
        }
        System.setProperty("savist.api.url", baseUrl)
        return baseUrl
    }

    /** Takes the service away, as when the phone is offline. */
    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun send(exchange: HttpExchange, status: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    /** Link to (author, id), or null when it names no video. */
    private fun parse(link: String): Pair<String, String>? =
        videoLink.find(link)?.let { it.groupValues[1] to it.groupValues[2] }
            ?: shortLink.find(link)?.let { "user_" + it.groupValues[1].lowercase() to it.groupValues[1] }

    private fun seed(id: String) = id.hashCode().toLong() and 0x7fffffff

    /** 4 to 7 seconds, by the id. */
    private fun seconds(id: String) = 4 + (seed(id) % 4).toInt()

    private fun answer(exchange: HttpExchange) {
        val link = exchange.requestURI.rawQuery.orEmpty().split('&')
            .firstOrNull { it.startsWith("url=") }?.let { URLDecoder.decode(it.substring(4), "UTF-8") }.orEmpty()
        val (author, id) = parse(link) ?: return send(exchange, 400, "text/plain", "Unreadable link: $link".toByteArray())
        val plays = 1_000 + seed(id) % 5_000_000
        val size = mp3(seconds(id), 256).size
        val data = mapOf(
            "aweme_id" to id, "id" to id, "region" to "US",
            "title" to "Video $id by @$author", "cover" to "${baseUrl}img/cover/$id.png",
            "ai_dynamic_cover" to "${baseUrl}img/cover/$id.png", "origin_cover" to "${baseUrl}img/cover/$id.png",
            "duration" to seconds(id), "play" to "${baseUrl}media/play/$id.mp4",
            "hdplay" to "${baseUrl}media/hdplay/$id.mp4", "wmplay" to "${baseUrl}media/play/$id.mp4",
            "size" to size, "wm_size" to size, "music" to "${baseUrl}media/music/$id.mp3",
            "music_info" to mapOf("title" to "Original sound - $author"),
            "play_count" to plays, "digg_count" to plays / 7, "comment_count" to plays / 50,
            "share_count" to plays / 30, "download_count" to plays / 100, "collect_count" to plays / 40,
            "create_time" to 1_600_000_000 + seed(id) % 100_000_000, "is_ad" to false,
            "author" to mapOf("unique_id" to author, "nickname" to author.replaceFirstChar { it.uppercase() }, "avatar" to "${baseUrl}img/avatar/$author.png")
        )
        send(exchange, 200, "application/json", Gson().toJson(mapOf("code" to 0, "msg" to "success", "data" to data)).toByteArray())
    }

    /** /media/{play|hdplay|music}/{id}.{ext}: the video at 256 kbit/s, HD at 320, the music track at 224. */
    private fun media(exchange: HttpExchange) {
        val parts = URI(exchange.requestURI.path).path.split('/')
        val id = parts.last().substringBefore('.')
        val kbps = when (parts[2]) { "hdplay" -> 320; "music" -> 224; else -> 256 }
        send(exchange, 200, if (parts[2] == "music") "audio/mpeg" else "video/mp4", mp3(seconds(id), kbps))
    }

    /** Silent MPEG-1 Layer III frames, 44.1 kHz mono, at a constant bit rate. */
    private fun mp3(seconds: Int, kbps: Int): ByteArray {
        val frameSize = 144 * kbps * 1000 / 44_100
        val frames = (seconds * 44_100 + 1151) / 1152
        val out = ByteArray(frameSize * frames)
        val bitrateIndex = when (kbps) { 320 -> 0xE; 256 -> 0xD; else -> 0xC }
        for (frame in 0 until frames) {
            val at = frame * frameSize
            out[at] = 0xFF.toByte()
            out[at + 1] = 0xFB.toByte()
            out[at + 2] = (bitrateIndex shl 4).toByte()
            out[at + 3] = 0xC0.toByte()
        }
        // The first frame carries an Info (constant bit rate) header, from which players read the length.
        val info = ByteBuffer.wrap(out, 4 + 17, 16)
        info.put("Info".toByteArray()).putInt(3).putInt(frames - 1).putInt(out.size)
        return out
    }

    private fun image(exchange: HttpExchange) {
        val name = exchange.requestURI.path.substringAfterLast('/')
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        val color = 0x404040 or (name.hashCode() and 0xBFBFBF)
        for (x in 0 until 64) for (y in 0 until 64) image.setRGB(x, y, color)
        val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        send(exchange, 200, "image/png", png)
    }
}
