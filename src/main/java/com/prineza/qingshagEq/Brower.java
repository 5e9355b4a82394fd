/*
 * Reads a book chapter by chapter in one activity that swaps between a catalog of chapter buttons
 * and a scrolling text view. When the device is offline at creation, only a dialog is shown and no
 * layout or views are set up. Otherwise the chapter count comes from a string resource, the text
 * view opens at the last saved chapter, and the catalog is filled. mCurrentPage is shared by the
 * previous, next, catalog and Back handlers, which all redraw through updateViewContent. Leaving
 * the text by the catalog button, Back or pausing stores the chapter and scroll offset through
 * Utils, so a later visit can resume there.
 */
package com.prineza.qingshagEq;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.domob.android.ads.DomobAdView;

import com.ralrorix.ad.RalrorixAdsManager;

public class Brower extends Activity implements
		android.view.View.OnClickListener {
	private ScrollView mTextScroll;
	private ScrollView mCatalogScroll;
	private TextView mContent;
	private Button mCatalogButton;
	private Button mNextButton;
	private Button mPreButton;
	private Button mContinueButton;
	private Brower mInstance;
	public int mMaxPage;
	private int mCurrentPage;
	private DomobAdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(Utils.isConnected(this) == false)
		{
			Utils.ShowDialog(getString(R.string.dialogmsg),this);
		}else
		{
		setContentView(R.layout.main);
		
		mInstance = this;
		// Integer.valueOf throws NumberFormatException if the resource text is not a whole number;
		// the value is the upper bound used by the next button.
		mMaxPage = Integer.valueOf(getString(R.string.chapterCount));//这是总页数
		
		InitUI();
		InitCatalog();
		
		RalrorixAdsManager.getInstance().receivePushMessage(this,true);//接受推送信息； 
		RalrorixAdsManager.getInstance().showRalrorixSprite(this,1);
		RalrorixAdsManager.getInstance().showRalrorixSprite(this,0);

		
		RalrorixAdsManager.getInstance().setKuzaiPosition(false,100);//设置悬浮条位置

		
		}
		
	}
	
	private void InitUI()
	{


		// Restored before any view is filled, since the first updateViewContent call reads it; a
		// stored value of -1 also hides the continue button below.
		mCurrentPage = Utils.getTxtIndex(this);//读取上次阅读的位置
		mTextScroll = (ScrollView) findViewById(R.id.scroll);
		mCatalogScroll = (ScrollView) findViewById(R.id.catalog);
		adView = (DomobAdView) findViewById(R.id.domobAdXML);
		adView.setVisibility(View.GONE);
		mContent = (TextView) findViewById(R.id.content);
		
		
		// Shows the restored chapter from its top; the saved scroll offset is applied only when a
		// chapter is opened through onClick.
		updateViewContent(0);		

		mContinueButton = ((Button) findViewById(R.id.c_continue));
		
		mContinueButton.getBackground().setAlpha(150); 
		// With id -1, onClick computes id 0 and keeps mCurrentPage, so this button reopens the
		// saved chapter at its saved offset instead of jumping elsewhere.
		mContinueButton.setId(-1);
		mContinueButton.setOnClickListener(this);
		mContinueButton.setTextColor(Color.rgb(0, 100, 100)); 
		if (mCurrentPage == -1) {
			mContinueButton.setVisibility(View.GONE);
		}
		Log.d("story","**************InitUI **************");

		mPreButton = (Button) findViewById(R.id.previous_chapter);
		mPreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("story", "mPreButton----onClick = ");
				
				if(isConnectNetwork() == false) return;
				
				// Stops at 1, so a click on chapter 1 just redraws chapter 1 from the top.
				if (mCurrentPage > 1)
					mCurrentPage--;

				Log.d("story", "mCurrentPage = " + mCurrentPage);

				updateViewContent(0);

			}
		});

		mNextButton = ((Button) findViewById(R.id.next_chapter));
		mNextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Log.d("story", "mPreButton----onClick = ");
				
				if(isConnectNetwork() == false) return;
				
				// Stops at mMaxPage: with 30 chapters, a click while on chapter 30 stays on 30.
				if (mCurrentPage < mMaxPage)
					mCurrentPage++;

				Log.d("story", "mCurrentPage = " + mCurrentPage);
				updateViewContent(0);
			}
		});

		mCatalogButton = ((Button) findViewById(R.id.go_catalog));
		mCatalogButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saved before the text view is hidden, so the stored scroll offset is still the
				// one the reader left.
				saveState();
				mCatalogScroll.setVisibility(View.VISIBLE);
				mCatalogScroll.scrollTo(0, 0);
				adView.setVisibility(View.GONE);
				mTextScroll.setVisibility(View.GONE);
				RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.backlayout);
				if (backLayout != null) {
					// The catalog was just made visible, so this branch always picks backgroud.
					if (mCatalogScroll.getVisibility() != View.GONE)
						backLayout.setBackgroundResource(R.drawable.backgroud);
					else
						backLayout.setBackgroundResource(R.drawable.backgroud1);

				}
			}
		});
		
	}
	
	private void InitCatalog()
	{
		String[] catalogStrings = Utils.getCatalogString(this);
		

		LinearLayout catalogLayout = (LinearLayout) findViewById(R.id.catalog_layout);
		for (int i = 0; i < catalogStrings.length; i++) {
			String element = catalogStrings[i];
			Button tempBtn = new Button(this);
			tempBtn.setText(element);
			tempBtn.setTextColor(Color.rgb(0, 100, 100)); 
			tempBtn.getBackground().setAlpha(150); 
			tempBtn.setGravity(Gravity.LEFT);
			// The button id is its catalog index and onClick adds 1, so entry 0 opens chapter 1
			// and entry i opens chapter i+1.
			tempBtn.setId(i);
			tempBtn.setOnClickListener(this);
			tempBtn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			catalogLayout.addView(tempBtn);
		}

	}
	
	private void updateViewContent(int y)
	{
		// Text for chapter mCurrentPage comes from Utils; y is the vertical offset applied after
		// the text is set.
		String str = Utils.getContentString(this, mCurrentPage);
		mContent.setText(str);
		Log.d("story", "str = " + str);
		mTextScroll.scrollTo(0, y);
	}
	
	private boolean isConnectNetwork()
	{
		if(Utils.isConnected(this) == false)
		{
			Utils.ShowDialog(getString(R.string.dialogmsg),this); 
		}
		return true;

	}
	
	@Override
	public void onClick(View v) {
		if(isConnectNetwork() == false) return;
		
		// Serves both the catalog buttons (ids 0 and up) and the continue button (id -1).
		int id = v.getId()+1;//章数从1开始--。
		Log.d("story", "onClick----i = " + id);
		if (id != 0) {
			mCurrentPage = id;
		}
		// The saved scroll offset is applied only when the saved chapter is shown again.
		int y = mCurrentPage == Utils.getTxtIndex(mInstance) ? Utils.getScrollY(mInstance) : 0;
		updateViewContent(y);

		// Swaps to the text view; the ad view is shown only while the text is visible.
		mCatalogScroll.setVisibility(View.GONE);
		adView.setVisibility(View.VISIBLE);
		mTextScroll.setVisibility(View.VISIBLE);

		RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.backlayout);
		if (backLayout != null) {
			// The catalog was just hidden, so backgroud1 is applied here.
			if (mCatalogScroll.getVisibility() != View.GONE)
				backLayout.setBackgroundResource(R.drawable.backgroud);
			else
				backLayout.setBackgroundResource(R.drawable.backgroud1);

		}
	}

	/**
	 * The null check keeps onPause working when onCreate took the offline branch and never looked
	 * up the views.
	 */
	private void saveState() {
		if (mTextScroll != null) {
			Utils.setScrollY(this, mTextScroll.getScrollY());

			Utils.setTxtIndex(this, mCurrentPage);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the text is shown, Back returns to the catalog instead of leaving the
		// activity.
		if ((KeyEvent.KEYCODE_BACK == keyCode)
				&& (mTextScroll.getVisibility() == View.VISIBLE)
				&& (mCatalogScroll != null)) {
			if (mTextScroll == null)
				return super.onKeyDown(keyCode, event);


			// Stores chapter and offset before hiding the text, as the catalog button does.
			saveState();
			mCatalogScroll.setVisibility(View.VISIBLE);
			mCatalogScroll.scrollTo(0, 0);
			mTextScroll.setVisibility(View.GONE);
			adView.setVisibility(View.GONE);

			RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.backlayout);
			if (backLayout != null) {
				if (mCatalogScroll.getVisibility() != View.GONE)
					backLayout.setBackgroundResource(R.drawable.backgroud);
				else
					backLayout.setBackgroundResource(R.drawable.backgroud1);

				// Back is consumed only when the background layout was found.
				return true;
			}
			return false;

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Persists the position whenever the activity leaves the foreground, not only on explicit
		// navigation.
		saveState();
	}


}
