package mibevio.visiontest;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageButton;

/**
 * An answer button that draws the E of edge A, turned by R degrees, centred in the button. A = 0
 * draws no E (the blank "can't see" button).
 */
public class EImageButton extends ImageButton {
	private float size;
	private int rotation;

	public EImageButton(Context context) {
		super(context);
	}
	public void setA(float size) {
		this.size = size;
		invalidate();
	}
	public void setR(int rotation) {
		this.rotation = rotation;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (size > 0) {
			E.drawE(canvas, size, rotation, (getWidth() - size) / 2, (getHeight() - size) / 2);
		}
	}
}
