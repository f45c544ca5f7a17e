package com.jaltanex.anveshijain;

import android.Manifest;

import com.jaltanex.anveshijain.commonclasses.PPSharedPreference;
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;
import com.jaltanex.anveshijain.models.Login;
import com.jaltanex.anveshijain.models.UserData;
import com.jaltanex.anveshijain.retrofit.ApiService;
import com.jaltanex.anveshijain.retrofit.PostApiClient;
import com.jaltanex.anveshijain.utils.BranchUtil;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;

import io.branch.referral.Branch;
import io.branch.referral.network.BranchTransport;

import static org.robolectric.Shadows.shadowOf;

/** Sign-in and Branch set-up for the help, refer and sharing tests. */
public final class HelpTestSupport {

    private HelpTestSupport() {
    }

    /** Registers an account on the server and logs it in, keeping token and user as LoginActivity does. */
    public static UserData signIn(String email, String firstName, String lastName) throws IOException {
        ApiService api = PostApiClient.getInstance();
        HashMap<String, String> register = new HashMap<>();
        register.put("first_name", firstName);
        register.put("last_name", lastName);
        register.put("email", email);
        register.put("password", "secret12");
        register.put("password_confirmation", "secret12");
        register.put("identity", "email");
        api.register(register, "1.0.9").execute();
        HashMap<String, String> login = new HashMap<>();
        login.put("email", email);
        login.put("password", "secret12");
        login.put("identity", "email");
        Login answer = api.login(login, "1.0.9").execute().body();
        PPSharedPreference.getInstance().getPreferences().edit().putString("auth_token", answer.data.token).apply();
        SingletonUserInfo.getInstance().saveUserData(answer.data.customer);
        return answer.data.customer;
    }

    /**
     * What the app's start does for Branch (BranchUtil.initBranch on the application), with the SDK's
     * requests going to the server replacement. Robolectric gives each test a new application but
     * keeps one Branch instance for all, bound to the first; the SDK's own reset (Branch.shutDown,
     * package-private) stands for the new process that a start on a device is.
     */
    public static void startBranch() throws ReflectiveOperationException {
        Method shutDown = Branch.class.getDeclaredMethod("shutDown");
        shutDown.setAccessible(true);
        shutDown.invoke(null);
        // A device grants the manifest's install-time permissions; Robolectric grants none by itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        BranchUtil.getInstance().initBranch(RuntimeEnvironment.getApplication());
        BranchTransport.attach(TestServer.get().baseUrl() + "branch/");
    }
}
