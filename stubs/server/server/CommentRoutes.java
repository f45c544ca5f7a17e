/* Part of the backend replacement (see ApiServer): comments, replies, stickers. */
package server;

final class CommentRoutes {

    private CommentRoutes() {
    }

    static void register(ApiServer server) {
    }
}
