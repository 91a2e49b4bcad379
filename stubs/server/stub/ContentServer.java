// Stand-in for the content server (not part of the app): serves the files of one folder on this
// machine, pages in the app's wire format, and logs each request's method and URL.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * GET /a/b.xml?q answers the file a/b.xml of the folder. A .xml page goes out behind its header:
 * the bytes of a/b.hdr when that file exists, else the empty header (no resources, no blocks).
 * Any other file goes out as it is; a missing file answers 404.
 */
public class ContentServer {
	private static final byte[] EMPTY_HEADER = new byte[4];

	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final Path folder;
	private final HttpServer server;

	public ContentServer(Path folder, int port) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String line = exchange.getRequestMethod() + " " + exchange.getRequestURI();
		requests.add(line);
		System.out.println("content server: " + line);
		Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
		byte[] body;
		if (!file.startsWith(folder) || !Files.isRegularFile(file)) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		body = Files.readAllBytes(file);
		String name = file.getFileName().toString();
		if (name.endsWith(".xml")) {
			Path header = file.resolveSibling(name.substring(0, name.length() - 4) + ".hdr");
			byte[] head = Files.isRegularFile(header) ? Files.readAllBytes(header) : EMPTY_HEADER;
			byte[] page = new byte[head.length + body.length];
			System.arraycopy(head, 0, page, 0, head.length);
			System.arraycopy(body, 0, page, head.length, body.length);
			body = page;
		}
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The requests whose URL holds the given text. */
	public List<String> requestsWith(String text) {
		List<String> found = new ArrayList<String>();
		synchronized (requests) {
			for (String request : requests)
				if (request.contains(text))
					found.add(request);
		}
		return found;
	}

	public void stop() {
		server.stop(0);
	}
}
