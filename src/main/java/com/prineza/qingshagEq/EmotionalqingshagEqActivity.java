package com.prineza.qingshagEq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class EmotionalqingshagEqActivity extends Activity {
	/**
	 * Cover screen delay in milliseconds.
	 */
	private final int sleep_time = 2000;// 启动画面停留的时间
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.cover);
		new StartThread().start();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	class StartThread extends Thread {
		@Override
		public void run() {
			try {
				// The wait runs off the UI thread. After it, Brower starts and this activity
				// finishes, so Back does not return to the cover. Back during the wait has
				// finished the cover already, and then Brower does not start.
				sleep(sleep_time);
				if (isFinishing()) return;
				Intent intent = new Intent(EmotionalqingshagEqActivity.this,
						Brower.class);
				startActivity(intent);
				finish();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
