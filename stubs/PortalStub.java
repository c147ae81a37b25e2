/*
 * Stand-in, for local runs and tests only: the two hosts that this service calls and that can't be had here.
 * - The portal's token check (a sign-in service), outer at /outer/ssoAuth and inner at /inner/ssoAuth:
 *   form field token, answers {"result":"suc","userId":...} or {"result":"fail"}.
 * - The platform's REST service: /rest/staff/{id}/projects gives [{"id","name","roleId"}],
 *   /rest/project/{id}/dbs gives [{"id","name"}]; 404 for an unknown id.
 * - /relogin: a plain relogin page.
 * All from stubs/data.properties. Run from the project's root: java stubs/PortalStub.java
 */
import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Properties;

import com.sun.net.httpserver.HttpServer;

public class PortalStub {

	public static void main(String[] args) throws Exception {
		Properties data = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream("stubs/data.properties"), UTF_8)) {
			data.load(in);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18081), 0);
		server.createContext("/", ex -> {
			String[] path = ex.getRequestURI().getPath().split("/");
			String body = null;
			if (path.length == 3 && path[2].equals("ssoAuth")) {
				String token = "";
				for (String pair : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
					if (pair.startsWith("token=")) {
						token = URLDecoder.decode(pair.substring(6), UTF_8);
					}
				}
				String userId = data.getProperty(path[1] + ".token." + token);
				body = userId == null ? "{\"result\":\"fail\"}" : "{\"result\":\"suc\",\"userId\":\"" + userId + "\"}";
			} else if (path.length == 5 && path[1].equals("rest")) {
				String list = data.getProperty(path[2] + "." + path[3] + "." + path[4]);
				if (list != null) {
					StringBuilder json = new StringBuilder("[");
					for (String item : list.split(",")) {
						String[] part = item.trim().split(":");
						String name = path[2].equals("staff") ? data.getProperty("project." + part[0]) : part[1];
						json.append(json.length() > 1 ? "," : "").append("{\"id\":\"").append(part[0]).append("\",\"name\":\"").append(name).append('"');
						json.append(path[2].equals("staff") ? ",\"roleId\":\"" + part[1] + "\"}" : "}");
					}
					body = json.append(']').toString();
				}
			} else if (path.length == 2 && path[1].equals("relogin")) {
				body = "relogin";
			}
			byte[] bytes = body == null ? new byte[0] : body.getBytes(UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			ex.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		System.out.println("PortalStub on http://127.0.0.1:18081");
	}
}
