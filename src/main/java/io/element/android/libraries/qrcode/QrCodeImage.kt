package io.element.android.libraries.qrcode

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

/**
 * Draws the QR code of [data] in black, on white unless [withBackground] is false (for a caller
 * that already puts it on a white square). Empty [data] has no QR code: nothing is drawn then.
 */
@Composable
fun QrCodeImage(
    data: String,
    modifier: Modifier = Modifier,
    withBackground: Boolean = true,
) {
    // One square per module; the matrix includes a one-module quiet zone.
    val matrix = remember(data) {
        data.takeIf { it.isNotEmpty() }?.let { QRCodeWriter().encode(it, BarcodeFormat.QR_CODE, 0, 0, mapOf(EncodeHintType.MARGIN to 1)) }
    }
    Canvas(modifier) {
        if (withBackground) drawRect(Color.White)
        if (matrix == null) return@Canvas
        val cell = minOf(size.width / matrix.width, size.height / matrix.height)
        for (y in 0 until matrix.height) for (x in 0 until matrix.width) {
            if (matrix[x, y]) drawRect(Color.Black, Offset(x * cell, y * cell), Size(cell, cell))
        }
    }
}
