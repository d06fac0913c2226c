// Stands in for the orchestration server's REST client SDK: only what the shell calls.
package com.vmware.o11n.sdk.rest.client.authentication;

/**
 * How a session proves who it is.
 */
public interface Authentication {
}
