/*
 * Loads a picked image as compressed JPEG bytes, decodes a preview bitmap from them and returns
 * both with the file name. Bytes that cannot be decoded throw.
 */
package com.bellevio.app

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

suspend fun MainActivity.readSelectedImage(uri: Uri): Triple<String, ByteArray, Bitmap> {
    val sourceName = queryFileName(uri)
    val bytes = readCompressedJpeg(uri)
    val previewBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: error("图片解析失败")
    return Triple(sourceName, bytes, previewBitmap)
}
