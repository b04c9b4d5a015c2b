/*
 * Shared string constants naming remote operations, each equal to its own field name, plus the
 * endpoint settings used to reach them. The three endpoint fields are static but not final, so
 * other code may replace them at runtime.
 */
package com.meltenor.service;

public class MethodName {

	public final static String UserLogin="UserLogin";

	
	public final static	String UserInfoUpload="UserInfoUpload";
	public final static	String VitalInfoUpload="VitalInfoUpload";
	
	public final static	String TemperatureInfoUpload="TemperatureInfoUpload";
	
	public final static	String BodyInfoUpload="BodyInfoUpload";
	public final static	String BraceletInfoUpload="BraceletInfoUpload";
	
	public final static	String BloodsugarInfoUpload="BloodsugarInfoUpload";

	public final static	String LoginInfoUpload="LoginInfoUpload";
	
	public final static	String UserInfoDownload="UserInfoDownload";
	public final static	String VitalInfoDownload="VitalInfoDownload";
	
	public final static	String RemoveUser="RemoveUser";
	
	public final static	String TemperatureInfoDownload="TemperatureInfoDownload";
	
	public final static	String BodyInfoDownload="BodyInfoDownload";
	public final static	String BraceletInfoDownload="BraceletInfoDownload";
	
	public final static	String BloodsugarInfoDownload="BloodsugarInfoDownload";
	
	public final static	String LoginInfoDownload="LoginInfoDownload";
	
	public final static String UploadLogFile="UploadLogFile";

	/**
	 * The base address, service path and namespace below are mutable, unlike the operation names
	 * above.
	 */
	public static String SERVICE_URL = "http://www.appserver.example:7800/";
    
	public static String SERVICE = "AppService.asmx";
	
	public static String SERVICE_NS = "http://tempuri.org/";
}
