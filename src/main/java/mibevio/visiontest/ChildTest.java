/*
 * Runs a staircase vision test in which each row shows five figures in turn, drawn at a physical
 * size converted to pixels from the screen density, and the user answers by tapping one of five
 * figure buttons. Three wrong answers within a row end the test with the last passed row's label,
 * and three right answers move on to the next, smaller row. Passing the smallest row reports the
 * top label. After each answer the buttons are disabled and the figure hidden until showNext
 * restores both 1.5 s later. The hang field counts rows down: 14-hang indexes the size tables and
 * hang-1 the labels.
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
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.youmi.android.AdView;

public class ChildTest extends Activity {

	/**
	 * Figure sizes in millimetres for each row, largest first, selected by index 14-hang;
	 * setChildMap divides them by mmPerPixel to get pixels.
	 */
	private static float[] fangSize={34.832F,27.668F,21.979F,17.458F,13.867F,11.015F,8.75F,6.95F,5.521F,4.385F,3.483F,2.767F,2.198F,1.745F};
	private static float[] qiSize={47.502F,37.731F,29.974F,23.808F,18.911F,15.021F,11.933F,9.478F,7.529F,5.981F,4.75F,3.773F,2.997F,2.38F};
	private static float[] yuanSize={41.273F,32.783F,26.043F,20.686F,16.431F,13.051F,10.368F,8.235F,6.541F,5.196F,4.127F,3.278F,2.604F,2.068F};
	private static float[] sanSize={44.448F,35.306F,28.047F,22.277F,17.696F,14.055F,11.166F,8.869F,7.045F,5.596F,4.445F,3.53F,2.804F,2.227F};
	/**
	 * Row labels in two scales, indexed by hang-1: hang 14 shows 0.1 (4.0) and hang 1 shows 2.0
	 * (5.3).
	 */
	private static String[] cmC={"2.0","1.5","1.2","1.0","0.8","0.6","0.5","0.4","0.3","0.25","0.2","0.15","0.12","0.1"};
	private static String[] cmC5={"5.3","5.2","5.1","5.0","4.9","4.8","4.7","4.6","4.5","4.4","4.3","4.2","4.1","4.0"};
	/**
	 * Trials per row; with 5, the checks below need 3 wrong answers to fail a row and 3 right
	 * answers to pass it.
	 */
	private static int[] cmCCount={5,5,5,5,5,5,5,5,5,5,5,5,5,5};

	/**
	 * Figure type for buttons 501 to 505. The middle button gets 0 and size 0, so it draws
	 * nothing, and its answer never matches because rows contain only types 1 to 4.
	 */
	private static int[] btnType={1,2,0,3,4};
	ArrayList<Integer> list;
	private float mmPerPixel;
	private int hang;
	private ChildMap mapView;
	private int cmType;
	private TextView nowHang;
	private RelativeLayout upll;
	private RelativeLayout.LayoutParams mapParams;
	float strokeRatio=0.00029088822f;//1角分的正切值
	private int wrongCount=0;
	private int rightCount=0;
	private int hangCount=0;
	/**
	 * First row; it drops to 13 on screens narrower than qiSize[0] mm, so the test starts one size
	 * smaller and the result for failing the first row becomes minStr.
	 */
	int startHang=14;
	private String dStr="2.5";
	private String minStr="小于0.1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w = dm.widthPixels;
		int h = dm.heightPixels;
		float xdpi = dm.xdpi;
		float ydpi = dm.ydpi;
		float x=w*25.4F/xdpi;
		float f=h*25.4F/ydpi;
		// 25.4 mm per inch divided by pixels per inch: at an xdpi of 160, one pixel is 0.15875 mm.
		mmPerPixel=25.4F/xdpi;//一个像素几个毫米
		if(x<qiSize[0]){
			startHang=13;
			minStr="小于0.12";
		}
		hang=startHang;
		LinearLayout ll=new LinearLayout(getApplicationContext());
		ll.setOrientation(LinearLayout.VERTICAL);	
		ll.setBackgroundResource(R.drawable.backgroud);
		// The figure area is a white square as wide as the screen.
		LinearLayout.LayoutParams upParams=new LinearLayout.LayoutParams(w, w);//上部分
		upll=new RelativeLayout(getApplicationContext());
		upll.setBackgroundColor(Color.WHITE);
		mapParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mapParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		
		mapView=new ChildMap(getApplicationContext());
		// list must exist before the first figure is taken from it at hangCount 0.
		ListRadomType();//随机数组生成
		setChildMap(list.get(hangCount), 14-hang);
		cmType=list.get(hangCount);
	    upll.addView(mapView, mapParams);
	    ll.addView(upll,upParams);		
		
	    LinearLayout downll=new LinearLayout(getApplicationContext());
	    downll.setWeightSum(5f);
	    downll.setOrientation(LinearLayout.HORIZONTAL);
	    LinearLayout.LayoutParams downParams=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		downParams.topMargin=10;
		if(w>=480)	downParams.topMargin=50;	    
	    LinearLayout.LayoutParams btnP=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	    btnP.weight=1.0f;
	    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(w/8, w/8); 
		p.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
	    for(int i=1; i<6;i++){
	    	RelativeLayout btnll=new RelativeLayout(getApplicationContext());
	    	CMButton btn=new CMButton(getApplicationContext());
	    	btn.setId(i+500);
	    	if(btn.getId()==503){
	    		btn.setA(0);
	    	}
	    	else{
	    		btn.setA(w/15);
	    	}
	    	btn.setMap(btnType[i-1]);
	    	btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {	
					// Disables all five buttons so no second tap counts before showNext re-enables
					// them.
					OffBtn();
					//判断答题正确与否
					int index=v.getId()-500;
					// Maps the button position back to a figure type, mirroring btnType; button 3
					// yields 0, which is always counted as wrong.
					int type=0;
					if(index==1)		type=1;
					else if(index==2)	type=2;
					else if(index==3)	type=0;
					else if(index==4)	type=3;
					else if(index==5)	type=4;
					hangCount++;
					if(type!=cmType){
						wrongCount++;
					}
					else{
						rightCount++;
					}
					// The fail check runs first: with 5 trials, 3 wrong answers end the test.
					if(wrongCount>=cmCCount[hang-1]/2d){
						Intent  intent = new Intent();   
						intent.setClass(ChildTest.this, FarResult.class);
						intent.putExtra("index", "C");
						if(hang==startHang){
							intent.putExtra("result", minStr);
						}
						else{
							// Failing after at least one pass reports the previous row's label:
							// failing at hang 10 returns cmC[10], the label shown for hang 11.
							intent.putExtra("result", cmC[hang]);
						}
						ChildTest.this.startActivity(intent);
						ChildTest.this.finish();
					}
					else if(rightCount>cmCCount[hang-1]/2d){
						wrongCount=0;
						rightCount=0;
						hangCount=0;
						hang--;
						ListRadomType();
						// Reached only after passing hang 1, the smallest figures, so the top
						// label is reported.
						if(hang<1){
							Intent  intent = new Intent();   
							intent.setClass(ChildTest.this, FarResult.class);
							intent.putExtra("index", "C");
							intent.putExtra("result", "2.0");
							ChildTest.this.startActivity(intent);
							ChildTest.this.finish();
						}
						else{
							// The next figure is set up while it is hidden; showNext adds it back
							// after 1.5 s.
							setChildMap(list.get(hangCount),14-hang);
							cmType=list.get(hangCount);
			
							upll.removeAllViews();
							handler.postDelayed(showNext, 1500);
							nowHang.setText("测试距离："+ dStr +"米    正在测试的视标："+cmC[hang-1]+"("+cmC5[hang-1]+")");
						}												
					}
					else{
						// The row is still undecided, so the next of its five items is shown. With
						// 5 trials, one count reaches 3 by the fifth answer, so hangCount never
						// indexes past the list.
						setChildMap(list.get(hangCount),14-hang);
						cmType=list.get(hangCount);
				
						upll.removeAllViews();
						handler.postDelayed(showNext, 1500);
					}
				}
			});
	    	btnll.addView(btn, p);
	    	downll.addView(btnll,btnP);
	    }
	    nowHang=new TextView(getApplicationContext());
	    nowHang.setTextColor(Color.WHITE);
	    nowHang.setText("测试距离："+ dStr +"米    正在测试的视标："+cmC[hang-1]+"("+cmC5[hang-1]+")");
		LinearLayout.LayoutParams ttp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ttp.gravity=Gravity.CENTER_HORIZONTAL;
	    ll.addView(nowHang,ttp);
	    ll.addView(downll,downParams);
	    
		// Sound cue for the first figure; the player releases itself when playback completes.
		MediaPlayer mp = MediaPlayer.create(ChildTest.this, R.raw.notify);
	    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
	    mp.start();
	    
		setContentView(ll);
	    // The ad banner appears only on screens wider than 240 px and is laid over the bottom of
	    // the content.
	    if(w>240){
			AdView adView = new AdView(this,Color.BLACK,Color.WHITE,160);
			FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			flParams.gravity = Gravity.BOTTOM;flParams.bottomMargin=0;
			addContentView(adView, flParams);
	   }		
	}

	private void OnBtn(){
		findViewById(501).setEnabled(true);
		findViewById(502).setEnabled(true);
		findViewById(503).setEnabled(true);
		findViewById(504).setEnabled(true);
		findViewById(505).setEnabled(true);
	}
	private void OffBtn(){
		findViewById(501).setEnabled(false);
		findViewById(502).setEnabled(false);
		findViewById(503).setEnabled(false);
		findViewById(504).setEnabled(false);
		findViewById(505).setEnabled(false);
	}
	/**
	 * Stroke width in pixels for a figure side of a pixels; the constant factor is close to 0.2,
	 * so 219.4 px gives about 43.9 px.
	 */
	private float CalculateSW(float a){
		return 25*a*strokeRatio*1000/36.361f;
	}

	
	/**
	 * hang here is the size-table index, not the row field; an index outside 1 to 4 leaves size
	 * and stroke unchanged and sets only the type.
	 */
	private void setChildMap(int index,int hang){
		if(index==1){
			mapView.setA(fangSize[hang]/mmPerPixel);
			mapView.setStrokeW(CalculateSW(fangSize[hang]/mmPerPixel));
		}
		else if(index==2){
			mapView.setA(sanSize[hang]/mmPerPixel);
			mapView.setStrokeW(CalculateSW(sanSize[hang]/mmPerPixel));
		}
		else if(index==3){
			mapView.setA(yuanSize[hang]/mmPerPixel);
			mapView.setStrokeW(CalculateSW(yuanSize[hang]/mmPerPixel));
		}
		else if(index==4){
			mapView.setA(qiSize[hang]/mmPerPixel);
			mapView.setStrokeW(CalculateSW(qiSize[hang]/mmPerPixel));
		}
		mapView.setMap(index);
	}
	
	
	/**
	 * Builds a random order of five types: one each of 1 to 4 plus one random repeat. c starts at
	 * 5 because list was just emptied, and each pick removes its item from list0, so no entry is
	 * used twice.
	 */
	private void ListRadomType(){
		list = new ArrayList<Integer>();
		ArrayList<Integer> list0 = new ArrayList<Integer>();
		for (int i=0;i<4;i++){
			list0.add(i+1);
		}
		int a=(int)(Math.random()*4)+1;//生成1-4的随机数
		list0.add(a);
		int c=list.size()+list0.size();//剩余数的个数

		for (int i=0;i<5;i++){
			a=(int)(Math.random()*c);//生成0到c-1之间的随机数
			list.add(list0.get(a));
			list0.remove(a);//删除已添加的随机数
			c--;//剩余数的长度也需要不断减少
		}
	}
	Handler handler = new Handler();
	 // 延迟显示下一个视标
	  Runnable showNext = new Runnable() {
	        @Override  
	        public void run() {
				// Adds back the figure removed after the previous answer, plays the cue and
				// enables answering again.
				upll.addView(mapView, mapParams);
				MediaPlayer mp = MediaPlayer.create(ChildTest.this, R.raw.notify);
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				mp.start();
				OnBtn();
	       } 
	};
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// A first Back press opens a confirmation dialog: its negative button returns to
    	// MainActivity, and the neutral one only closes the dialog. Returning true consumes the
    	// key either way.
    	if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
    	    new AlertDialog.Builder(this).setTitle("退出测试")
                .setMessage("您要退出测试吗？")
                .setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {    
                    	Intent  intent = new Intent();   
    					intent.setClass(ChildTest.this, MainActivity.class);
    					ChildTest.this.startActivity(intent);
    					ChildTest.this.finish();
                    }
                })
                .setNeutralButton("取消", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {     
                    }
                })
                .show();  
    	    return true;
       }else {return super.onKeyDown(keyCode, event);}
	}
}
