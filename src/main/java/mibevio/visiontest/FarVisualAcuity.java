/*
 * Runs a far-distance acuity test with a rotating E optotype. Each row's optotype size is derived
 * from the screen width, and every answer, given by one of five buttons or by a swipe, is scored
 * against the E's random rotation. Rows count down from 14 (0.1) towards 1 (2.0). The button
 * listener and FlingSwitch apply the same rules to the shared fields hang, hangCount, wrongCount
 * and rolate. After each answer, input is blocked, the optotype area is cleared, and nextRunnable
 * restores it 1.5 s later with a sound and re-enables input. When a row's errors reach half its
 * count, or every row is passed, FarResult starts with the score and index "F" and this activity
 * finishes.
 */
package mibevio.visiontest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import net.youmi.android.AdView;

public class FarVisualAcuity extends Activity {
	
	/**
	 * Square white area, screenWidth on each side, with the optotype centred; emptied or showing
	 * the arrow during the pause between optotypes.
	 */
	private RelativeLayout upll;				//视标所在的布局
	private E optotypeView;			//视标
	/**
	 * Shown in place of the optotype after a swipe, rotated to the swipe's direction.
	 */
	private JanTou arrowView;			//箭头
	
	private GestureDetector gestureDetector;

	/**
	 * Minimum swipe travel, a third of the screen height (vertical) or width (horizontal), set in
	 * onCreate.
	 */
	private float verticalThreshold;
	private float horizontalThreshold;

	private int screenWidth;
	private int screenHeight;
	
	private RelativeLayout.LayoutParams optotypeParams;
	
	/**
	 * Each row is this factor larger than the next better one; 1.2589 to the 10th power is about
	 * 10, so ten rows apart differ tenfold in size.
	 */
	private float ratio = 1.2589f;		//对数视标的增长速度
	/**
	 * 1-based row, read through hang - 1 in the tables below; 14 is the largest optotype (0.1) and
	 * 1 the smallest (2.0).
	 */
	private int hang = 14;				//正在判断第几行
	/**
	 * A multiple of 90 from 0 to 630; values of 360 or more score the same as the value minus 360.
	 */
	private int rolate;					//当前视标的角度
	private int wrongCount = 0;			//该行中做错的数量
	private int hangCount = 0;			//该行中已经做完的数量
	private float speed = 100f;			//滑动检测的速度阈值
	/**
	 * Uses the button ids as codes: 1 left, 2 up, 4 down, 5 right; -1 means no swipe is pending.
	 */
	private int flingOr = -1;			//滑动的方向
	/**
	 * Parallel per-row tables indexed by hang - 1, e.g. hang 14 gives "0.1", "4.0" and 1 optotype,
	 * and hang 1 gives "2.0", "5.3" and 8.
	 */
	private static String[] acuityLabels = {"2.0", "1.5", "1.2", "1.0", "0.8", "0.6", "0.5", "0.4", "0.3", "0.25", "0.2", "0.15", "0.12", "0.1"};
	private static String[] fiveStepAcuities = {"5.3", "5.2", "5.1", "5.0", "4.9", "4.8", "4.7", "4.6", "4.5", "4.4", "4.3", "4.2", "4.1", "4.0"};
	private static int[] optotypeCounts = {8, 8, 8, 8, 7, 6, 5, 4, 4, 3, 3, 2, 2, 1};
	private static String[] buttonLabels = {"左", "上", "？", "下", "右"};
	/**
	 * Button id i is drawn at btnRotations[i - 1], so ids 1, 2, 4 and 5 point at 180, 270, 90 and
	 * 0, the angles the scoring maps to those ids.
	 */
	private static int[] btnRotations = {180, 270, 0, 90, 0};
	private TextView nowHang;
	private String distanceStr;
	private boolean canTouch = true;		//是否可以滑动
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//取出手机的分辨率和dpi
		DisplayMetrics dm = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(dm);   
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		float xdpi = dm.xdpi;
		float ydpi = dm.ydpi;
		
		//计算真实的长Xmm和宽Ymm
		float disX = screenWidth * 25.4f / xdpi;
		float disY = screenHeight * 25.4f / ydpi;
		
		float disXp = 25.4f / xdpi;		//每个有效像素是多少毫米
		float disYp = 25.4f / ydpi;		//每个有效像素是多少毫米
		
		// For disX 50.8 mm this is 0.1 × 50.8 × 2/3 / 0.001454442 / 1000 ≈ 2.33, formatted below
		// as "2.3".
		float testDistance = 0.1f * disX * 2f / 3f / 0.001454442f / 1000;	//测试距离
		float scale = disX * 2f / 3f / (float) Math.pow(ratio, 14 - 1);
				
		DecimalFormat df = new DecimalFormat("0.0");
		distanceStr = df.format(testDistance);
		
		//实例化手势
        gestureDetector = new GestureDetector(getApplicationContext(), 
				new EGestureDetector());	
        
        // Integer division happens before the float widening, e.g. a width of 480 gives 160.
        horizontalThreshold = screenWidth / 3;		//左右移动的判定阀值
        verticalThreshold = screenHeight / 3;		//上下移动的判定阀值
        
        //初始化箭头
        arrowView = new JanTou(getApplicationContext());
        arrowView.setW(screenWidth * 1 / 2);
        
        
        //设置一个垂直排列的布局
        LinearLayout mainLayout = new LinearLayout(getApplicationContext());
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundResource(R.drawable.backgroud);
        
        //上部分大小
        LinearLayout.LayoutParams upParams = new LinearLayout.LayoutParams(
        		screenWidth, screenWidth);
        
        //实例化上部分的显示布局
        upll = new RelativeLayout(getApplicationContext());
        //设置它的颜色为白色
        upll.setBackgroundColor(Color.WHITE);
        
        
        //初始化视标的参数，设置为自适应大小
        optotypeParams = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT, 
        		RelativeLayout.LayoutParams.WRAP_CONTENT);
        
        optotypeParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        optotypeView = new E(getApplicationContext());
        
        // The test begins on row 14 with a random rotation, set before the optotype is added to
        // the layout.
        rolate = getRandomRotate();
        scale = getScale(hang);
        setEC(scale);
        
        upll.addView(optotypeView, optotypeParams);
        
        mainLayout.addView(upll, upParams);
        
        //下半部分
        
        //下边部分的按钮显示区域
        LinearLayout downLayout = new LinearLayout(
        		getApplicationContext());
        // Five equal-weight cells, one per button.
        downLayout.setWeightSum(5);
        downLayout.setOrientation(LinearLayout.HORIZONTAL);
        
        //下边部分的大小
        LinearLayout.LayoutParams downParams = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        downParams.topMargin = 10;
        // Screens at least 480 px wide get a 50 px gap above the buttons instead of 10.
        if(screenWidth >= 480)
        	downParams.topMargin = 50;
        
        //设置按钮的布局参数，权重为1
        LinearLayout.LayoutParams btnP = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btnP.weight = 1;
        
        //按钮的显示区域布局参数
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
        		screenWidth / 8, screenWidth / 8);
        // Each button is a square one eighth of the screen width, centred in its cell.
        btnParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        
        //制作五个按钮（因为是五个框里面的按钮的重力位置在中间，所以要放在五个框里面）
		for(int i = 1;i < 6;i++)
        {
        	//每个按钮的显示区域
        	RelativeLayout btnContainer = new RelativeLayout(getApplicationContext());
        	
        	EImageButton btn = new EImageButton(getApplicationContext());
        	// enableButtons and disableButtons look the buttons up by ids 1 to 5, and the scoring
        	// compares those ids with rightButton.
        	btn.setId(i);
        	// Id 3 is drawn with size 0; rightButton is never 3, so pressing it always counts as
        	// wrong.
        	if(btn.getId() == 3)
        		btn.setA(0);
        	else
        		btn.setA(screenWidth / 15);
        	btn.setR(btnRotations[i - 1]);
        	btn.setOnClickListener(new View.OnClickListener() {
        		
				public void onClick(View v) {
					// Input is blocked first, so further presses or swipes are not scored until
					// nextRunnable re-enables them.
					canTouch = false;
					disableButtons();
					int id = v.getId();
					hangCount++;
					int rightButton = 0;
					// All eight rotations are covered, so rightButton ends as 1, 2, 4 or 5.
					if(rolate == 180 || rolate == 540)
						rightButton = 1;
					else if(rolate == 270 || rolate == 630)
						rightButton = 2;
					else if(rolate == 0 || rolate == 360)
						rightButton = 5;
					else if(rolate == 90 || rolate == 450)
						rightButton = 4;
					if(id != rightButton)
					{			
						wrongCount++;
					}
					
					// E.g. a row of 8 fails at 4 errors, a row of 5 at 3 (2.5 rounded up by the
					// comparison), and row 14, with 1 optotype, at the first error.
					if(wrongCount >= optotypeCounts[hang - 1] / 2.0)	//失败，进入结果界面
					{
						Intent intent = new Intent();
						intent.setClass(FarVisualAcuity.this, FarResult.class);
						intent.putExtra("index", "F");
						// The reported score is the row just passed: failing hang 10 ("0.25")
						// gives acuityLabels[10], "0.2"; failing the first row, 14, gives "小于0.1".
						if(hang == 14)
							intent.putExtra("result", "小于0.1");
						else
							intent.putExtra("result", acuityLabels[hang]);
						startActivity(intent);
						FarVisualAcuity.this.finish();
					}
					else if(hangCount == optotypeCounts[hang - 1])		//未失败，且已做完一行，进入下一行
					{
						// Counters restart for the new row, one size smaller.
						wrongCount = 0;
						hangCount = 0;
						hang--;
						if(hang >= 1)		//如果还有下一行，显示下一行的图
						{
							rolate = getRandomRotate();
							setEC(getScale(hang));
							// The area stays empty until nextRunnable re-adds the optotype, now
							// with the new size and rotation, 1500 ms later.
							upll.removeAllViews();
							
							handler.postDelayed(nextRunnable, 1500);
							
							nowHang.setText("测试距离：" + distanceStr + "米" + "    正在测试的视标：" + acuityLabels[hang - 1] + "(" + fiveStepAcuities[hang - 1] + ")");
						}
						else				//没有下一行了，进入成功页面
						{
							Intent intent = new Intent();
							intent.setClass(FarVisualAcuity.this, FarResult.class);
							intent.putExtra("index", "F");
							// Passing row 1 reports the best score, "2.0".
							intent.putExtra("result", "2.0");
							startActivity(intent);
							FarVisualAcuity.this.finish();
						}
					}
					else		//仍在当前行，显示下一个图
					{
						rolate = getRandomRotate();
						setEC(getScale(hang));
						upll.removeAllViews();
						
						handler.postDelayed(nextRunnable, 1500);
					}
				}
			});
        	
        	btnContainer.addView(btn, btnParams);
        	downLayout.addView(btnContainer, btnP);
        }
        
        // Status line showing the test distance and the row being tested; it is updated on each
        // row change.
        nowHang = new TextView(getApplicationContext());
        nowHang.setTextColor(Color.WHITE);
        
        nowHang.setText("测试距离：" + distanceStr + "米" + "    正在测试的视标：" + 
        		acuityLabels[hang - 1] + "(" + fiveStepAcuities[hang - 1] + ")");
        
        //新的下半部分的线性布局中显示这些信息
        LinearLayout.LayoutParams nowHangParams = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        nowHangParams.gravity = Gravity.CENTER_HORIZONTAL;
        mainLayout.addView(nowHang, nowHangParams);
        
        mainLayout.addView(downLayout, downParams);
        
        TextView text2 = new TextView(getApplicationContext());
        text2.setTextColor(Color.BLACK);
        text2.setText("x" + disX + "\n" + 
        		"y" + disY + "\n" + 
        		disXp + "\n" + 
        		disX * 2f / 3f / (float)Math.pow(ratio, 13) + "mm" + "\n" +
        		"测试距离：" + testDistance + "m");
        
        //测试声音
        final MediaPlayer mp;
		
		//== 实例化测试：设置音频文件　
		mp = MediaPlayer.create(this, R.raw.notify);
		//== Listener: 音频文件播放完毕监听
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
		// A sound marks the first optotype, and the player is released when playback completes.
		mp.start();
		
		setContentView(mainLayout);
		// The banner is added only on screens wider than 240 px.
		if (screenWidth > 240) {
			// 实例化广告条
			AdView adView = new AdView(this, Color.BLACK, Color.WHITE, 160);

			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			fl.gravity = Gravity.BOTTOM;
			fl.bottomMargin = 0;
			addContentView(adView, fl);
		}
	}
	
	/**
	 * 生成一个随机的角度
	 * @return 0到630之间90的倍数
	 */
	private int getRandomRotate()
	{
		// Math.random() × 8 truncates to 0 through 7, giving 0 to 630 in steps of 90.
		return (int)(Math.random() * 8) * 90;
	}
	
	/**
	 * Created with the activity on the main thread, so nextRunnable runs on the UI thread.
	 */
	Handler handler = new Handler();
	//延时后重新显示视标并启用按钮
	Runnable nextRunnable = new Runnable() {
		
		public void run() {
			// Clears whatever the pause showed (the arrow or nothing) before the E returns.
			upll.removeAllViews();
			upll.addView(optotypeView, optotypeParams);
			
			final MediaPlayer mp;
			
			//== 实例化测试：设置音频文件　
			mp = MediaPlayer.create(FarVisualAcuity.this, R.raw.notify);
			//== Listener: 音频文件播放完毕监听
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer player) {
					player.release();
				}
			});
			mp.start();
			
			enableButtons();
			canTouch = true;
		}
	};
	
	/**
	 * 获取当前测试行的视标大小
	 * @param h 当前行
	 * @return 当前行的视标大小
	 */
	private float getScale(int h)
	{
		// Row 14 uses exponent 0, so with a width of 480 it is 320 px, row 4 is about 32 px, and
		// row 1 is 320 / 1.2589^13 ≈ 16 px.
		return screenWidth * 2f / 3f / (float) Math.pow(ratio, 14 - h);
	}
	
	/**
	 * 设置当前行中视标的A和R
	 * @param scale 视标的A
	 */
	private void setEC(float scale)
	{
		// The size and rotation take effect the next time optotypeView is drawn, which is after
		// nextRunnable re-adds it.
		optotypeView.setA(scale);
		optotypeView.setR(rolate);
	}
	
	/**
	 * 所有的按钮启用
	 */
	private void enableButtons()
	{
		findViewById(1).setEnabled(true);
		findViewById(2).setEnabled(true);
		findViewById(3).setEnabled(true);
		findViewById(4).setEnabled(true);
		findViewById(5).setEnabled(true);
	}
	
	/**
	 * 所有的按钮失效
	 */
	private void disableButtons()
	{
		findViewById(1).setEnabled(false);
		findViewById(2).setEnabled(false);
		findViewById(3).setEnabled(false);
		findViewById(4).setEnabled(false);
		findViewById(5).setEnabled(false);
	}

	/**
	 * Only records a swipe's direction in flingOr; scoring happens on ACTION_UP in onTouchEvent.
	 */
	private class EGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			
			// 左右
			if (Math.abs(e2.getX() - e1.getX()) > horizontalThreshold && Math.abs(velocityX) > speed
					&& Math.abs(e2.getX() - e1.getX()) > Math.abs(e2.getY() - e1.getY())) {
				// A horizontal swipe must travel beyond the threshold, move faster than 100 px/s,
				// and move more horizontally than vertically; the vertical branch mirrors this.
				float temp = e2.getX() - e1.getX();
				if (temp > 0) {
					flingOr = 5;
				} else if (temp < 0) {
					flingOr = 1;
				}
			}
			else if(Math.abs(e2.getY() - e1.getY()) > verticalThreshold && Math.abs(velocityY) > speed
					&& Math.abs(e2.getY() - e1.getY()) > Math.abs(e2.getX() - e1.getX()))
			{
				float temp = e2.getY() - e1.getY();
				if (temp > 0) {
					flingOr = 4;
				} else if (temp < 0) {
					flingOr = 2;
				}
			}
			return false;
		}

	}
	
	class NotifyHandler extends Handler
	{   
	     public NotifyHandler() {   
	     }   
	     public NotifyHandler(Looper L) {   
	     }   
	     @Override   
	     public void handleMessage(Message msg) {   
	         super.handleMessage(msg);   
	     }   
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector runs first, so onFling has set flingOr before the ACTION_UP check below.
		boolean result = gestureDetector.onTouchEvent(event);

		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Swipes during the 1.5 s pause are ignored through canTouch, and every lift clears the
			// swipe, so one made during the pause is not scored later.
			if ((flingOr == 1 || flingOr == 2 || flingOr == 4 || flingOr == 5) && canTouch)
			{
				FlingSwitch(flingOr);
				System.out.println("fling----------->" + flingOr);
				
			}
			flingOr = -1;
		}

		return result;
	}
	
	/**
	 * Scores a swipe with the same rules as the button listener, using the direction code as the
	 * answer. The arrow is first turned to the swipe's angle (1 → 180, 2 → 270, 4 → 90, 5 → 0).
	 */
	public void FlingSwitch(int Fling){
		if(Fling == 1)
			arrowView.setR(180f);
		else if(Fling == 2)
			arrowView.setR(270f);
		else if(Fling == 4)
			arrowView.setR(90f);
		else if(Fling == 5)
			arrowView.setR(0f);
	    
		canTouch = false;
		disableButtons();
		hangCount++;
		int rightButton = 0;
		if(rolate == 180 || rolate == 540)
			rightButton = 1;
		else if(rolate == 270 || rolate == 630)
			rightButton = 2;
		else if(rolate == 0 || rolate == 360)
			rightButton = 5;
		else if(rolate == 90 || rolate == 450)
			rightButton = 4;
		if(Fling != rightButton)
		{			
			wrongCount++;
		}
		
		if(wrongCount >= optotypeCounts[hang - 1] / 2.0)	//失败，进入结果界面
		{
			Intent intent = new Intent();
			intent.setClass(FarVisualAcuity.this, FarResult.class);
			intent.putExtra("index", "F");
			if(hang == 14)
				intent.putExtra("result", "小于0.1");
			else
				intent.putExtra("result", acuityLabels[hang]);
			startActivity(intent);
			FarVisualAcuity.this.finish();
		}
		else if(hangCount == optotypeCounts[hang - 1])		//未失败，且已做完一行，进入下一行
		{
			wrongCount = 0;
			hangCount = 0;
			hang--;
			if(hang >= 1)		//如果还有下一行，显示下一行的图
			{
				rolate = getRandomRotate();
				setEC(getScale(hang));
				upll.removeAllViews();
				// During the pause the arrow replaces the optotype, showing the direction that was
				// registered.
				upll.addView(arrowView, optotypeParams);
				handler.postDelayed(nextRunnable, 1500);
				
				nowHang.setText("测试距离：" + distanceStr + "米" + "    正在测试的视标：" + acuityLabels[hang - 1] + "(" + fiveStepAcuities[hang - 1] + ")");
			}
			else				//没有下一行了，进入成功页面
			{
				Intent intent = new Intent();
				intent.setClass(FarVisualAcuity.this, FarResult.class);
				intent.putExtra("index", "F");
				intent.putExtra("result", "2.0");
				startActivity(intent);
				FarVisualAcuity.this.finish();
			}
		}
		else		//仍在当前行，显示下一个图
		{
			rolate = getRandomRotate();
			setEC(getScale(hang));
			upll.removeAllViews();
			upll.addView(arrowView, optotypeParams);
			
			handler.postDelayed(nextRunnable, 1500);
		}
	}
	
	//实现退出测试
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
 	   // Back asks for confirmation; "确定" opens MainActivity and finishes the test, and "取消" only
 	   // dismisses the dialog.
 	   if((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
 	    new AlertDialog.Builder(FarVisualAcuity.this)
 	    .setTitle("退出测试")
 	    .setMessage("您要退出测试吗？")
 	    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
 	     public void onClick(DialogInterface dialog, int which) {
 	      Intent intent = new Intent();
 	      intent.setClass(FarVisualAcuity.this, MainActivity.class);
 	      startActivity(intent);
 	     	  FarVisualAcuity.this.finish();
 	     }
 	    })
 	    .setNeutralButton("取消", new DialogInterface.OnClickListener() {
 	     public void onClick(DialogInterface dialog, int which) {
 	    	 
 	     }
 	    }).show();
 	    return true;
 	   }
 	   else
 	   {
 	    return super.onKeyDown(keyCode, event);
 	   }
 	  } 
}
