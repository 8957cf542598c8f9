/*
 * Stand-in for the game's server (console.*.example), which is not rebuilt. It answers, from its
 * data folder, the requests the app makes: circuit download, circuit files, update check and
 * circuit list. JDK only. Start: java -cp <classes> server.GameServer [port] [dataDir]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Data folder layout: circuits/&lt;id&gt;.xml (the circuit.xml served for circuit id; its root's
 * "version" attribute is the current version), circuits/&lt;id&gt;.blocked (present: play is
 * blocked), upload/... (the circuits' files), private_key.pem (PKCS#8, the pair of the app's Rsa
 * public key).
 */
public class GameServer
{
	private static final Pattern ID_QUERY = Pattern.compile("^(test)?@ID(\\d+)$");

	private final File dataDir;
	private final PrivateKey privateKey;
	private final HttpServer http;
	private ExecutorService executor;

	/** Binds 127.0.0.1:port (0 = any free port); start() begins answering. */
	public GameServer(int port, File dataDir) throws Exception
	{
		this.dataDir = dataDir;
		String pem = new String(Files.readAllBytes(new File(dataDir, "private_key.pem").toPath()), StandardCharsets.US_ASCII);
		byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
		privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
	}

	public void start()
	{
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "game-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(executor);
		http.start();
	}

	public void stop()
	{
		http.stop(0);
		executor.shutdownNow();
	}

	public int getPort()
	{
		return http.getAddress().getPort();
	}

	public static void main(String[] args) throws Exception
	{
		int port = (args.length > 0) ? Integer.parseInt(args[0]) : 8765;
		File data = new File((args.length > 1) ? args[1] : "stubs/server/data");
		GameServer server = new GameServer(port, data);
		server.start();
		System.out.println("Game server on http://127.0.0.1:" + server.getPort() + "/ serving " + data.getAbsolutePath());
	}

	private void handle(HttpExchange ex) throws IOException
	{
		try
		{
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/upload/"))
			{
				sendFile(ex, path.substring("/upload/".length()));
				return;
			}
			Map<String, String> params = params(ex);
			String route = path.equals("/index.php") ? params.get("r") : null;
			if ("circuit/downloadxmlv1".equals(route))
				download(ex, params);
			else if ("circuit/checkupdate".equals(route))
				checkUpdate(ex, params);
			else if ("circuit/list".equals(route))
				list(ex, params);
			else
				send(ex, 404, "text/plain", "Not found");
		}
		catch (Exception e)
		{
			send(ex, 500, "text/plain", "Error: " + e);
		}
		finally
		{
			ex.close();
		}
	}

	/**
	 * ecid = RSA(circuit id), check = RSA(time + "CIRCUITS"); a refusal is "KO\n<message>". A test
	 * circuit is served only with test=1.
	 */
	private void download(HttpExchange ex, Map<String, String> params) throws Exception
	{
		String check = decrypt(params.get("check"));
		if (check == null || params.get("time") == null || !check.equals(params.get("time") + "CIRCUITS"))
		{
			send(ex, 200, "text/plain; charset=UTF-8", "KO\nThe download request could not be checked.");
			return;
		}
		File xml = circuitFile(decrypt(params.get("ecid")));
		if (xml == null || ("1".equals(root(xml).getAttribute("test")) && !"1".equals(params.get("test"))))
		{
			send(ex, 200, "text/plain; charset=UTF-8", "KO\nThis game does not exist.");
			return;
		}
		send(ex, 200, "text/xml; charset=UTF-8", Files.readAllBytes(xml.toPath()));
	}

	/** {"res":1,"version":n,"blocked":0|1}, or {"res":0} for an unknown circuit. */
	private void checkUpdate(HttpExchange ex, Map<String, String> params) throws Exception
	{
		File xml = circuitFile(params.get("id"));
		String json = "{\"res\":0}";
		if (xml != null)
		{
			String version = root(xml).getAttribute("version");
			boolean blocked = new File(xml.getParentFile(), xml.getName().replace(".xml", ".blocked")).exists();
			json = "{\"res\":1,\"version\":" + (version.isEmpty() ? "0" : version) + ",\"blocked\":" + (blocked ? 1 : 0) + "}";
		}
		send(ex, 200, "application/json", json);
	}

	/**
	 * &lt;circuits&gt; with one description per circuit: the root &lt;circuit&gt; of its XML with its
	 * attributes and its text-only children (title, icon, description...), without riddles, objects
	 * or file lists. q: "@ID&lt;n&gt;" / "test@ID&lt;n&gt;" selects circuit n, other text keeps the
	 * circuits whose description contains it; user_id keeps the circuits of that f2_user_id. A test
	 * circuit (test="1") is listed only for "test@ID&lt;n&gt;".
	 */
	private void list(HttpExchange ex, Map<String, String> params) throws Exception
	{
		String q = params.getOrDefault("q", "").trim();
		Matcher idQuery = ID_QUERY.matcher(q);
		String userId = params.get("user_id");
		Document out = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element circuits = out.createElement("circuits");
		out.appendChild(circuits);
		List<Integer> ids = new ArrayList<>();
		File[] files = new File(dataDir, "circuits").listFiles((d, n) -> n.matches("\\d+\\.xml"));
		for (File f : (files == null) ? new File[0] : files)
			ids.add(Integer.parseInt(f.getName().replace(".xml", "")));
		ids.sort(null);
		for (int id : ids)
		{
			if (idQuery.matches() && id != Integer.parseInt(idQuery.group(2)))
				continue;
			Element root = root(circuitFile("" + id));
			if (userId != null && !userId.equals(root.getAttribute("f2_user_id")))
				continue;
			if ("1".equals(root.getAttribute("test")) && !(idQuery.matches() && idQuery.group(1) != null))
				continue;
			Element desc = (Element)out.importNode(root, false);
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
			{
				if (n instanceof Element && ((Element)n).getElementsByTagName("*").getLength() == 0)
					desc.appendChild(out.importNode(n, true));
			}
			if (!idQuery.matches() && !q.isEmpty()
					&& !desc.getTextContent().toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT)))
				continue;
			circuits.appendChild(desc);
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(out), new StreamResult(buf));
		send(ex, 200, "text/xml; charset=UTF-8", buf.toByteArray());
	}

	private void sendFile(HttpExchange ex, String relPath) throws IOException
	{
		File base = new File(dataDir, "upload").getCanonicalFile();
		File file = new File(base, URLDecoder.decode(relPath, "UTF-8")).getCanonicalFile();
		if (!file.getPath().startsWith(base.getPath() + File.separator) || !file.isFile())
		{
			send(ex, 404, "text/plain", "Not found");
			return;
		}
		String type = Files.probeContentType(file.toPath());
		send(ex, 200, (type == null) ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
	}

	/** circuits/&lt;id&gt;.xml for a numeric id, else null. */
	private File circuitFile(String id)
	{
		if (id == null || !id.matches("\\d{1,9}"))
			return null;
		File f = new File(new File(dataDir, "circuits"), Integer.parseInt(id) + ".xml");
		return f.isFile() ? f : null;
	}

	private static Element root(File xml) throws Exception
	{
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getDocumentElement();
	}

	/** RSA/PKCS#1 of a Base64 text, as the app's Rsa.encryptByPublic makes it; null if it fails. */
	private String decrypt(String base64)
	{
		if (base64 == null)
			return null;
		try
		{
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			return new String(cipher.doFinal(Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/** The query's parameters, and a form body's ones on a POST. */
	private static Map<String, String> params(HttpExchange ex) throws IOException
	{
		Map<String, String> params = new HashMap<>();
		addParams(params, ex.getRequestURI().getRawQuery());
		if ("POST".equals(ex.getRequestMethod()))
			addParams(params, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		return params;
	}

	private static void addParams(Map<String, String> params, String encoded) throws IOException
	{
		if (encoded == null)
			return;
		for (String pair : encoded.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static void send(HttpExchange ex, int status, String type, String text) throws IOException
	{
		send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody())
		{
			os.write(body);
		}
	}
}
