// Stand-in for the web servers that pictures come from: serves the files of a folder at their relative paths
// over HTTP on 127.0.0.1. Set as the JVM's HTTP proxy, it also answers for other hosts' addresses, such as
// the error picture's. Run as: java -cp server.jar standin.ImageHost FOLDER PORT
package standin;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

public class ImageHost {
	public static HttpServer start(File folder, int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", exchange -> {
			File file = new File(folder, exchange.getRequestURI().getPath());
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		return http;
	}

	public static void main(String[] args) throws IOException {
		start(new File(args[0]), Integer.parseInt(args[1]));
	}
}
