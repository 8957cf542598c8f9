/*
 * Stand-in for the game's server (console.*.example), which is not rebuilt. It answers, from its
 * data folder, the requests the app makes: circuit download, circuit files, update check, circuit
 * list, push registration, user accounts and ratings, team play sessions (join, objects exchange,
 * delayed unlocks, web pages), dynamic list logs and the walks account. JDK only.
 * Start: java -cp <classes> server.GameServer [port] [dataDir]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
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
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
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
 * public key). Text files of fields split by tabs: accounts.txt (email, password, user id: the
 * games platform's users), sessions.txt (code, circuit id, player id, delay in seconds of the
 * session's timed unlocks: team play sessions, their players are the circuit's f3player
 * elements), walkers.txt (email, password, walk ids split by commas: the walks site's accounts).
 * Written here: push_subscribers.txt, logins.txt, ratings.txt, joined.txt, exchanges.txt,
 * dynamiclist_logs.txt, progress_reports.txt, games_played.txt.
 */
public class GameServer
{
	private static final Pattern ID_QUERY = Pattern.compile("^(test)?@ID(\\d+)$");
	private static final Pattern OBJECT_ID = Pattern.compile("\"object_id\":(\\d+)");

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
			if (path.startsWith("/walks/iphoneconnec/"))
			{
				walksConnect(ex, ex.getRequestURI().getRawPath().substring("/walks/iphoneconnec/".length()).split("/"));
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
			else if ("pushSubscriber/register".equals(route))
				pushRegister(ex, params);
			else if ("user/login".equals(route))
				login(ex, params);
			else if ("user/loginrenew".equals(route))
				send(ex, 200, "application/json", loggedIn(params.get("deviceid")) != null ? "{\"res\":1}" : "{\"res\":0,\"message\":\"Not logged in.\"}");
			else if ("circuit/rate".equals(route) || "circuit/ratedifficulty".equals(route))
				rate(ex, params, route.substring("circuit/".length()));
			else if ("f3Api/join".equals(route))
				join(ex, params);
			else if ("f3Api/sndrcvobjects".equals(route))
				exchangeObjects(ex, params);
			else if ("f3Api/nextnotif".equals(route))
				nextNotif(ex, params);
			else if ("f3Api/catalog".equals(route) || "f3Api/mygames".equals(route))
				gamesPage(ex, route.equals("f3Api/mygames"));
			else if ("Webservices/snddynamiclistlogs".equals(route))
				dynamicListLogs(ex, params);
			else if ("f3Api/sndprogress".equals(route))
				keep(ex, "progress_reports.txt", params.getOrDefault("UDID", "") + "\t" + params.getOrDefault("reports", ""));
			else if ("f2Api/gameplayed".equals(route))
				keep(ex, "games_played.txt", params.getOrDefault("UDID", "") + "\t" + params.getOrDefault("game_id", ""));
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

	/**
	 * A device's push token: a line "device_id app_id token" is added to push_subscribers.txt
	 * (replacing the device's former line); "OK", or "KO" without a device or token.
	 */
	private synchronized void pushRegister(HttpExchange ex, Map<String, String> params) throws Exception
	{
		String device = params.getOrDefault("device_id", ""), token = params.getOrDefault("device_push_id", "");
		if (device.isEmpty() || token.isEmpty())
		{
			send(ex, 200, "text/plain", "KO");
			return;
		}
		List<String> lines = lines("push_subscribers.txt");
		lines.removeIf(l -> l.startsWith(device + " "));
		lines.add(device + " " + params.getOrDefault("app_id", "") + " " + token);
		write("push_subscribers.txt", lines);
		send(ex, 200, "text/plain", "OK");
	}

	/** email and password of accounts.txt: {"res":1,"user_id":n}, the device is then logged in. */
	private synchronized void login(HttpExchange ex, Map<String, String> params) throws Exception
	{
		String[] account = find("accounts.txt", 0, params.get("email"));
		String device = params.getOrDefault("deviceid", "");
		if (account == null || !account[1].equals(params.get("password")) || device.isEmpty())
		{
			send(ex, 200, "application/json", "{\"res\":0,\"message\":\"Wrong email or password.\"}");
			return;
		}
		List<String> lines = lines("logins.txt");
		lines.removeIf(l -> l.startsWith(device + "\t"));
		lines.add(device + "\t" + account[0]);
		write("logins.txt", lines);
		send(ex, 200, "application/json", "{\"res\":1,\"user_id\":" + account[2] + "}");
	}

	/** The email the device is logged in with, or null. */
	private String loggedIn(String device) throws IOException
	{
		String[] login = find("logins.txt", 0, device);
		return (login == null) ? null : login[1];
	}

	/**
	 * A logged-in user's rating (0..100) of a circuit, "rate" (quality) or "ratedifficulty":
	 * {"res":1,"rating":average,"ratingsCount":n} over the circuit's own figures (its rating and
	 * ratings_count, or difficulty_ rating and ratings_count) and the users' latest ratings.
	 */
	private synchronized void rate(HttpExchange ex, Map<String, String> params, String kind) throws Exception
	{
		String user = loggedIn(params.get("deviceid"));
		String circuit = params.getOrDefault("circuit_id", "");
		if (user == null || circuitFile(circuit) == null)
		{
			send(ex, 200, "application/json", "{\"res\":0,\"message\":\"" + (user == null ? "Log in to rate a game." : "This game does not exist.") + "\"}");
			return;
		}
		int rating = Math.round(Float.parseFloat(params.getOrDefault("rating", "0")));
		String key = kind + "\t" + circuit + "\t";
		List<String> lines = lines("ratings.txt");
		lines.removeIf(l -> l.startsWith(key + user + "\t"));
		lines.add(key + user + "\t" + Math.max(0, Math.min(100, rating)));
		write("ratings.txt", lines);
		Element root = root(circuitFile(circuit));
		String prefix = kind.equals("rate") ? "" : "difficulty_";
		int count = root.getAttribute(prefix + "ratings_count").isEmpty() ? 0 : Integer.parseInt(root.getAttribute(prefix + "ratings_count"));
		int sum = (count == 0) ? 0 : count * Integer.parseInt(root.getAttribute(prefix + "rating"));
		for (String l : lines)
			if (l.startsWith(key))
			{
				sum += Integer.parseInt(l.substring(l.lastIndexOf('\t') + 1));
				count++;
			}
		send(ex, 200, "application/json", "{\"res\":1,\"rating\":" + (sum / count) + ",\"ratingsCount\":" + count + "}");
	}

	/** A session code of sessions.txt: {"res":1,"circuit_id":n,"player_id":p}; the device joined it. */
	private synchronized void join(HttpExchange ex, Map<String, String> params) throws Exception
	{
		String[] session = find("sessions.txt", 0, params.getOrDefault("token", "").trim());
		if (session == null)
		{
			send(ex, 200, "application/json", "{\"res\":0,\"message\":\"This code does not open any game.\"}");
			return;
		}
		List<String> joined = lines("joined.txt");
		String line = params.getOrDefault("deviceid", "") + "\t" + session[1] + "\t" + session[2];
		if (!joined.contains(line))
			joined.add(line);
		write("joined.txt", joined);
		send(ex, 200, "application/json", "{\"res\":1,\"circuit_id\":" + session[1] + ",\"player_id\":" + session[2] + "}");
	}

	/**
	 * Objects exchange between the players of a session. ack=0: the objects the player sends are
	 * kept for the role their circuit's object names (dest_role_id); the answer is &lt;objects&gt;
	 * with the circuit's &lt;object&gt; elements sent to the player's role that the player has not
	 * acknowledged. ack=1: the player acknowledges the objects given. An unknown player gets
	 * &lt;error&gt;.
	 */
	private synchronized void exchangeObjects(HttpExchange ex, Map<String, String> params) throws Exception
	{
		String player = params.getOrDefault("player_id", "");
		Element circuit = null, me = null;
		for (String[] session : table("sessions.txt"))
			if (session[2].equals(player) && circuitFile(session[1]) != null)
			{
				circuit = root(circuitFile(session[1]));
				for (Element p : elements(circuit, "f3player"))
					if (p.getAttribute("id").equals(player))
						me = p;
			}
		if (me == null)
		{
			send(ex, 200, "text/xml; charset=UTF-8", "<objects><error>Unknown player</error></objects>");
			return;
		}
		String id = circuit.getAttribute("id");
		List<String> lines = lines("exchanges.txt");
		Matcher m = OBJECT_ID.matcher(params.getOrDefault("objects", ""));
		while (m.find())
		{
			String line;
			if ("1".equals(params.get("ack")))
				line = "ack\t" + id + "\t" + player + "\t" + m.group(1);
			else
			{
				Element o = object(circuit, m.group(1));
				if (o == null || o.getAttribute("dest_role_id").isEmpty())
					continue;
				line = "sent\t" + id + "\t" + o.getAttribute("dest_role_id") + "\t" + m.group(1);
			}
			if (!lines.contains(line))
				lines.add(line);
		}
		write("exchanges.txt", lines);
		StringBuilder xml = new StringBuilder("<objects>");
		if (!"1".equals(params.get("ack")))
		{
			TransformerFactory tf = TransformerFactory.newInstance();
			for (String l : lines)
			{
				String[] f = l.split("\t");
				if (f[0].equals("sent") && f[1].equals(id) && f[2].equals(me.getAttribute("role_id"))
						&& !lines.contains("ack\t" + id + "\t" + player + "\t" + f[3]))
				{
					StringWriter w = new StringWriter();
					Transformer t = tf.newTransformer();
					t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
					t.transform(new DOMSource(object(circuit, f[3])), new StreamResult(w));
					xml.append(w);
				}
			}
		}
		send(ex, 200, "text/xml; charset=UTF-8", xml.append("</objects>").toString());
	}

	/** A session player's next timed unlock: {"res":1,"next":now + the session's delay, in seconds}. */
	private void nextNotif(HttpExchange ex, Map<String, String> params) throws Exception
	{
		String[] session = find("sessions.txt", 2, params.getOrDefault("player_id", ""));
		if (session == null || session.length < 4)
		{
			send(ex, 200, "application/json", "{\"res\":0}");
			return;
		}
		long next = System.currentTimeMillis() / 1000 + Long.parseLong(session[3]);
		send(ex, 200, "application/json", "{\"res\":1,\"next\":" + next + "}");
	}

	/**
	 * The team play web pages: the catalogue (the circuits of sessions.txt) or the games the
	 * devices joined, each a link in the app's url scheme (treasurehunt:) that opens the circuit.
	 */
	private void gamesPage(HttpExchange ex, boolean joined) throws Exception
	{
		StringBuilder html = new StringBuilder("<html><body><h1>" + (joined ? "My games" : "Team games") + "</h1>");
		List<String> ids = new ArrayList<>();
		for (String[] row : table(joined ? "joined.txt" : "sessions.txt"))
			if (!ids.contains(row[1]) && circuitFile(row[1]) != null)
			{
				ids.add(row[1]);
				String title = elements(root(circuitFile(row[1])), "title").get(0).getTextContent();
				html.append("<p><a href=\"treasurehunt://game?id=").append(row[1]).append("\">").append(title).append("</a></p>");
			}
		send(ex, 200, "text/html; charset=UTF-8", html.append("</body></html>").toString());
	}

	/** logs ("object#circuit#action#time#list" split by "|") are kept, with the device: "OK". */
	private synchronized void dynamicListLogs(HttpExchange ex, Map<String, String> params) throws Exception
	{
		String logs = params.getOrDefault("logs", "");
		if (!logs.matches("[0-9#.|-]+"))
		{
			send(ex, 200, "text/plain", "KO");
			return;
		}
		List<String> lines = lines("dynamiclist_logs.txt");
		for (String log : logs.split("\\|"))
			lines.add(params.getOrDefault("UDID", "") + "\t" + log);
		write("dynamiclist_logs.txt", lines);
		send(ex, 200, "text/plain", "OK");
	}

	/**
	 * The walks site: iphoneconnec/email/password/device gives {"connexion":"1","balades_new":
	 * [{"id":..,"title":..}]}, the walks of walkers.txt the account owns, or {"connexion":"0"}.
	 */
	private void walksConnect(HttpExchange ex, String[] args) throws Exception
	{
		String[] walker = (args.length < 3) ? null : find("walkers.txt", 0, URLDecoder.decode(args[0], "UTF-8"));
		if (walker == null || !walker[1].equals(URLDecoder.decode(args[1], "UTF-8")))
		{
			send(ex, 200, "application/json", "{\"connexion\":\"0\"}");
			return;
		}
		StringBuilder json = new StringBuilder("{\"connexion\":\"1\",\"balades_new\":[");
		for (String id : walker[2].split(","))
		{
			File xml = circuitFile(id.trim());
			if (xml == null)
				continue;
			String title = elements(root(xml), "title").get(0).getTextContent().replace("\\", "\\\\").replace("\"", "\\\"");
			json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append("{\"id\":\"").append(id.trim()).append("\",\"title\":\"").append(title).append("\"}");
		}
		send(ex, 200, "application/json", json.append("]}").toString());
	}

	/** Progress reports and games played: the line is kept, "OK". */
	private synchronized void keep(HttpExchange ex, String name, String line) throws Exception
	{
		List<String> lines = lines(name);
		lines.add(line);
		write(name, lines);
		send(ex, 200, "text/plain", "OK");
	}

	/** The rows of a tab-separated data file. */
	private List<String[]> table(String name) throws IOException
	{
		List<String[]> rows = new ArrayList<>();
		for (String l : lines(name))
			if (!l.trim().isEmpty())
				rows.add(l.split("\t"));
		return rows;
	}

	/** The first row of a data file whose field column is value, or null. */
	private String[] find(String name, int column, String value) throws IOException
	{
		for (String[] row : table(name))
			if (row.length > column && row[column].equals(value))
				return row;
		return null;
	}

	private void write(String name, List<String> lines) throws IOException
	{
		Files.write(new File(dataDir, name).toPath(), lines, StandardCharsets.UTF_8);
	}

	private static List<Element> elements(Element root, String tag)
	{
		List<Element> list = new ArrayList<>();
		for (int i = 0; i < root.getElementsByTagName(tag).getLength(); i++)
			list.add((Element)root.getElementsByTagName(tag).item(i));
		return list;
	}

	/** The circuit's &lt;object&gt; element of that id, or null. */
	private static Element object(Element circuit, String id)
	{
		for (Element o : elements(circuit, "object"))
			if (o.getAttribute("id").equals(id))
				return o;
		return null;
	}

	/** The lines of a data file, none when it is missing. */
	private List<String> lines(String name) throws IOException
	{
		File f = new File(dataDir, name);
		return f.isFile() ? new ArrayList<>(Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) : new ArrayList<>();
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
