package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * App icon helpers: drawable to bitmap, and the icon file "<package>.webp" that
 * AppLoader.loadIcon reads back.
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    /** Draws the drawable into a bitmap of its intrinsic size (at least 1x1); null gives null. */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** Writes the bitmap to dir/<packageName>.webp; a null bitmap writes nothing. */
    public static void saveIcon(File dir, Bitmap bitmap, String packageName) {
        if (bitmap == null) {
            return;
        }
        File file = new File(dir, packageName + ".webp");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.WEBP, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
