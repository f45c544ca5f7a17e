/* Part of the backend replacement (see ApiServer): home screen: buckets, artist config. */
package server;

final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(ApiServer server) {
    }
}
