/* Part of the backend replacement (see ApiServer): greetings: occasions, quota, requests, orders. */
package server;

final class GreetingRoutes {

    private GreetingRoutes() {
    }

    static void register(ApiServer server) {
    }
}
