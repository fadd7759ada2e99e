/*
 * Stand-in for the game-log and tracking-log (NLC) servers: POST game_log_url and
 * POST {nlc_url}/mobile/{logType}/tr, and the hack-tool scanner's log base (secure_url). What
 * they receive stays in LocalServer.received.
 */
package localserver;

class LogPart {
	static void install(LocalServer server) {
		server.settings.put("game_log_url", server.url("/gamelog"));
		server.settings.put("nlc_url", server.url("/nlc"));
		server.settings.put("secure_url", server.url("/secure"));
		LocalServer.Handler accepted = new LocalServer.Handler() {
			public LocalServer.Response handle(LocalServer.Request request) {
				return new LocalServer.Response(200, "{\"resCode\":0}");
			}
		};
		server.handle("/gamelog", accepted);
		server.handle("/nlc/mobile/", accepted);
		server.handle("/secure/", accepted);
	}
}
