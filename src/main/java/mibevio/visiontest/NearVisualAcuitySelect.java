/*
 * Asks the user to pick the smallest E they can see clearly and starts NearVisualAcuity at the row
 * with that E's size. Three E buttons are drawn at 2.89, 1.15 and 0.46 mm, converted to pixels
 * from the screen's horizontal dpi. A tap passes the matching row as the "hang" extra and closes
 * this screen. Back asks for confirmation before returning to MainActivity.
 */
package mibevio.visiontest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.youmi.android.AdView;

public class NearVisualAcuitySelect extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        float xdpi = dm.xdpi;
        float ydpi = dm.ydpi;
        // Millimetres per pixel, worked out the same way as mmPerPixelX in NearVisualAcuity.
        float xp = 25.4f / xdpi;
        float yp = 25.4f / ydpi;

        RelativeLayout rl = new RelativeLayout(getApplicationContext());
        rl.setBackgroundColor(Color.WHITE);

        TextView text = new TextView(getApplicationContext());
        text.setTextColor(Color.BLACK);
        text.setText("请选择您可以辨识清楚的最小视标");
        RelativeLayout.LayoutParams textP = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textP.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The prompt sits a quarter of the screen height from the top.
        textP.topMargin = h / 4;
        rl.addView(text, textP);

        LinearLayout ll = new LinearLayout(getApplicationContext());
        // Weight sum 3 with weight 1 per cell gives the three buttons equal widths.
        ll.setWeightSum(3.0f);
        RelativeLayout.LayoutParams llP = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        for (int i = 0; i < 3; i++) {
            RelativeLayout btnRL = new RelativeLayout(getApplicationContext());
            // Each button is a square one sixth of the screen width, centred in its cell.
            RelativeLayout.LayoutParams btnP = new RelativeLayout.LayoutParams(
                    w / 6, w / 6);
            btnP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            EImageButton btn = new EImageButton(getApplicationContext());
            if (i == 0) {
                // These sizes are bianC entries for rows 11, 7 and 3, so dividing by xp gives the
                // same pixel size the test's getScale gives for that row.
                btn.setA(2.89f / xp);
            } else if (i == 1) {
                btn.setA(1.15f / xp);
            } else if (i == 2) {
                btn.setA(0.46f / xp);
            }
            // Ids 10 to 12; the listener subtracts 10 to get the button index back.
            btn.setId(i + 10);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId() - 10;
                    Intent intent = new Intent();
                    intent.setClass(NearVisualAcuitySelect.this,
                            NearVisualAcuity.class);
                    int hang = 0;
                    // Index to starting row: 0 → 11 (0.12), 1 → 7 (0.3), 2 → 3 (0.8).
                    if (id == 0) {
                        hang = 11;
                    } else if (id == 1) {
                        hang = 7;
                    } else if (id == 2) {
                        hang = 3;
                    }
                    intent.putExtra("hang", hang);
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so leaving the test does
                    // not return here.
                    finish();
                }
            });
            btnRL.addView(btn, btnP);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            p.weight = 1f;
            ll.addView(btnRL, p);
        }
        rl.addView(ll, llP);

        setContentView(rl);
        // Unlike NearVisualAcuity, the ad bar is added at every screen width.
        AdView adView = new AdView(this, Color.BLACK, Color.WHITE, 160);
        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        flParams.gravity = Gravity.BOTTOM;
        flParams.bottomMargin = 0;
        addContentView(adView, flParams);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same back handling as in the test: confirm goes to MainActivity and cancel only closes
        // the dialog.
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
                                    intent.setClass(
                                            NearVisualAcuitySelect.this,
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
}
