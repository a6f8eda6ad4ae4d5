/*
 * Resolves an image Uri to a file path and, when that file is over 200 KB, writes a downsampled
 * JPEG copy into the app's external "picture" directory and returns the copy's path instead.
 * compressImage picks between the original and the copy, and reuses a copy that already exists
 * under the same base name; saveBitmap does the JPEG encoding.
 */
package app.image3

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import image.cache.BitmapSampler
import app.util.FileUtil
import app.util.ScreenUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

object ShotFileUtils {

    @JvmStatic
    fun compressImage(context: Context, imageUri: Uri, size: Pair<Int, Int>?): String? {
        val path = FileUtil.getPathFromUri(context, imageUri)
        // An empty string, not null, is returned when the path can't be resolved or the file is
        // missing.
        val file = if (!TextUtils.isEmpty(path) && File(path).exists()) File(path) else return ""
        var tmpPath = path
        // Integer division decides the cut: a 204,799-byte file gives 199 and is returned
        // unchanged, while 206,848 bytes gives 202 and is copied.
        if (FileUtil.getFileLength(tmpPath) / 1024 > 200) {
            var tmpName = file.name
            val point = tmpName.lastIndexOf('.')
            // Strips the extension, so "a.png" becomes "a" and the copy is named "a.jpg".
            if (point > -1 && point < tmpName.length) {
                tmpName = tmpName.substring(0, point)
            }
            tmpPath = context.getExternalFilesDir("picture")?.absolutePath + '/' + tmpName + ".jpg"
            if (!File(tmpPath).exists()) {
                val wid = size?.first ?: ScreenUtils.getScreenWidth()
                val hei = size?.second ?: ScreenUtils.getScreenWidth()
                val image = BitmapSampler.decodeSampledFile(file.absolutePath, wid, hei)
                saveBitmap(image, tmpPath)
                // The bitmap is recycled only after saveBitmap has finished writing it.
                image?.recycle()
            }
        }
        return tmpPath
    }

    fun saveBitmap(bm: Bitmap?, savePath: String) {
        if (bm == null)
            return
        try {
            var quality = 100
            val baos = ByteArrayOutputStream()
            bm.compress(Bitmap.CompressFormat.JPEG, quality, baos)
            // Each pass re-encodes at the current quality and then lowers it by 10. The file
            // written below therefore uses a quality 10 under the last one checked, or 100 if the
            // first encoding already fits.
            while (baos.toByteArray().size / 1024 > 200) {    //循环判断如果压缩后图片是否大于200kb,大于继续压缩
                baos.reset()//重置baos即清空baos
                bm.compress(Bitmap.CompressFormat.JPEG, quality, baos)//这里压缩quality%，把压缩后的数据存放到baos中
                quality -= 10//每次都减少10
            }
            BitmapFactory.decodeStream(ByteArrayInputStream(baos.toByteArray()), null, null)
            val f = File(savePath)
            if (!f.exists()) {
                f.createNewFile()
            }
            val fos = FileOutputStream(f)
            bm.compress(Bitmap.CompressFormat.JPEG, quality, fos)
            fos.flush()
            fos.close()
        } catch (e: Exception) {
            e.message?.let {
                Log.d("ShotFileUtils", it)
            }
        }
    }


}
