package host

import android.app.PendingIntent
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.CursorWrapper
import android.database.sqlite.SQLiteDatabase
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import java.io.File
import java.io.RandomAccessFile
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowEnvironment

/**
 * Host stand-in for Android's media provider (authority "media"), which Robolectric lacks. It
 * serves MediaStore.Images, Video and Audio rows built from the files under one folder (by
 * extension) each time it is asked, answers the caller's projection, selection and sort through
 * an in-memory SQLite table, and deletes or renames the files themselves.
 */
class MediaStoreStandIn : ContentProvider() {
    var root: File? = null
    private val ids = HashMap<String, Long>()

    override fun onCreate() = true

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    /** The uris of the last delete request (MediaStore.createDeleteRequest), until the user answers it. */
    private var pendingDelete = emptyList<Uri>()

    /** A delete request: the consent screen's PendingIntent, which agree() answers as a user allowing it. */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if (method != "create_delete_request") return null
        val uris = extras?.getParcelable("clip_data", ClipData::class.java)
        pendingDelete = List(uris?.itemCount ?: 0) { uris!!.getItemAt(it).uri }
        val consent = Intent("android.provider.action.DELETE_REQUEST").apply { clipData = uris }
        return Bundle().apply { putParcelable("result", PendingIntent.getActivity(context, 0, consent, PendingIntent.FLAG_IMMUTABLE)) }
    }

    /** The user allows the last delete request: its files are deleted, as the system does before it answers RESULT_OK. */
    fun agree() {
        pendingDelete.forEach { delete(it, null, null) }
        pendingDelete = emptyList()
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val db = table(uri)
        val (where, args) = where(uri, selection, selectionArgs)
        val cursor = db.query("media", projection, where, args, null, null, sortOrder)
        return object : CursorWrapper(cursor) {
            override fun close() {
                super.close()
                db.close()
            }
        }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) =
        files(uri, selection, selectionArgs).count { it.delete() }

    /** _display_name renames the file in its folder; _data moves it. The row keeps its id. */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) =
        files(uri, selection, selectionArgs).count { file ->
            val target = values?.getAsString(MediaStore.MediaColumns.DATA)?.let { File(it) }
                ?: values?.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)?.let { File(file.parentFile, it) }
            (target != null && file.renameTo(target)).also { moved ->
                if (moved) ids.remove(file.absolutePath)?.let { ids[target!!.absolutePath] = it }
            }
        }

    private fun files(uri: Uri, selection: String?, selectionArgs: Array<out String>?): List<File> {
        val db = table(uri)
        val (where, args) = where(uri, selection, selectionArgs)
        val paths = db.query("media", arrayOf(MediaStore.MediaColumns.DATA), where, args, null, null, null)
            .use { c -> List(c.count) { c.moveToPosition(it); File(c.getString(0)) } }
        db.close()
        return paths
    }

    /** A uri ending in an id narrows the selection to that row. */
    private fun where(uri: Uri, selection: String?, args: Array<out String>?): Pair<String?, Array<out String>?> {
        val id = uri.pathSegments.getOrNull(3) ?: return selection to args
        return "_id = ?" + (selection?.let { " AND ($it)" } ?: "") to arrayOf(id, *args.orEmpty())
    }

    /** One row per file of the uri's kind (images, video or audio) under root. */
    private fun table(uri: Uri): SQLiteDatabase {
        val db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE media (_id INTEGER, _data TEXT, _display_name TEXT, title TEXT, mime_type TEXT, " +
            "_size INTEGER, date_added INTEGER, date_modified INTEGER, duration INTEGER, width INTEGER, height INTEGER)")
        val kind = uri.pathSegments.getOrNull(1)
        val files = root?.walk()?.filter { it.isFile && KINDS[it.extension.lowercase()]?.first == kind }.orEmpty()
        for (file in files) {
            val path = file.absolutePath
            val (width, height, duration) = if (kind == "images") imageSize(file) else mp4Info(file)
            db.insert("media", null, ContentValues().apply {
                put("_id", ids.getOrPut(path) { ids.size + 1L })
                put("_data", path)
                put("_display_name", file.name)
                put("title", file.nameWithoutExtension)
                put("mime_type", KINDS[file.extension.lowercase()]!!.second)
                put("_size", file.length())
                put("date_added", file.lastModified() / 1000)
                put("date_modified", file.lastModified() / 1000)
                put("duration", if (kind == "images") null else duration)
                put("width", width)
                put("height", height)
            })
        }
        return db
    }

    private fun imageSize(file: File): Triple<Int, Int, Long> {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, options)
        return Triple(maxOf(options.outWidth, 0), maxOf(options.outHeight, 0), 0L)
    }

    /** Width, height and duration (ms) from an MP4/M4A/3GP/MOV's tkhd and mvhd boxes; zeros otherwise. */
    private fun mp4Info(file: File): Triple<Int, Int, Long> {
        var width = 0
        var height = 0
        var duration = 0L
        RandomAccessFile(file, "r").use { raf ->
            fun walk(start: Long, end: Long) {
                var pos = start
                while (pos + 8 <= end) {
                    raf.seek(pos)
                    var size = raf.readInt().toLong() and 0xffffffffL
                    val type = ByteArray(4).also { raf.readFully(it) }.toString(Charsets.ISO_8859_1)
                    var body = pos + 8
                    if (size == 1L) { size = raf.readLong(); body += 8 } else if (size == 0L) size = end - pos
                    if (size < 8) return
                    val version = raf.read()
                    when (type) {
                        "moov", "trak" -> walk(body, pos + size)
                        "mvhd" -> {
                            raf.seek(body + if (version == 1) 20 else 12)
                            val timescale = raf.readInt()
                            val units = if (version == 1) raf.readLong() else raf.readInt().toLong() and 0xffffffffL
                            if (timescale > 0) duration = units * 1000 / timescale
                        }
                        "tkhd" -> if (width == 0) {
                            raf.seek(body + if (version == 1) 88 else 76)
                            width = raf.readInt() shr 16
                            height = raf.readInt() shr 16
                        }
                    }
                    pos += size
                }
            }
            try {
                walk(0, raf.length())
            } catch (e: java.io.IOException) {
                // not an MP4 box file: no size or duration known
            }
        }
        return Triple(width, height, duration)
    }

    companion object {
        private val KINDS = mapOf(
            "jpg" to ("images" to "image/jpeg"), "jpeg" to ("images" to "image/jpeg"), "png" to ("images" to "image/png"),
            "webp" to ("images" to "image/webp"), "gif" to ("images" to "image/gif"), "bmp" to ("images" to "image/bmp"),
            "mp4" to ("video" to "video/mp4"), "3gp" to ("video" to "video/3gpp"), "mov" to ("video" to "video/quicktime"),
            "mkv" to ("video" to "video/x-matroska"), "webm" to ("video" to "video/webm"),
            "mp3" to ("audio" to "audio/mpeg"), "m4a" to ("audio" to "audio/mp4"), "aac" to ("audio" to "audio/aac"),
            "wav" to ("audio" to "audio/x-wav"), "ogg" to ("audio" to "audio/ogg"), "flac" to ("audio" to "audio/flac"),
            "wma" to ("audio" to "audio/x-ms-wma")
        )

        /** Registers the stand-in for authority "media", serving the files under root, the device's shared storage. */
        fun install(root: File): MediaStoreStandIn {
            ShadowEnvironment.setExternalStorageDirectory(root.toPath())
            ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath())
            val info = ProviderInfo().apply {
                authority = MediaStore.AUTHORITY
                name = MediaStoreStandIn::class.java.name
            }
            return Robolectric.buildContentProvider(MediaStoreStandIn::class.java).create(info).get().also { it.root = root }
        }
    }
}
