/* Part of the backend replacement (see ApiServer): registers each area's endpoints. */
package server;

final class Routes {

    private Routes() {
    }

    static void register(ApiServer server) {
        AccountRoutes.register(server);
    }
}
