// Stand-in for ksoap2's HttpTransportSE (ksoap2 is not served by any reachable registry): a small
// SOAP 1.1 client. call() POSTs the envelope's bodyOut as the Body's operation element, with the
// SOAPAction header, and puts the reply Body's first element into bodyIn as a SoapObject tree.
// A SOAP fault or an HTTP error throws IOException.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.HeaderProperty;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HttpTransportSE {
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	private final String url;
	private final int timeout;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
		call(soapAction, envelope, null);
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope, List<HeaderProperty> headers) throws IOException {
		byte[] request = envelope((SoapObject) envelope.bodyOut).getBytes(StandardCharsets.UTF_8);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		if (headers != null)
			for (HeaderProperty header : headers)
				connection.setRequestProperty(header.getKey(), header.getValue());
		try (OutputStream out = connection.getOutputStream()) {
			out.write(request);
		}
		int status = connection.getResponseCode();
		InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
		byte[] reply = in == null ? new byte[0] : readAll(in);
		connection.disconnect();
		if (status >= 400) {
			parseBody(reply); // a SOAP fault throws here with its faultstring
			throw new IOException("HTTP " + status + " from " + url);
		}
		envelope.bodyIn = parseBody(reply);
	}

	/** A SOAP 1.1 envelope whose Body holds the operation element. */
	public static String envelope(SoapObject operation) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		// The envelope's version, dotNet and implicitTypes fields are ignored here, so the output
		// is always SOAP 1.1 with no xsi:type attributes. ksoap2 instead picks the envelope
		// namespace from version.
		sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
		sb.append('<').append(operation.getName()).append(" xmlns=\"").append(escape(operation.getNamespace())).append("\">");
		writeProperties(sb, operation);
		sb.append("</").append(operation.getName()).append("></soap:Body></soap:Envelope>");
		return sb.toString();
	}

	private static void writeProperties(StringBuilder sb, SoapObject object) {
		for (int i = 0; i < object.getPropertyCount(); i++) {
			String name = object.getPropertyName(i);
			Object value = object.getProperty(i);
			sb.append('<').append(name).append('>');
			if (value instanceof SoapObject)
				writeProperties(sb, (SoapObject) value);
			else if (value != null)
				sb.append(escape(String.valueOf(value)));
			sb.append("</").append(name).append('>');
		}
	}

	public static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The first element in the Body of a SOAP message; a Fault throws with its faultstring. */
	public static SoapObject parseBody(byte[] message) throws IOException {
		Element body;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element root = factory.newDocumentBuilder()
					.parse(new java.io.ByteArrayInputStream(message)).getDocumentElement();
			body = firstChild(root, "Body");
		} catch (Exception e) {
			throw new IOException("not a SOAP message", e);
		}
		Element first = body == null ? null : firstChild(body, null);
		if (first == null)
			throw new IOException("SOAP message without a Body element");
		if (ENV.equals(first.getNamespaceURI()) && "Fault".equals(first.getLocalName())) {
			Element reason = firstChild(first, "faultstring");
			throw new IOException("SOAP fault: " + (reason == null ? "" : reason.getTextContent()));
		}
		return (SoapObject) toProperty(first);
	}

	private static Object toProperty(Element element) {
		if (firstChild(element, null) == null)
			return element.getTextContent();
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				object.addProperty(n.getLocalName(), toProperty((Element) n));
		return object;
	}

	private static Element firstChild(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName())))
				return (Element) n;
		return null;
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}
}
