/*
 * Draws two line charts of one person's stored readings: systolic with diastolic pressure, and
 * pulse alone. The name comes from the "gname" extra. makegraphXY queries table "sdp" by that name
 * and the logged-in user's tel, newest first, fills the arrays and axis bounds, then builds the
 * datasets and renderers and puts new chart views into the two layouts. Message 0 on the handler
 * reruns the same build. The back button opens ItemDataListActivity and finishes.
 */
package com.meltenor.smartapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yufan.urionchina.R;
import com.meltenor.application.RbxtApp;
import com.meltenor.customclass.GridViewScroll;
import com.meltenor.db.DBOpenHelper;
import com.meltenor.model.Login;
import com.meltenor.until.SysApplication;

import java.util.ArrayList;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class BloodDataGraphActivity extends Activity implements View.OnClickListener{

	/**
	 * These are parallel arrays where index 0 is the newest reading, because the query sorts by
	 * time descending. makegraphXY must fill them before getXYDataset or getMBDataset reads them.
	 */
	private double datasys[],datadia[],datapul[];
	private int datanum ;
	private String ggname;
	private GraphicalView xy;
	private GraphicalView mb;
	private XYMultipleSeriesDataset dataset;
	private XYMultipleSeriesDataset datasetmb;
	/**
	 * This is a scratch series that both dataset builders overwrite; the datasets keep the series
	 * they were given.
	 */
	private XYSeries seriess;
	private XYMultipleSeriesRenderer render;
	private XYSeriesRenderer xyRender;
	private XYMultipleSeriesRenderer rendermb;
	private XYSeriesRenderer xyRendermb;
	/**
	 * The length of titles sets how many series getXYDataset adds and how many renderers getRender
	 * adds; colors needs at least that many entries, matched by index.
	 */
	private String[] titles = new String[] {"收缩压(mmHg)","舒张压(mmHg)"};
	LinearLayout graphxy,graphmb;
	ImageButton backdata;
	TextView nametext;
	private int[]  colors = new int[] { Color.RED, Color.argb(255, 0, 0, 102)};
	Date[] dates;
	DBOpenHelper dbhelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_data_graph);

		SysApplication.getInstance().addActivity(this);
		
		// The handler field is initialised at construction, before onCreate runs, so it is
		// non-null here.
		new GridViewScroll(this,handler);
		// The intent needs extras; without them getExtras() returns null and this line throws.
		ggname = getIntent().getExtras().getString("gname");
		graphxy = (LinearLayout) findViewById(R.id.graphXY);
		graphmb = (LinearLayout) findViewById(R.id.graphMB);
		nametext = (TextView) findViewById(R.id.nametext);
		nametext.setText(ggname);
		backdata = (ImageButton) findViewById(R.id.backbtn);
		backdata.setOnClickListener(this);

		makegraphXY();
	}
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				// Rebuilds both charts for the name currently shown in nametext.
				ggname = nametext.getText().toString();
				makegraphXY();
				break;
			}
		}
	};
	
	
	//血压图形为XY轴模式
	@SuppressWarnings("deprecation")
	public void makegraphXY(){
		Login luser = ((RbxtApp) getApplicationContext()).getLogin();
		dbhelper = new DBOpenHelper(this);
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		// The four columns are passed as one string, which SQLite reads as a column list.
		// getLogin() must be non-null, because its tel is one of the query arguments.
		Cursor c = db.query("sdp", new String[] {"time,sys,dia,pul"},"name=? and tel=?", new String[] {ggname,luser.getTel()}, null, null, "time desc");
		ArrayList arrList = new ArrayList();
		ArrayList arrL1 = new ArrayList();
		ArrayList arrL2 = new ArrayList();
		ArrayList arrL3 = new ArrayList();
		while(c.moveToNext()){
			String time = c.getString(c.getColumnIndex("time"));
			int sys = c.getInt(c.getColumnIndex("sys"));
			int dia = c.getInt(c.getColumnIndex("dia"));
			int pul = c.getInt(c.getColumnIndex("pul"));
			
			// Each time value must be at least 10 characters long or substring throws; only the
			// size of arrList is used later.
			String add = time.substring(0, +10);
			arrList.add(add);
			arrL1.add(sys);
			arrL2.add(dia);
			arrL3.add(pul);
		}
		
		c.close();
		db.close();
		
		datanum = arrList.size();
		datasys = new double[datanum];
		datadia = new double[datanum];
		datapul = new double[datanum];
		// The systolic maximum starts at 0, so it ends as the largest systolic value. The low
		// bound is the smaller of 130 and the lowest diastolic value. For example, systolic 120
		// and 135 with diastolic 80 and 85 give a Y axis from 70 to 145.
		double HighNum = 0;//XY轴Y轴弹性最大值
		double LowNum = 130;//XY轴Y轴弹性最小值
		double huHigh = 0;//脉搏最大值
		// The pulse bounds work the same way: pulse 70 and 100 give 70 and 100 here, and a chart
		// range of 65 to 105 after the ±5 padding below.
		double huLow = 90;//脉搏最小值
		
		for (int i = 0; i < datanum; i++) {
			datasys[i] = Integer.parseInt(arrL1.get(i).toString());
			if(datasys[i]>HighNum)
				HighNum = datasys[i];
			datadia[i] = Integer.parseInt(arrL2.get(i).toString());
			if(datadia[i]<LowNum)
				LowNum = datadia[i];
			datapul[i] = Integer.parseInt(arrL3.get(i).toString());
			if(datapul[i]>huHigh)
				huHigh = datapul[i];
			if(datapul[i]<huLow)
				huLow = datapul[i];

		}
		
		getXYDataset();
		// The X range is fixed at 0 to 10, so the 11 newest readings show first; horizontal
		// panning reaches older ones.
		getRender(HighNum+10, LowNum - 10, 10.0,0.0);
		// The first build adds the chart to the layout. Later builds clear the layout first so
		// that only one chart stays in it.
		if (xy == null) {
			xy = ChartFactory.getLineChartView(this,dataset,this.render);
			graphxy.addView(xy);
		} else {
			graphxy.removeAllViews();
			xy = ChartFactory.getLineChartView(this,dataset,this.render);
			graphxy.addView(xy,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		}
		getMBDataset();
		getRendermb(huHigh+5, huLow-5, 10.0,0.0);
		if (mb == null) {
			mb = ChartFactory.getLineChartView(this,datasetmb,this.rendermb);
			graphmb.addView(mb);
		} else {
			graphmb.removeAllViews();
			mb = ChartFactory.getLineChartView(this,datasetmb,this.rendermb);
			graphmb.addView(mb,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		}

	}
	
	//血压数据集(XY)
	private XYMultipleSeriesDataset getXYDataset() {
		dataset = new XYMultipleSeriesDataset();
		for(int i=0;i<titles.length;i++){
			seriess =  new XYSeries(titles[i]);
			int seriesLength = datanum;
			// With two titles only cases 0 and 1 are reached; the default case would add a single
			// point at (0, 0).
			switch (i) {
			case 0:	
				for (int k = 0; k < seriesLength; k++) {
					// x is the reading's index rather than its time, so readings are evenly spaced
					// whatever their dates.
					seriess.add(k,datasys[k]);
					}
				dataset.addSeries(seriess);
				break;
			case 1:
				for (int k = 0; k < seriesLength; k++) {
					seriess.add(k,datadia[k]);
					}
				dataset.addSeries(seriess);
				break;
			default:
				seriess.add(0.0,0.0);
				dataset.addSeries(seriess);
				break;
			}
		}
		return dataset;
	}
	
	//脉搏数据集（Y）
	private XYMultipleSeriesDataset getMBDataset() {
		datasetmb = new XYMultipleSeriesDataset();
			// This reuses the shared series field, which is safe because getXYDataset has already
			// finished with it.
			seriess =  new XYSeries("脉搏(次/分)");
			int seriesLength = datanum;
			for (int k = 0; k < seriesLength; k++) {
					seriess.add(k, datapul[k]);
					}
				datasetmb.addSeries(seriess);
			return datasetmb;
	}

//血压XY轴渲染器   设置样式
	@SuppressLint("ResourceAsColor")
	private XYMultipleSeriesRenderer getRender(Double Ymax,Double Ymin,Double Xmax,Double Xmin) {
		render = new XYMultipleSeriesRenderer();
		render.setAxisTitleTextSize(20);   //设置坐标轴标题文字大小
		render.setChartTitleTextSize(20);   //设置标题文字大小
		render.setLabelsTextSize(15);   //设置轴标签文字大小
		render.setLegendTextSize(20);   //设置图例文字大小
		render.setMargins(new int[] { 20, 50, 0, 50 }); //页边距设置       
		render.setPanEnabled(true, false);  //用于设置是否可以任意拉动显示的图形。false为固定显示区域
        render.setMarginsColor(Color.argb(0, 255, 0, 0));   //设置页边空白部分的背景颜色
        render.setBackgroundColor(Color.TRANSPARENT);  
		render.setApplyBackgroundColor(true);   //将背景颜色统一
		render.setXLabels(10);
		render.setYLabels(12);
		render.setXLabelsAlign(Paint.Align.CENTER);   //设置坐标轴标记对齐方式
		render.setYLabelsAlign(Paint.Align.RIGHT);
		render.setShowGridX(true);  //显示网格
		render.setGridColor(getResources().getColor(R.color.black));
		render.setAxesColor (getResources().getColor(R.color.black));    //设置坐标轴颜色
		render.setXLabelsColor(getResources().getColor(R.color.black));
		render.setYLabelsColor(0,getResources().getColor(R.color.black));
		render.setLabelsColor(getResources().getColor(R.color.black));   //设置标签颜色
		render.setFitLegend(true);
		render.setYAxisMax(Ymax);
		render.setYAxisMin(Ymin);
		render.setXAxisMin(Xmin);
		render.setXAxisMax(Xmax);
		render.setPointSize(5);
		render.setLabelsColor(getResources().getColor(R.color.black));
		// Renderers are added in series order, so series 0 (systolic) is drawn red and series 1
		// (diastolic) dark blue.
		for (int i=0;i<titles.length;i++) {
			xyRender = new XYSeriesRenderer();
			xyRender.setPointStyle(PointStyle.CIRCLE);  //点的类型
			xyRender.setColor(colors[i]);   //设置每条渲染器的颜色
			xyRender.setFillPoints(true);
			xyRender.setLineWidth(5);
			render.addSeriesRenderer(xyRender);
		}
		return render;
	}
	
		//脉搏XY轴渲染器
	@SuppressLint("ResourceAsColor")
	private XYMultipleSeriesRenderer getRendermb(Double Ymax,Double Ymin,Double Xmax,Double Xmin) {
		rendermb = new XYMultipleSeriesRenderer();
		rendermb.setAxisTitleTextSize(20);   //设置坐标轴标题文字大小
		rendermb.setChartTitleTextSize(20);   //设置标题文字大小
		rendermb.setLabelsTextSize(15);   //设置轴标签文字大小
		rendermb.setLegendTextSize(20);   //设置图例文字大小
		// The top margin is 0 here, compared with 20 in the pressure chart.
		rendermb.setMargins(new int[] { 0, 50, 0, 50 }); //页边距设置       
		rendermb.setPanEnabled(true, false);  
        rendermb.setMarginsColor(Color.argb(0, 255, 0, 0));
        rendermb.setBackgroundColor(Color.TRANSPARENT);
        rendermb.setApplyBackgroundColor(true);
		rendermb.setXLabels(10);
		rendermb.setYLabels(12);
		rendermb.setXLabelsAlign(Paint.Align.CENTER);
		rendermb.setYLabelsAlign(Paint.Align.RIGHT);
		rendermb.setShowGridX(true);
		rendermb.setGridColor(getResources().getColor(R.color.black));
		rendermb.setAxesColor (getResources().getColor(R.color.black));
		rendermb.setXLabelsColor(getResources().getColor(R.color.black));
		rendermb.setYLabelsColor(0,getResources().getColor(R.color.black));
		rendermb.setLabelsColor(getResources().getColor(R.color.black));	//设置标签颜色
		rendermb.setPointSize(5);
		rendermb.setYAxisMax(Ymax);
		rendermb.setYAxisMin(Ymin);
		rendermb.setXAxisMin(Xmin);
		rendermb.setXAxisMax(Xmax);
		rendermb.setLabelsColor(getResources().getColor(R.color.black));
			xyRendermb = new XYSeriesRenderer();
			xyRendermb.setPointStyle(PointStyle.CIRCLE);
			// This uses the same dark blue as the diastolic line.
			xyRendermb.setColor(Color.argb(255, 0, 0, 102));  //设置折线颜色
			xyRendermb.setFillPoints(true);
			xyRendermb.setLineWidth(5);
			rendermb.addSeriesRenderer(xyRendermb);
		return rendermb;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.backbtn:
			// This opens a new ItemDataListActivity without extras rather than returning to an
			// existing one, then finishes this activity.
			Intent gog = new Intent(this,ItemDataListActivity.class);
			startActivity(gog);
			finish();
		break;
		}
		
	}

	
}
