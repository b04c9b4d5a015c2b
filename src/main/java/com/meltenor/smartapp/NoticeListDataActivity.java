/*
 * Shows a list of NoticeInfo records that the launching intent passes as a serializable extra
 * under "data". onCreate reads that list into the data field and attaches the inner MyAdapter only
 * when the list is non-null. The adapter then reads the same field for its count, items and rows.
 * Each row shows the record's name plus one line per reminder interval that is set. The back image
 * finishes the activity.
 */
package com.meltenor.smartapp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yufan.urionchina.R;
import com.meltenor.model.NoticeInfo;
import com.meltenor.until.SysApplication;

import java.util.List;

public class NoticeListDataActivity extends BaseActivity {

    List<NoticeInfo>  data;
    ListView datalist;
    Context context;
    ImageView backbtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_notice_list_data);
    // 添加Activity到堆栈 
	SysApplication.getInstance().addActivity(this); 
        datalist = (ListView) findViewById(R.id.datalist);
        // The caller must put a List of NoticeInfo under the key "data"; if the key is absent the
        // result is null and the list gets no adapter.
        data = (List<NoticeInfo>) getIntent().getExtras().getSerializable("data");
        // The application context is kept so the adapter can fetch the layout inflater from it.
        context = getApplicationContext();
        // MyAdapter calls data.size() and data.get() without checks, so it is attached only when
        // the list arrived.
        if(data!=null)
        {
        	 MyAdapter adapter = new MyAdapter();
             datalist.setAdapter(adapter);
        }
        backbtn=(ImageView)findViewById(R.id.backbtn);
    	backbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
    }
    /**
     * Adapter over the outer data field; item ids are simply the row positions.
     */
    public class MyAdapter extends BaseAdapter
    {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Every call inflates a new row from notice_list_data; the passed convertView is not
            // used.
            LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.notice_list_data, parent,false);
            NoticeInfo ni = data.get(position);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView items = (TextView) view.findViewById(R.id.items);
            name.setText(ni.getName());
            // One labelled line is appended for each of the four counts that is neither null nor
            // empty, each ending in a newline. For example, pressNum "3" and tempNum "7" with the
            // other two empty give two lines. A record with all four empty shows a blank items
            // text.
            String item ="";
            if(ni.getPressNum()!= null &&  !ni.getPressNum().equals(""))
            {
            	item+="血压提醒："+ni.getPressNum()+"天；\n";
            }
            if(ni.getBodyNum()!= null && !ni.getBodyNum().equals(""))
            {
            	item+="体脂提醒："+ni.getBodyNum()+"天；\n";
            }
            if(ni.getSugarNum()!= null && !ni.getSugarNum().equals(""))
            {
            	item+="血糖提醒："+ni.getSugarNum()+"天；\n";
            }
            if(ni.getTempNum()!= null && !ni.getTempNum().equals(""))
            {
            	item+="体温提醒："+ni.getTempNum()+"天；\n";
            }
            items.setText(item);
            return view;
        }
    }
}
