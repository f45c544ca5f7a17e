/* Part of the backend replacement (see ApiServer): live events. */
package server;

final class LiveRoutes {

    private LiveRoutes() {
    }

    static void register(ApiServer server) {
    }
}
