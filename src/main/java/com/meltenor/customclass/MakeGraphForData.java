/*
 * Reads health measurements and draws them as achartengine line charts inside a caller-supplied
 * LinearLayout. Blood-pressure charts come from two parallel lists of systolic and diastolic
 * strings. These are parsed into arrays, turned into a two-series dataset and renderer, and shown
 * in place of the layout's children. Single-item charts first query one SQLite table for rows
 * matching a name and the logged-in user's phone number, then makegraph parses the values into a
 * one-series dataset and renderer. The dataset and renderer builders write shared fields (datanum,
 * the data arrays, dataset/render, datasetmb/rendermb), so they must run before ChartFactory
 * builds the view. A long press on a clickable chart starts a list or graph activity, passing the
 * fields it needs as extras.
 */
package com.meltenor.customclass;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meltenor.application.RbxtApp;
import com.meltenor.db.DBOpenHelper;
import com.meltenor.model.Login;
import com.meltenor.smartapp.DataGraphActivity;
import com.meltenor.smartapp.DataListActivity;

import java.util.ArrayList;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Each drawing entry point overwrites the shared fields below, so one instance shows one chart at
 * a time in graphmain.
 */
public class MakeGraphForData {
	 /**
	  * Only the length of this array (two) is used; it sets how many series and series renderers
	  * the blood-pressure path creates, and the series titles stay empty.
	  */
	 private String[] titles = new String[] { "舒张压(mmHg)", "收缩压(mmHg)" };// 图标名
	 private XYMultipleSeriesRenderer render;//（血压）的XYMultipleSeriesRenderer渲染
	 private XYMultipleSeriesRenderer rendermb;//（单项数据）的渲染
	 private XYMultipleSeriesDataset dataset;//（血压）XYMultipleSeriesDataset数据集
	 private XYMultipleSeriesDataset datasetmb;//（单项数据）XYMultipleSeriesDataset数据集
	 private XYSeries seriess;
	 private XYSeriesRenderer xyRender;
	 private XYSeriesRenderer xyRendermb;
	 private GraphicalView xy;//血压View  
	 /**
	  * Rebuilt on every draw and replaced in graphmain; the long-click listener is attached to the
	  * newest view.
	  */
	 private GraphicalView mb;//当前显示的图表View
	 Date[] de;
	  
	 private double[] datalist;//存放单一数据
	 private double[] datasys;//存放收缩压
	 private double[] datadia;//存放舒张压
	 private ArrayList syslist;
	 private ArrayList dialist;
	 private ArrayList arrList;
	 /**
	  * Taken from arrList.size(); it sets the length of the data arrays and the bounds of every
	  * loop that fills a series.
	  */
	 private int datanum;//数据量
	 //用来表示图的颜色  
	 private int[] colors = new int[] { Color.RED, Color.argb(255, 0, 0, 102) };
	private Activity activity;
	private Context context;
	private String name;
	LinearLayout graphmain;
	/**
	 * Sent to DataListActivity on long press: 0 for body fat, items+1 for bracelet (1 to 5 for
	 * items 0 to 4), 6 for temperature and 7 for blood sugar.
	 */
	private int jumppage;
	/**
	 * Also checked for "BMR" in makegraph to widen the Y range, so it must be non-null before
	 * makegraph runs.
	 */
	private String itemname;
	private DBOpenHelper dbhelper;
	 public MakeGraphForData(){
		 
	 }
	     //创建血压图  
	     public MakeGraphForData(Context context, String name,  ArrayList arrList,
	 			ArrayList syslist, ArrayList dialist,LinearLayout graphmain) {  
	       this.context=context;
	       // The context must be an Activity; any other Context makes this cast throw
	       // ClassCastException.
	       this.activity = (Activity)context; 
	       this.name=name;
	       this.syslist=syslist;
	       this.dialist=dialist;
	       this.arrList=arrList;
	       this.graphmain=graphmain;
		      // Draws at once. syslist and dialist must each hold at least arrList.size() entries,
		      // and each entry must be an integer string.
		      makegraphxy();
	    }  
	     public MakeGraphForData(Context context, String name,  ArrayList arrList,
	 			ArrayList syslist, ArrayList dialist,LinearLayout graphmain,boolean nonClickable) {  
	       this.context=context;
	       this.activity = (Activity)context; 
	       this.name=name;
	       this.syslist=syslist;
	       this.dialist=dialist;
	       this.arrList=arrList;
	       this.graphmain=graphmain;
		      // The extra flag only picks this path; its value is never read, and the chart gets
		      // no long-press action.
		      makegraphxyb();
	    }  
	   //生成体脂单项数据图  
	    public MakeGraphForData(String name, String items, Context context,LinearLayout graphmain) {  
	       	this.context=context;
	       	this.graphmain=graphmain;
	        this.name=name;
	        jumppage=0;
	        itemname=items;
		    // The application object must be RbxtApp with a login set, because its phone number
		    // filters the query.
		    RbxtApp app = (RbxtApp) context.getApplicationContext();
			Login loginfo = app.getLogin();
			dbhelper=new DBOpenHelper(context);
			SQLiteDatabase db = dbhelper.getReadableDatabase();
			// The single column string names two columns, and SQLite reads it as a comma-separated
			// select list.
			Cursor db_cus = db.query("bodyfat", new String[] { "intime,itemvalue" },
							"name=? and tel=? and items=?",
							new String[] {name,loginfo.getTel(),items},
							 null, null, null);
			ArrayList arrList = new ArrayList();
			ArrayList listvalue=new ArrayList();
			while (db_cus.moveToNext()){
				String fulltime =db_cus.getString(db_cus.getColumnIndex("intime"));
				String value = db_cus.getString(db_cus.getColumnIndex("itemvalue"));               
				// Keeps the first ten characters of intime; a shorter value makes substring throw
				// StringIndexOutOfBoundsException.
				String newtime=fulltime.substring(0,10);
				arrList.add(newtime);
				listvalue .add(value);
			}
			// The cursor and database are closed before drawing, since all values are already held
			// in the lists.
			db_cus.close();
			db.close();                      
		    // makegraph parses whatever arrList holds, so from here on it holds the measurement
		    // value strings.
		    this.arrList=listvalue;       
		      makegraph() ;  
	    }
	    /**
	     * Despite its name this is an ordinary void method; it reuses the current instance and
	     * redraws into the given layout.
	     */
	    public void MakeGraphForBraceletData(String name, int items, Context context,LinearLayout graphmain) {  
	       	this.context=context;
	       	this.graphmain=graphmain;
	        this.name=name;
	        itemname="";
	        // Shifts items by one so bracelet pages follow body fat's page 0, e.g. items 2
	        // (distance) sends jumppage 3.
	        jumppage=items+1;
		    RbxtApp app = (RbxtApp) context.getApplicationContext();
			Login loginfo = app.getLogin();
			dbhelper=new DBOpenHelper(context);
			SQLiteDatabase db = dbhelper.getReadableDatabase();
			Cursor db_cus = db.query("bracelet", new String[] { "id,name,stepnum,caloric,distance,timespan,intime,tel,goalrate" },
							"name=? and tel=?",
							new String[] {name,loginfo.getTel()},
							 null, null, null);
			ArrayList arrList = new ArrayList();
			ArrayList listresult=new ArrayList();
			while (db_cus.moveToNext()){
				String fulltime =db_cus.getString(db_cus.getColumnIndex("intime"));
				float newone = 0.0F;
				// items chooses the column; integer columns are widened to float, and any other
				// items value plots 0.0 for every row.
				switch(items){
				case 0:
					newone = db_cus.getInt(db_cus.getColumnIndex("stepnum"));
					break;
				case 1:
					newone = db_cus.getFloat(db_cus.getColumnIndex("caloric"));
					break;
				case 2:
					newone = db_cus.getFloat(db_cus.getColumnIndex("distance"));
					break;
				case 3:
					newone = db_cus.getInt(db_cus.getColumnIndex("timespan"));
					break;
				case 4:
					newone = db_cus.getInt(db_cus.getColumnIndex("goalrate"));
					break;
				default:
					break;
				}
				String newtime=fulltime.substring(0,10);
				arrList.add(newtime);
				listresult .add(newone);
			}
			db_cus.close();
			db.close();                      
		    this.arrList=listresult;       
		      makegraph() ;  
	    }
	    public void MakeGraphForTemperatureData(String name, Context context,LinearLayout graphmain) {  
	       	this.context=context;
	       	this.graphmain=graphmain;
	        this.name=name;
	        // The temperature page number; the unit and itemname columns are selected but only
	        // temvalue is plotted.
	        jumppage = 6;
	        itemname="";
		    RbxtApp app = (RbxtApp) context.getApplicationContext();
			Login loginfo = app.getLogin();
			dbhelper=new DBOpenHelper(context);
			SQLiteDatabase db = dbhelper.getReadableDatabase();
			Cursor db_cus = db.query("temperature", new String[] { "intime,temvalue,unit,itemname" },
							"name=? and tel=?",
							new String[] {name,loginfo.getTel()},
							 null, null, null);
			ArrayList arrList = new ArrayList();
			ArrayList listresult=new ArrayList();
			while (db_cus.moveToNext()){
				String fulltime =db_cus.getString(db_cus.getColumnIndex("intime"));
				float newone = db_cus.getFloat(db_cus.getColumnIndex("temvalue"));
				String newtime=fulltime.substring(0,10);
				arrList.add(newtime);
				listresult.add(newone) ;
			}
			db_cus.close();
			db.close();                      
		    this.arrList=listresult;       
		      makegraph() ;  
	    }
	    public void MakeGraphForBloodSugarData(String name, Context context,LinearLayout graphmain) {  
	       	this.context=context;
	       	this.graphmain=graphmain;
	        this.name=name;
	        // The blood sugar page number; eatpreorlast is selected but only sugarvalue is
	        // plotted.
	        jumppage = 7;
	        itemname="";
		    RbxtApp app = (RbxtApp) context.getApplicationContext();
			Login loginfo = app.getLogin();
			dbhelper=new DBOpenHelper(context);
			SQLiteDatabase db = dbhelper.getReadableDatabase();
			Cursor db_cus = db.query("bloodsugar", new String[] { "eatpreorlast,sugarvalue,intime" },
							"name=? and tel=?",
							new String[] {name,loginfo.getTel()},
							 null, null, null);
			ArrayList arrList = new ArrayList();
			ArrayList listresult=new ArrayList();
			while (db_cus.moveToNext()){
				String fulltime =db_cus.getString(db_cus.getColumnIndex("intime"));
				float newone = db_cus.getFloat(db_cus.getColumnIndex("sugarvalue"));
				String newtime=fulltime.substring(0,10);
				arrList.add(newtime);
				listresult.add(newone) ;
			}
			db_cus.close();
			db.close();                      
		    this.arrList=listresult;       
		      makegraph() ;  
	    }
	   
	//创建单项数据曲线图
    public void makegraph() {
    	 // X positions are list indexes 0..datanum-1; dates are not plotted.
    	 datanum=arrList.size();
       datalist = new double[datanum];
       double hmax=0;
	   // hmin starts at 90 and hmax at 0, so the Y range always covers 0 to 90's neighbourhood
	   // bounds, e.g. values 60 and 72.5 give Y from 55 to 77.5, while values all above 90 still
	   // give a lower bound of 85.
	   double hmin=90;
       for (int i = 0; i < datanum; i++) {
    	try{
      // An entry that fails to parse leaves its slot at the array default 0.0 and does not change
      // hmax or hmin.
      datalist[i] =Double.parseDouble( arrList.get(i).toString() );  
      if(datalist[i]>hmax)hmax=datalist[i];
	  if(datalist[i]<hmin)hmin=datalist[i];
	  }catch (Exception e){		  
}
    }
 
        geDataset();   
        // BMR values get 1000 of headroom above the maximum, e.g. a maximum of 1500 gives Ymax
        // 2500; other items get 5.
        if(itemname.contains("BMR"))
            getRender(hmax+1000, hmin-5,10.0, (double) 0);    
        else
        getRender(hmax+5, hmin-5,10.0, (double) 0); 
       
        // Both branches clear the layout and build a fresh view; only the layout params differ,
        // with FILL_PARENT used once a view has already been made.
        if (mb == null) {
        	 graphmain.removeAllViews();
        	mb = ChartFactory.getLineChartView(context, datasetmb, rendermb);   
        	graphmain.addView(mb);
        } else {
     	 graphmain.removeAllViews();
     	mb = ChartFactory.getLineChartView(context, datasetmb, rendermb);  
        	graphmain.addView(mb, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));  
        }  
        // Returning true consumes the long press; the page opened depends on itemname and jumppage
        // set by the caller.
        mb.setOnLongClickListener(new View.OnLongClickListener() {
		   public boolean onLongClick(View view) {
		       Intent intent = new Intent(context,DataListActivity.class);
		       intent.putExtra("itemname",itemname);
		       intent.putExtra("jumppage",jumppage);
               context.startActivity(intent);
			return true;
		   }
		});   
    } 
 //创建血压曲线图
    public void makegraphxy() {
    	// Integer.parseInt is not wrapped here, so a non-integer entry throws
    	// NumberFormatException and nothing is drawn.
    	datanum=arrList.size();
    	datasys = new double[datanum]; 
    	datadia = new double[datanum]; 
    	   double bmax=0;
    	   // bmax tracks systolic values and bmin tracks diastolic values, so the range spans both
    	   // lines, e.g. systolic 120 and 135 with diastolic 80 and 85 gives Y from 60 to 140;
    	   // bmin starts at 130, so the lower bound is never above 110.
    	   double bmin=130;
    	   double hmax=0;
    	   double hmin=90;
    	for (int i = 0; i < datanum; i++) {
    	datasys[i] =Integer.parseInt( syslist.get(i).toString() );
    	if(datasys[i]>bmax)bmax=datasys[i];
    	datadia[i] =Integer.parseInt(dialist.get(i).toString()) ;
    	if(datadia[i]<bmin)bmin=datadia[i];
    	}
 
       getXYDataset();   
       // X runs from 0 to 10, so eleven points show at once, and horizontal panning reaches the
       // rest.
       getRenderxy(bmax+5, bmin-20, 10.0, (double) 0);
      if (mb == null) {
    	  graphmain.removeAllViews();
      	mb = ChartFactory.getLineChartView(context, dataset, render);   
      	graphmain.addView(mb);
      } else {
      graphmain.removeAllViews();
      	mb = ChartFactory.getLineChartView(context, dataset, render);  
      	graphmain.addView(mb, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                  ViewGroup.LayoutParams.FILL_PARENT));  
      } 
      // Opens DataGraphActivity for the same person's name on long press.
      mb.setOnLongClickListener(new View.OnLongClickListener() {
		   public boolean onLongClick(View view) {
		       Intent intent = new Intent(context,DataGraphActivity.class);
		       intent.putExtra("gname", name);
               context.startActivity(intent);
			return true;
		   }
		});
   } 
    //创建血压曲线图 不可点出详细
       public void makegraphxyb() {
       	datanum=arrList.size();
       	datasys = new double[datanum]; 
       	datadia = new double[datanum]; 
       	   double bmax=0;
       	   double bmin=130;
       	   double hmax=0;
       	   double hmin=90;
       	for (int i = 0; i < datanum; i++) {
       	datasys[i] =Integer.parseInt( syslist.get(i).toString() );
       	if(datasys[i]>bmax)bmax=datasys[i];
       	datadia[i] =Integer.parseInt(dialist.get(i).toString()) ;
       	if(datadia[i]<bmin)bmin=datadia[i];
       	}
    
          getXYDataset();   
          getRenderxyb(bmax+5, bmin-20, 10.0, (double) 0);
         if (mb == null) {
       	  graphmain.removeAllViews();
         	mb = ChartFactory.getLineChartView(context, dataset, render);   
         	graphmain.addView(mb);
         } else {
         graphmain.removeAllViews();
         	mb = ChartFactory.getLineChartView(context, dataset, render);  
         	graphmain.addView(mb, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                     ViewGroup.LayoutParams.FILL_PARENT));  
         } 
      } 
    //循环将收缩压、舒张压添加到XYMultipleSeriesDataset中
    private XYMultipleSeriesDataset getXYDataset() {  
        // Replaces the dataset on each call; series 0 holds systolic values and series 1 holds
        // diastolic values, in the same order as the series renderers.
        dataset = new XYMultipleSeriesDataset();  
        for (int i = 0; i < titles.length; i++) {  
            seriess = new XYSeries("");  
            int seriesLength=datanum;
            switch (i) {    
            case 0:    
            	for (int k = 0; k < seriesLength; k++) {  
            	 seriess.add(k, datasys[k]);   
                } 
            	dataset.addSeries(seriess); 
        break;   
            case 1:    
            	for (int k = 0; k < seriesLength; k++) {  
            	 seriess.add(k, datadia[k]);   
                } 
            	dataset.addSeries(seriess); 
        break;     
            default: 
            	 seriess.add((double) 0, (double) 0); 
         		dataset.addSeries(seriess);
         		break;
            }  
        }  
        return dataset;  
    }  
    //循环将数据添加到XYMultipleSeriesDataset中
    private XYMultipleSeriesDataset geDataset() {  
        // One series with x equal to the list index and y equal to the parsed value.
        datasetmb = new XYMultipleSeriesDataset();  
            seriess = new XYSeries("");  
            for (int k = 0; k < datanum; k++) {  
            	 seriess.add(k, datalist[k]);   
                } 
            datasetmb.addSeries(seriess);    
        return datasetmb;  
    }    
    //血压的渲染参数  
    @SuppressLint("ResourceAsColor")
	private XYMultipleSeriesRenderer getRenderxy(Double Ymax,Double Ymin,Double Xmax,Double Xmin) {  
        // Grid, axes, labels, margins and background are given transparent colours (0 or alpha 0),
        // so only the lines and points show.
        render = new XYMultipleSeriesRenderer();  
        int[] margins = { 20, 50, 25, 50 }; //上 左 下 右
        render.setMargins(margins);
        // Panning is allowed only along X and zoom is off, so the Y range set here stays fixed.
        render.setPanEnabled(true, false);
        render.setZoomEnabled(false, false);
        render.setMarginsColor(Color.argb(0, 255, 0, 0));//设置边距颜色  
        render.setBackgroundColor(0x00000000);//图标内部的背景颜色  
        render.setApplyBackgroundColor(true);
        render.setShowLegend(false);//设置是否显示下面的标识  
        render.setXLabels(10);//设置X轴刻度线的个数
        render.setYLabels(12); 
        render.setXLabelsAlign(Paint.Align.CENTER);//设置刻度线与X轴坐标交接处的位置
        render.setYLabelsAlign(Paint.Align.RIGHT);//设置Y轴刻度线与坐标交接处的位置
        render.setGridColor(0);
        render.setAxesColor(0);//透明设置坐标（X轴、Y轴）颜色  
        render.setXLabelsColor(0);//设置X刻度值的颜色
        render.setYLabelsColor(0, 0);//设置Y轴刻度值的颜色
        render.setLabelsColor(0);//透明设置文字的颜色
        render.setYAxisMax(Ymax);  
        render.setYAxisMin(Ymin);
        render.setXAxisMin(Xmin);
        render.setXAxisMax(Xmax);
        render.setPointSize(5);
        render.setClickEnabled(true);           
        render.setLabelsColor(0);
        // One renderer per dataset series, matched by index; both lines share the same orange
        // colour and filled circle points.
        for (int i = 0; i < titles.length; i++) {  
            xyRender = new XYSeriesRenderer();  
            xyRender.setPointStyle(PointStyle.CIRCLE);//点的形状  
            xyRender.setColor(Color.argb(255, 255, 164, 42));//线条颜色  
            xyRender.setFillPoints(true);//填充数据点  
            xyRender.setLineWidth(2);//线宽  
            render.addSeriesRenderer(xyRender);  
        }  
        return render;  
    }  
    //血压的渲染参数  不可点击
    @SuppressLint("ResourceAsColor")
	private XYMultipleSeriesRenderer getRenderxyb(Double Ymax,Double Ymin,Double Xmax,Double Xmin) {  
        // Identical to getRenderxy except that click support is not turned on.
        render = new XYMultipleSeriesRenderer();  
        int[] margins = { 20, 50, 25, 50 }; //上 左 下 右
        render.setMargins(margins);
        render.setPanEnabled(true, false);
        render.setZoomEnabled(false, false);
        render.setMarginsColor(Color.argb(0, 255, 0, 0));//设置边距颜色  
        render.setBackgroundColor(0x00000000);//图标内部的背景颜色  
        render.setApplyBackgroundColor(true);
        render.setShowLegend(false);//设置是否显示下面的标识  
        render.setXLabels(10);//设置X轴刻度线的个数
        render.setYLabels(12); 
        render.setXLabelsAlign(Paint.Align.CENTER);//设置刻度线与X轴坐标交接处的位置
        render.setYLabelsAlign(Paint.Align.RIGHT);//设置Y轴刻度线与坐标交接处的位置
        render.setGridColor(0);
        render.setAxesColor(0);//透明设置坐标（X轴、Y轴）颜色  
        render.setXLabelsColor(0);//设置X刻度值的颜色
        render.setYLabelsColor(0, 0);//设置Y轴刻度值的颜色
        render.setLabelsColor(0);//透明设置文字的颜色
        render.setYAxisMax(Ymax);  
        render.setYAxisMin(Ymin);
        render.setXAxisMin(Xmin);
        render.setXAxisMax(Xmax);
        render.setPointSize(5);
        render.setLabelsColor(0);
        for (int i = 0; i < titles.length; i++) {  
            xyRender = new XYSeriesRenderer();  
            xyRender.setPointStyle(PointStyle.CIRCLE);//点的形状  
            xyRender.setColor(Color.argb(255, 255, 164, 42));//线条颜色  
            xyRender.setFillPoints(true);//填充数据点  
            xyRender.setLineWidth(2);//线宽  
            render.addSeriesRenderer(xyRender);  
        }  
        return render;  
    }   
    // 单项数据的渲染，相比于血压设置参数有些不同
    @SuppressLint("ResourceAsColor")
	private XYMultipleSeriesRenderer getRender(Double Ymax,Double Ymin,Double Xmax, Double Xmin) {  
        // Unlike the blood-pressure renderer, this one sets text sizes, uses zero top and bottom
        // margins, leaves zoom unset and does not set a grid colour.
        rendermb = new XYMultipleSeriesRenderer();  
        rendermb.setAxisTitleTextSize(20);//轴的尺寸    
        rendermb.setChartTitleTextSize(20);//表图的尺寸
        rendermb.setLabelsTextSize(15);// 刻度线与刻度标注文字的大小
        rendermb.setLegendTextSize(20);//标识的尺寸   
        int[] margins = { 0, 50, 0, 50 }; //上 左 下 右
        rendermb.setMargins(margins);
        rendermb.setPanEnabled(true, false);
        rendermb.setMarginsColor(Color.argb(0, 255, 0, 0));//设置边距颜色  
        rendermb.setBackgroundColor(0x00000000);//图标内部的背景颜色
        rendermb.setApplyBackgroundColor(true);
        rendermb.setXLabels(10);//设置X轴刻度线的个数
        rendermb.setYLabels(12); 
        rendermb.setXLabelsAlign(Paint.Align.CENTER);//设置刻度线与X轴坐标交接处的位置
        rendermb.setYLabelsAlign(Paint.Align.RIGHT);//设置Y轴刻度线与坐标交接处的位置
        rendermb.setShowLegend(false);//设置是否显示下面的标识  
        rendermb.setAxesColor(0);//透明设置坐标（X轴、Y轴）颜色  
        rendermb.setXLabelsColor(0);//设置X刻度值的颜色
        rendermb.setYLabelsColor(0, 0);//设置Y轴刻度值的颜色
        rendermb.setLabelsColor(0);//透明设置文字的颜色
        rendermb.setPointSize(5);  
        rendermb.setYAxisMax(Ymax);  
        rendermb.setYAxisMin(Ymin);
        rendermb.setXAxisMin(Xmin);
        rendermb.setXAxisMax(Xmax);
        rendermb.setClickEnabled(true);           
        rendermb.setLabelsColor(0);
        // Runs once, giving exactly one series renderer to match the single series in datasetmb.
        for (int i = 0; i < 1; i++) {  
            xyRendermb = new XYSeriesRenderer();  
            xyRendermb.setPointStyle(PointStyle.CIRCLE);//点的形状 
            xyRendermb.setColor(Color.argb(255, 255, 164, 42));//线条颜色  
            xyRendermb.setFillPoints(true);//填充数据点 
            xyRendermb.setLineWidth(2);	//线宽  
            rendermb.addSeriesRenderer(xyRendermb);  
        }  
        return rendermb;  
    }
}
