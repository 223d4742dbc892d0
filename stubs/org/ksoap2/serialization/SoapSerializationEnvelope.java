// Stand-in for ksoap2's SoapSerializationEnvelope (ksoap2 is not served by any reachable
// registry): holds the operation sent (bodyOut) and the first element of the reply's Body
// (bodyIn) for HttpTransportSE. Only SOAP 1.1 (version 110) is spoken.
package org.ksoap2.serialization;

public class SoapSerializationEnvelope {
	public static final int VER11 = 110;

	public final int version;
	public boolean implicitTypes;
	public boolean dotNet;
	public Object bodyOut;
	public Object bodyIn;

	public SoapSerializationEnvelope(int version) {
		if (version != VER11)
			throw new IllegalArgumentException("only SOAP 1.1 is supported");
		this.version = version;
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}
}
