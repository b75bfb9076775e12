package mibevio.visiontest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The tumbling E optotype on white: edge A, stroke A/5. At rotation 0 it opens to the right; the
 * rotation turns it clockwise about its centre (90 down, 180 left, 270 up).
 */
public class E extends View {
	/**
	 * 视标边长（像素）
	 */
	private float size;
	/**
	 * 旋转角度
	 */
	private int rotation;

	public E(Context context) {
		super(context);
	}
	public void setA(float size) {
		this.size = size;
		requestLayout();
	}
	public void setR(int rotation) {
		this.rotation = rotation;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.WHITE);
		drawE(canvas, size, rotation, 0, 0);
	}

	/**
	 * Draws a black E of edge size with its top-left corner at (left, top): the back bar and three
	 * bars, each size/5 thick, rotated by rotation degrees about the E's centre.
	 */
	static void drawE(Canvas canvas, float size, int rotation, float left, float top) {
		float strokeW = size / 5;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);
		canvas.save();
		canvas.rotate(rotation, left + size / 2, top + size / 2);
		canvas.drawRect(left, top, left + strokeW, top + size, paint);
		for (int i = 0; i < 5; i += 2) {
			canvas.drawRect(left, top + i * strokeW, left + size, top + (i + 1) * strokeW, paint);
		}
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension((int) Math.ceil(size), (int) Math.ceil(size));
	}
}
