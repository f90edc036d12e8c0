/*
 * Draws a bitmap clipped to an antialiased oval that fills the drawable's bounds. The bitmap
 * becomes the paint's shader, and draw() fills the rectangle recorded in onBoundsChange with an
 * oval. Square bounds therefore give a circle, while 200x100 bounds give an ellipse. The intrinsic
 * size is the bitmap's pixel size, so a wrap-content host is sized to the image.
 */
package photo.video.tool.editor.voicedialer;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class CircleBitmapDrawable extends Drawable {
    private final Bitmap bitmap;
    private final RectF bounds = new RectF();
    private final int height;
    private final Paint paint = new Paint();
    private final int width;

    public CircleBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        // The shader is not scaled, so the image is painted at its own pixel size. CLAMP repeats
        // the edge pixels across any part of the oval that lies beyond the bitmap.
        this.paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        this.width = this.bitmap.getWidth();
        this.height = this.bitmap.getHeight();
    }

    public void draw(Canvas canvas) {
        canvas.drawOval(this.bounds, this.paint);
    }

    public int getIntrinsicHeight() {
        return this.height;
    }

    public int getIntrinsicWidth() {
        return this.width;
    }

    public int getOpacity() {
        // Translucent, because the area outside the oval is left transparent.
        return PixelFormat.TRANSLUCENT;
    }

    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Copied into the field because draw() reads only this RectF and never calls getBounds().
        this.bounds.set(bounds);
    }

    public void setAlpha(int alpha) {
        if (this.paint.getAlpha() != alpha) {
            this.paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    public void setColorFilter(ColorFilter cf) {
        this.paint.setColorFilter(cf);
    }

    public void setDither(boolean dither) {
        this.paint.setDither(dither);
        invalidateSelf();
    }

    public void setFilterBitmap(boolean filter) {
        this.paint.setFilterBitmap(filter);
        invalidateSelf();
    }
}
