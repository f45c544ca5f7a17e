/* Part of the backend replacement (see ApiServer): feeds: bucket contents, likes, content purchase, notifications. */
package server;

final class FeedRoutes {

    private FeedRoutes() {
    }

    static void register(ApiServer server) {
    }
}
