/*
 * Follows the app's own navigation under Robolectric: it builds the launch activity, advances its
 * main looper, records its texts and image, then waits for the next activity it starts and repeats
 * until none comes. MediaStoreStandIn.install and VideoInfoServer.start run before any activity
 * exists.
 */
package com.obdabex.savist

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.obdabex.savist.host.MediaStoreStandIn
import com.obdabex.savist.host.VideoInfoServer
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app in its host as a phone does: the manifest's launcher activity first, then each
 * activity the app asks for. Prints the texts of every screen and saves a screenshot in
 * target/start. Run with: mvn -B -ntp clean test -Dtest=SavistStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SavistStart {
    @Test
    fun start() {
        MediaStoreStandIn.install()
        VideoInfoServer.start()
        val app = ApplicationProvider.getApplicationContext<MyApp>()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var screen = 0
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<out Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            idle(300)
            show(activity, ++screen)
            intent = null
            // Up to 500 polls 10 ms apart, 5 s of looper time, wait for the next start;
            // SplashActivity's 1500 ms delay fits inside that window, and a window with no start
            // ends the loop.
            repeat(500) { if (intent == null) { idle(10); intent = shadowOf(app).nextStartedActivity } }
        }
    }

    /**
     * Moves the main looper's clock in 10 ms slices so delayed work runs in order; for example,
     * 300 gives 30 slices. Each 1 ms sleep lets other threads run in real time.
     */
    private fun idle(millis: Long) {
        repeat((millis / 10).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(1)
        }
    }

    private fun show(activity: Activity, screen: Int) {
        val name = activity.javaClass.simpleName
        val texts = mutableListOf<String>()
        // Goes depth first over the unmerged semantics tree, so every Text node adds its own
        // strings.
        fun collect(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.children.forEach(::collect)
        }
        // Visits every view, because a Compose root may sit anywhere below the decor view.
        fun walk(view: View) {
            if (view is RootForTest) collect(view.semanticsOwner.unmergedRootSemanticsNode)
            if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        val decor = activity.window.decorView
        walk(decor)
        println("== $name: ${texts.joinToString(" | ")}")
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // The screen count goes in front of the name, so the files sort in the order the screens
        // were visited.
        val file = File("target/start/$screen-$name.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   screenshot: $file")
    }
}
