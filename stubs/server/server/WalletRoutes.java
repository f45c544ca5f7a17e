/* Part of the backend replacement (see ApiServer): wallet: coins, ledger, coin packages, purchase history. */
package server;

final class WalletRoutes {

    private WalletRoutes() {
    }

    static void register(ApiServer server) {
    }
}
