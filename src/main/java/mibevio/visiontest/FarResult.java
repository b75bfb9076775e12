/*
 * Shows the outcome of a vision test and offers two ways onward. onCreate reads the "result"
 * extra, adds the five-step value in parentheses to each known decimal score, and reads the
 * "index" extra that tells which test produced the result. The restart button uses that index to
 * relaunch the matching test. The other button opens MainActivity. Both buttons finish this
 * screen. A banner ad is laid over the bottom of the window, and Back asks for confirmation before
 * closing.
 */
package mibevio.visiontest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.youmi.android.AdView;

public class FarResult extends Activity {
	private TextView resultText;
	private Button restartBtn;
    private Button toMain;
	/**
	 * Test code from the launching intent ("F", "N" or "C" in the shown code), kept for the
	 * restart listener.
	 */
	private String index;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.farresult);


		resultText = (TextView) findViewById(R.id.result);
		restartBtn = (Button) findViewById(R.id.restart);
        toMain = (Button) findViewById(R.id.tomain);

		Intent intent = getIntent();
		// Each recognised decimal label is rewritten as "decimal (five-step)", e.g. "0.8" becomes
		// "0.8 (4.9)" and "小于0.1" is shown with 4.0; any other string is displayed unchanged.
		String resultScore = intent.getStringExtra("result");

        //设置显示视力值
        if (resultScore.equals("0.1")) {
            resultScore = "0.1 (4.0)";
        } else if (resultScore.equals("0.12")) {
            resultScore = "0.12 (4.1)";
        } else if (resultScore.equals("0.15")) {
            resultScore = "0.15 (4.2)";
        } else if (resultScore.equals("0.2")) {
            resultScore = "0.2 (4.3)";
        } else if (resultScore.equals("0.25")) {
            resultScore = "0.25 (4.4)";
        } else if (resultScore.equals("0.3")) {
            resultScore = "0.3 (4.5)";
        } else if (resultScore.equals("0.4")) {
            resultScore = "0.4 (4.6)";
        } else if (resultScore.equals("0.5")) {
            resultScore = "0.5 (4.7)";
        } else if (resultScore.equals("0.6")) {
            resultScore = "0.6 (4.8)";
        } else if (resultScore.equals("0.8")) {
            resultScore = "0.8 (4.9)";
        } else if (resultScore.equals("1.0")) {
            resultScore = "1.0 (5.0)";
        } else if (resultScore.equals("1.2")) {
            resultScore = "1.2 (5.1)";
        } else if (resultScore.equals("1.5")) {
            resultScore = "1.5 (5.2)";
        } else if (resultScore.equals("2.0")) {
            resultScore = "2.0 (5.3)";
        } else if (resultScore.equals("小于0.1")) {
            resultScore = "小于0.1 (4.0)";
        }
		resultText.setText("测试结果：" + resultScore);
		index=intent.getStringExtra("index");
		
		restartBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//重新开始
				Intent intent=new Intent();
				// F relaunches FarVisualAcuity, N opens NearVisualAcuitySelect and C opens
				// ChildTest, chosen by the index read in onCreate.
				if (index.equals("F")){
					intent.setClass(FarResult.this, FarVisualAcuity.class);
				}
				else if (index.equals("N")){
					intent.setClass(FarResult.this, NearVisualAcuitySelect.class);
				}
				else if (index.equals("C")){
					intent.setClass(FarResult.this, ChildTest.class);
				}
				startActivity(intent);
				// Finishing here means Back from the restarted test does not return to this
				// result.
				FarResult.this.finish();
			}
		});

        toMain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //返回主界面
                Intent intent=new Intent();
                    intent.setClass(FarResult.this, MainActivity.class);

                startActivity(intent);
                FarResult.this.finish();
            }
        });

        // 实例化广告条
        AdView adView = new AdView(this, Color.BLACK, Color.WHITE, 160);

        // addContentView places the banner over the inflated layout instead of inside it, full
        // width and wrapped height, pinned to the bottom edge.
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.BOTTOM;
        fl.bottomMargin = 0;
        addContentView(adView, fl);
	}
	
	 //实现退出程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
 	   // Only the first event of a Back press (repeat count 0) opens the dialog, so holding the
 	   // key does not stack dialogs; returning true consumes it, so the activity does not close
 	   // before the user answers.
 	   if((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
 	    new AlertDialog.Builder(FarResult.this)
 	    .setTitle("退出程序")
 	    .setMessage("您要退出应用吗？")
 	    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
 	     public void onClick(DialogInterface dialog, int which) {
 	      // "确定" finishes only this activity.
 	      FarResult.this.finish();
 	     }
 	    })
 	    .setNeutralButton("取消", new DialogInterface.OnClickListener() {
 	     // "取消" does nothing beyond the dialog dismissing itself.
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
