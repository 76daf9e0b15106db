// Stand-in for the server of the other-apps list, which can't be had here: serves the files under
// stubs/www by request path. Run from the project root: java stubs/ListServer.java PORT
// The app reaches it through the JVM's proxy settings http.proxyHost and http.proxyPort.
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ListServer {

	public static void main(String[] args) throws Exception {
		final Path root = Paths.get("stubs", "www").toAbsolutePath();
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			Path file = root.resolve("." + exchange.getRequestURI().getPath()).normalize();
			if (Files.isRegularFile(file)) {
				byte[] body = Files.readAllBytes(file);
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream os = exchange.getResponseBody()) {
					os.write(body);
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		System.out.println("ListServer serving " + root + " on port " + args[0]);
	}
}
