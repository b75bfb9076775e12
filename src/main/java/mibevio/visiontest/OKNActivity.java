/*
 * Shows the stick strip, sized so each stick has a fixed physical width on the display. onCreate
 * converts the millimetre width to pixels from the horizontal dpi and configures the view with 51
 * sticks, the screen width, and half the screen height as the vertical fling tolerance. It calls
 * initScreen only after all of that. The back key asks for confirmation before returning to
 * MainActivity.
 */
package mibevio.visiontest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

public class OKNActivity extends Activity{
	/**
	 * Stick width in millimetres.
	 */
	private float stickWidth=14.54f;
	private OKN okn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Get the screen Width and Height
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		int screenH =dm.heightPixels;
		float xdpi=dm.xdpi;
		// xp is millimetres per pixel; at 160 dpi it is 0.15875, so 14.54 mm becomes 91.59 px,
		// truncated to 91.
		float xp=25.4f/xdpi;
		int stickWidthP=(int)(stickWidth/xp);//pixel width
		this.setContentView(R.layout.okn);
		okn=(OKN) findViewById(R.id.myokn);
		okn.setStickW(stickWidthP);
		okn.setStickC(51);
		okn.setScreenW(screenW);
		okn.setyPath(screenH/2);
		// This must follow the setters, because initScreen reads stickW and stickC when it creates
		// the sticks.
		okn.initScreen();
		okn.setFocusableInTouchMode(true);
		okn.setFocusable(true);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acting only on repeat count 0 keeps a held key from opening several dialogs. Returning
		// true keeps the activity open until the user confirms.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			new AlertDialog.Builder(OKNActivity.this)
					.setTitle("退出测试")
					.setMessage("您要退出测试吗？")
					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent();
									intent.setClass(OKNActivity.this,
											MainActivity.class);
									startActivity(intent);
									OKNActivity.this
											.finish();
								}
							})
					.setNeutralButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
