/*
 * Robolectric tests of VideoListActivity, run against a canned video/list reply of two date groups
 * that hold three recordings. open() sets the token, launches with type 3 and an optional release
 * extra, and waits until three rows exist. The tests check the row texts and the request fields,
 * the publish and delete ids with the reload after each, and that a released list hides the bar
 * and plays the tapped row.
 */
package com.obdanix.caomei

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.obdanix.caomei.ui.activity.VideoListActivity
import com.obdanix.caomei.utils.SaveUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A recording list, grouped by date, with its publish and delete bar and playback. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class VideoListTest {
    private val api = ApiServer().apply {
        answers["video/list"] = """{"data":[
            {"time":"2026-12-16","list":[{"id":11,"title":"第一次录屏","time":7,"size":"12.5","long_link":"http://v/11.mp4"}]},
            {"time":"2026-12-15","list":[{"id":12,"title":"","time":75,"size":"","long_link":"http://v/12.mp4"},
                                         {"id":13,"title":"游戏","time":600,"size":"80","long_link":"http://v/13.mp4"}]}]}"""
        answers["video/publish"] = """{"status":1}"""
        answers["video/delete"] = """{"status":1}"""
    }
    private lateinit var activity: VideoListActivity

    @After
    fun tearDown() = api.shutdown()

    private fun open(release: String?) {
        SaveUtil.token = "t1"
        val intent = Intent().putExtra("type", "3").putExtra("release", release)
        activity = Robolectric.buildActivity(VideoListActivity::class.java, intent).setup().get()
        waitUntil { rows().size == 3 }
    }

    /**
     * childCount counts only the attached children, so groups() and rows() see every row only
     * while all of them fit on the screen that the Config qualifiers set; rows come in group
     * order, then position order.
     */
    private fun groups(): List<View> = activity.findViewById<RecyclerView>(R.id.rvVideo).let { list -> (0 until list.childCount).map(list::getChildAt) }

    private fun rows(): List<View> = groups().flatMap { group ->
        group.findViewById<RecyclerView>(R.id.recycleView).let { list -> (0 until list.childCount).map(list::getChildAt) }
    }

    private fun texts(views: List<View>, id: Int) = views.map { it.findViewById<TextView>(id).text.toString() }

    @Test
    fun listShowsTheGroupsAndTheirRecordings() {
        open(null)
        assertEquals(listOf("2026-12-16", "2026-12-15"), texts(groups(), R.id.tvTime))
        // Recording 12 has an empty title, so it shows a fixed fallback title.
        assertEquals(listOf("第一次录屏", "标题", "游戏"), texts(rows(), R.id.tvTitle))
        // Durations are seconds shown as mm:ss: 7 gives 00:07, 75 gives 01:15 and 600 gives 10:00.
        assertEquals(listOf("00:07", "01:15", "10:00"), texts(rows(), R.id.tvTime))
        // Size gets an M suffix, and the empty size of recording 12 becomes 0M.
        assertEquals(listOf("12.5M", "0M", "80M"), texts(rows(), R.id.tvSize))
        assertEquals(List(3) { View.VISIBLE }, rows().map { it.findViewById<View>(R.id.functionLayout).visibility })
        val sent = api.sent("video/list").single()
        // The list request carries the token set in open() and the type extra.
        assertEquals(listOf("t1", "3"), listOf(sent.getString("token"), sent.getString("type")))
    }

    @Test
    fun publishAndDeleteSendTheTappedRecordingAndReload() {
        open(null)
        // Row 2 is id 13, the second row of the second group; each action is followed by a fresh
        // video/list request, so this wait counts the reload.
        rows()[2].findViewById<View>(R.id.tvPublish).performClick()
        waitUntil { api.sent("video/list").size == 2 }
        assertEquals(13, api.sent("video/publish").single().getInt("id"))
        // rows() is read again after the reload; index 1 is id 12, the first row of the second
        // group.
        rows()[1].findViewById<View>(R.id.tvDelete).performClick()
        waitUntil { api.sent("video/list").size == 3 }
        assertEquals(12, api.sent("video/delete").single().getInt("id"))
    }

    @Test
    fun releasedListHidesTheBarAndARowTapPlays() {
        open("1")
        // With release set, every row's function bar is GONE.
        assertEquals(List(3) { View.GONE }, rows().map { it.findViewById<View>(R.id.functionLayout).visibility })
        rows()[1].findViewById<View>(R.id.llItem).performClick()
        // The tap starts PlayVideoActivity. The test builds it from the captured intent and reads
        // the URI of the VideoView at the top of its content view, which must be the tapped row's
        // long_link.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PlayVideoActivity::class.java.name, intent.component!!.className)
        val player = Robolectric.buildActivity(PlayVideoActivity::class.java, intent).setup().get()
        val video = player.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as VideoView
        assertEquals("http://v/12.mp4", shadowOf(video).videoURIString)
    }
}
