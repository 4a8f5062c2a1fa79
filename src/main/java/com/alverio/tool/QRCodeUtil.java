/*
 * Shows a dialog with a QR code of a live's address, made by createQRCode. ZXing encodes the text
 * into a bit matrix of the requested size, which is copied pixel by pixel into an ARGB bitmap.
 */
package com.alverio.tool;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.alverio.livecontrol.R;
import com.alverio.livecontrol.model.LiveInfo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播地址二维码
 */
public class QRCodeUtil {

    // Shows the live's address as a QR code; the close row dismisses the dialog.
    public static void showQRCodeDialog(Context context, LiveInfo liveInfo) {
        // ConfirmDialog is the style and layout_qrcode_dailog the layout; nothing is cancelable
        // here beyond the Dialog defaults.
        final Dialog dialog = new Dialog(context, R.style.ConfirmDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_qrcode_dailog, null);
        // 200 dp in pixels, so the bitmap fills the same screen size on any density: 600 px at
        // density 3.
        int size = (int) (200 * context.getResources().getDisplayMetrics().density);
        ImageView image = (ImageView) view.findViewById(R.id.iv_image);
        // An empty address makes createQRCode return null, which leaves the image view empty.
        image.setImageBitmap(createQRCode(Utils.DeleteCDATA(liveInfo.getAddress()), size));
        view.findViewById(R.id.rl_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    // A size x size black-on-white QR code of the text, or null for an empty text.
    public static Bitmap createQRCode(String text, int size) {
        // Null counts as empty too.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A margin of one module keeps a thin white border inside the bitmap.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            // Encoding errors give null instead of throwing.
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            return null;
        }
        // Row-major: pixel (x, y) is at index y * size + x, so a 600 px code uses 360000 ints.
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // BitMatrix.get takes the column first, then the row.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }
}
