// Stand-in for the station's web services, which can't be had here: one small HTTP server on
// 127.0.0.1:80 that answers for radio.example, radio-tones.example, registration.example,
// station.example and ringtones.example (stubs/hosts points those names at this machine).
// Every answer is computed from a station data file and a media folder given at start.
package station;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RadioServices {

	private static HttpServer server;
	/** Every accepted sign-up, as its query parameters. */
	public static final List<Map<String, String>> registrations = new ArrayList<Map<String, String>>();

	private final Element stations;
	private final File media;

	private RadioServices(File stationsFile, File media) throws Exception {
		this.stations = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stationsFile)
				.getDocumentElement();
		this.media = media;
	}

	/** java stubs/station/RadioServices.java [stations.xml] [media folder] */
	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? args[0] : "stubs/stations.xml", args.length > 1 ? args[1] : "stubs/media");
		System.out.println("Stand-in web services on 127.0.0.1:80");
	}

	/** Starts the server once; when port 80 is taken already, the server there keeps serving. */
	public static synchronized void start(String stationsFile, String mediaFolder) throws Exception {
		if (server != null) {
			return;
		}
		RadioServices services = new RadioServices(new File(stationsFile), new File(mediaFolder));
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (BindException busy) {
			return;
		}
		server.createContext("/", exchange -> {
			try {
				services.answer(exchange);
			} catch (Exception e) {
				send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8), "text/plain");
			}
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private void answer(HttpExchange exchange) throws Exception {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		Element city = city(query.get("city"));
		String xml = null;
		if (path.startsWith("/media/")) {
			File file = new File(media, path.substring("/media/".length()));
			if (file.isFile() && file.getCanonicalPath().startsWith(media.getCanonicalPath() + File.separator)) {
				send(exchange, 200, Files.readAllBytes(file.toPath()), "application/octet-stream");
				return;
			}
		} else if (host.equals("radio-tones.example") && path.equals("/webservices/launch_tone.php")) {
			xml = files(host, "launch", "tones", "tone");
		} else if (host.equals("registration.example") && path.equals("/app/webservices/user.php")) {
			boolean complete = true;
			for (String name : new String[] {"firstName", "lastName", "email_id", "dob", "city", "mobile_no"}) {
				complete &= query.get(name) != null && !query.get(name).isEmpty();
			}
			if (complete) {
				registrations.add(query);
			}
			send(exchange, 200, (complete ? "1" : "0").getBytes(StandardCharsets.UTF_8), "text/plain");
			return;
		} else if (host.equals("radio.example") && path.equals("/app/webservices/information.php")) {
			xml = "<information>" + children(city, "ticker", "title", "info") + "</information>";
		} else if (host.equals("station.example") && path.equals("/webservices/social_url.php")) {
			xml = "<social>" + (city == null ? "" : "<url>" + field(city, "facebook") + field(city, "twitter")
					+ field(city, "website") + field(city, "youtube") + "</url>") + "</social>";
		} else if (host.equals("radio.example") && path.equals("/app/webservices/city_code.php")) {
			xml = "<city>" + (city == null ? "" : field(city, "code")) + "</city>";
		} else if (host.equals("radio.example") && path.equals("/app/webservices/short_code_section.php")) {
			xml = "<city>" + (city == null ? "" : field(city, "short_code")) + "</city>";
		} else if (host.equals("radio.example") && path.equals("/webservices/programme.php")) {
			xml = "<programmes>" + children(city, "programme", "start_time", "prg_name", "day") + "</programmes>";
		} else if (host.equals("radio.example") && path.equals("/webservices/alarm_list.php")) {
			xml = files(host, "alarm", "tones", "tone");
		} else if (host.equals("ringtones.example") && path.equals("/webservices/ringtone.php")) {
			xml = files(host, "ringtones", "tones", "tone");
		} else if (host.equals("radio.example") && path.equals("/webservices/wallpaper.php")) {
			xml = files(host, "wallpapers", "wallpapers", "wallpaper");
		}
		if (xml == null) {
			send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
		} else {
			send(exchange, 200, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8),
					"text/xml; charset=UTF-8");
		}
	}

	private Element city(String name) {
		NodeList cities = stations.getElementsByTagName("city");
		for (int i = 0; i < cities.getLength(); i++) {
			Element city = (Element) cities.item(i);
			if (city.getAttribute("name").equalsIgnoreCase(name)) {
				return city;
			}
		}
		return null;
	}

	/** One element per child `tag` of the city, holding the named attributes as elements. */
	private static String children(Element city, String tag, String... fields) {
		StringBuilder xml = new StringBuilder();
		NodeList items = city == null ? null : city.getElementsByTagName(tag);
		for (int i = 0; items != null && i < items.getLength(); i++) {
			xml.append('<').append(tag).append('>');
			for (String field : fields) {
				xml.append(field((Element) items.item(i), field));
			}
			xml.append("</").append(tag).append('>');
		}
		return xml.toString();
	}

	private static String field(Element element, String name) {
		return "<" + name + ">" + escape(element.getAttribute(name)) + "</" + name + ">";
	}

	/** A list of the files in a media folder: the title is the name without extension. */
	private String files(String host, String folder, String list, String item) throws IOException {
		String[] names = new File(media, folder).list();
		names = names == null ? new String[0] : names;
		Arrays.sort(names);
		StringBuilder xml = new StringBuilder("<" + list + ">");
		for (String name : names) {
			String title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
			String path = "http://" + host + "/media/" + folder + "/"
					+ URLEncoder.encode(name, "UTF-8").replace("+", "%20");
			xml.append('<').append(item).append("><title>").append(escape(title)).append("</title><path>")
					.append(escape(path)).append("</path></").append(item).append('>');
		}
		return xml.append("</").append(list).append('>').toString();
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return query;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
