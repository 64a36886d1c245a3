/*
 * A stand-in for the game's highscore server: NOT the real one. A small HTTP server for tests
 * and manual runs, on 127.0.0.1:80 (host names via stubs/hosts: highscore.example and
 * scores.example, both served here by path; the Host header is ignored). JDK only.
 *
 * Requests are form-encoded POSTs (GET query strings are read too); the field
 * d1kn900apq54lsm5vclhgja3w9ysabk2uq6jhz7xjzw7ht (the secret) is accepted and not checked.
 * Answers are JSON in ISO-8859-1 (non-ASCII is written as \\uXXXX, so the text is plain ASCII).
 * Nothing is canned: all lists are empty until `go` pushes arrive. Data lives in memory only.
 *
 * Rules:
 * - go (name, score, pStufe) keeps each player's best score per game and level pStufe.
 *   Better = higher for discus (m) and the two food games (points); LOWER for weightlifting and
 *   hurdles (time taken). The score is kept as the text pushed; it must parse as a finite double.
 *   A worse or equal push changes nothing. Answer: [] (the app ignores it).
 * - Ranking of a game and level: best first; equal scores in the order they were reached.
 * - top10 (pStufe): the first 10, [{"name":..,"Maxscore":".."}].
 * - top5 (pName, pStufe): 5 consecutive entries of the ranking around the player (the player
 *   in the middle, shifted to stay inside the list); the first 5 if the player has no entry.
 *   [{"name":..,"score":".."}].
 * - own_top (pName, pStufe): [{"Position":n}], n = the player's 1-based rank; n = 0 when the
 *   player has no entry (the app must get an object: an empty array makes it toast from a
 *   background thread; 0 is shown as the position and earns no medal).
 * - overall (all_highscore_top10 / all_highscore_own_top, per pStufe): for each of the five
 *   games a player gets 11 - rank points for ranks 1..10 (10 for first, 1 for tenth), 0 below;
 *   Maxscore = the sum (written like "19.0", a double). Every player with an entry in any game
 *   of that level is listed, most points first, equal points by name. own_top as above.
 *
 * Use: HighscoreServer s = HighscoreServer.start(); ... s.stop();   (start(port) for other ports)
 * By hand: java -cp target/test-classes highscore.HighscoreServer [port]
 */
package highscore;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HighscoreServer {

	static final String[] GAMES = { "diskus", "gewicht", "huerde", "schaetzen", "vs" };
	static final Map<String, String[]> ROUTES = new HashMap<String, String[]>();	// lower-case path -> {game, kind}

	static {
		route("diskus", "/highsc/hs_diskus_highscore_");
		route("gewicht", "/highsc/hs_gewicht_highscore_");
		route("huerde", "/highsc/hs_huerde_highscore_");
		route("schaetzen", "/highsc/lebensmittel_schaetzen_highscore_");
		ROUTES.put("/highsc/nahrungs_vs_highscore.php", new String[] { "vs", "top10" });
		ROUTES.put("/highsc/nahrungs_vs_highscore_5.php", new String[] { "vs", "top5" });
		ROUTES.put("/highsc/nahrungs_vs_highscore_own_top.php", new String[] { "vs", "own_top" });
		ROUTES.put("/highsc/nahrungs_vs_highscore_go.php", new String[] { "vs", "go" });
		ROUTES.put("/highsc/all_highscore_top10.php", new String[] { "all", "top10" });
		ROUTES.put("/highsc/all_highscore_own_top.php", new String[] { "all", "own_top" });
	}

	static void route(String game, String prefix) {
		for (String kind : new String[] { "top10", "top5", "own_top", "go" })
			ROUTES.put(prefix + kind + ".php", new String[] { game, kind });
	}

	static boolean lowerIsBetter(String game) {
		return game.equals("gewicht") || game.equals("huerde");
	}

	static class Entry {
		final String name;
		String score;
		double value;
		long seq;
		Entry(String name) { this.name = name; }
	}

	private final HttpServer http;
	private final Map<String, Map<String, Entry>> boards = new HashMap<String, Map<String, Entry>>();	// "game|pStufe" -> name -> best
	private long seq;

	private HighscoreServer(HttpServer http) {
		this.http = http;
	}

	/** Starts the stand-in on 127.0.0.1:80. */
	public static HighscoreServer start() throws IOException {
		return start(80);
	}

	public static HighscoreServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		final HighscoreServer server = new HighscoreServer(http);
		http.createContext("/", exchange -> server.handle(exchange));
		http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** Forgets all pushed scores. */
	public synchronized void reset() {
		boards.clear();
	}

	public static void main(String[] args) throws IOException {
		HighscoreServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
		System.out.println("highscore stand-in listening on 127.0.0.1:" + s.getPort());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String[] r = ROUTES.get(ex.getRequestURI().getPath().toLowerCase());
			int status = 200;
			String body;
			if (r == null) {
				status = 404;
				body = "[]";
			} else {
				Map<String, String> f = form(ex);
				body = answer(r[0], r[1], f);
				if (body == null) {
					status = 400;
					body = "[]";
				}
			}
			byte[] out = body.getBytes(StandardCharsets.ISO_8859_1);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=ISO-8859-1");
			ex.sendResponseHeaders(status, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} finally {
			ex.close();
		}
	}

	/** Reads the query string and the form-encoded body (charset from Content-Type, else ISO-8859-1). */
	static Map<String, String> form(HttpExchange ex) throws IOException {
		String charset = "ISO-8859-1";
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.toLowerCase().contains("charset="))
			charset = ct.substring(ct.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim().replace("\"", "");
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;)
			buf.write(b, 0, n);
		Map<String, String> f = new HashMap<String, String>();
		String q = ex.getRequestURI().getRawQuery();
		for (String s : new String[] { q == null ? "" : q, buf.toString("ISO-8859-1") }) {
			for (String pair : s.split("&")) {
				if (pair.isEmpty())
					continue;
				int i = pair.indexOf('=');
				String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), charset);
				String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), charset);
				f.put(k, v);
			}
		}
		return f;
	}

	synchronized String answer(String game, String kind, Map<String, String> f) {
		String stufe = f.containsKey("pStufe") ? f.get("pStufe").trim() : "";
		if (kind.equals("go")) {
			String name = f.get("name"), score = f.get("score");
			double v;
			try {
				v = Double.parseDouble(score.trim());
			} catch (RuntimeException e) {
				return null;
			}
			if (name == null || Double.isNaN(v) || Double.isInfinite(v))
				return null;
			Map<String, Entry> board = boards.get(game + "|" + stufe);
			if (board == null)
				boards.put(game + "|" + stufe, board = new LinkedHashMap<String, Entry>());
			Entry e = board.get(name);
			if (e == null || (lowerIsBetter(game) ? v < e.value : v > e.value)) {
				if (e == null)
					board.put(name, e = new Entry(name));
				e.score = score.trim();
				e.value = v;
				e.seq = ++seq;
			}
			return "[]";
		}
		List<Entry> list = game.equals("all") ? overall(stufe) : ranking(game, stufe);
		String player = f.get("pName");
		int idx = -1;
		for (int i = 0; i < list.size(); i++)
			if (list.get(i).name.equals(player))
				idx = i;
		if (kind.equals("own_top"))
			return "[{\"Position\":" + (idx + 1) + "}]";
		int from = 0, to = Math.min(10, list.size());
		if (kind.equals("top5")) {
			from = idx < 0 ? 0 : Math.max(0, Math.min(idx - 2, list.size() - 5));
			to = Math.min(from + 5, list.size());
		}
		StringBuilder sb = new StringBuilder("[");
		for (int i = from; i < to; i++) {
			Entry e = list.get(i);
			sb.append(i > from ? "," : "").append("{\"name\":").append(quote(e.name)).append(",\"");
			sb.append(kind.equals("top5") ? "score" : "Maxscore").append("\":").append(quote(e.score)).append("}");
		}
		return sb.append("]").toString();
	}

	List<Entry> ranking(String game, String stufe) {
		Map<String, Entry> board = boards.get(game + "|" + stufe);
		List<Entry> list = new ArrayList<Entry>(board == null ? Collections.<Entry>emptyList() : board.values());
		final boolean low = lowerIsBetter(game);
		Collections.sort(list, new Comparator<Entry>() {
			public int compare(Entry a, Entry b) {
				int c = low ? Double.compare(a.value, b.value) : Double.compare(b.value, a.value);
				return c != 0 ? c : Long.compare(a.seq, b.seq);
			}
		});
		return list;
	}

	List<Entry> overall(String stufe) {
		Map<String, Entry> sum = new HashMap<String, Entry>();
		for (String game : GAMES) {
			List<Entry> list = ranking(game, stufe);
			for (int i = 0; i < list.size(); i++) {
				Entry e = sum.get(list.get(i).name);
				if (e == null)
					sum.put(list.get(i).name, e = new Entry(list.get(i).name));
				e.value += Math.max(0, 10 - i);
			}
		}
		List<Entry> list = new ArrayList<Entry>(sum.values());
		for (Entry e : list)
			e.score = String.valueOf(e.value);
		Collections.sort(list, new Comparator<Entry>() {
			public int compare(Entry a, Entry b) {
				int c = Double.compare(b.value, a.value);
				return c != 0 ? c : a.name.compareTo(b.name);
			}
		});
		return list;
	}

	/** A JSON string; everything outside printable ASCII as \\uXXXX. */
	static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c < 0x20 || c > 0x7e)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.append('"').toString();
	}
}
