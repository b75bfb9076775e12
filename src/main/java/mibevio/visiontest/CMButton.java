/*
 * Draws one outline figure, chosen by map, over the normal image-button content, centred in a
 * size-by-size box: map 1 a square frame, 2 a triangle frame, 3 a ring, 4 an arc-and-line figure,
 * any other value nothing. Callers set map and size, and onDraw derives the stroke width from size
 * on every pass.
 */
package mibevio.visiontest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.widget.ImageButton;

public class CMButton extends ImageButton {
	private int map=0;
	private float size;
	public int getMap() {
		return map;
	}
	public void setMap(int map) {
		this.map = map;
	}
	public float getA() {
		return size;
	}
	public void setA(float size) {
		this.size = size;
	}
	public CMButton(Context context) {
		super(context);

	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The factor 25*0.00029088822*1000/36.361 comes to about 0.2, so a size of 32 px gives a
		// stroke of about 6.4 px. This is the same formula as CalculateSW.
		float strokeW=size*25*0.00029088822f*1000/36.361f;
		float w=this.getWidth();
		float h=this.getHeight();
		// Centring offsets: a 60 px wide view with size 32 gives xa 14.
		float xa=(w-size)/2;
		float ya=(h-size)/2;
		Paint paint=new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		if(map==1){//绘制空心正方形
			paint.setStyle(Paint.Style.FILL);
			// The clip is the outer square XOR the inner square, so the black fill lands only on
			// the frame and the white inner rectangle is clipped away, leaving the button's own
			// background inside.
			canvas.clipRect(0+xa, 0+ya, size+xa, size+ya);
			canvas.clipRect(strokeW+xa, strokeW+ya, size-strokeW+xa, size-strokeW+ya,Region.Op.XOR);
			canvas.drawRect(0+xa, 0+ya, size+xa, size+ya, paint);
			paint.setColor(Color.WHITE);
			canvas.drawRect(strokeW+xa, strokeW+ya, size-strokeW+xa, size-strokeW+ya, paint);
		}
		else if(map==2){//绘制空心三角形
			paint.setStyle(Paint.Style.FILL);
			Path p=new Path();
			p.moveTo(size/2+xa, 0+ya);
			p.lineTo(size+xa, size+ya);
			p.lineTo(0+xa, size+ya);
			p.close();		
			Path p1=new Path();
			// The apex half-angle has tangent 1/2, so dropping the apex by strokeW*sqrt(5) and
			// moving the base corners in by strokeW*(1+sqrt(5))/2 puts every inner edge strokeW
			// inside the outer one.
			p1.moveTo(size/2+xa, (float)(strokeW*Math.sqrt(5))+ya);
			p1.lineTo((float)(strokeW*(1+Math.sqrt(5))/2)+xa, size-strokeW+ya);
			p1.lineTo((float)(size-strokeW*(1+Math.sqrt(5))/2)+xa, size-strokeW+ya);
			p1.close();
			canvas.clipPath(p);
			canvas.clipPath(p1,Region.Op.XOR);
			canvas.drawPath(p, paint);
			paint.setColor(Color.WHITE);
			canvas.drawPath(p1, paint);
		}
		else if(map==3){//绘制空心圆
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeW);			
			// A stroke is centred on its path, so the radius loses half a stroke to keep the outer
			// edge at size/2.
			canvas.drawCircle(size/2+xa, size/2+ya, size/2-strokeW/2,paint);

		}
		else if(map==4){//绘制E
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeW);
	    	canvas.clipRect(0+xa, 0+ya, size+xa, size+ya);
			float r=(size-strokeW/2)/4;
			RectF	recf1=new RectF(strokeW/2+strokeW/4+strokeW/16+xa, strokeW/2+ya, 2*r+strokeW+strokeW/4+strokeW/16+xa, 2*r+strokeW/2+ya);
			canvas.drawArc(recf1, 200, 115, false, paint);
			RectF	recf2=new RectF(2*r+1*strokeW/4-strokeW/16+strokeW/4+strokeW/16+xa, 10*strokeW/8-2*r-strokeW/11+ya, 4*r+3*strokeW/4-strokeW/16+strokeW/4+strokeW/16+xa, 10*strokeW/8-strokeW/11+ya);
			canvas.drawArc(recf2, 0, 136, false, paint);
			RectF	recf3=new RectF(strokeW/2+strokeW/4-strokeW/8+xa, strokeW/2+2*strokeW+ya, 2*r+strokeW+strokeW/4-strokeW/8+xa, 2*r+strokeW/2+2*strokeW+ya);
			canvas.drawArc(recf3, 195, 120, false, paint);
			RectF	recf4=new RectF(2*r+1*strokeW/4-strokeW/16+strokeW/4-strokeW/8+xa, 10*strokeW/8-2*r-strokeW/11+2*strokeW+ya, 4*r+3*strokeW/4-strokeW/16+strokeW/4-strokeW/8+xa, 10*strokeW/8-strokeW/11+2*strokeW+ya);
			canvas.drawArc(recf4, 0, 136, false, paint);
			canvas.drawLine(15*strokeW/16+xa, strokeW+ya, strokeW/2+xa, size+ya, paint);
			canvas.drawLine(size-strokeW/2+strokeW/16+xa, strokeW+ya, size-strokeW/2+strokeW/16+xa, 3*strokeW+ya, paint);
		}
		// Schedules another redraw after every draw.
		postInvalidate();		
	}	

}
