// Stand-in for the device's media store (the "media" content provider), which Robolectric lacks.
// The host (the start and the tests) registers it; it keeps each inserted item's values and writes
// its bytes to a file in the app's cache.
package device

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File

class MediaStoreProvider : ContentProvider() {
    val items = LinkedHashMap<Uri, ContentValues>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val item = ContentUris.withAppendedId(uri, items.size + 1L)
        items[item] = ContentValues(values ?: ContentValues())
        return item
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val item = items[uri] ?: return 0
        values?.let { item.putAll(it) }
        return 1
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        items.remove(uri) ?: return 0
        file(uri).delete()
        return 1
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode))

    /**
     * Every query gives null here, while the device's media store answers with a cursor over its
     * rows.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = items[uri]?.getAsString(MediaStore.MediaColumns.MIME_TYPE)

    fun file(uri: Uri) = File(context!!.cacheDir, "media-${uri.lastPathSegment}")
}
