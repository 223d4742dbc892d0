// Stand-in for the vendor's pin-sale SOAP service (newcore.eways.ir: request.asmx and
// backendrequest.asmx), which can't be had here. It serves HTTPS on 127.0.0.1:443; the test JVM
// resolves the vendor's name to it through stubs/hosts and trusts its key from stubs/newcore.p12
// (see pom.xml). It answers GetProduct, GetStatus and RequestPins for real, keeping transactions
// and requests in memory. Payment is the bank's part and is not rebuilt: everything starts
// unpaid, and only a Java call on this class (payTransaction, payRequest) marks one paid. stop()
// takes it down, as when the vendor can't be reached.
package soapservice;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.transport.HttpTransportSE;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class PinSaleService {
	static final String REQUEST_NS = "http://NewCore.Eways.ir/Webservice/Request.asmx";
	static final String BACKEND_NS = "http://tempuri.org/";

	static class Transaction {
		String uuid;
		boolean paid;
		String chargeType = "", pin = "", serial = "", productCode = "";
	}

	private static final Map<Integer, Transaction> transactions = new HashMap<Integer, Transaction>();
	private static final Map<String, List<String>> requests = new HashMap<String, List<String>>();
	private static HttpsServer server;

	/** Starts the service once per class loader; later calls do nothing. */
	public static synchronized void start() throws Exception {
		if (server != null)
			return;
		String store = System.getProperty("javax.net.ssl.trustStore", "stubs/newcore.p12");
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		s.setHttpsConfigurator(new HttpsConfigurator(ssl));
		s.createContext("/webservice/", PinSaleService::handle);
		s.start();
		server = s;
	}

	/** Takes the service down until the next start(); what it holds stays. */
	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	/** The UUID GetProduct gave the transaction, or null when it was never opened. */
	public static synchronized String uuidOf(int transactionID) {
		Transaction t = transactions.get(transactionID);
		return t == null ? null : t.uuid;
	}

	/** The bank's confirmation: the transaction is paid with this card. */
	public static synchronized void payTransaction(int transactionID, String chargeType, String pin, String serial, String productCode) {
		Transaction t = transactions.get(transactionID);
		if (t == null)
			throw new IllegalArgumentException("no transaction " + transactionID);
		t.paid = true;
		t.chargeType = chargeType;
		t.pin = pin;
		t.serial = serial;
		t.productCode = productCode;
	}

	/** The bank's confirmation of a RequestPins purchase: these pins are bought under it. */
	public static synchronized void payRequest(String requestID, String... pins) {
		List<String> bought = requests.get(requestID);
		if (bought == null)
			throw new IllegalArgumentException("no request " + requestID);
		for (String pin : pins)
			bought.add(pin);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		try {
			SoapObject op = HttpTransportSE.parseBody(HttpTransportSE.readAll(exchange.getRequestBody()));
			body = HttpTransportSE.envelope(answer(op));
		} catch (Exception e) {
			status = 500;
			body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + HttpTransportSE.ENV
					+ "\"><soap:Body><soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
					+ HttpTransportSE.escape(String.valueOf(e.getMessage()))
					+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static synchronized SoapObject answer(SoapObject op) {
		String name = op.getName();
		if (name.equals("GetProduct")) {
			int id = Integer.parseInt(text(op, "TransactionID"));
			Transaction t = new Transaction();
			t.uuid = UUID.randomUUID().toString();
			transactions.put(id, t);
			String product = "<Product><Item ID=\"TransactionID\" Type=\"ID\">" + id + "</Item>"
					+ "<Item ID=\"UUID\" Type=\"UUID\">" + t.uuid + "</Item></Product>";
			SoapObject result = new SoapObject(REQUEST_NS, "GetProductResult").addProperty("Result", product);
			return new SoapObject(REQUEST_NS, "GetProductResponse").addProperty("GetProductResult", result);
		}
		if (name.equals("GetStatus")) {
			Transaction t = transactions.get(Integer.parseInt(text(op, "TransactionID")));
			if (t == null || !t.uuid.equals(text(op, "RequestID")))
				throw new IllegalArgumentException("unknown transaction");
			SoapObject entry = new SoapObject(REQUEST_NS, "ResultGetStatus")
					.addProperty("Status", t.paid ? 40 : 0)
					.addProperty("ChargeType", t.chargeType)
					.addProperty("Pin", t.pin)
					.addProperty("Serial", t.serial)
					.addProperty("ProductCode", t.productCode);
			SoapObject result = new SoapObject(REQUEST_NS, "GetStatusResult").addProperty("ResultGetStatus", entry);
			return new SoapObject(REQUEST_NS, "GetStatusResponse").addProperty("GetStatusResult", result);
		}
		if (name.equals("RequestPins")) {
			String requestID = text(op, "RequestID");
			if (!requests.containsKey(requestID))
				requests.put(requestID, new ArrayList<String>());
			SoapObject result = new SoapObject(BACKEND_NS, "RequestPinsResult");
			for (String pin : requests.get(requestID))
				result.addProperty("PinInfo", new SoapObject(BACKEND_NS, "PinInfo").addProperty("Pin", pin));
			return new SoapObject(BACKEND_NS, "RequestPinsResponse").addProperty("RequestPinsResult", result);
		}
		throw new IllegalArgumentException("unknown operation " + name);
	}

	private static String text(SoapObject op, String name) {
		return String.valueOf(op.getProperty(name));
	}
}
