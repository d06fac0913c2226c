// Stands in for the orchestration server: its REST API (JSON, basic authentication) below /api.
package com.vmware.o11n.standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * GET users/current, GET workflows/{id}, POST workflows/{id}/executions (a JSON object with name
 * and ipAddress; opens a CLI session), GET executions/{id}/state, GET inventory, GET
 * inventory/cli, GET inventory/cli/CliSession/{id}. Anything else, icons included, is 404.
 */
public class RestApi implements HttpHandler {
	/** The CLI-session workflow, as AbstractCommandFactory.WOKFLOW_ID names it. */
	static final String WORKFLOW_ID = "690bc660-ecab-4805-94bb-a8bbc94061ff";

	private final Sessions sessions;
	private final String username;
	/** The Authorization header that the one accepted user sends. */
	private final String expected;
	private final ObjectMapper json = new ObjectMapper();

	public RestApi(Sessions sessions, String username, String password) {
		this.sessions = sessions;
		this.username = username;
		this.expected = "Basic " + Base64.getEncoder()
				.encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"stand-in\"");
				send(exchange, 401, null);
				return;
			}
			String base = "https://" + exchange.getRequestHeaders().getFirst("Host") + "/api/";
			String plugin = base + "inventory/" + Sessions.PLUGIN + "/";
			String[] p = exchange.getRequestURI().getPath().replaceAll("^/api/*|/+$", "").split("/+");
			boolean post = "POST".equals(exchange.getRequestMethod());
			Object body = null;
			int status = 200;
			if (p.length == 2 && p[0].equals("users") && p[1].equals("current")) {
				body = Map.of("name", username);
			} else if (p.length == 2 && p[0].equals("workflows") && p[1].equals(WORKFLOW_ID)) {
				body = Map.of("id", WORKFLOW_ID, "name", "Start CLI session");
			} else if (post && p.length == 3 && p[0].equals("workflows") && p[1].equals(WORKFLOW_ID)
					&& p[2].equals("executions")) {
				Map<?, ?> params = json.readValue(exchange.getRequestBody(), Map.class);
				Sessions.Session s = sessions.open(String.valueOf(params.get("name")), username,
						String.valueOf(params.get("ipAddress")));
				body = Map.of("id", s.id, "state", sessions.state(s.id));
				status = 201;
			} else if (p.length == 3 && p[0].equals("executions") && p[2].equals("state")) {
				String state = sessions.state(p[1]);
				body = state == null ? null : Map.of("value", state);
			} else if (p.length == 1 && p[0].equals("inventory")) {
				body = item(base + "inventory/", List.of(plugin),
						Map.of("name", "inventory"));
			} else if (p.length == 2 && p[0].equals("inventory") && p[1].equals(Sessions.PLUGIN)) {
				List<String> children = new ArrayList<>();
				for (Sessions.Session s : sessions.list()) {
					children.add(plugin + Sessions.TYPE + "/" + s.id + "/");
				}
				body = item(plugin, children,
						Map.of("name", Sessions.PLUGIN, "displayName", "CLI sessions"));
			} else if (p.length == 4 && p[0].equals("inventory") && p[1].equals(Sessions.PLUGIN)
					&& p[2].equals(Sessions.TYPE)) {
				Sessions.Session s = sessions.get(p[3]);
				body = s == null ? null : item(plugin + Sessions.TYPE + "/" + s.id + "/", List.of(), s.attributes());
			}
			send(exchange, body == null ? 404 : status, body);
		} catch (Exception e) {
			send(exchange, 500, Map.of("message", String.valueOf(e.getMessage())));
		}
	}

	private static Map<String, Object> item(String href, List<String> children, Map<String, String> attributes) {
		List<Map<String, String>> links = new ArrayList<>();
		for (String child : children) {
			links.add(Map.of("rel", "down", "href", child));
		}
		List<Map<String, String>> attributeList = new ArrayList<>();
		for (Map.Entry<String, String> a : attributes.entrySet()) {
			attributeList.add(Map.of("name", a.getKey(), "value", a.getValue()));
		}
		Map<String, Object> item = new LinkedHashMap<>();
		item.put("href", href);
		item.put("relations", Map.of("link", links));
		item.put("attributes", Map.of("attribute", attributeList));
		return item;
	}

	private void send(HttpExchange exchange, int status, Object body) throws IOException {
		byte[] bytes = body == null ? new byte[0] : json.writeValueAsBytes(body);
		if (body != null) {
			exchange.getResponseHeaders().set("Content-Type", "application/json");
		}
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
		exchange.close();
	}
}
