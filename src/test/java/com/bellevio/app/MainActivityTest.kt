/*
 * Runs Robolectric Compose UI tests that drive MainActivity through its login, generation, task,
 * history and profile screens. A backend script is started once for the whole class and reports
 * its port as its first line of output, and each test builds the server address from that port.
 * Every test registers under its own account name, so tests that share the one backend don't
 * collide. The helpers find on-screen nodes by their visible labels. The generate helper chains
 * registration, photo selection and a two-card job, and the later tests start from its end state.
 */
package com.bellevio.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File

/** Drives MainActivity through its screens against the stand-in backend in stubs/. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * The rule launches a new MainActivity before each test, and the activity getter reads it
     * again on each use, so it follows the new instance after recreate().
     */
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val activity get() = rule.activity
    /**
     * System.nanoTime makes the name differ between tests, so a fresh registration in one test
     * doesn't hit an account created by another.
     */
    private val account = "user" + System.nanoTime()

    companion object {
        private lateinit var backend: Process
        private lateinit var url: String

        @BeforeClass @JvmStatic fun startBackend() {
            // Stderr is discarded so that an unread error pipe can't fill up and stall the script.
            backend = ProcessBuilder("python3", "stubs/backend.py", "0").redirectError(ProcessBuilder.Redirect.DISCARD).start()
            // readLine blocks until the script prints its port, so no test runs before the backend
            // is listening.
            url = "http://127.0.0.1:" + backend.inputStream.bufferedReader().readLine()
        }

        @AfterClass @JvmStatic fun stopBackend() = backend.destroy()
    }

    private fun click(text: String) = rule.onNodeWithText(text).performClick()

    private fun type(label: String, text: String) = rule.onNodeWithText(label).performTextReplacement(text)

    /**
     * Waits up to 15 seconds and throws on timeout. Substring matching lets messages that carry
     * extra text, such as counts, still match.
     */
    private fun waitFor(text: String) = rule.waitUntil(15_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    private fun enter(register: Boolean, password: String = "secret") {
        // The server address field is revealed only on demand, so the settings button is clicked
        // only when the field isn't already on screen, as on later calls within the same test.
        if (rule.onAllNodesWithText("服务器地址").fetchSemanticsNodes().isEmpty()) click("服务器设置")
        type("服务器地址", url)
        type("账号", account)
        type("密码", password)
        if (register) {
            // Switching to register mode is what makes the nickname field appear, so this must
            // come before typing it.
            click("新用户注册")
            type("昵称", "Nick")
        }
        click(if (register) "注册并进入" else "登录")
    }

    private fun generate() {
        enter(register = true)
        waitFor("登录成功")
        click("开始生成")
        waitFor("请先选择照片")
        // Writing a real 40x60 JPEG gives the picked URI an actual file, whose name face.jpg the
        // screen then shows.
        val photo = File(activity.cacheDir, "face.jpg")
        val bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.MAGENTA) }
        photo.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        click("选择照片")
        // Robolectric records the picker intent instead of opening a picker, and receiveResult
        // returns the file URI as if the user had chosen it.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        waitFor("已选择照片：face.jpg")
        rule.onNodeWithContentDescription("照片预览").assertExists()
        click("妆容发型")
        click("开始生成")
        click("任务")
        // Progress 1/2 must appear before the done message, which shows the two cards arrive one
        // at a time.
        waitFor("1/2")
        waitFor("图卡已生成")
    }

    @Test
    fun startShowsAuthScreen() {
        println(rule.onRoot().printToString())
        rule.onNodeWithText("登录").assertExists()
        assertEquals(activity.getString(R.string.default_backend_url), activity.state.backendUrl)
    }

    @Test
    fun registerSavesSessionThatRestartRestores() {
        enter(register = true)
        waitFor("登录成功")
        assertTrue(activity.preferences.getString("token", "")!!.isNotEmpty())
        // Recreating builds a new activity, which must restore the saved token and skip the login
        // screen.
        rule.activityRule.scenario.recreate()
        rule.onNodeWithText("选择照片").assertExists()
        assertEquals("Nick", activity.state.currentNickname)
    }

    @Test
    fun refusedRequestsShowTheServerMessage() {
        enter(register = true)
        waitFor("登录成功")
        click("我的")
        click("退出登录")
        enter(register = false, password = "wrong")
        waitFor("登录失败：账号或密码错误")
        // Registering the same account again is refused because the earlier account still exists,
        // and the screen stays in register mode.
        enter(register = true)
        waitFor("注册失败：账号已存在")
        rule.onNodeWithText("注册并进入").assertExists()
        click("已有账号，去登录")
        enter(register = false)
        waitFor("登录成功")
    }

    @Test
    fun modeSwitchKeepsFieldText() {
        click("注册新账号")
        type("账号", "kept")
        type("昵称", "Nick")
        click("已有账号，去登录")
        // The nickname field is hidden in login mode, yet its text comes back when register mode
        // returns.
        assertTrue(rule.onAllNodesWithText("昵称").fetchSemanticsNodes().isEmpty())
        click("注册新账号")
        rule.onNodeWithText("注册并进入").assertExists()
        rule.onNodeWithText("kept").assertExists()
        rule.onNodeWithText("Nick").assertExists()
    }

    @Test
    fun generateShowsProgressThenResultsOnTaskScreen() {
        generate()
        rule.onNodeWithText("个人色彩").assertExists()
        rule.onNodeWithText("妆容发型").assertExists()
        assertEquals(listOf("personal_color", "makeup_hair"), activity.state.results.map { it.key })
    }

    @Test
    fun missingHistoryAndUnsafeLabelsFollowTheRules() {
        assertEquals(emptyList<HistoryRecord>(), activity.parseHistory(null))
        assertEquals("a_b_c", activity.safeFileName("a/b: c"))
    }

    @Test
    fun savingAResultWritesItsBytes() {
        generate()
        val written = ByteArrayOutputStream()
        // The stream is tied to the row URI that the resolver returns for its first insert, so the
        // saved image is captured here.
        shadowOf(activity.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), written)
        rule.onAllNodesWithText("保存到相册")[0].performClick()
        waitFor("已保存到相册")
        val name = shadowOf(activity.contentResolver).insertStatements.last().contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME)
        assertTrue(name.startsWith("个人色彩_"))
        // The captured bytes must equal the decoded bytes of the first result.
        assertArrayEquals(activity.imageBytes(activity.state.results[0].image), written.toByteArray())
    }

    @Test
    fun historyAndProfileCountTheJobThenSignOut() {
        generate()
        click("方案")
        waitFor("已完成 2/2")
        rule.onNodeWithText("妆容发型").assertExists()
        click("我的")
        waitFor("生成记录：1")
        rule.onNodeWithText("图卡数：2").assertExists()
        click("退出登录")
        rule.onNodeWithText("登录").assertExists()
        // After sign-out a restart still shows login, so no session survives.
        rule.activityRule.scenario.recreate()
        rule.onNodeWithText("登录").assertExists()
    }
}
