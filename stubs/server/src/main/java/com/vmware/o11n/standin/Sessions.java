// Stands in for the orchestration server: the CLI sessions it keeps, each with its own Rhino scope.
package com.vmware.o11n.standin;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class Sessions {
	/** The one plugin of the inventory, and the type of its items. */
	static final String PLUGIN = "cli";
	static final String TYPE = "CliSession";

	public static class Session {
		final String id = UUID.randomUUID().toString();
		final String name;
		final String runningUser;
		final String ipAddress;
		final String startDate = LocalDateTime.now().withNano(0).toString();
		final List<String> systemLog = new ArrayList<>();
		ScriptableObject scope;

		Session(String name, String runningUser, String ipAddress) {
			this.name = name;
			this.runningUser = runningUser;
			this.ipAddress = ipAddress;
		}

		/** Attribute names and values, as the inventory shows them. */
		Map<String, String> attributes() {
			Map<String, String> attributes = new LinkedHashMap<>();
			attributes.put("@type", TYPE);
			attributes.put("dunesId", id);
			attributes.put("name", name);
			attributes.put("displayName", name);
			attributes.put("runningUser", runningUser);
			attributes.put("ipAddress", ipAddress);
			attributes.put("startDate", startDate);
			return attributes;
		}
	}

	private final Map<String, Session> live = Collections.synchronizedMap(new LinkedHashMap<>());
	private final Set<String> closed = ConcurrentHashMap.newKeySet();

	public Session open(String name, String runningUser, String ipAddress) {
		Session session = new Session(name, runningUser, ipAddress);
		Context cx = Context.enter();
		try {
			session.scope = cx.initStandardObjects();
			Scriptable system = cx.newObject(session.scope);
			system.put("log", system, new BaseFunction() {
				@Override
				public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
					session.systemLog.add(args.length > 0 ? Context.toString(args[0]) : "");
					return Context.getUndefinedValue();
				}
			});
			session.scope.put("System", session.scope, system);
			Scriptable server = cx.newObject(session.scope);
			server.put("findForType", server, new BaseFunction() {
				@Override
				public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
					Session found = args.length < 2 || !(PLUGIN + ":" + TYPE).equals(Context.toString(args[0])) ? null
							: Sessions.this.get(Context.toString(args[1]));
					if (found == null) {
						return null;
					}
					Scriptable item = cx.newObject(session.scope);
					for (Map.Entry<String, String> attribute : found.attributes().entrySet()) {
						item.put(attribute.getKey(), item, attribute.getValue());
					}
					return item;
				}
			});
			session.scope.put("Server", session.scope, server);
		} finally {
			Context.exit();
		}
		live.put(session.id, session);
		return session;
	}

	public Session get(String id) {
		return id == null ? null : live.get(id);
	}

	public List<Session> list() {
		synchronized (live) {
			return new ArrayList<>(live.values());
		}
	}

	public void close(String id) {
		if (id != null && live.remove(id) != null) {
			closed.add(id);
		}
	}

	/** "running" while the session lives, "completed" once closed, null if unknown. */
	public String state(String id) {
		if (get(id) != null) {
			return "running";
		}
		return closed.contains(id) ? "completed" : null;
	}
}
