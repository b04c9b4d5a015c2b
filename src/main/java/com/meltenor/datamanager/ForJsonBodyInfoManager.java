/*
 * Keeps body-composition rows in the local bodyfat table in step with a web service, doing a
 * network check from Common before each server call and using WebService.getResponseForString for
 * the exchange. The download merges the reply's "ds" array into bodyfat, adding only rows whose id
 * and items pair is new. The uploads turn matching bodyfat rows into JSON with Common.CursorToJson
 * and post it as "jsondata". SynDataByName runs the per-id upload on a background thread for a
 * non-guest user whose user row has syn set to 1, and leaves the outcome in a static flag. The
 * delete methods touch no local table, and a server reply of "0" is read as success.
 */
package com.meltenor.datamanager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meltenor.application.RbxtApp;
import com.meltenor.db.DBOpenHelper;
import com.meltenor.service.WebService;
import com.meltenor.until.Common;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class ForJsonBodyInfoManager  
{ 
    
    /**
     * for webservice 
     */
    public static boolean BodyInfoDownload(String[] Name, String myTel, Context context) throws IOException, XmlPullParserException
    {      
        boolean  Successed= false; 
        if(Common.networkStatusOK(context))
        {
            String Names= "";
            
            // Builds a quoted, comma-separated list for the server: {"a","b"} gives 'a','b', and
            // the substring below cuts that trailing comma, leaving 'a','b'.
            for (String name:Name) {
               Names+="'"+name+"',";
            }
            if (Names!="")
            { 
                Names = Names.substring(0,Names.length()-1);
            }           
    		 DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
    		 
    		 List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
    	     params.add(new BasicNameValuePair("name",  Names));
    	     params.add(new BasicNameValuePair("tel",  myTel));
    	     String sp = WebService.getResponseForString("BodyInfoDownload",params);
    	        //先看服务器里面有无该数据

    		   if (sp!="")
      	        {
      	            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();  
      	            try {
      					// A reply that is not a JSON object, or that has no "ds" array, throws
      					// JSONException and the method returns false.
      					JSONArray ary = new JSONObject(sp).getJSONArray("ds");
      					for (int i = 0; i < ary.length(); i++) {
      						JSONObject jo = ary.getJSONObject(i); 

      						String items = jo.getString("items");
      						String itemvalue = jo.getString("itemvalue");
      						String name = jo.getString("name");
      						String intime = jo.getString("intime");
      						String id =jo.getString("id");
      						
      						// A row counts as already stored only when both id and items match, so
      						// one id can hold several items and running the download again inserts
      						// nothing twice.
      						Cursor cursor=db.query("bodyfat", new String[]{"id"}, "id=? and items=?", new String[]{ id , items }, null, null, null); 
      						
      						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
      				        SimpleDateFormat formatters = new SimpleDateFormat("yyyy-M-d H:m:s");   
      				          
      				        String ss = intime;
      				        try {
      				        	      // Zero-pads server times into yyyy-MM-dd HH:mm:ss, so month
      				        	      // 3 and hour 9 become 03 and 09. If parsing fails, the raw
      				        	      // intime is stored unchanged.
      				        	      ss = formatter.format(formatters.parse(intime));
      				        
      				        } catch (ParseException e) {
      				        }
      				         
      						if (cursor.getCount()==0)
      						{          
      							// The tel column takes myTel rather than a JSON value, so
      							// downloaded rows are filed under the caller's number.
      							db.execSQL("insert into bodyfat(name,intime,items,itemvalue,tel,id) values(?,?,?,?,?,?)", new Object[] {name, ss,items, itemvalue, myTel,id});
      						}
      						cursor.close();
      					} 
      					
      					db.close();
      					Successed = true;
      				} catch (JSONException e) {
      					e.printStackTrace();
      					Successed = false;
      				} 
      	        }		        
        }
        return Successed;	     
    }
  
    /**
     * Uploads every bodyfat row for myTel whose name is in Name. It is also true when no row
     * matches, because then no request is sent and result keeps its initial "0". It is false
     * without network.
     */
    public static boolean BodyInfoUpload(String[] Name, String myTel, Context context) throws IOException, XmlPullParserException
    {      
        boolean  Successed= false;
        if(Common.networkStatusOK(context))
        {
            // bind each name as a query parameter
            String Placeholders= "";
            // args[0] binds tel=? and the names bind the IN list, so two names give the
            // placeholders ?,? and the args {myTel, Name[0], Name[1]}.
            String[] args = new String[Name.length + 1];
            args[0] = myTel;
            for (int i = 0; i < Name.length; i++) {
               args[i + 1] = Name[i];
               Placeholders += (i == 0) ? "?" : ",?";
            }
            DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();  
	        Cursor cursor=db.query("bodyfat", new String[]{"id,tel,name,intime,items,itemvalue"}, "tel=? and name in ("+Placeholders+")", args, null, null, null);
	        String sJosn ="";
	        if (cursor.getCount()>0)
	        {
	        	sJosn = Common.CursorToJson(cursor);
	        }

            String sp=null; 
            String result = "0";
	        if (sJosn!="")
	        {
	            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		        params.add(new BasicNameValuePair("jsondata",  sJosn));
		     
		        sp = WebService.getResponseForString("BodyInfoUpload",params);
		        result = sp;
	        }
	        cursor.close();
	        db.close();
	        Successed= result.equals("0");
        }        
        return Successed;	     
    }
    
    /**
     * Same flow as BodyInfoUpload, but it selects by bodyfat id alone and posts to the same
     * BodyInfoUpload service. An id with no row sends nothing and returns true.
     */
    public static boolean BodyInfoUploadbyid(String id, Context context) throws IOException, XmlPullParserException
    {      
        boolean  Successed= false;
        if(Common.networkStatusOK(context))
        {
            DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();  
	        Cursor cursor=db.query("bodyfat", new String[]{"id,tel,name,intime,items,itemvalue"}, "id=?", new String[]{ id  }, null, null, null);
	        String sJosn ="";
	        if (cursor.getCount()>0)
	        {
	        	sJosn = Common.CursorToJson(cursor);
	        }

            String sp=null; 
            String result = "0";
	        if (sJosn!="")
	        {
	            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		        params.add(new BasicNameValuePair("jsondata",  sJosn));
		     
		        sp = WebService.getResponseForString("BodyInfoUpload",params);
		        result = sp;
	        }
	        cursor.close();
	        db.close();
	        Successed= result.equals("0");
        }        
        return Successed;	     
    }
   
    /**
     * Shared by all SynDataByName calls: each call resets it to true, and the worker thread
     * overwrites it.
     */
    private static boolean  syncSuccess;

    public static boolean SynDataByName(final Context context, final RbxtApp app,
    		final String uid)
    { 
    	    syncSuccess =   true;
	        // The worker reads syn from the user row matching the login tel and getUser_2's name.
	        // Only when syn is 1 does it upload uid as a bodyfat id, storing the result, or false
	        // if the network is down or the upload throws. With no matching row or another syn
	        // value, the flag stays true.
	        Thread thread1 = new Thread(new Runnable() {      
	            @Override
	            public void run() {
	            		if (!app.getLogin().getTel().equals("访客")) { // 如果非访客登录
	    					DBOpenHelper dbOpenHelper = new DBOpenHelper(context);

	    					SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
	    					
	    					Cursor cursors = db
	    							.query("user", new String[] { "syn" },
	    									"tel=? and name=?", 
	    									new String[] {
	    							app.getLogin().getTel(),
	    							app.getUser_2().getName() }, 
	    							null, null, null);

	    					if (cursors.moveToFirst()) {

	    						int ad = cursors.getInt(cursors.getColumnIndex("syn"));
	    						
	    						if (ad==1) //单独个用户启用同步
	    						{   
	    		    	    		 if (Common.networkStatusOK(context)){
	    		    	    		 try {
	    		    	    		 syncSuccess = BodyInfoUploadbyid(uid, context);
	    		    	    		 }
	    		    	    		 catch (Exception e)
	    		    	    		 {
	    		    	    			 syncSuccess = false;
	    		    	    		 }
	    		    	    		 }
	    		    	    		 else {
	    		    	    			 syncSuccess  = false;
	    		    	    		 }
	    						}

	    					}
	    					cursors.close();

	            		}
	            }  
	        });  
	        thread1.start();   
	        return syncSuccess;
    }
    
	 /**
	  * Asks the server to delete one record, sending its id under the bid key; the result is true
	  * only for a "0" reply.
	  */
	 public static boolean BodyInfoDeleteByID(String bid, Context context) throws IOException, XmlPullParserException
	 {
	        boolean  Successed= false; 
	        if(Common.networkStatusOK(context))
	        {
	    		 DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
	    		
		         List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		         params.add(new BasicNameValuePair("bid",  bid));     
		         String sp = WebService.getResponseForString("BodyInfoDeleteByID",params);	        	
		         Successed = sp.equals("0"); 
	        }
	        return Successed;
	 }
	 
	 /**
	  * Server-side delete of the records for one date, phone number and name; false without
	  * network or for any reply other than "0".
	  */
	 public static boolean BodyInfoDeleteByDate(String date, String myTel,String name, Context context) throws IOException, XmlPullParserException
	 {
	        boolean  Successed= false; 
	        if(Common.networkStatusOK(context))
	        {
	    		 DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
	    		
		         List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		         params.add(new BasicNameValuePair("date",  date)); 
		         params.add(new BasicNameValuePair("tel",  myTel));  
		         params.add(new BasicNameValuePair("name",  name)); 
		         String sp = WebService.getResponseForString("BodyInfoDeleteByDate",params);	        	
		         Successed = sp.equals("0");  
	        }
	        return Successed;
	 }
}
