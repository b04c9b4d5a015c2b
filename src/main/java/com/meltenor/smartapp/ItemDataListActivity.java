/*
 * Shows the item data list screen. After setting the layout it builds a GridViewScroll with this
 * activity, then a DataViewActivity with the window's root view, the application context and this
 * activity. It keeps no reference to either object.
 */
package com.meltenor.smartapp;

import android.os.Bundle;

import com.yufan.urionchina.R;
import com.meltenor.customclass.GridViewScroll;
import com.meltenor.viewpageritems.DataViewActivity;

public class ItemDataListActivity extends BaseActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_data_list);
        new GridViewScroll(ItemDataListActivity.this);
        new DataViewActivity(getWindow().getDecorView(),getApplicationContext(),this);
    }
}
