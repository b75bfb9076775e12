/*
 * Draws a red arrow on white inside a size-by-size square, rotated about its centre by a stored
 * angle. setW and setR only store values; onDraw reads them on every pass and calls postInvalidate
 * at its end, so the view keeps redrawing and picks up new values without an explicit invalidate.
 * onMeasure reports ceil(size) for both sides and ignores the parent's specs.
 */
package mibevio.visiontest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.view.View;

public class JanTou extends View{
	/**
	 * 视标大小
	 */
	private float size;

	/**
	 * 旋转角度
	 */
	private float rotation=0f;
	
	/**
	 * Getter和Setter
	 * @return 视标大小
	 */
	public float getW() {
		return size;
	}
	public void setW(float size) {
		this.size = size;
	}
	/**
	 * 
	 * @return 视标的旋转角度，0为水平向右，90为竖直向下
	 */
	public float getR() {
		return rotation;
	}
	/**
	 * 
	 * @param rotation 以特定角度旋转视标的方向
	 */
	public void setR(float rotation) {
		// Degrees, applied with Canvas.rotate about (size/2, size/2); positive values turn
		// clockwise on screen, so 90 points the arrow down.
		this.rotation = rotation;
	}
	
	/**
	 * View的构造函数
	 * @param context：一般设为与其所属的Activity一致
	 */
	public JanTou(Context context) {
		super(context);
	}

	/**
	 * 这个方法控制自定义View的绘制，也是实现视标布局的关键
	 * @param canvas：是View的画布
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint p=new Paint();
		p.setAntiAlias(true);
		p.setColor(Color.RED);
		p.setStyle(Style.STROKE);
		// The stroke width w = size/12 also spaces the shaft: dashes run 0..w, 2w..4w and 5w to
		// the head base plus one pixel. For size 120, w = 10 and the head base is at 120 − 20.8 =
		// 99.2, so the last dash ends at 100.2 and overlaps the head.
		p.setStrokeWidth(size/12);
		
		/**三角形直角边*/
		float triEdge=size/5;
		
		/**以白色背景覆盖控件*/
		canvas.drawColor(Color.WHITE);
		
		/**将画布旋转一个角度*/
		canvas.rotate(rotation,size/2,size/2);
		
		/**绘制水平线段*/
		canvas.drawLine(0, size/2, p.getStrokeWidth(), size/2, p);
		canvas.drawLine(2*(p.getStrokeWidth()), size/2, 4*(p.getStrokeWidth()), size/2, p);
		canvas.drawLine(5*(p.getStrokeWidth()), size/2, size-(float)Math.sqrt(3)*triEdge/2+1, size/2, p);
		
        /**绘制三角形*/
		Path path = new Path();
        // Equilateral head: the tip is at the right edge centre, the base is triEdge tall and set
        // back by its height, sqrt(3)/2 × triEdge.
        path.moveTo(size, size/2);
        path.lineTo(size-(float)Math.sqrt(3)*triEdge/2, size/2-triEdge/2);
        path.lineTo(size-(float)Math.sqrt(3)*triEdge/2,size/2+triEdge/2);
        path.close();
        
        // A one-pixel stroke with fill style makes the head solid rather than an outline.
        p.setStrokeWidth(1);
        p.setStyle(Style.FILL);
        canvas.drawPath(path, p);
		
		/**
		 * 请求持续重绘
		 */
		this.postInvalidate();
	}
	
	/**
	 * 
	 * @param widthMeasureSpec
	 * @param heightMeasureSpec
	 */
    @Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        //Math.ceil是上舍入  (比如1.5 就变成 2)
        setMeasuredDimension((int)Math.ceil(size), (int)Math.ceil(size));  
    }
	
}
