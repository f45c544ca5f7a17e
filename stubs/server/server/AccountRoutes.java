/* Part of the backend replacement (see ApiServer): e-mail sign-up, log-in (e-mail and social). */
package server;

import java.util.ArrayList;
import java.util.Map;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(ApiServer server) {
        Store store = server.store;
        server.route("POST", "customers/register", r -> register(store, r));
        server.route("POST", "customers/login", r -> login(store, r));
    }

    private static Object register(Store store, ApiServer.Request r) {
        String email = r.get("email", "").trim();
        String password = r.get("password", "");
        if (email.isEmpty() || !email.contains("@")) {
            return Json.error(202, "The email must be a valid email address.");
        }
        if (password.length() < 6) {
            return Json.error(202, "The password must be at least 6 characters.");
        }
        if (!password.equals(r.get("password_confirmation", ""))) {
            return Json.error(202, "The password confirmation does not match.");
        }
        if (store.findByEmail(email) != null) {
            return Json.error(202, "The email has already been taken.");
        }
        Store.Account account = store.create(email, "email");
        account.password = password;
        account.firstName = r.get("first_name", "");
        account.lastName = r.get("last_name", "");
        account.referrerId = r.get("referrer_customer_id");
        return Json.ok(201, "Registration successful", Json.obj("customer", customer(account),
                "reward", store.catalogue.has("signup_reward") ? store.catalogue.get("signup_reward") : null));
    }

    private static Object login(Store store, ApiServer.Request r) {
        String identity = r.get("identity", "email");
        String email = r.get("email", "").trim();
        Store.Account account = store.findByEmail(email);
        boolean newUser = false;
        if ("email".equals(identity)) {
            if (account == null || account.password == null) {
                return Json.error(401, "No account is registered with this email address.");
            }
            if (!account.password.equals(r.get("password", ""))) {
                return Json.error(401, "The password you entered is incorrect.");
            }
        } else {
            if (email.isEmpty()) {
                return Json.error(401, "An email address is required to log in.");
            }
            if (account == null) {
                account = store.create(email, identity);
                account.referrerId = r.get("referrer_customer_id");
                newUser = true;
            }
            account.firstName = r.get("first_name", account.firstName);
            account.lastName = r.get("last_name", account.lastName);
            account.gender = r.get("gender", account.gender);
            account.picture = r.get("profile_pic_url", account.picture);
        }
        account.logins++;
        String token = store.issueToken(account);
        Map<String, Object> meta = Json.obj("like_content_ids", new ArrayList<>(account.likes),
                "purchase_content_ids", new ArrayList<>(account.purchases),
                "purchase_stickers", new com.google.gson.Gson().toJson(account.stickers));
        return Json.ok(200, "Logged in", Json.obj("token", token, "customer", customer(account),
                "new_user", newUser, "re_loggedin", account.logins > 1, "reward", null,
                "metaids", meta, "coinsxp", Json.obj("coins", account.coins)));
    }

    static Map<String, Object> customer(Store.Account a) {
        return Json.obj("_id", a.id, "first_name", a.firstName, "last_name", a.lastName, "email", a.email,
                "gender", a.gender, "mobile", a.mobile, "status", "active", "identity", a.identity,
                "last_visited", "", "picture", a.picture, "badges", new ArrayList<>());
    }
}
