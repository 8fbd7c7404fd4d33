/*
 * Shows the tutorial as a ViewPager of guide pages with a circle indicator; AppSettings register
 * mode selects a four-page set whose last page is flagged, otherwise three unflagged pages are
 * shown.
 */
package com.melvelia.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;

import com.melvelia.R;
import com.melvelia.dao.AppSettings;
import com.melvelia.ui.adapter.GuidePagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * 教程页面
 *
 */
public class GuideActivity extends HomeExitActivity {

	GuidePagerAdapter pagerAdapter;
	ViewPager pager;
	CirclePageIndicator pageIndicator;

	/**
	 * Titles and flags are parallel arrays passed together to GuidePagerAdapter, so each pair must
	 * keep the same length; the adapter decides what a true flag shows.
	 */
	final String[] pageNumbers = { "1", "2", "3", "4" };
	final boolean[] faceGuideFlags = { false, false, false, true };
	final String[] noFaceGuideTitles = { "1", "2", "3" };
	final boolean[] noFaceGuideFlags = { false, false, false };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		AppSettings settings = new AppSettings(this);
		boolean isRegisterMode = settings.isRegisterMode();

		// 是否要加载拍摄照片指导
		if (isRegisterMode) {
			pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager(),pageNumbers, faceGuideFlags);
		} else {
			pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager(),noFaceGuideTitles, noFaceGuideFlags);
		}

		// 显示图片的ViewPager
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);

		// 显示ViewPager位置的指示点
		pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

		// The indicator radius is in pixels, so 5 is scaled by density: at density 3 the dots get
		// a 15-pixel radius.
		float density = this.getResources().getDisplayMetrics().density;

		pageIndicator.setBackgroundColor(0xFF50A42D);
		pageIndicator.setRadius(5 * density);
		pageIndicator.setPageColor(0xFF85B56C);
		pageIndicator.setFillColor(0xFFFFFFFF);
		pageIndicator.setStrokeColor(0xFF000000);
		pageIndicator.setStrokeWidth(0);
		// Linked after the pager has its adapter, so the indicator can read the page count.
		pageIndicator.setViewPager(pager);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_guide, menu);
		return true;
	}

}
