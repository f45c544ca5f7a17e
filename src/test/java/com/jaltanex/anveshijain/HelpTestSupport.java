package com.jaltanex.anveshijain;

import android.Manifest;

import com.jaltanex.anveshijain.utils.BranchUtil;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import io.branch.referral.Branch;
import io.branch.referral.network.BranchTransport;

import static org.robolectric.Shadows.shadowOf;

/** Branch set-up for the help, refer and sharing tests. */
public final class HelpTestSupport {

    private HelpTestSupport() {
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
