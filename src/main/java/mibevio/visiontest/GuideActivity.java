/*
 * Shows the instructions for one of four vision tests, picked by the "class" string extra of the
 * starting intent: "F" far, "N" near, "OKN" and "CHILD". onCreate reads the display metrics, fills
 * the title and text views from the layout, and gives the button a listener that starts the
 * matching test activity and finishes this one. The far branch adds a test distance computed from
 * the screen width, and the near branch adds a pixel-size check. The back key asks for
 * confirmation before returning to MainActivity.
 */
package mibevio.visiontest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.DecimalFormat;

public class GuideActivity extends Activity {
	private TextView title=null;
	private TextView text=null;
	private Button btn=null;
	private String testClass=null;
	private String farStr="使用指南："+"我们使用了国内广泛用于视力检查的”E“形视标，"
			+"并以缪天荣设计的对数视力表为蓝本，"
			+"根据手机屏幕尺寸重新定义了视标大小，"
			+"所以测试距离会依手机的不同而变化。"
		    +"使手机的屏幕与地面垂直，手机与受试者双眼同高度。"
		    +"同时保持充足的周围环境光线。"
		    +"受试者裸眼或佩戴框架镜（角膜接触镜）进行测试。"
		    +"遮盖左眼，先检查右眼，当听到提示音后，"
		    +"请受试者回答“E”形视标的开口方向，然后点击视标下方对应的“E”视标按钮，"
		    +"如果受试者看不清视标，则点击空白按钮。"
		    +"程序会指引您完成测试，并给出测试结果。"
		    +"然后再遮盖右眼检查左眼";
	private String nearStr="使用指南："+"应用中我们使用了国内广泛用于视力检查的”E“形视标，"
			+"根据国家对于印刷体近视力表的规格设计视标的大小。"
			+"建议测试距离40厘米，"
			+"请受试者自己手持手机置于眼前测试，同时保持充足的周围环境光线。"
			+"首先会要求受试者从3种给定的视标中选择能看清的最小视标，并点击该视标，进入测试程序。"
			+"当听到提示音后，请受试者依据所看到的“E”形视标的开口方向，点击视标下方对应的“E”视标按钮，"
			+"如果受试者看不清视标，则点击空白按钮。"
			+"程序会指引受试者完成测试，并给出测试结果。"
			+"遮盖左眼先测试右眼，然后反之。";
	private String OKNStr="使用指南:视动性眼震是一种常用的婴儿视力检查方法。"
			+"特定频率的条纹在婴儿面前慢慢转动，婴儿眼球会跟随注视，"
			+"眼球跟着转动称为眼震颤的慢相，待不能继续转动立刻回到原位称为眼震颤的快相，"
			+"同时注意观察双眼是否同时运动且相当协调。"
			+"用手指滑动屏幕，条纹即可滚动起来！";
	private String childStr="使用指南："+"该图形视力表适用于3~5岁的儿童。"
			+"这个年龄段的孩子可能对传统“E”形视力表的认知尚不全面，"
			+"不能很好的配合视力检查。"
			+"我们根据温州医学院研制的图形视力表为蓝本而设计，"
			+"视标由“方形”、“三角”、“圆圈”和“旗形”构成，符合儿童的认知能力和兴趣。"
			+"使用时请保持充足的环境光线，将手机置于被检儿童前2.5米处，并与双眼同高度。"
			+"遮盖左眼检查右眼，嘱被检者回答看到的图形视标，并点击相应按钮，"
			+"看不清楚的视标点击空白按钮，程序会指引受试者完成测试，并给出测试结果。"
			+"然后检查另一眼。"
			+"根据需要可进行裸眼视力或矫正视力的测试。"
			+"6岁以内的孩子应定期进行视力检查，可及早发现弱视等疾病，以便及时采取治疗措施。";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int widthPixels = dm.widthPixels;
		final int heightPixels = dm.heightPixels;
		float xdpi = dm.xdpi;
		float ydpi = dm.ydpi;
		// Pixels divided by dots per inch give inches, and times 25.4 give millimetres; for
		// example 1080 pixels at 400 dpi is 68.58 mm.
		final float screenWidth = widthPixels * 25.4f / xdpi; // 屏幕宽（mm）
		final float screenHeight = heightPixels * 25.4f / ydpi;// 屏幕高（mm）
		final float pixelDpWidth=25.4f/xdpi;//单位像素对应的实际毫米数
		final float pixelDpHeight=25.4f/ydpi;
		
		setContentView(R.layout.guide);
		text=(TextView)findViewById(R.id.guidetext);
		title=(TextView)findViewById(R.id.guidetitle);
		btn=(Button)findViewById(R.id.guideinto);
		btn.setTextColor(Color.WHITE);
		btn.setBackgroundResource(R.drawable.movebtn);
		Intent intent=getIntent();
		// The extra must be present, since equals is called on it directly; a value matching none
		// of the four branches leaves the title, text and button untouched.
		testClass=intent.getStringExtra("class");
		if(testClass.equals("F")){
			// Divides a length of 0.1 × 2/3 of the screen width in mm by the angle in radians,
			// giving the distance in mm at which that length spans the angle, then converts to
			// metres; for example a 68.58 mm width gives 4.572 mm, and 4.572 / 0.001454442 ≈ 3143
			// mm, about 3.14 m.
			final float DIS = 0.1f*screenWidth*2/3/0.001454442f/1000;//0.001454442其对应于1.0视力的角度参数rad
			// Keeps one decimal, so 3.1435 is shown as "3.1".
			final DecimalFormat df = new DecimalFormat("0.0");//保留1位小数
		    String disStr=df.format(DIS);
		    title.setText("远视力测试");
		    text.setText(farStr+"\n"
		    		+"\n"+"小提示："
		    	    +"您可以根据室内地面装饰的地砖来衡量测试距离，比如常用的地砖规格为600mm或800mm。"
		    	    +"\n"
		            +"\n"+"测试距离："
		            +disStr+"米"
		            );
		    /**
		     * 点击跳转的按钮点击事件函数
		     */
		    btn.setOnClickListener(new Button.OnClickListener(){

    			@Override
    			public void onClick(View v) {
    				// Finishing right after the start takes this guide off the back stack, so
    				// leaving the test does not return here; the other three listeners do the
    				// same.
    				Intent intent=new Intent();
    				intent.setClass(GuideActivity.this, FarVisualAcuity.class);
    				startActivity(intent);
    				GuideActivity.this.finish();
    			}
            	
            });
		}
		else if(testClass.equals("N")){
			/**
			 * 近视力检测推荐使用像素密度较高的屏幕（5像素精度不得大于0.29mm）
			 */
			String acceptableStr=null;
			// Only the horizontal density is checked: five pixels exceed 0.29 mm when xdpi is
			// below 127 / 0.29 ≈ 437.9, so a 400 dpi screen fails and a 440 dpi screen passes.
			if(5*pixelDpWidth >0.29){
				acceptableStr="屏幕不符合要求，像素密度过低，可能会影响测试结果";
			}
			else{
				acceptableStr="屏幕符合要求,请尽量使用高分辨率的屏幕";
			}
			title.setText("近视力测试");
			text.setText("屏幕测试："+acceptableStr+
		            "\n"+"\n"+nearStr);
		    /**
		     * 点击跳转的按钮点击事件函数
		     */
		    btn.setOnClickListener(new Button.OnClickListener(){

    			@Override
    			public void onClick(View v) {
    				Intent intent=new Intent();
    				intent.setClass(GuideActivity.this, NearVisualAcuitySelect.class);
    				startActivity(intent);
    				GuideActivity.this.finish();
    			}
            	
            });
		}else if(testClass.equals("OKN")){
			title.setText("视动性眼震");
			text.setText(OKNStr+
                    "\n"+"\n"
		            +"科普小常识："+"婴儿出生后12月内光感知能力达到成人水平，三周内是视力发育的关键期，"
		            +"1周岁时呈轻度远视状态，5~6岁视力趋近正常视力");
		    /**
		     * 点击跳转的按钮点击事件函数
		     */
		    btn.setOnClickListener(new Button.OnClickListener(){

    			@Override
    			public void onClick(View v) {
    				Intent intent=new Intent();
    				intent.setClass(GuideActivity.this, OKNActivity.class);
    				startActivity(intent);
    				GuideActivity.this.finish();
    			}
            	
            });
		}else if(testClass.equals("CHILD")){
			title.setText("儿童视力测试");
			text.setText(childStr+
                    "\n"+"\n"
		            +"科普小常识："+"儿童5~6岁时视力趋近正常视力，之前由于眼球尚未发育完全、"
		            +"视轴较短，屈光状态一直会处于远视。");
		    /**
		     * 点击跳转的按钮点击事件函数
		     */
		    btn.setOnClickListener(new Button.OnClickListener(){

    			@Override
    			public void onClick(View v) {
    				Intent intent=new Intent();
    				intent.setClass(GuideActivity.this, ChildTest.class);
    				startActivity(intent);
    				GuideActivity.this.finish();
    			}
            	
            });
		}
	}
	@Override
 	public boolean onKeyDown(int keyCode, KeyEvent event){
     	boolean ifKeyDown=false;
     	// Only the first event of a held back key opens the dialog, so repeats do not stack
     	// dialogs; returning true consumes the key, so the activity is not closed by default
     	// handling. The confirm text sits on the negative button and the cancel text on the
     	// neutral one, which only closes the dialog.
     	if(keyCode == KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0) {
     		ifKeyDown=true;
 			new AlertDialog.Builder(GuideActivity.this)
 			.setTitle("退出测试") 
 			.setMessage("您要退出测试吗？") 
 			.setNegativeButton("确定",new DialogInterface.OnClickListener() {
				@Override
                public void onClick(DialogInterface dialog, int which) {
                	// Confirming opens MainActivity and finishes this guide.
                	Intent intent=new Intent();
                	intent.setClass(GuideActivity.this, MainActivity.class);
                	startActivity(intent);
                	GuideActivity.this.finish();
                }
            })
 			.setNeutralButton("取消",new DialogInterface.OnClickListener() { 	 
            @Override 
            public void onClick(DialogInterface dialog, int which) { 
            } 	 
			}) .show();
     	}
     	else{
     		// All other keys keep the default handling.
     		ifKeyDown=super.onKeyDown(keyCode, event);
     	}

     	return ifKeyDown;

     	}
}
