/*
 * Renders one test figure, chosen by map, from the top-left of a white view sized to the figure: a
 * square frame, a triangle frame, a ring or an arc-and-line figure. Callers set size, stroke width
 * and map, and onMeasure makes the view exactly size by size.
 */
package mibevio.visiontest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public class ChildMap extends View {
	private float size;
	private int map;
	float strokeW;//线宽
	public float getStrokeW() {
		return strokeW;
	}
	public void setStrokeW(float strokeW) {
		this.strokeW = strokeW;
	}
	public ChildMap(Context context) {
		super(context);
	}	
	public float getA() {
		return size;
	}
	public void setA(float size) {
		this.size = size;
	}
	public int getMap() {
		return map;
	}
	public void setMap(int map) {
		this.map = map;
	}	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint paint=new Paint(); 
		paint.setAntiAlias(true);   //设置画笔的抗锯齿效果
		paint.setColor(Color.BLACK); //设置画笔的颜色为黑色
		// Clears to white first, so the later white fills read as holes in the black shapes.
		canvas.drawColor(Color.WHITE);
		if(map==1){//绘制空心正方形
			paint.setStyle(Paint.Style.FILL);//实心  

			// A full black square, then a white square inset by strokeW, leaves a frame strokeW
			// thick.
			canvas.drawRect(0, 0, size, size, paint);
			paint.setColor(Color.WHITE);
			canvas.drawRect(strokeW, strokeW, size-strokeW, size-strokeW, paint);
		}
		else if(map==2){//绘制空心三角形
			paint.setStyle(Paint.Style.FILL);
			Path p=new Path();
			p.moveTo(size/2, 0);
			p.lineTo(size, size);
			p.lineTo(0, size);
			p.close();
			canvas.drawPath(p, paint);
			paint.setColor(Color.WHITE);
			Path p1=new Path();
			// As on the button, the apex drops by strokeW*sqrt(5) and the base corners move in by
			// strokeW*(1+sqrt(5))/2, so every inner edge sits strokeW inside.
			p1.moveTo(size/2, (float)(strokeW*Math.sqrt(5)));
			p1.lineTo((float)(strokeW*(1+Math.sqrt(5))/2), size-strokeW);
			p1.lineTo((float)(size-strokeW*(1+Math.sqrt(5))/2), size-strokeW);
			p1.close();
			canvas.drawPath(p1, paint);
		}
		else if(map==3){//绘制实心圆环
			paint.setStyle(Paint.Style.FILL);  
			canvas.drawCircle(size/2, size/2, size/2, paint);
			paint.setColor(Color.WHITE);
			// A white disc whose radius is strokeW smaller leaves a black ring strokeW wide.
			canvas.drawCircle(size/2, size/2, size/2-strokeW, paint);
		}
		else if(map==4){//绘制E
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeW);
			
			// r is a quarter of size less half a stroke, so each arc box is 2r across; the second
			// pair of arcs repeats the first, shifted down by 2*strokeW.
			float r=(size-strokeW/2)/4;
			RectF	recf1=new RectF(strokeW/2+strokeW/4+strokeW/16, strokeW/2, 2*r+strokeW+strokeW/4+strokeW/16, 2*r+strokeW/2);
			canvas.drawArc(recf1, 200, 115, false, paint);
			RectF	recf2=new RectF(2*r+1*strokeW/4-strokeW/16+strokeW/4+strokeW/16, 10*strokeW/8-2*r-strokeW/11, 4*r+3*strokeW/4-strokeW/16+strokeW/4+strokeW/16, 10*strokeW/8-strokeW/11);
			canvas.drawArc(recf2, 0, 136, false, paint);
			RectF	recf3=new RectF(strokeW/2+strokeW/4-strokeW/8, strokeW/2+2*strokeW, 2*r+strokeW+strokeW/4-strokeW/8, 2*r+strokeW/2+2*strokeW);
			canvas.drawArc(recf3, 195, 120, false, paint);
			RectF	recf4=new RectF(2*r+1*strokeW/4-strokeW/16+strokeW/4-strokeW/8, 10*strokeW/8-2*r-strokeW/11+2*strokeW, 4*r+3*strokeW/4-strokeW/16+strokeW/4-strokeW/8, 10*strokeW/8-strokeW/11+2*strokeW);
			canvas.drawArc(recf4, 0, 136, false, paint);
			canvas.drawLine(15*strokeW/16, strokeW, strokeW/2, size, paint);
			canvas.drawLine(size-strokeW/2+strokeW/16, strokeW, size-strokeW/2+strokeW/16, 3*strokeW, paint);
		}
		postInvalidate();
		
	}	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's specs and rounds up, so a 219.4 px figure yields a 220 by 220 view.
		setMeasuredDimension((int)Math.ceil(size), (int)Math.ceil(size));
	}

}
