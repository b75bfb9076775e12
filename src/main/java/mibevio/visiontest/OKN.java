/*
 * Shows a strip of alternating white and black stick images that the user can drag or fling
 * sideways, after which the strip animates to one end at a slow, constant speed. stickW, stickC
 * and screenW must be set before initScreen, which creates the children and the scroller. Touches
 * go to a gesture detector: drags scroll the view directly, and a fling records a signed distance.
 * When the finger lifts, scrollOKN reads that distance and the scroll position, then starts a
 * linear animation that computeScroll plays frame by frame. isScrolling blocks drags and new
 * animations while one runs.
 */
package mibevio.visiontest;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Scroller;

public class OKN extends ViewGroup{

	/**
	 * Pixel width of each stick, used for both the layout params and the exact measure spec.
	 */
	private int stickW=40;
	/**
	 * Read only by initScreen, so a change made after initScreen has no effect.
	 */
	private int stickC=15;
	/**
	 * Minimum horizontal fling velocity, in pixels per second as GestureDetector reports it.
	 */
	private final int xSpeed=100;
	/**
	 * Signed horizontal travel of the last accepted fling; a positive value means the finger moved
	 * right.
	 */
	private float distance;
	private Scroller scroller;
	private int screenW;
	private GestureDetector gd;
	private int yPath=150;
	private int xPath=80;
	/**
	 * Duration of the slow run to an end, in ms: 50000 ms is 50 s.
	 */
	private int sec=50000;
	private boolean isScrolling=false;
	private int lastX=0;
	
	public OKN(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gd = new GestureDetector(context, new MyGestureDetector());
	}
	public OKN(Context context, AttributeSet attrs) {
		super(context, attrs);
		gd = new GestureDetector(context, new MyGestureDetector());
	}
	public OKN(Context context) {
		super(context);
		gd = new GestureDetector(context, new MyGestureDetector());
	}
	public int getStickW() {
		return stickW;
	}
	public void setStickW(int stickW) {
		this.stickW = stickW;
	}
	public int getStickC() {
		return stickC;
	}
	public void setStickC(int stickC) {
		this.stickC = stickC;
	}
	public int getyPath() {
		return yPath;
	}
	public void setyPath(int yPath) {
		this.yPath = yPath;
	}
	public int getScreenW() {
		return screenW;
	}
	public void setScreenW(int screenW) {
		this.screenW = screenW;
	}
	
	/**
	 * Adds stickC ImageViews that share one LayoutParams of width stickW and full height.
	 */
	public void initScreen() {
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(stickW, LayoutParams.FILL_PARENT);
		for (int i = 0; i < stickC; i++) {
			this.addView(new ImageView(this.getContext()), i, p);
		}
		// alternate white and black sticks
		boolean isBalck=false;
		// Index 0 is white, then the colours alternate, so an odd count such as 51 has white at
		// both ends.
		for (int i = 0; i < stickC; i++) {
			if (isBalck){
				((ImageView)this.getChildAt(i)).setImageResource(R.drawable.blackstick);
				isBalck=false;
			}else{
				((ImageView)this.getChildAt(i)).setImageResource(R.drawable.whitestick);
				isBalck=true;
			}
		}
		// The linear interpolator keeps the strip moving at a constant speed for the whole
		// animation.
		scroller=new Scroller(this.getContext(),new LinearInterpolator());
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Places the sticks edge to edge from x=0, so the content is stickW*stickC wide; for
		// example, 51 sticks of 40 px make 2040 px. GONE children take no space.
		int childLeft=0;
		final int childCount=this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View childView=this.getChildAt(i);
			if (childView.getVisibility()!=View.GONE){
				final int childWidth=childView.getMeasuredWidth();
				childView.layout(childLeft, 0, childLeft+childWidth, childView.getMeasuredHeight());
				childLeft+=childWidth;
				System.out.println("xf----------->" + childWidth +"/" + childView.getMeasuredHeight());
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int w=resolveSize(this.getSuggestedMinimumWidth(), widthMeasureSpec);
		final int h=resolveSize(this.getSuggestedMinimumHeight(), heightMeasureSpec);
		this.setMeasuredDimension(w, h);
		// Each child is forced to exactly stickW wide and the group's height, whatever the image's
		// own size.
		final int childWidthSpec=MeasureSpec.makeMeasureSpec(stickW, MeasureSpec.EXACTLY);
		final int childHeightSpec=MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		final int childCount=getChildCount();
		for (int i = 0; i < childCount; i++) {
			this.getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		long drawingTime=this.getDrawingTime();
		int count=this.getChildCount();
		for (int i = 0; i < count; i++) {
			this.drawChild(canvas, this.getChildAt(i), drawingTime);
		}
	}

	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// Each gesture starts with no fling, so a plain drag never reuses the last one.
			distance=0;
			// Returning true claims the down event, so the detector goes on to report scrolls and
			// flings for this gesture.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A fling that drifts more than yPath vertically is ignored, and distance stays 0 from
			// onDown.
			if (Math.abs(e2.getY() - e1.getY()) > yPath) {// the height is too many
				return false;
			}
			// For example, a fling from x=100 to x=300 at 800 px/s travels 200 > 80 at more than
			// 100 px/s, so distance becomes 200.
			if (Math.abs(e2.getX() - e1.getX()) > xPath && Math.abs(velocityX) > xSpeed) {
				distance = e2.getX() - e1.getX();
			} else {
				distance=0;
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// dis is the total offset since the gesture began, not the step distanceX. After a 50
			// px and then a 100 px left drag, scrollX grows by 5 and then by 10.
			float dis= - (e2.getX() - e1.getX());
            if(false==isScrolling)
            {
                scrollBy((int)(dis/10), 0);
                invalidate();
            }
			return false;
		}

	}
	
	/**
	 * The scrollable range is 0 to stickW*stickC-screenW. A rightward fling heads to 0 and a
	 * leftward one to the far end, each over sec ms. A position outside the range returns to the
	 * nearest edge in 500 ms. With stickW 40, 51 sticks and screenW 480, the maximum is 1560, so a
	 * left fling at scrollX 600 gives durX 960 over 50 s.
	 */
	public void scrollOKN(){
		int durX=0;
		int dur=200;
		if (distance > 0 && getScrollX() > 0 && getScrollX()<=stickW*stickC-screenW) {
			durX=0-getScrollX();
			dur=sec;
		} else if (distance < 0 && getScrollX() >= 0 && getScrollX()<stickW*stickC-screenW ) {
			durX=stickW*stickC-screenW- getScrollX();
			dur=sec;
		} else if (getScrollX()<0){
			durX=0-getScrollX();
			dur=500;
		} else if (getScrollX()>stickW*stickC-screenW){
			durX=stickW*stickC-screenW-getScrollX();
			dur=500;
		}
		// isScrolling is set only when an animation starts. onScrollChanged clears it once the
		// scroller finishes, and computeScroll does when the last frame does not move.
		if (false==isScrolling && durX!=0){
			scroller.startScroll(getScrollX(), getScrollY(), durX, getScrollY(), dur);
			// invalidate starts the redraws that call computeScroll to step the animation.
			invalidate();
			isScrolling=true;
		}
		 System.out.println("scrollerX------------------>" + this.getScrollX());
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector reports a fling on the up event itself, so distance is already set when
		// scrollOKN runs below.
		boolean b=gd.onTouchEvent(event);
                
		if (event.getAction() == MotionEvent.ACTION_UP) {
			System.out.println("event------------------>" + event);
			scrollOKN();
		}
		return b;
	}
	
	@Override
	public void computeScroll() {
		// Each frame moves the view to the scroller's position and invalidates again. When the
		// scroller reports done, the flag is cleared so drags and new animations can start.
		if (scroller.computeScrollOffset()){
			this.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			invalidate();
            System.out.println("scrollerCurrentX/finalX------------------>" + scroller.getCurrX() +"/" + scroller.getFinalX());                        
            System.out.println("left------------------>" + this.getChildAt(0).getLeft());
            System.out.println("iscrolling------------------>" + isScrolling);
            if(lastX==scroller.getCurrX()){
                     System.out.println("iscrolling------------------>" + isScrolling);              
            }else{
                     lastX = scroller.getCurrX();
            }     
		}else{
			isScrolling=false;
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		System.out.println("isFinished------------------>" + scroller.isFinished());
		// The last scrollTo triggers this callback, so the flag can be cleared without waiting for
		// another computeScroll.
		if(scroller.isFinished()){
			isScrolling=false;
		}      
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
