// Stands in for the orchestration server's REST client SDK: only what the shell calls.
package com.vmware.o11n.sdk.rest.client.authentication;

/**
 * Basic authentication with a user name and password.
 */
public class UsernamePasswordAuthentication implements Authentication {
	private final String username;
	private final String password;

	public UsernamePasswordAuthentication(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
