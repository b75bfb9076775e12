/*
 * Runs a near-vision test at 40 cm. A tumbling E is drawn at a set size in millimetres, converted
 * to pixels from the screen's dpi. The user reports which way it points by tapping one of five
 * buttons or by swiping. The button listener and FlingSwitch score each answer by the same rule:
 * eight trials per row, and four wrong answers end the test (or, on the first row, restart it from
 * the largest E). Eight answers with fewer wrong move on to the next smaller row. After each
 * answer the E is hidden and input disabled until the Handler runs r 1.5 s later, and the final
 * acuity string is sent to FarResult.
 */
package mibevio.visiontest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.youmi.android.AdView;

public class NearVisualAcuity extends Activity {

    /**
     * decimalAcuities and fivePointAcuities are parallel tables read at index hang-1, so row 12 is
     * 0.1 (4.0) and row 1 is 1.2 (5.1).
     */
    private static String[] decimalAcuities = { "1.2", "1.0", "0.8", "0.6",
            "0.5", "0.4", "0.3", "0.25", "0.2", "0.15", "0.12", "0.1" };
    private static String[] fivePointAcuities = { "5.1", "5.0", "4.9", "4.8",
            "4.7", "4.6", "4.5", "4.4", "4.3", "4.2", "4.1", "4.0" };
    /**
     * Trials per row; a row fails once wrong answers reach half of this, 8/2.0 = 4.
     */
    private static int[] eCCount = { 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static String[] btnStr = { "左", "上", "？", "下", "右" };
    /**
     * Rotation for each answer button in order left, up, ?, down, right, so 0 points right and 90
     * points down, the same as for the optotype.
     */
    private static int[] rotationAngles = { 180, 270, 0, 90, 0 };

    /**
     * Side length in millimetres of the E for each row, indexed hang-1; each entry is about 1.26
     * times the one before, e.g. 0.29 → 0.36 → 0.46.
     */
    private static float bianC[] = { 0.29f, 0.36f, 0.46f, 0.58f, 0.73f, 0.91f,
            1.15f, 1.45f, 1.82f, 2.3f, 2.89f, 3.64f };

    private int screenWidth, screenHeight;
    private float sizeRatio = 1.2589f;
    private E optotypeView;
    private JanTou arrowView;
    /**
     * Current row, from 1 (smallest E) to 12 (largest); every table read uses hang-1, so a shown
     * row must stay in that range.
     */
    private int hang = 12;
    private int wrongCount = 0;// 错误的个数
    /**
     * Answers given in the current row, right or wrong; reset together with wrongCount whenever
     * the row changes.
     */
    private int hangCount = 0;

    private GestureDetector gd;
    private RelativeLayout upll;
    private RelativeLayout.LayoutParams erl;
    /**
     * Minimum swipe distance in pixels along each axis, set in onCreate.
     */
    private float shuipingD, chuizhiD;
    /**
     * Current optotype rotation, a multiple of 90 from 0 to 630 as getRandomRotate returns;
     * scoring treats both values for one direction alike, e.g. 90 and 450.
     */
    private int rolate;
    /**
     * Direction of the last qualifying fling as a button code (1 left, 2 up, 4 down, 5 right), or
     * -1 when there is none.
     */
    private int flingOr = -1;
    /**
     * False from an answer until r shows the next E, so swipes made during the pause are not
     * scored.
     */
    private boolean canTouch = true;
    private TextView nowHang;
    /**
     * Millimetres per pixel: 25.4 mm per inch divided by dots per inch, e.g. about 0.159 mm at 160
     * dpi.
     */
    private float mmPerPixelX, mmPerPixelY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        float xdpi = dm.xdpi;
        float ydpi = dm.ydpi;
        float x = screenWidth * 25.4f / xdpi;
        float y = screenHeight * 25.4f / ydpi;
        mmPerPixelX = 25.4f / xdpi;
        mmPerPixelY = 25.4f / ydpi;
        float value = 2.0f * x / 3.0f
                / (float) Math.pow(sizeRatio, 13.0);
        gd = new GestureDetector(getApplicationContext(),
                new EGestureDetector());
        // A swipe must cover a third of the screen width or height; the int division happens
        // before the value is widened to float.
        shuipingD = screenWidth / 3;
        chuizhiD = screenHeight / 3;
        arrowView = new JanTou(getApplicationContext());
        arrowView.setW(screenWidth * 1 / 2);
        // Starting row comes from the "hang" extra that NearVisualAcuitySelect sets; without it
        // the test starts at row 12, the largest E.
        hang = getIntent().getIntExtra("hang", 12);
        rolate = getRandomRotate();

        LinearLayout ll = new LinearLayout(getApplicationContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setBackgroundResource(R.drawable.backgroud);

        // The optotype area is a white square as wide as the screen.
        LinearLayout.LayoutParams upParams = new LinearLayout.LayoutParams(
                screenWidth, screenWidth);
        upll = new RelativeLayout(getApplicationContext());
        upll.setBackgroundColor(Color.WHITE);
        erl = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Centres the optotype in the square area.
        erl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        optotypeView = new E(getApplicationContext());
        // setEC reads rolate, so rolate has to be chosen before this call.
        setEC(getScale(hang));
        upll.addView(optotypeView, erl);

        ll.addView(upll, upParams);

        LinearLayout downll = new LinearLayout(getApplicationContext());
        downll.setWeightSum(5.0f);
        downll.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams downParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        downParams.topMargin = 10;
        // Screens 480 px or wider get a larger gap above the button row.
        if (screenWidth >= 480) {
            downParams.topMargin = 50;
        }
        LinearLayout.LayoutParams btnP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        btnP.weight = 1f;
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                screenWidth / 8, screenWidth / 8);
        p.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Builds buttons 1 to 5 with ids 21 to 25; OnBtn and OffBtn look them up by these ids, and
        // the listener gets the answer code back by subtracting 20.
        for (int i = 1; i < 6; i++) {
            RelativeLayout btnll = new RelativeLayout(getApplicationContext());
            final EImageButton btn = new EImageButton(getApplicationContext());
            btn.setId(i + 20);
            // Button 23 is the "?" button, drawn with size 0 so it shows no E.
            if (btn.getId() == 23) {
                btn.setA(0.0f);
            } else {
                btn.setA(screenWidth / 15);
            }
            btn.setR(rotationAngles[i - 1]);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Input is disabled first so a second tap cannot score the same trial before r
                    // enables it again.
                    canTouch = false;
                    OffBtn();
                    int id = v.getId() - 20;
                    int rightButton = 0;
                    hangCount++;
                    // Maps the rotation to the correct button code, e.g. rolate 450 is 90 past a
                    // full turn, the E faces down, and button 4 is correct.
                    if (rolate == 0 || rolate == 360) {
                        rightButton = 5;
                    } else if (rolate == 90 || rolate == 450) {
                        rightButton = 4;
                    } else if (rolate == 180 || rolate == 540) {
                        rightButton = 1;
                    } else if (rolate == 270 || rolate == 630) {
                        rightButton = 2;
                    }
                    // The "?" button (code 3) never equals rightButton, so it always counts as
                    // wrong.
                    if (id != rightButton){
                        wrongCount++;
                    }
                    // The fail check runs before the row-complete check, so a fourth wrong answer
                    // on the eighth trial fails the row. After the first row the result is
                    // decimalAcuities[hang], the next larger row's value, e.g. failing row 7
                    // reports "0.25". Failing row 12 reports "小于0.1" (less than 0.1).
                    if (wrongCount >= eCCount[hang-1]/2.0 && !isFirst) {
                        Intent intent = new Intent();
                        intent.setClass(NearVisualAcuity.this, FarResult.class);
                        intent.putExtra("index", "N");
                        if (hang == 12) {
                            intent.putExtra("result", "小于0.1");
                        } else
                            intent.putExtra("result", decimalAcuities[hang]);
                        startActivity(intent);
                        finish();
                    } else if (wrongCount >= eCCount[hang-1]/2.0 && isFirst) {
                        wrongCount = 0;
                        hangCount = 0;
                        hang = 12;
                        isFirst = false;
                		rolate = getRandomRotate();
	            		setEC(getScale(hang));
	            		upll.removeAllViews();
	            		// The E was removed just above; r puts it back after 1500 ms.
	            		handler.postDelayed(r, 1500);
	            		nowHang.setText("测试距离：40厘米    正在测试的视标："+decimalAcuities[hang-1]+"("+fivePointAcuities[hang-1]+")");
                    } else if (hangCount == eCCount[hang-1]) {
                        wrongCount = 0;
                        hangCount = 0;
                        hang--;
                        if (isFirst) {
                            isFirst = false;
                        }
                        if (hang >= 1) {
                        	rolate = getRandomRotate();
    	            		setEC(getScale(hang));
    	            		upll.removeAllViews();
    	            		handler.postDelayed(r, 1500);
    	            		nowHang.setText("测试距离：40厘米    正在测试的视标："+decimalAcuities[hang-1]+"("+fivePointAcuities[hang-1]+")");
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(NearVisualAcuity.this,
                                    FarResult.class);
                            intent.putExtra("index", "N");
                            intent.putExtra("result", "1.2");
                            startActivity(intent);
                            finish();
                        }
                    } else {
                    	// Same row, next trial with a new random rotation.
                    	rolate = getRandomRotate();
	            		setEC(getScale(hang));
	            		upll.removeAllViews();
	            		handler.postDelayed(r, 1500);
                    }
                }
            });
            btnll.addView(btn, p);
            downll.addView(btnll, btnP);
        }
        // Label showing the 40 cm test distance and the row's decimal and five-point acuity; the
        // answer handlers rewrite it on each row change.
        nowHang = new TextView(getApplicationContext());
        nowHang.setTextColor(Color.WHITE);
        nowHang.setText("测试距离：40厘米    正在测试的视标："+decimalAcuities[hang-1]+"("+fivePointAcuities[hang-1]+")");
        LinearLayout.LayoutParams ttp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ttp.gravity = Gravity.CENTER_HORIZONTAL;
        ll.addView(nowHang, ttp);
        ll.addView(downll, downParams);

        TextView text = new TextView(getApplicationContext());
        text.setTextColor(Color.BLACK);
        text.setText("x" + x + "\n" + "y" + y + "\n" + mmPerPixelX + "\n"
                + (2.0f * x / 3.0f / (float) Math.pow(sizeRatio, 13.0))
                + "mm" + "\n" + "测试距离：" + 40 + "cm");

        // Plays the notify sound as the test opens; the player releases itself when playback
        // completes.
        MediaPlayer mp = MediaPlayer.create(NearVisualAcuity.this,
                R.raw.notify);
        mp.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mp.start();
        setContentView(ll);

        // The ad bar is laid over the bottom of the screen only on screens wider than 240 px.
        if (screenWidth > 240) {
            AdView adView = new AdView(this, Color.BLACK, Color.WHITE, 160);
            FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            flParams.gravity = Gravity.BOTTOM;
            flParams.bottomMargin = 0;
            addContentView(adView, flParams);
        }
    }


    /**
     * Scores a swipe by the same rule as the button listener, using flingOr as the answer code.
     * During the pause it shows arrowView turned toward the swipe in place of the E.
     */
    public void FlingSwitch(final int flingOr) {
        if (flingOr == 1) {
            // Arrow rotations match the button rotations: 180 left, 270 up, 90 down, 0 right.
            arrowView.setR(180);
        } else if (flingOr == 2) {
            arrowView.setR(270);
        } else if (flingOr == 4) {
            arrowView.setR(90);
        } else if (flingOr == 5) {
            arrowView.setR(0);
        }
        canTouch = false;
        OffBtn();
        int rightButton = 0;
        hangCount++;
        if (rolate == 0 || rolate == 360) {
            rightButton = 5;
        } else if (rolate == 90 || rolate == 450) {
            rightButton = 4;
        } else if (rolate == 180 || rolate == 540) {
            rightButton = 1;
        } else if (rolate == 270 || rolate == 630) {
            rightButton = 2;
        }
        if (flingOr != rightButton){
            wrongCount++;
        }
        if (wrongCount >= eCCount[hang-1]/2.0 && !isFirst) {
            Intent intent = new Intent();
            intent.setClass(NearVisualAcuity.this, FarResult.class);
            intent.putExtra("index", "N");
            if (hang == 12) {
                intent.putExtra("result", "小于0.1");
            } else
                intent.putExtra("result", decimalAcuities[hang]);
            startActivity(intent);
            finish();
        } else if (wrongCount >= eCCount[hang-1]/2.0 && isFirst) {
            wrongCount = 0;
            hangCount = 0;
            hang = 12;
            isFirst = false;
            
        	rolate = getRandomRotate();
    		setEC(getScale(hang));
    		upll.removeAllViews();
    		// The arrow stays on screen until r clears upll and puts the E back.
    		upll.addView(arrowView, erl);
    		handler.postDelayed(r, 1500);
    		nowHang.setText("测试距离：40厘米    正在测试的视标："+decimalAcuities[hang-1]+"("+fivePointAcuities[hang-1]+")");
        } else if (hangCount == eCCount[hang-1]) {
            wrongCount = 0;
            hangCount = 0;
            hang--;
            if (isFirst) {
                isFirst = false;
            }
            if (hang >= 1) {
            	rolate = getRandomRotate();
        		setEC(getScale(hang));
        		upll.removeAllViews();
        		upll.addView(arrowView, erl);
        		handler.postDelayed(r, 1500);
        		nowHang.setText("测试距离：40厘米    正在测试的视标："+decimalAcuities[hang-1]+"("+fivePointAcuities[hang-1]+")");
            } else {
                Intent intent = new Intent();
                intent.setClass(NearVisualAcuity.this,
                        FarResult.class);
                intent.putExtra("index", "N");
                intent.putExtra("result", "1.2");
                startActivity(intent);
                finish();
            }
        } else {
        	rolate = getRandomRotate();
    		setEC(getScale(hang));
    		upll.removeAllViews();
    		upll.addView(arrowView, erl);
    		handler.postDelayed(r, 1500);
        }
    }

    /**
     * True until the first row ends, passed or failed; only then does a failure end the test.
     */
    private boolean isFirst = true;
    /**
     * Minimum fling speed in pixels per second, checked on whichever axis the swipe follows.
     */
    private float speed = 100;
    Handler handler = new Handler();
    /**
     * Ends each pause: replaces whatever is in upll with the E, plays the sound, and enables
     * buttons and swipes again.
     */
    Runnable r = new Runnable() {
        @Override
        public void run() {
            upll.removeAllViews();
            upll.addView(optotypeView, erl);
            MediaPlayer mp = MediaPlayer.create(NearVisualAcuity.this,
                    R.raw.notify);
            mp.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mp.start();
            OnBtn();
            canTouch = true;
        }
    };

    // 自定义手势监听类
    private class EGestureDetector extends SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            // A horizontal fling counts only if it is longer than a third of the width, faster
            // than speed and more horizontal than vertical, e.g. on a 480 px screen it must cover
            // more than 160 px.
            if (Math.abs(e2.getX() - e1.getX()) > shuipingD
                    && Math.abs(velocityX) > speed
                    && Math.abs(e2.getX() - e1.getX()) > Math.abs(e2.getY()
                            - e1.getY())) {
                float temp = e2.getX() - e1.getX();
                if (temp > 0) {// 左-->右
                    flingOr = 5;
                } else if (temp < 0) {// 右-->左
                    flingOr = 1;
                }
            } else if (Math.abs(e2.getY() - e1.getY()) > chuizhiD
                    && Math.abs(velocityY) > speed
                    && Math.abs(e2.getY() - e1.getY()) > Math.abs(e2.getX()
                            - e1.getX())) {
                float temp = e2.getY() - e1.getY();
                if (temp > 0) {// 上-->下
                    flingOr = 4;
                } else if (temp < 0) {// 下-->上
                    flingOr = 2;
                }
            }
            // Only records the direction; onTouchEvent scores it on ACTION_UP.
            return false;
        }
    }

    // 获取一个随机旋转角度
    private int getRandomRotate() {
        // i runs from 0 to 7, so the result is 0 to 630 in steps of 90, with two values for each
        // of the four directions.
        int i = (int) (Math.random() * 8);
        return i * 90;
    }

    // 把当前行视标的边长（毫米）换算成像素
    private float getScale(int hang) {
        // Uses the horizontal density only, e.g. row 12 at 160 dpi gives 3.64 / 0.15875 ≈ 22.9 px.
        return bianC[hang-1]/mmPerPixelX;
    }

    // 设置视标的大小和方向
    private void setEC(float a) {
        // Gives the E its pixel size and the current rolate together.
        optotypeView.setA(a);
        optotypeView.setR(rolate);
    }

    /**
     * Relies on ids 21 to 25 given in onCreate and on the content view having been set.
     */
    private void OnBtn() {
        findViewById(21).setEnabled(true);
        findViewById(22).setEnabled(true);
        findViewById(23).setEnabled(true);
        findViewById(24).setEnabled(true);
        findViewById(25).setEnabled(true);
    }

    private void OffBtn() {
        findViewById(21).setEnabled(false);
        findViewById(22).setEnabled(false);
        findViewById(23).setEnabled(false);
        findViewById(24).setEnabled(false);
        findViewById(25).setEnabled(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press opens a confirm dialog: "确定" (confirm) goes to MainActivity, "取消"
        // (cancel) just closes it; returning true keeps back from leaving the test directly.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            new AlertDialog.Builder(this)
                    .setTitle("退出测试")
                    .setMessage("您要退出测试吗？")
                    .setNegativeButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                    Intent intent = new Intent();
                                    intent.setClass(NearVisualAcuity.this,
                                            MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            })
                    .setNeutralButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                }
                            }).show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector runs first because it calls onFling while handling ACTION_UP, so flingOr is
        // already set when checked below.
        boolean result = gd.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if ((flingOr == 1 || flingOr == 2 || flingOr == 4 || flingOr == 5)&&canTouch) {
                FlingSwitch(flingOr);
                System.out.println("fling----------->" + flingOr);
            }
            // Clears the swipe on every lift, so one gesture is scored only once and one made
            // during the pause not at all.
            flingOr = -1;
        }
        return result;
    }
}
