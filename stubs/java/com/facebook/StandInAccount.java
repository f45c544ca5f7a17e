// Part of the stand-in for the Facebook Android SDK (no such class in the SDK): not rebuilt, see
// README. It reads the account named in the System property "signin.facebook.account"
// ("email,First Last,gender", only the e-mail required) and turns it into and back from token text.
package com.facebook;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;
import java.util.UUID;

public final class StandInAccount {

    public static final String PROPERTY = "signin.facebook.account";
    private static final String TOKEN_PREFIX = "fbstandin.";

    public final String email;
    public final String firstName;
    public final String lastName;
    public final String gender;

    private StandInAccount(String email, String firstName, String lastName, String gender) {
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.gender = gender;
    }

    /** The account named by the setting, or null when none is named. */
    public static StandInAccount fromSetting() {
        return parse(System.getProperty(PROPERTY));
    }

    /** Parses "email,First Last,gender"; null when the text names no e-mail. */
    public static StandInAccount parse(String spec) {
        if (spec == null) {
            return null;
        }
        String[] parts = spec.split(",", -1);
        String email = parts[0].trim();
        if (email.isEmpty()) {
            return null;
        }
        String name = parts.length > 1 ? parts[1].trim() : "";
        String gender = parts.length > 2 ? parts[2].trim() : "";
        int space = name.indexOf(' ');
        String first = space < 0 ? name : name.substring(0, space).trim();
        String last = space < 0 ? "" : name.substring(space + 1).trim();
        return new StandInAccount(email, first, last, gender);
    }

    public static StandInAccount fromToken(String token) {
        if (token == null || !token.startsWith(TOKEN_PREFIX)) {
            return null;
        }
        try {
            byte[] raw = Base64.getUrlDecoder().decode(token.substring(TOKEN_PREFIX.length()));
            return parse(new String(raw, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String toToken() {
        String spec = email + "," + getName() + "," + gender;
        return TOKEN_PREFIX + Base64.getUrlEncoder().withoutPadding()
                .encodeToString(spec.getBytes(StandardCharsets.UTF_8));
    }

    /** A numeric id, the same for the same e-mail in every run. */
    public String getId() {
        UUID uuid = UUID.nameUUIDFromBytes(
                ("facebook:" + email.toLowerCase(Locale.ROOT)).getBytes(StandardCharsets.UTF_8));
        return Long.toString(uuid.getMostSignificantBits() & Long.MAX_VALUE);
    }

    public String getName() {
        return (firstName + " " + lastName).trim();
    }
}
