// Stands in for the orchestration server's REST client SDK: only what the shell calls.
package com.vmware.o11n.sdk.rest.client;

import com.vmware.o11n.sdk.rest.client.authentication.Authentication;

public interface VcoSessionFactory {
	VcoSession newSession(Authentication auth);
}
