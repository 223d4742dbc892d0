/*
 * Client for two operations of one SOAP web service, GetProduct and GetStatus, which follow the
 * same steps. Each builds a SOAP 1.1 envelope whose body element is named after the operation in
 * the service namespace and adds two parameters. It then posts the envelope with ksoap2 to url
 * within timeOut and wraps the matching Result element in Results or VectorResultGetStatus. An
 * instance holds only endpoint and timeout settings, so setUrl and setTimeOut affect only requests
 * made after them. Any exception or missing result element produces null.
 */
package com.FensaLio.WebServices.Request;

import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

		public class Request
		{
	        public WS_Enums.SoapProtocolVersion soapVersion;
	        
		    public String NAMESPACE;
		    public String url;
		    public int timeOut;
			public Request(){
				this.NAMESPACE = "http://NewCore.Eways.ir/Webservice/Request.asmx";
				this.url = "https://newcore.eways.ir/webservice/request.asmx";
				// Milliseconds, so the default equals 60 seconds.
				this.timeOut = 60000;
			}

		    /**
		     * Seconds in, milliseconds stored, so 45 becomes 45000.
		     */
		    public void setTimeOut(int timeOut){
		        this.timeOut = timeOut * 1000;
		    }
		    public void setUrl(String urlString){
		        this.url = urlString;
		    }
			public Results GetProduct(int transactionID, String userName){
				// Delegates with null headers, which selects the header-less call below.
				return this.GetProduct( transactionID,  userName, null);
			}
			public Results GetProduct(int transactionID, String userName, List<HeaderProperty> headers)
		    {
		        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
		        soapEnvelope.implicitTypes = true;
		        soapEnvelope.dotNet  = true;
		        SoapObject soapReq = new SoapObject("http://NewCore.Eways.ir/Webservice/Request.asmx", "GetProduct");
		        
		        soapReq.addProperty("TransactionID", transactionID);
		        soapReq.addProperty("UserName", userName);
		        
		        soapEnvelope.setOutputSoapObject(soapReq);

		        HttpTransportSE httpTransport = new HttpTransportSE(this.url,this.timeOut);
		        try
		        {
		            // The SOAP action is the namespace plus "/" and the operation name, while the
		            // body element uses the namespace alone.
		            if(headers != null)
		            	httpTransport.call("http://NewCore.Eways.ir/Webservice/Request.asmx/GetProduct", soapEnvelope, headers);
		            else
		            	httpTransport.call("http://NewCore.Eways.ir/Webservice/Request.asmx/GetProduct", soapEnvelope);
		            // A fault body is not a SoapObject, so the cast throws and the catch returns
		            // null.
		            SoapObject result =  (SoapObject)soapEnvelope.bodyIn;
		            if(result.hasProperty("GetProductResult")){
		                SoapObject GetProductResult =  (SoapObject)result.getProperty("GetProductResult");

		            return new Results(GetProductResult);
		          }
		        }
		        catch (Exception e)
		        {
		            e.printStackTrace();
		        }
				// Null is also returned when the response carries no GetProductResult.
				return null;

		        
		    }
			public VectorResultGetStatus GetStatus(int transactionID, String requestID){
				return this.GetStatus( transactionID,  requestID, null);
			}
			public VectorResultGetStatus GetStatus(int transactionID, String requestID, List<HeaderProperty> headers)
		    {
		        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
		        soapEnvelope.implicitTypes = true;
		        soapEnvelope.dotNet  = true;
		        SoapObject soapReq = new SoapObject("http://NewCore.Eways.ir/Webservice/Request.asmx", "GetStatus");
		        
		        soapReq.addProperty("TransactionID", transactionID);
		        soapReq.addProperty("RequestID", requestID);
		        
		        soapEnvelope.setOutputSoapObject(soapReq);

		        HttpTransportSE httpTransport = new HttpTransportSE(this.url,this.timeOut);
		        try
		        {
		            if(headers != null)
		            	httpTransport.call("http://NewCore.Eways.ir/Webservice/Request.asmx/GetStatus", soapEnvelope, headers);
		            else
		            	httpTransport.call("http://NewCore.Eways.ir/Webservice/Request.asmx/GetStatus", soapEnvelope);
		            SoapObject result =  (SoapObject)soapEnvelope.bodyIn;
		            // Same flow as GetProduct. Only the RequestID parameter, the result element
		            // name and the wrapper type differ.
		            if(result.hasProperty("GetStatusResult")){
		                SoapObject GetStatusResult =  (SoapObject)result.getProperty("GetStatusResult");

		            return new VectorResultGetStatus(GetStatusResult);
		          }
		        }
		        catch (Exception e)
		        {
		            e.printStackTrace();
		        }
				// Null on any exception, or when GetStatusResult is absent.
				return null;

		        
		    }
		    

		    
		}
