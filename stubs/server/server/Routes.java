/* Part of the backend replacement (see ApiServer): registers each area's endpoints. */
package server;

final class Routes {

    private Routes() {
    }

    static void register(ApiServer server) {
        AccountRoutes.register(server);
        HomeRoutes.register(server);
        FeedRoutes.register(server);
        CommentRoutes.register(server);
        WalletRoutes.register(server);
        GreetingRoutes.register(server);
        HelpRoutes.register(server);
        LiveRoutes.register(server);
    }
}
