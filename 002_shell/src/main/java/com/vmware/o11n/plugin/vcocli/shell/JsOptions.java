/*
 * Holds the command-line options, which args4j fills in from the @Option annotations. Besides
 * getters and setters it derives the host part of --vco, whether the shell runs interactively, and
 * whether enough options were given to start.
 */
package com.vmware.o11n.plugin.vcocli.shell;

import org.kohsuke.args4j.Option;

public class JsOptions {

	@Option(name="--vco", usage="IP or hostname of the vCO server with optional port, default port is 8281")
	private String vcoUri;

	@Option(name="--username", usage="LDAP username to connect to vCO with")
	private String username;

	@Option(name="--password", usage="The password of the user")
	private String password;

	/**
	 * When --vco has no port, FallbackCommandFactory uses this value (default 8265) only for its
	 * reachability check.
	 */
	@Option(name="--port", usage="Port for the vCO CLI interface")
	private int port = 8265;

	@Option(name="--session", usage="Name of the session to start")
	private String session;

	@Option(name="--resume", usage="Whether to resume an old session")
	private boolean resume;

	@Option(name="--gui", usage="Switch to GUI mode")
	private boolean gui;

	@Option(name="--console", usage="Switch to console mode")
	private boolean console;

	@Option(name="--help", usage="Prints detailed help")
	private boolean help;

    @Option(name="--version", usage="Prints the version")
    private boolean version;

	public boolean isHelp() {
		return help;
	}

    public boolean isVersion() {
        return version;
    }

    public void setVersion(boolean version) {
        this.version = version;
    }

    public void setHelp(boolean help) {
		this.help = help;
	}

	public boolean isGui() {
		return gui;
	}

	public void setGui(boolean gui) {
		this.gui = gui;
	}

	public boolean isConsole() {
		return console;
	}

	public void setConsole(boolean console) {
		this.console = console;
	}
	public String getVcoUri() {
		return vcoUri;
	}
	public void setVcoUri(String vcoUri) {
		this.vcoUri = vcoUri;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public String getSession() {
		return session;
	}
	public void setSession(String session) {
		this.session = session;
	}
	public boolean isResume() {
		return resume;
	}
	public void setResume(boolean resume) {
		this.resume = resume;
	}

	public String getVcoIp() {
		String ip = getVcoUri();
		if(getVcoUri().contains(":")) {
			ip = getVcoUri().substring(0, getVcoUri().indexOf(':'));
		}
		return ip;
	}

	public boolean isInteractive() {
		// --console has no effect here; only --version, --help or --gui turn interactive mode off.
		return !version && !help && !gui;
	}

	public boolean isAcceptable() {
		// Any one of these is enough, so --username alone passes even without --vco, which init
		// later requires.
		return version || help || gui || password != null || username != null || vcoUri != null;
	}
}
