// Stand-in for ksoap2's SoapSerializationEnvelope (ksoap2 is not served by any reachable
// registry): holds the operation sent (bodyOut) and the first element of the reply's Body
// (bodyIn) for HttpTransportSE, which speaks SOAP 1.1 (version 110) only.
package org.ksoap2.serialization;

public class SoapSerializationEnvelope {
	public final int version;
	public boolean implicitTypes;
	public boolean dotNet;
	public Object bodyOut;
	public Object bodyIn;

	public SoapSerializationEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}
}
