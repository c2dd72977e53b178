/*
 * Runs the app from one activity: a Compose UI whose screens all read one UiState held in state,
 * plus the network, image and gallery work it starts. Background work goes through
 * runInBackground, which runs it on the IO dispatcher, hands the result back on the main thread
 * and turns any exception into a failed status. postJob and pollJob cover the server side of a
 * job: one posts the photo with the chosen cards and returns an id, the other polls it once a
 * second until done or failed. Requests carry the bearer token restored from shared preferences in
 * onCreate. A gallery save on older Android may first go through a permission request and resume
 * in onRequestPermissionsResult.
 */
package com.bellevio.app

import android.Manifest
import android.content.ContentValues
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.Base64
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Sent as the "size" field of every job payload built by postJob.
 */
private const val CARD_SIZE = "1024x1792"

private const val PREFS_NAME = "app"

/**
 * Ties the storage permission prompt in saveBytesToGallery to its answer in
 * onRequestPermissionsResult.
 */
private const val REQUEST_WRITE_STORAGE = 1002

/**
 * Internal colours are visible to other files in the module; the private ones only to this file.
 */
internal val AppBackground = Color(0xFFFFFAF7)

private val Ink = Color(0xFF342531)

internal val Muted = Color(0xFF8D7482)

internal val PrimaryPink = Color(0xFFFF6F9F)

private val RoseDeep = Color(0xFFD94E80)

private val FreshGreen = Color(0xFFBEEAD7)

private val Peach = Color(0xFFFFD6A8)

private val SoftRose = Color(0xFFFFEEF4)

private val SoftLime = Color(0xFFFFF3CC)

private val Lavender = Color(0xFFDCCBFF)

private val CardWhite = Color(0xFFFFFFFF)

private val FieldBg = Color(0xFFFFF7FA)

private val WarmLine = Color(0xFFFFDDEB)

class MainActivity : ComponentActivity() {
    // Backed by Compose state, so assigning a new UiState recomposes every composable that read
    // it; the private setter routes outside writes through updateState.
    var state by mutableStateOf(UiState())
        private set
    // Bytes of the last picked photo, kept outside UiState; generate refuses to run while this is
    // null.
    private var photoBytes: ByteArray? = null
    // Image bytes and file name of a gallery save waiting for the storage permission.
    private var pendingSave: Pair<ByteArray, String>? = null
    // A cancelled pick yields a null uri and is ignored.
    private val picker = registerForActivityResult(ActivityResultContracts.GetContent()) { uri -> uri?.let(::pickImage) }
    // The key marks the selection in UiState and is sent with label and instruction; accent
    // colours the row when ticked.
    private val cardChoices = listOf(
        CardChoice("personal_color", "个人色彩", "最衬肤色的色系", "色彩", "Personal colour season and palette", Peach),
        CardChoice("makeup_hair", "妆容发型", "适合脸型的妆发", "妆发", "Flattering make-up and hairstyle", SoftRose),
        CardChoice("outfit", "穿搭推荐", "最佳色系的穿搭", "穿搭", "Outfits in the best colours", FreshGreen),
        CardChoice("full_look", "整体方案", "色彩妆发穿搭合一", "整体", "One complete look", Lavender),
    )

    // A getter, so each access fetches the preferences object again.
    val preferences get() = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Backend falls back to the bundled default URL and other missing strings to empty; the
        // saved nickname seeds both the shown and the report nickname.
        val saved = preferences
        state = UiState(
            backendUrl = saved.getString("backend", null) ?: getString(R.string.default_backend_url),
            account = saved.getString("account", "")!!,
            token = saved.getString("token", "")!!,
            currentNickname = saved.getString("nickname", "")!!,
            reportNickname = saved.getString("nickname", "")!!,
        )
        // Stats are fetched at start only when the restored state counts as logged in.
        if (state.loggedIn) loadMyStats()
        val surface = OnCreateSurfaceLambda(this)
        setContent { surface() }
    }

    // Every change is a copy function of the current state, so fields it does not touch keep their
    // values.
    fun updateState(change: (UiState) -> UiState) {
        state = change(state)
    }

    fun showStatus(message: String, ok: Boolean) = updateState { it.copy(statusMessage = message, statusOk = ok) }

    /** Runs work off the main thread, then done on it; a failure clears busy and shows in the status. */
    private fun <T> runInBackground(failure: String, work: suspend CoroutineScope.() -> T, done: (T) -> Unit) {
        // lifecycleScope runs on the main thread and ends with the activity; withContext moves
        // only work to IO, so done and the state updates run on main.
        lifecycleScope.launch {
            try {
                // An exception thrown by done itself also lands in the catch below.
                done(withContext(Dispatchers.IO, work))
            } catch (error: Exception) {
                // Busy is cleared first so the screen leaves its progress state on any failure;
                // the message is the failure text, a full-width colon, then the exception's
                // message.
                updateState { it.copy(busy = false) }
                showStatus(failure + "：" + error.message, false)
            }
        }
    }

    fun loginOrRegister(register: Boolean) {
        // Busy is set before launching so the UI reacts at once.
        updateState { it.copy(busy = true) }
        // Snapshot, so edits made after the tap do not change what is sent.
        val s = state
        lifecycleScope.launch { loginOrRegister(s.account, s.password, register, s.registerNickname, s.backendUrl) }
    }

    // Also called after each successful generation to refresh the profile counts.
    fun loadMyStats() = runInBackground("统计加载失败", { fetchStats(state.backendUrl, state.token) }) { stats ->
        updateState { it.copy(stats = stats) }
    }

    // Run by the history tab each time it is shown; replaces the whole list in state.
    private fun loadHistory() = runInBackground("方案加载失败", { loadHistoryRecords(state.backendUrl, state.token) }) { history ->
        updateState { it.copy(history = history) }
    }

    // The work returns a destructurable value of name, bytes and preview; bytes go to photoBytes,
    // the preview into state.
    private fun pickImage(uri: Uri) = runInBackground("图片读取失败", { readSelectedImage(uri) }) { (name, bytes, preview) ->
        photoBytes = bytes
        updateState { it.copy(previewBitmap = preview) }
        showStatus("已选择照片：$name", true)
    }

    private fun generate() {
        // Without a picked photo, stops with an error status and sends nothing.
        val bytes = photoBytes ?: return showStatus("请先选择照片", false)
        val s = state
        // Keeps cardChoices order, not the order the cards were ticked.
        val selected = cardChoices.filter { it.key in s.selectedCardKeys }
        // Clearing old results and setting busy disables the generate button until this run ends.
        updateState { it.copy(busy = true, results = emptyList()) }
        runInBackground("生成失败", { createJobResults(s.backendUrl, s.reportNickname, selected, bytes) }) { results ->
            updateState { it.copy(results = results, busy = false, progressLabel = "") }
            showStatus("图卡已生成：${results.size} 张", true)
            loadMyStats()
        }
    }

    private fun signOut() {
        // Only the token leaves preferences; account and nickname stay saved.
        preferences.edit().remove("token").apply()
        // Every other field returns to its UiState default, while backend URL and account keep the
        // login form filled.
        updateState { UiState(backendUrl = it.backendUrl, account = it.account) }
    }

    // A payload makes request a POST; getJson passes none, leaving the connection's default GET.
    fun postJson(url: String, payload: JSONObject, token: String) = request(url, token, payload)

    fun getJson(url: String, token: String) = request(url, token, null)

    /** Sends the token when not empty; a refused request throws with the server's message. */
    private fun request(url: String, token: String, payload: JSONObject?): JSONObject {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.setRequestProperty("Content-Type", "application/json")
        // An empty token sends no Authorization header at all.
        if (token.isNotEmpty()) connection.setRequestProperty("Authorization", "Bearer $token")
        if (payload != null) {
            connection.requestMethod = "POST"
            connection.doOutput = true
            // The JSON text is written as UTF-8 bytes, Kotlin's default for toByteArray.
            connection.outputStream.use { it.write(payload.toString().toByteArray()) }
        }
        // Any 2xx counts as success; reading responseCode also sends the request if not yet sent.
        val ok = connection.responseCode in 200..299
        // Error bodies come from errorStream and are parsed as JSON too, so a non-JSON body throws
        // here instead.
        val json = JSONObject((if (ok) connection.inputStream else connection.errorStream).bufferedReader().use { it.readText() })
        // Throws IllegalStateException with the server's message field, or e.g. "HTTP 500" when
        // that field is missing.
        if (!ok) error(json.optString("message", "HTTP ${connection.responseCode}"))
        return json
    }

    fun postJob(backend: String, nickname: String, selected: List<CardChoice>, bytes: ByteArray): String {
        // Description, category and accent stay on the device; only key, label and instruction are
        // sent.
        val cards = JSONArray(selected.map { JSONObject().put("key", it.key).put("label", it.label).put("instruction", it.instruction) })
        val payload = JSONObject().put("nickname", nickname).put("cards", cards).put("size", CARD_SIZE)
            .put("image", Base64.encodeToString(bytes, Base64.NO_WRAP))
        // Uses the token from current state, not a parameter; getString throws if the response has
        // no id.
        return postJson("$backend/api/jobs", payload, state.token).getString("id")
    }

    // Each pass is one GET, a progress hand-off and a one-second wait, so the caller stays
    // suspended for the whole job.
    suspend fun pollJob(backend: String, jobId: String): List<ResultItem> {
        while (true) {
            val job = getJson("$backend/api/jobs/$jobId", state.token)
            // Progress goes to the main thread each pass; missing fields read as 0 or empty
            // strings.
            withContext(Dispatchers.Main, PollJobProgress(this, job.optInt("completed"), job.optInt("total"), job.optString("current")))
            // "done" returns the parsed results, "failed" throws with the server message, and any
            // other status, even a missing one, keeps polling.
            when (job.optString("status")) {
                "done" -> return parseResults(job.optJSONArray("results"))
                "failed" -> error(job.optString("message"))
            }
            // delay is cancellable, so cancelling the coroutine ends the loop here.
            delay(1000)
        }
    }

    // A null array has length 0, so the range is empty and this!! is never reached; length 3 maps
    // indices 0, 1, 2 in order.
    private fun <T> JSONArray?.mapObjects(read: (JSONObject) -> T) = (0 until (this?.length() ?: 0)).map { read(this!!.getJSONObject(it)) }

    // Missing fields become empty strings, not errors.
    private fun parseResults(items: JSONArray?) = items.mapObjects { ResultItem(it.optString("key"), it.optString("label"), it.optString("image")) }

    // Each entry's own results array is parsed with parseResults.
    fun parseHistory(items: JSONArray?) = items.mapObjects {
        HistoryRecord(it.optString("id"), it.optString("status"), it.optInt("total"), it.optInt("completed"), it.optString("createdAt"), parseResults(it.optJSONArray("results")))
    }

    // Display name from the provider's first row, else the uri's last path segment, else an empty
    // string.
    fun queryFileName(uri: Uri): String =
        contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { if (it.moveToFirst()) it.getString(0) else null }
            ?: uri.lastPathSegment.orEmpty()

    /** Decodes the picked image, scales its longer side down to 1280 px and compresses it as JPEG. */
    fun readCompressedJpeg(uri: Uri): ByteArray {
        // A stream that decodes to no bitmap throws before any scaling.
        val source = contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) } ?: error("图片解析失败")
        // Scale never exceeds 1: 4000×3000 gives 0.32 and becomes 1280×960, while 800×600 stays
        // 800×600.
        val scale = minOf(1f, 1280f / maxOf(source.width, source.height))
        val bitmap = Bitmap.createScaledBitmap(source, (source.width * scale).toInt(), (source.height * scale).toInt(), true)
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
    }

    // Strips a data-URL prefix such as "data:image/png;base64,"; without the marker substringAfter
    // returns the whole string, which is decoded as is.
    fun imageBytes(image: String): ByteArray = Base64.decode(image.substringAfter("base64,"), Base64.DEFAULT)

    // Each run of characters other than letters, digits, underscore or hyphen becomes one
    // underscore, e.g. "Full look!" becomes "Full_look_".
    fun safeFileName(label: String) = label.replace(Regex("[^\\p{L}\\p{N}_-]+"), "_")

    suspend fun saveBytesToGallery(bytes: ByteArray, fileName: String) {
        // Below API 29 writing to shared storage needs the runtime permission; from 29 on the
        // MediaStore insert needs none.
        if (Build.VERSION.SDK_INT < 29 && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Nothing is written now; the save is stashed, permission is asked on the main thread,
            // and onRequestPermissionsResult retries.
            pendingSave = bytes to fileName
            return withContext(Dispatchers.Main) { requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_WRITE_STORAGE) }
        }
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        // RELATIVE_PATH exists only from API 29, so older versions leave the location to
        // MediaStore.
        if (Build.VERSION.SDK_INT >= 29) values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        // A null insert throws, which shows with the caller's runInBackground failure text.
        val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: error("无法写入相册")
        contentResolver.openOutputStream(uri)!!.use { it.write(bytes) }
        // Runs inside IO work, so the status update switches to main.
        withContext(Dispatchers.Main) { showStatus("已保存到相册：$fileName", true) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val save = pendingSave
        // Retries only for this request code, with a stashed save and a granted first result.
        if (requestCode == REQUEST_WRITE_STORAGE && save != null && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            // The retry passes the permission check this time and writes the file.
            runInBackground("保存失败", { saveBytesToGallery(save.first, save.second) }) {}
        }
    }

    @Composable
    fun ColorStudioApp() {
        val s = state
        // Logged out, only the auth column and backend settings show, with no bottom bar.
        if (!s.loggedIn) {
            LazyColumn(contentPadding = PaddingValues(20.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                item { AuthScreenBrandHeaderItem(this@MainActivity) }
                item { AuthScreenLoginHeroItem(this@MainActivity) }
                item { Card(colors = CardDefaults.cardColors(containerColor = CardWhite)) { AuthCardContent(this@MainActivity, s) } }
                item { BackendSettings(s) }
            }
        } else {
            // The effect enters composition each time the history tab is selected, so history
            // reloads on every visit.
            if (s.screen == AppScreen.History) LaunchedEffect(Unit) { loadHistory() }
            Scaffold(containerColor = AppBackground, bottomBar = {
                NavigationBar(containerColor = CardWhite) {
                    // Bar items follow the enum's declaration order.
                    AppScreen.entries.forEach { screen ->
                        NavigationBarItem(
                            selected = s.screen == screen,
                            onClick = { updateState { it.copy(screen = screen) } },
                            icon = { Icon(screen.icon, contentDescription = null) },
                            label = { Text(screen.label) },
                        )
                    }
                }
            }) { padding ->
                LazyColumn(Modifier.padding(padding), contentPadding = PaddingValues(20.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                    when (s.screen) {
                        AppScreen.Create -> item { CreateScreen(s) }
                        AppScreen.Task -> {
                            item { TaskScreenSectionCard(this@MainActivity, s) }
                            item { TaskScreenResults(this@MainActivity, s) }
                        }
                        AppScreen.History -> {
                            item { StatusBanner(s) }
                            // One results section per record, titled with creation time and status
                            // and showing completed out of total.
                            s.history.forEach { record ->
                                item { ResultsSection(record.createdAt + " · " + record.status, "已完成 ${record.completed}/${record.total}", record.results) }
                            }
                        }
                        AppScreen.Profile -> item { ProfileScreen(s) }
                    }
                }
            }
        }
    }

    @Composable
    private fun BackendSettings(s: UiState) = Column {
        // Shows or hides the URL field; editing it changes only the in-memory state.
        TextButton(onClick = { updateState { it.copy(backendExpanded = !it.backendExpanded) } }) {
            Text("服务器设置", color = Muted)
        }
        if (s.backendExpanded) {
            OutlinedTextField(s.backendUrl, { url -> updateState { it.copy(backendUrl = url) } }, Modifier.fillMaxWidth(), label = { Text("服务器地址") }, singleLine = true)
        }
    }

    @Composable
    private fun CreateScreen(s: UiState) = Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        SectionCard {
            SectionTitle(Icons.Outlined.PhotoCamera, "上传照片", "选择一张光线自然的正面照片")
            s.previewBitmap?.let { Image(it.asImageBitmap(), "照片预览", Modifier.fillMaxWidth().heightIn(max = 240.dp)) }
            OutlinedButton(onClick = { picker.launch("image/*") }) { Text("选择照片", color = RoseDeep) }
        }
        SectionCard {
            SectionTitle(Icons.Outlined.Palette, "选择图卡", "色彩、妆发、穿搭和整体方案，可多选")
            cardChoices.forEach { card ->
                val checked = card.key in s.selectedCardKeys
                // The whole row is the click target: a ticked key is removed, an unticked one
                // added.
                Row(
                    Modifier.fillMaxWidth().background(if (checked) card.accent else FieldBg, RoundedCornerShape(16.dp))
                        .clickable { updateState { it.copy(selectedCardKeys = if (checked) it.selectedCardKeys - card.key else it.selectedCardKeys + card.key) } },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A null callback makes the checkbox display-only, so taps reach the row.
                    Checkbox(checked, onCheckedChange = null)
                    Text(card.label, color = Ink, fontWeight = FontWeight.Bold)
                    Text(" " + card.category + " · " + card.description, color = Muted)
                }
            }
            OutlinedTextField(s.reportNickname, { name -> updateState { it.copy(reportNickname = name) } }, Modifier.fillMaxWidth(), label = { Text("报告昵称") }, singleLine = true)
            // Disabled while busy, so a second job cannot start from here until the first ends or
            // fails.
            Button(::generate, Modifier.fillMaxWidth(), enabled = !s.busy, colors = ButtonDefaults.buttonColors(containerColor = PrimaryPink)) { Text("开始生成") }
        }
        StatusBanner(s)
    }

    @Composable
    private fun ProfileScreen(s: UiState) = SectionCard {
        SectionTitle(Icons.Outlined.Person, s.currentNickname, s.account)
        val stats = s.stats
        // Stats stay at zero until loadMyStats succeeds.
        listOf("生成记录" to stats.records, "已完成" to stats.completed, "生成中" to stats.processing, "失败" to stats.failed, "图卡数" to stats.images)
            .forEach { (name, count) -> Text("$name：$count", color = Ink) }
        OutlinedButton(::signOut) { Text("退出登录", color = RoseDeep) }
        StatusBanner(s)
    }

    @Composable
    fun ModeSwitch(registerMode: Boolean) {
        Row(Modifier.fillMaxWidth().background(FieldBg, RoundedCornerShape(18.dp))) {
            // False means login and true means register; the one matching registerMode is
            // highlighted.
            listOf(false to "账号登录", true to "新用户注册").forEach { (mode, label) ->
                TextButton({ updateState { it.copy(registerMode = mode) } }, Modifier.weight(1f)) {
                    Text(label, color = if (mode == registerMode) RoseDeep else Muted, fontWeight = FontWeight.Bold)
                }
            }
        }
    }

    @Composable
    fun StatusBanner(state: UiState) {
        // An empty message hides the banner; statusOk picks green for success and rose for errors.
        if (state.statusMessage.isNotEmpty()) {
            Text(
                state.statusMessage,
                Modifier.fillMaxWidth().background(if (state.statusOk) FreshGreen else SoftRose, RoundedCornerShape(14.dp)).padding(12.dp),
                color = if (state.statusOk) Ink else RoseDeep,
            )
        }
    }

    @Composable
    fun BrandHeader(title: String, subtitle: String, description: String) {
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(title, color = RoseDeep, fontWeight = FontWeight.Bold)
            Text(subtitle, color = Ink, fontSize = 28.sp, fontWeight = FontWeight.Bold)
            Text(description, color = Muted)
        }
    }

    @Composable
    fun LoginHeroCard() {
        Row(Modifier.fillMaxWidth().background(SoftLime, RoundedCornerShape(24.dp)).padding(18.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Outlined.Face, contentDescription = null, Modifier.size(40.dp), tint = RoseDeep)
            Text("登录后上传照片，生成并保存你的专属图卡。", Modifier.padding(start = 12.dp), color = Ink)
        }
    }

    @Composable
    fun SectionCard(content: @Composable ColumnScope.() -> Unit) {
        Card(colors = CardDefaults.cardColors(containerColor = CardWhite), border = BorderStroke(1.dp, WarmLine)) {
            Column(Modifier.fillMaxWidth().padding(18.dp), verticalArrangement = Arrangement.spacedBy(12.dp), content = content)
        }
    }

    @Composable
    fun SectionTitle(icon: ImageVector, title: String, description: String) {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, contentDescription = null, tint = RoseDeep)
            Column {
                Text(title, color = Ink, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Text(description, color = Muted)
            }
        }
    }

    @Composable
    fun GeneratePanel(state: UiState) {
        // Spinner and progress label only while busy; the banner shows either way.
        if (state.busy) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                CircularProgressIndicator(Modifier.size(20.dp), color = PrimaryPink)
                Text(" " + state.progressLabel, color = Ink)
            }
        }
        StatusBanner(state)
    }

    @Composable
    fun ResultsSection(title: String, description: String, results: List<ResultItem>) = SectionCard {
        SectionTitle(Icons.Outlined.AutoAwesome, title, description)
        results.forEach { item ->
            val bitmap = remember(item.image) { imageBytes(item.image).let { BitmapFactory.decodeByteArray(it, 0, it.size) } }
            bitmap?.let { Image(it.asImageBitmap(), item.label, Modifier.fillMaxWidth().heightIn(max = 360.dp)) }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(item.label, Modifier.weight(1f), color = Ink, fontWeight = FontWeight.Bold)
                // The save runs off the main thread through runInBackground with an empty done
                // callback.
                TextButton({ runInBackground("保存失败", SaveResultImageTask(this@MainActivity, item.image, item.label)) {} }) {
                    Text("保存到相册", color = RoseDeep)
                }
            }
        }
    }
}
