/*
 * Wraps one SOAP operation of a remote web service. A caller may change the endpoint and timeout,
 * then call RequestPins, which packs its arguments into a SOAP 1.1 envelope, posts it with ksoap2
 * and wraps the result element in a VectorRequestsPinsResponse. Any failure or missing result
 * element yields null instead of an exception.
 */
package com.FensaLio.WebServices.BackendRequest;

import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

		public class BackendRequest
		{
	        public WS_Enums.SoapProtocolVersion soapVersion;
	        
		    public String NAMESPACE;
		    public String url;
		    public int timeOut;
			public BackendRequest(){
				this.NAMESPACE = "http://tempuri.org/";
				this.url = "https://newcore.eways.ir/webservice/backendrequest.asmx";
				// The timeout is held in milliseconds, so the default is 60 seconds.
				this.timeOut = 60000;
			}

		    /**
		     * Takes seconds and stores milliseconds, so 30 becomes 30000. Inputs above 2147483
		     * overflow the int and wrap.
		     */
		    public void setTimeOut(int timeOut){
		        this.timeOut = timeOut * 1000;
		    }
		    public void setUrl(String urlString){
		        this.url = urlString;
		    }
			public VectorRequestsPinsResponse RequestPins(String requestID, String sitePassword, int productType, int count, String mobile, String email, String optionalParam, String refURL){
				// Passing null headers makes the full overload use the call form that sends no
				// extra HTTP headers.
				return this.RequestPins( requestID,  sitePassword,  productType,  count,  mobile,  email,  optionalParam,  refURL, null);
			}
			public VectorRequestsPinsResponse RequestPins(String requestID, String sitePassword, int productType, int count, String mobile, String email, String optionalParam, String refURL, List<HeaderProperty> headers)
		    {
		        // 110 is ksoap2's SOAP 1.1 envelope version. implicitTypes leaves out xsi:type
		        // attributes, and dotNet shapes the body for a .NET service.
		        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
		        soapEnvelope.implicitTypes = true;
		        soapEnvelope.dotNet  = true;
		        SoapObject soapReq = new SoapObject("http://tempuri.org/", "RequestPins");
		        
		        soapReq.addProperty("RequestID", requestID);
		        soapReq.addProperty("SitePassword", sitePassword);
		        soapReq.addProperty("ProductType", productType);
		        soapReq.addProperty("Count", count);
		        soapReq.addProperty("Mobile", mobile);
		        soapReq.addProperty("Email", email);
		        soapReq.addProperty("OptionalParam", optionalParam);
		        soapReq.addProperty("RefURL", refURL);
		        
		        soapEnvelope.setOutputSoapObject(soapReq);

		        HttpTransportSE httpTransport = new HttpTransportSE(this.url,this.timeOut);
		        try
		        {
		            if(headers != null)
		            	httpTransport.call("http://tempuri.org/RequestPins", soapEnvelope, headers);
		            else
		            	httpTransport.call("http://tempuri.org/RequestPins", soapEnvelope);
		            // A body that is not a SoapObject, such as a SOAP fault, makes this cast
		            // throw, and the catch below turns that into null.
		            SoapObject result =  (SoapObject)soapEnvelope.bodyIn;
		            if(result.hasProperty("RequestPinsResult")){
		                SoapObject RequestPinsResult =  (SoapObject)result.getProperty("RequestPinsResult");

		            return new VectorRequestsPinsResponse(RequestPinsResult);
		          }
		        }
		        catch (Exception e)
		        {
		            e.printStackTrace();
		        }
				// Reached on any caught exception, or when the response has no RequestPinsResult
				// element.
				return null;

		        
		    }
		    

		    
		}
