/* Part of the backend replacement (see ApiServer): home screen: buckets, artist config. */
package server;

final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(ApiServer server) {
        Store store = server.store;
        server.route("GET", "buckets", r -> Json.ok(Json.obj("list", store.catalogue.get("buckets"))));
        server.route("GET", "artist/config", r -> Json.ok(store.catalogue.get("artist_config")));
    }
}
