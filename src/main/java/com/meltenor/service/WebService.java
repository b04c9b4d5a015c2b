/*
 * Calls SOAP 1.1 operations with ksoap2. Each method builds a request named after the operation
 * under MethodName.SERVICE_NS, adds each name/value pair as a property in list order, and posts it
 * to WSUrl. getResponseForString turns transport, parse and fault errors into "".
 * getResponseForSoapObject rethrows transport and parse errors and returns a nested object taken
 * from the response, or null.
 */
package com.meltenor.service;

import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.xmlpull.v1.XmlPullParserException;

public class WebService {
	/**
	 * Built once when the class loads and shared by both methods; it is a public non-final static,
	 * so any reassignment redirects every later call.
	 */
	public static String WSUrl = MethodName.SERVICE_URL + MethodName.SERVICE
			+ "?wsdl";

	// 定义方法 通过方法名以及参数名，取得返回值（返回String类型）
	public static String getResponseForString(String methodName,List<BasicNameValuePair> param) {
		String responseString = "";
		SoapObject request = new SoapObject(MethodName.SERVICE_NS, methodName);
		// param must not be null; an empty list sends the operation with no arguments.
		int len = param.size();
		for(int i=0;i<len;i++){
			request.addProperty(param.get(i).getName(),param.get(i).getValue());
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Sets the envelope to the encoding that .NET services expect, for both the request and
		// the parsed response.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		AndroidHttpTransport httpSE = new AndroidHttpTransport(WSUrl);
		httpSE.debug = true;
		try {
			// The SOAPAction is the namespace and method name joined with no separator, so
			// SERVICE_NS must already end with whatever separator the service expects. Transport
			// and parse errors are printed and give "", as a fault does.
			httpSE.call(MethodName.SERVICE_NS + methodName, envelope);
		} catch (IOException e) {
			e.printStackTrace();
			return responseString;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return responseString;
		}
		try {
			// The result stays "" when reading the response throws SoapFault.
			responseString = envelope.getResponse().toString();
		} catch (SoapFault e) {
			e.printStackTrace();
		}
		// responseString is already a String, so toString() returns the same value.
		return responseString.toString();
	}

	// 定义方法 通过方法名以及参数名，取得返回值（返回SoapObject类型）
	public static SoapObject getResponseForSoapObject(String methodName,
			List<BasicNameValuePair> param) throws IOException, XmlPullParserException {
		SoapObject responseForSoaoObject = null;
		SoapObject returnObj = null;
		SoapObject request = new SoapObject(MethodName.SERVICE_NS, methodName);
		int len = param.size();
		for(int i=0;i<len;i++){
			request.addProperty(param.get(i).getName(),param.get(i).getValue());
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		AndroidHttpTransport httpSE = new AndroidHttpTransport(WSUrl);
		httpSE.debug = true;
		try {
			httpSE.call(MethodName.SERVICE_NS + methodName, envelope);
		} catch (IOException e) {
			e.printStackTrace();
			// Unlike getResponseForString, a failed call is printed and then rethrown to the
			// caller.
			throw e;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			throw e;
		}
		try {
			if (envelope.getResponse()!=null){
				SoapObject result = (SoapObject) envelope.getResponse();
				// The response must hold at least two properties; the one at index 1 is taken, and
				// its first child is returned if it has any children, otherwise null.
				responseForSoaoObject = (SoapObject) result.getProperty(1);
				if(responseForSoaoObject.getPropertyCount()!=0)
					responseForSoaoObject = (SoapObject) responseForSoaoObject.getProperty(0);
				else responseForSoaoObject = null;
			}
		} catch (SoapFault e) {
			e.printStackTrace();
		}catch(Exception e){
			// Any other failure here, such as a failed cast or a missing index, is only logged.
			// The method then returns whatever responseForSoaoObject held when the exception was
			// thrown.
			Log.i("SS","网络连接异常");
		}
		// This only copies responseForSoaoObject into returnObj, so the method always returns
		// responseForSoaoObject.
		if (returnObj != responseForSoaoObject)
			returnObj = responseForSoaoObject;
		
		return returnObj;
	}
	
	
}
