/*
 * Drives StorageTemplateActivity and PreviewTemplateActivity against a ContentServer serving
 * stubs/content. start passes its address as api.url, with a trailing "/", and as content.url
 * before WorkManager starts. The first test checks the three tabs, the two templates in the tempId
 * -1 tab with their photo counts, and opening the preview. It then pages between the templates and
 * checks that Use opens TempLibraryActivity with the name and photo count. The second test starts
 * with the server stopped, expects Reload, restarts the server on the same port and reloads.
 */
package com.obrinex.videotemplate.screen.storage_template

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.library.gallery.TempTagFragment
import com.obrinex.videotemplate.screen.library_template.TempLibraryActivity
import com.obrinex.videotemplate.screen.preview_temp.PreviewTemplateActivity
import com.obrinex.videotemplate.startup.WorkManagerInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ContentServer
import java.io.File
import java.time.Duration

/** The template store against the content server stand-in: its tabs, its items, the preview and Use. */
@RunWith(RobolectricTestRunner::class)
class StorageTemplateActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ContentServer

    @Before
    fun start() {
        // The server is created per test and kept in a lateinit var, because the reload test
        // replaces it.
        server = ContentServer(File("stubs/content"), 0)
        System.setProperty("api.url", server.url() + "/")
        System.setProperty("content.url", server.url())
        WorkManagerInitializer().create(app)
    }

    @After
    fun end() {
        stopKoin()
        // Koin is stopped before the server.
        server.stop()
        System.clearProperty("api.url")
        System.clearProperty("content.url")
    }

    /** Runs the main looper, giving the downloads and unpacking on other threads real time, until [done]. */
    private fun idleUntil(done: () -> Boolean) {
        // 600 rounds, each 50 ms of looper time plus 20 ms of sleep, so about 30 s of looper time
        // before it throws.
        repeat(600) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun press(view: View) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0f, 0f, 0))
    }

    /** A finger dragging the pager [pages] pages on (back when negative), then letting go. */
    private fun swipe(pager: androidx.viewpager2.widget.ViewPager2, pages: Int) {
        pager.beginFakeDrag()
        // Ten drags of 6% of the width each move 60% of a page per page; a negative x moves
        // forward, so pages = 1 drags -0.6 × width.
        repeat(10) { pager.fakeDragBy(-pages * pager.width * 0.06f) }
        pager.endFakeDrag()
    }

    @Test
    fun storeListsTheCategoriesAndTheirTemplatesThenPreviewUseOpensThePhotoPick() {
        val store = Robolectric.buildActivity(StorageTemplateActivity::class.java).setup().get()
        val tabs = store.binding.tabTemp
        idleUntil { tabs.tabCount > 0 }
        assertEquals(listOf("All", "Birthday", "Travel"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        // The fragment whose tempId is -1 is the one checked as all.
        val all = store.supportFragmentManager.fragments.filterIsInstance<TempTagFragment>().first { it.tempId == -1 }
        // Waits until both templates have loaded their Lottie compositions.
        idleUntil { all.items.count { it.lottieComposition != null } == 2 }
        // The store shuffles its templates.
        assertEquals(mapOf("Cake" to 3, "Road_pro" to 1), all.items.associate { it.name to it.photoCounter })

        // The adapter's click callback is invoked directly with Cake's current index.
        all.adapter!!.onPositionClick!!(all.items.indexOfFirst { it.name == "Cake" })
        val toPreview = shadowOf(app).nextStartedActivity
        assertEquals(PreviewTemplateActivity::class.java.name, toPreview.component?.className)

        val preview = Robolectric.buildActivity(PreviewTemplateActivity::class.java, toPreview).setup().get()
        // Paging to the other template plays it, then back to Cake.
        val cake = preview.templateIndex
        // Cake sits at templateIndex 0 or 1 and the other template at 1 - cake. This moves 1 -
        // 2·cake pages: cake 0 goes forward one page and cake 1 goes back one.
        swipe(preview.binding.viewpager, 1 - cake - cake)
        idleUntil { preview.items[1 - cake].isPlay && preview.items[1 - cake].lottieComposition != null }
        // This moves 2·cake - 1 pages, the reverse of the first swipe, back to Cake.
        swipe(preview.binding.viewpager, cake - (1 - cake))
        idleUntil { preview.items[cake].isPlay && !preview.items[1 - cake].isPlay }
        // A ViewPager2's first child is its inner RecyclerView, which holds the page for
        // templateIndex.
        val page = { (preview.binding.viewpager.getChildAt(0) as androidx.recyclerview.widget.RecyclerView).findViewHolderForAdapterPosition(preview.templateIndex) }
        // Waits until the page's Use button is actually on screen before pressing it.
        idleUntil { page()?.itemView?.findViewById<View>(com.obrinex.videoeditor.videomaker.videotemplate.R.id.btn_use)?.isShown == true }
        press(page()!!.itemView.findViewById<View>(com.obrinex.videoeditor.videomaker.videotemplate.R.id.btn_use)!!)
        var toPick: android.content.Intent? = null
        idleUntil { toPick = shadowOf(app).nextStartedActivity; toPick != null }
        assertEquals(TempLibraryActivity::class.java.name, toPick!!.component?.className)
        assertEquals("Cake", toPick!!.getStringExtra("EXTRA_NAME_TEMP"))
        assertEquals(3, toPick!!.getIntExtra("EXTRA_NUMBER_PHOTO_TEMP", 0))
        // The current template must still hold its composition after Use.
        assertNotNull(preview.items[preview.templateIndex].lottieComposition)
    }

    @Test
    fun anUnreachableServerOffersReloadWhichListsOnceItAnswers() {
        // The port is kept so the server can come back on the address the store already uses.
        val port = java.net.URI(server.url()).port
        server.stop()
        val store = Robolectric.buildActivity(StorageTemplateActivity::class.java).setup().get()
        idleUntil { store.binding.layoutReConnect.isShown }
        assertEquals(store.getString(com.obrinex.videoeditor.videomaker.videotemplate.R.string.reload), store.binding.txtReconnect.text.toString())
        assertEquals(0, store.binding.tabTemp.tabCount)

        // A new server on the same port serves the same stubs.
        server = ContentServer(File("stubs/content"), port)
        store.binding.txtReconnect.performClick()
        // Reload must bring in all three tabs, and the reconnect layout must then be hidden.
        idleUntil { store.binding.tabTemp.tabCount == 3 }
        assertEquals(false, store.binding.layoutReConnect.isShown)
    }
}
