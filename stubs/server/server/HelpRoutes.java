/* Part of the backend replacement (see ApiServer): help and support, feedback, links. */
package server;

final class HelpRoutes {

    private HelpRoutes() {
    }

    static void register(ApiServer server) {
    }
}
