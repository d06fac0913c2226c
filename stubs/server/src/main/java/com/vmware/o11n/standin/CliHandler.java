// Stands in for the orchestration server: its Thrift CLI connector.
package com.vmware.o11n.standin;

import com.vmware.o11n.plugin.vcocli.proto.thrift.CliConnector;
import com.vmware.o11n.plugin.vcocli.proto.thrift.CloseSessionRequest;
import com.vmware.o11n.plugin.vcocli.proto.thrift.CodeCompletionRequest;
import com.vmware.o11n.plugin.vcocli.proto.thrift.CodeCompletionResponse;
import com.vmware.o11n.plugin.vcocli.proto.thrift.EvalRequest;
import com.vmware.o11n.plugin.vcocli.proto.thrift.EvalResponse;
import com.vmware.o11n.plugin.vcocli.proto.thrift.GetAvailableSessionsRequest;
import com.vmware.o11n.plugin.vcocli.proto.thrift.GetAvailableSessionsResponse;
import com.vmware.o11n.plugin.vcocli.proto.thrift.ProtoError;
import com.vmware.o11n.plugin.vcocli.proto.thrift.ProtoSession;
import com.vmware.o11n.plugin.vcocli.proto.thrift.ResumeSessionRequest;
import com.vmware.o11n.plugin.vcocli.proto.thrift.ResumeSessionResponse;
import com.vmware.o11n.plugin.vcocli.proto.thrift.StatusResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

public class CliHandler implements CliConnector.Iface {
	private final Sessions sessions;

	public CliHandler(Sessions sessions) {
		this.sessions = sessions;
	}

	@Override
	public EvalResponse eval(EvalRequest request) {
		EvalResponse response = new EvalResponse();
		response.setSystemLog(new ArrayList<>());
		Sessions.Session session = sessions.get(request.getSessionId());
		if (session == null) {
			return response.setError(new ProtoError("vcocli: no such session " + request.getSessionId()));
		}
		synchronized (session) {
			session.systemLog.clear();
			Context cx = Context.enter();
			try {
				// ?load of a file with a syntax error sends no code
				String code = request.isSetCode() ? request.getCode() : "";
				Object result = cx.evaluateString(session.scope, code, "<cli>", 1, null);
				response.setScriptOutput(Context.toString(result));
			} catch (RhinoException e) {
				response.setScriptError(e.details());
			} finally {
				Context.exit();
			}
			response.setSystemLog(new ArrayList<>(session.systemLog));
		}
		return response;
	}

	@Override
	public StatusResponse closeSession(CloseSessionRequest request) {
		sessions.close(request.getSessionId());
		return new StatusResponse();
	}

	@Override
	public GetAvailableSessionsResponse getAvailableSessions(GetAvailableSessionsRequest request) {
		List<ProtoSession> list = new ArrayList<>();
		for (Sessions.Session s : sessions.list()) {
			list.add(new ProtoSession(s.id, s.name, s.runningUser, s.ipAddress, s.startDate));
		}
		return new GetAvailableSessionsResponse(list);
	}

	@Override
	public ResumeSessionResponse resumeSession(ResumeSessionRequest request) {
		return new ResumeSessionResponse();
	}

	/**
	 * Completes the identifier or dotted chain that ends at the cursor: "System.lo" gives "log",
	 * starting at index 7.
	 */
	@Override
	public CodeCompletionResponse codeCompletion(CodeCompletionRequest request) {
		String text = request.getBuffer().substring(0, Math.min(request.getCursor(), request.getBuffer().length()));
		int start = text.length();
		while (start > 0 && (Character.isJavaIdentifierPart(text.charAt(start - 1)) || text.charAt(start - 1) == '.')) {
			start--;
		}
		String chain = text.substring(start);
		int dot = chain.lastIndexOf('.');
		String prefix = chain.substring(dot + 1);
		CodeCompletionResponse response = new CodeCompletionResponse(new ArrayList<>(), text.length() - prefix.length());
		Sessions.Session session = sessions.get(request.getSessionId());
		if (session == null) {
			return response;
		}
		synchronized (session) {
			Context.enter();
			try {
				Object target = session.scope;
				if (dot >= 0) {
					for (String part : chain.substring(0, dot).split("\\.", -1)) {
						target = ScriptableObject.getProperty(Context.toObject(target, session.scope), part);
						if (target == Scriptable.NOT_FOUND || target == null || Undefined.isUndefined(target)) {
							return response;
						}
					}
				}
				Set<String> names = new TreeSet<>();
				for (Scriptable o = Context.toObject(target, session.scope); o != null; o = o.getPrototype()) {
					Object[] ids = o instanceof ScriptableObject ? ((ScriptableObject) o).getAllIds() : o.getIds();
					for (Object id : ids) {
						if (id instanceof String && ((String) id).startsWith(prefix)) {
							names.add((String) id);
						}
					}
				}
				response.setCandidates(new ArrayList<>(names));
			} finally {
				Context.exit();
			}
		}
		return response;
	}
}
