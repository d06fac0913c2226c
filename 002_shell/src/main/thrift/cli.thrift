/*
 * The protocol between the vcocli shell and the orchestration server's CLI connector.
 * Every request that belongs to a session carries its id.
 */
namespace java com.vmware.o11n.plugin.vcocli.proto.thrift

struct ProtoError {
  1: string message
}

struct EvalRequest {
  1: string sessionId,
  2: string code
}

struct EvalResponse {
  1: optional ProtoError error,
  2: optional string scriptOutput,
  3: optional string scriptError,
  4: list<string> systemLog
}

struct CloseSessionRequest {
  1: string sessionId
}

struct StatusResponse {
}

struct GetAvailableSessionsRequest {
}

struct ProtoSession {
  1: string id,
  2: string name,
  3: string runningUser,
  4: string ipAddress,
  5: string startDate
}

struct GetAvailableSessionsResponse {
  1: list<ProtoSession> sessions
}

struct ResumeSessionRequest {
  1: string sessionId
}

struct ResumeSessionResponse {
}

struct CodeCompletionRequest {
  1: string sessionId,
  2: string buffer,
  3: i32 cursor
}

struct CodeCompletionResponse {
  1: list<string> candidates,
  2: i32 index
}

service CliConnector {
  EvalResponse eval(1: EvalRequest request),
  StatusResponse closeSession(1: CloseSessionRequest request),
  GetAvailableSessionsResponse getAvailableSessions(1: GetAvailableSessionsRequest request),
  ResumeSessionResponse resumeSession(1: ResumeSessionRequest request),
  CodeCompletionResponse codeCompletion(1: CodeCompletionRequest request)
}
