/*
 * Inflates the four page views, hands each to its controller and shows them through a pager
 * adapter that only attaches and detaches those prebuilt views. Only the members controller is
 * kept, so onActivityResult can reload its list.
 */
package com.meltenor.smartapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yufan.urionchina.R;
import com.meltenor.viewpageritems.AboutUsActivity;
import com.meltenor.viewpageritems.CatalogViewActivity;
import com.meltenor.viewpageritems.DataViewActivity;
import com.meltenor.viewpageritems.MainViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The main pager: members (0), measuring catalog (1), records (2) and settings (3). The
 * "viewpager" extra picks the page shown.
 */
public class MainViewPagerActivity extends BaseActivity {
	private ViewPager viewPager;
	private MainViewActivity mainView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_view_pager);
		LayoutInflater inflater = getLayoutInflater();
		final List<View> pages = new ArrayList<View>();
		// Inflated without a parent, since the pager adds each view to its container later.
		View main = inflater.inflate(R.layout.view_main_page, null);
		View catalog = inflater.inflate(R.layout.view_catalog_page, null);
		View data = inflater.inflate(R.layout.activity_item_data_list, null);
		View about = inflater.inflate(R.layout.view_about_page, null);
		pages.add(main);
		pages.add(catalog);
		pages.add(data);
		pages.add(about);
		// rbxt was set by BaseActivity.onCreate through the super call above.
		mainView = new MainViewActivity(main, this, rbxt);
		new CatalogViewActivity(catalog, this, this);
		new DataViewActivity(data, this, this);
		new AboutUsActivity(about, this);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The page views are their own keys, so an identity match is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The view is only detached; it stays in pages and is added again when the pager
				// comes back to it.
				container.removeView((View) object);
			}
		});
		// Text such as "2" opens the records page; non-numeric text throws NumberFormatException,
		// and ViewPager clamps numbers past the last page.
		String page = getIntent().getStringExtra("viewpager");
		if (page != null) {
			viewPager.setCurrentItem(Integer.parseInt(page));
		}
	}

	/**
	 * SynDataActivity (request 1) may have brought members down from the service: the member list
	 * is read again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked, so the list is reloaded however that screen ended.
		if (requestCode == 1) {
			mainView.initUser();
		}
	}
}
