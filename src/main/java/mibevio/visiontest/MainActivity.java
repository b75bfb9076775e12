package mibevio.visiontest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * Start screen: the four tests and the options menu (about, exit).
 */
public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
	}

	/**
	 * android:onClick of the buttons in main.xml; each button's tag is the test class
	 * (F, N, CHILD, OKN) that GuideActivity reads.
	 */
	public void openGuide(View v) {
		Intent intent=new Intent();
		intent.setClass(MainActivity.this, GuideActivity.class);
		intent.putExtra("class", (String) v.getTag());
		startActivity(intent);
		// The tests return here with a new MainActivity, so this one leaves the back stack.
		MainActivity.this.finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId()==R.id.mabout){
			new AlertDialog.Builder(MainActivity.this)
			.setView(getLayoutInflater().inflate(R.layout.about, null))
			.show();
			return true;
		}
		else if(item.getItemId()==R.id.mexit){
			MainActivity.this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
