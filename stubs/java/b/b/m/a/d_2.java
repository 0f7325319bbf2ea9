// Stand-in for the obfuscated DrawerArrowDrawable (b.b.m.a.d_2): three white bars, the middle one
// shorter while the drawer is open.
package b.b.m.a;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class d_2 extends Drawable {
    private final Paint paint = new Paint();
    private final int size;
    private float position;

    public d_2(float density) {
        paint.setColor(0xFFFFFFFF);
        size = (int) (24 * density);
    }

    /** setProgress */
    public void a(float position) {
        this.position = position;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        float bar = size / 7f;
        for (int i = 0; i < 3; i++) {
            float width = i == 1 ? size * (1 - position / 2) : size;
            canvas.drawRect(getBounds().left, getBounds().top + bar * (1 + 2 * i),
                    getBounds().left + width, getBounds().top + bar * (2 + 2 * i), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
