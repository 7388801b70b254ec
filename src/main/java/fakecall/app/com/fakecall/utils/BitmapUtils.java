/*
 * Decodes in two passes: first only the image bounds, to pick a power-of-two sample size, then the
 * pixels, followed by an exact scale so the longer side equals maxSize.
 */
package fakecall.app.com.fakecall.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    /**
     * Decodes the image file so that neither side is over maxSize pixels; null when the file
     * can't be read as an image.
     */
    public static Bitmap loadScaledBitmap(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = 1;
        // For example, a 4000 by 3000 image with maxSize 1000: 4000/2 and 4000/4 both reach 1000,
        // so the sample size goes to 4, and 4000/8 is 500, which stops the loop; the decode is
        // about 1000 by 750 and is returned unscaled.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        float scale = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
        // A decoded image already within maxSize is returned unchanged, so a small image is never
        // enlarged.
        if (scale >= 1) {
            return bitmap;
        }
        // Each side is rounded and kept at least 1 pixel, so a very thin image still gives a valid
        // bitmap.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
