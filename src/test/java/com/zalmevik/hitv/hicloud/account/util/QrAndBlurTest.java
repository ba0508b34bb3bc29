/*
 * Checks ViewUtil's two bitmap helpers without starting the app, with native graphics so that real
 * pixels are drawn. The QR test encodes text into a 240-pixel bitmap and decodes it back with
 * ZXing. The blur test renders a red half and a blue half side by side, then samples the reduced
 * bitmap at the seam and far from it.
 */
package com.zalmevik.hitv.hicloud.account.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalmevik.hitv.hicloud.SdkRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The QR code and blurred-screen helpers. */
@RunWith(SdkRunner.class)
@Config(application = Application.class) // no app start: the helpers alone
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrAndBlurTest {

    @Test
    public void qrCodeReadsBackAsTheText() throws Exception {
        String text = "http://accounts.example/qr?code=42";
        // The pixel reads below assume that the bitmap is exactly 240 by 240, the size passed
        // here.
        Bitmap qr = ViewUtil.createQRCode(text, 240);
        int[] pixels = new int[240 * 240];
        qr.getPixels(pixels, 0, 240, 0, 0, 240, 240);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = pixels[i] == 0 ? Color.WHITE : pixels[i]; // the light modules are transparent: shown on white
        }
        // HybridBinarizer turns the luminance into the black and white modules that QRCodeReader
        // decodes.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(240, 240, pixels)));
        assertEquals(text, new QRCodeReader().decode(image).getText());
    }

    @Test
    public void blurredScreenIsAQuarterSizeAndMixesNeighbouringColours() {
        LinearLayout screen = new LinearLayout(RuntimeEnvironment.getApplication());
        View left = new View(screen.getContext());
        left.setBackground(new ColorDrawable(Color.RED));
        View right = new View(screen.getContext());
        right.setBackground(new ColorDrawable(Color.BLUE));
        screen.addView(left, new LinearLayout.LayoutParams(200, 200));
        screen.addView(right, new LinearLayout.LayoutParams(200, 200));
        // The layout is measured and laid out by hand at 400 by 200, because no window draws it.
        screen.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 400, 200);

        Bitmap blur = ViewUtil.getBlurBitmap(screen);
        // Each side is a quarter of the layout: 400 by 200 becomes 100 by 50.
        assertEquals(100, blur.getWidth());
        assertEquals(50, blur.getHeight());
        // x 50 is the middle, where the red left 200 pixels meet the blue right ones after scaling
        // by a quarter.
        int edge = blur.getPixel(50, 25); // where red meets blue: both
        assertTrue(Integer.toHexString(edge), Color.red(edge) > 40 && Color.blue(edge) > 40);
        // x 2 maps to about x 8 in the layout, deep in the red half, so little blue is mixed in.
        int far = blur.getPixel(2, 25); // far from the edge: red
        assertTrue(Integer.toHexString(far), Color.red(far) > 200 && Color.blue(far) < 40);
    }
}
