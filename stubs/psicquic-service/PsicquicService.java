/*
 * Stand-in for the ten PSICQUIC web services: one local HTTP server that answers every endpoint
 * alike from one MITAB 2.5 file. Start: java PsicquicService.java <port> <file.mitab>
 * GET <endpoint>?query=&firstResult=&maxResults= answers with the header X-Total-Results and a
 * PSI-MI 2.5 XML entrySet whose one entry holds the requested slice of the matching interactions;
 * a query it can't parse gets 400 with the reason.
 */
import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class PsicquicService {

	/** The MITAB columns each query field searches; a bare value searches them all. */
	private static final Map<String, int[]> FIELDS = Map.of("id", new int[] {0, 1, 2, 3}, "interaction_id", new int[] {13},
			"detmethod", new int[] {6}, "type", new int[] {11}, "species", new int[] {9, 10}, "pubid", new int[] {8},
			"pubauth", new int[] {7});
	private static final int[] ALL = IntStream.range(0, 15).toArray();
	private static final Pattern TOKEN = Pattern.compile("[()]|[^\\s()\"]*\"[^\"]*\"|[^\\s()\"]+");
	/** A MITAB value db:id(label), the id maybe quoted and the label optional. */
	private static final Pattern VALUE = Pattern.compile("([^:]*):\"?([^\"(]*)\"?(?:\\((.*)\\))?");

	/** A MITAB line, and its columns lower-cased as words between single spaces for matching. */
	private record Row(String[] columns, String[] words) {
	}

	private final List<String> tokens = new ArrayList<String>();
	private int pos;

	public static void main(String[] args) throws IOException {
		List<Row> rows = new ArrayList<Row>();
		for (String line : Files.readAllLines(Path.of(args[1]))) {
			String[] columns = line.split("\t", -1);
			if (columns.length >= 15)
				rows.add(new Row(columns, Arrays.stream(columns).map(PsicquicService::words).toArray(String[]::new)));
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> answer(exchange, rows));
		server.start();
		System.out.println("PSICQUIC service stand-in on port " + args[0] + ", " + rows.size() + " interactions");
	}

	private static String words(String text) {
		return " " + text.toLowerCase().replaceAll("\\W+", " ").trim() + " ";
	}

	private static void answer(HttpExchange exchange, List<Row> rows) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			String[] nameValue = pair.split("=", 2);
			params.put(nameValue[0], nameValue.length < 2 ? "" : URLDecoder.decode(nameValue[1], UTF_8));
		}
		String query = params.getOrDefault("query", "");
		System.out.println("http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getPath()
				+ " query=" + query + " firstResult=" + params.get("firstResult") + " maxResults=" + params.get("maxResults"));
		int status = 200;
		byte[] body;
		try {
			Predicate<String[]> match = new PsicquicService(query).parse();
			int first = Integer.parseInt(params.getOrDefault("firstResult", "0"));
			int max = Integer.parseInt(params.getOrDefault("maxResults", "200"));
			List<Row> found = rows.stream().filter(row -> match.test(row.words())).toList();
			exchange.getResponseHeaders().set("X-Total-Results", String.valueOf(found.size()));
			exchange.getResponseHeaders().set("Content-Type", "application/xml");
			body = entrySet(found.subList(Math.min(first, found.size()), Math.min(first + max, found.size())), first).getBytes(UTF_8);
		} catch (IllegalArgumentException e) {
			status = 400;
			body = ("cannot parse the query: " + e.getMessage()).getBytes(UTF_8);
		}
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private PsicquicService(String query) {
		if (query.chars().filter(c -> c == '"').count() % 2 != 0)
			throw new IllegalArgumentException("a quote is not closed");
		Matcher matcher = TOKEN.matcher(query);
		while (matcher.find())
			tokens.add(matcher.group());
	}

	private Predicate<String[]> parse() {
		Predicate<String[]> match = or();
		if (pos < tokens.size())
			throw new IllegalArgumentException("unexpected " + tokens.get(pos));
		return match;
	}

	/** Terms side by side with no operator between them are joined by OR; AND binds closer. */
	private Predicate<String[]> or() {
		Predicate<String[]> match = and();
		while (pos < tokens.size() && !tokens.get(pos).equals(")")) {
			if (tokens.get(pos).equals("OR"))
				pos++;
			match = match.or(and());
		}
		return match;
	}

	private Predicate<String[]> and() {
		Predicate<String[]> match = not();
		while (pos < tokens.size() && tokens.get(pos).equals("AND")) {
			pos++;
			match = match.and(not());
		}
		return match;
	}

	private Predicate<String[]> not() {
		if (pos == tokens.size())
			throw new IllegalArgumentException("a term is missing at the end");
		String token = tokens.get(pos++);
		if (token.equals("NOT"))
			return not().negate();
		if (token.equals("(")) {
			Predicate<String[]> match = or();
			if (pos++ == tokens.size())
				throw new IllegalArgumentException("a ( is not closed");
			return match;
		}
		if (token.equals(")") || token.equals("AND") || token.equals("OR"))
			throw new IllegalArgumentException("unexpected " + token);
		int colon = token.indexOf(':');
		int[] fieldColumns = colon < 0 ? null : FIELDS.get(token.substring(0, colon).toLowerCase());
		int[] columns = fieldColumns == null ? ALL : fieldColumns;
		// Non-word characters such as * become spaces here, so a trailing * never acts as the
		// prefix wildcard that MIQL on the real PSICQUIC services accepts.
		String value = words(fieldColumns == null ? token : token.substring(colon + 1));
		return words -> Arrays.stream(columns).anyMatch(column -> words[column].contains(value));
	}

	private static String entrySet(List<Row> rows, int first) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<entrySet xmlns=\"net:sf:psidev:mi\" level=\"2\" version=\"5\"><entry><interactionList>\n");
		int id = first * 10; // ids stay unique across the pages of one search
		for (Row row : rows) {
			String[] c = row.columns(), publication = value(c[8]);
			xml.append("<interaction id=\"").append(++id).append("\">").append(namesAndXref(c[13]))
					.append("<experimentList><experimentDescription id=\"").append(++id).append("\"><names><shortLabel>")
					.append(value(c[7])[1]).append("</shortLabel></names><bibref><xref><primaryRef db=\"")
					.append(publication[0]).append("\" id=\"").append(publication[1]).append("\"/></xref></bibref>")
					.append("<interactionDetectionMethod>").append(namesAndXref(c[6]))
					.append("</interactionDetectionMethod></experimentDescription></experimentList><participantList>");
			for (int side = 0; side < 2; side++) {
				String[] organism = value(c[9 + side]);
				xml.append("<participant id=\"").append(++id).append("\"><interactor id=\"").append(++id).append("\">")
						.append(namesAndXref(c[side])).append("<organism ncbiTaxId=\"").append(organism[1])
						.append("\"><names><shortLabel>").append(organism[2])
						.append("</shortLabel></names></organism></interactor></participant>");
			}
			xml.append("</participantList><interactionType>").append(namesAndXref(c[11])).append("</interactionType></interaction>\n");
		}
		return xml.append("</interactionList></entry></entrySet>\n").toString();
	}

	private static String namesAndXref(String column) {
		String[] value = value(column);
		return "<names><shortLabel>" + value[2] + "</shortLabel></names><xref><primaryRef db=\""
				+ value[0] + "\" id=\"" + value[1] + "\"/></xref>";
	}

	/** The first value of a MITAB column as {db, id, label}, escaped for XML; the label is the id where missing. */
	private static String[] value(String column) {
		String first = column.split("\\|")[0];
		Matcher matcher = VALUE.matcher(first);
		String[] value = matcher.matches() ? new String[] {matcher.group(1), matcher.group(2), matcher.group(3)} : new String[] {"", first, null};
		if (value[2] == null)
			value[2] = value[1];
		for (int i = 0; i < value.length; i++)
			value[i] = value[i].replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
		return value;
	}
}
