/*
 * Checks the entered e-mail and password and sends them, with device and push details, to the
 * server login. attemptLogin validates the input and builds the form fields. postLogin then shows
 * a progress bar while the request runs and branches on the reply. Each outcome is reported to the
 * analytics helpers. Only a status 200 without the error flag stores the token and user data and
 * replaces the task with HomeScreen.
 */
package com.jaltanex.anveshijain.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.commonclasses.Appconstants;
import com.jaltanex.anveshijain.commonclasses.PPSharedPreference;
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;
import com.jaltanex.anveshijain.models.Login;
import com.jaltanex.anveshijain.retrofit.PostApiClient;
import com.jaltanex.anveshijain.retrofit.RestCallBack;
import com.jaltanex.anveshijain.utils.BranchUtil;
import com.jaltanex.anveshijain.utils.FirebaseAnalyticsUtil;
import com.jaltanex.anveshijain.utils.MoEngageUtil;
import com.jaltanex.anveshijain.utils.TextViewUtils;
import com.jaltanex.anveshijain.utils.Utils;
import com.jaltanex.anveshijain.widget.progressbar.CustomProgressBar;

import java.util.HashMap;

import retrofit2.Response;

/**
 * E-mail log-in: the account made on the sign-up screen logs in through the same server login as
 * the social buttons, and goes on as they do.
 */
public class LoginActivity extends RazrActivity implements View.OnClickListener {

    /**
     * Screen label used for screen tracking and for this screen's analytics events.
     */
    String screenName = "Email Login Screen";
    private EditText emailField;
    private EditText passwordField;
    /**
     * Replaced by a new bar on each login request and dismissed in either callback.
     */
    private CustomProgressBar progressBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        emailField = findViewById(R.id.et_email);
        passwordField = findViewById(R.id.et_password);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.bt_login).setOnClickListener(this);
        findViewById(R.id.tv_signup).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        Utils.trackScreen(screenName);
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.bt_login:
                attemptLogin();
                break;
            case R.id.tv_signup:
                startActivity(new Intent(this, SignupActivity.class));
                break;
        }
    }

    private void attemptLogin() {
        // The e-mail is trimmed; the password is sent exactly as typed.
        String email = emailField.getText().toString().trim();
        String password = passwordField.getText().toString();
        if (!Utils.isValidEmail(email)) {
            TextViewUtils.showError(emailField, "Please enter a valid email address", true);
            return;
        }
        if (password.isEmpty()) {
            TextViewUtils.showError(passwordField, "Password cannot be empty", true);
            return;
        }
        // Checked after the field checks, so an offline user with bad input sees the field error
        // first.
        if (!Utils.isNetworkAvailable(this)) {
            MoEngageUtil.trackEmailLogin("Failed", "Api not called because no internet");
            Toast.makeText(this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        params.put("identity", "email");
        params.put("device_id", Utils.getAndroidId());
        params.put("segment_id", Appconstants.segmentId);
        // fcm_id is sent only when a push token is known; the other fields are always present.
        if (Appconstants.fcmToken != null)
            params.put("fcm_id", Appconstants.fcmToken);
        params.put("platform", "android");
        // Written before the request goes out, so it holds "email" whatever the server then
        // answers.
        PPSharedPreference.getInstance().getPreferences().edit().putString("login_type", "email").apply();
        postLogin(params);
    }

    private void postLogin(HashMap<String, String> params) {
        progressBar = new CustomProgressBar(this, "");
        progressBar.show();
        PostApiClient.getApiService().login(params, "1.0.9").enqueue(new RestCallBack<Login>() {
            @Override
            public void onSuccess(Response<Login> response) {
                progressBar.dismiss();
                Login data = response.body();
                // Cases in order: no body gives a generic toast, and the error flag shows the
                // server's first message. Status 200 completes the login. Any other status is only
                // tracked, with nothing shown to the user.
                if (data == null) {
                    Toast.makeText(LoginActivity.this, R.string.str_something_wrong, Toast.LENGTH_SHORT).show();
                } else if (data.error) {
                    MoEngageUtil.trackEmailLogin("Failed", data.error_messages[0]);
                    Utils.showMessageDialog(LoginActivity.this, data.error_messages[0]);
                } else if (data.status_code == 200) {
                    Utils.sendAnalyticsEvent(screenName, "Login via Email", "Success");
                    PPSharedPreference.getInstance().getPreferences().edit().putString("auth_token", data.data.token).apply();
                    PPSharedPreference.getInstance().getPreferences().edit().putBoolean("login_first_time", true).apply();
                    if (data.data.reward != null)
                        HomeScreen.pendingReward = data.data.reward;
                    SingletonUserInfo.getInstance().saveUserData(data.data.customer);
                    LoginSignupActivity.saveUserMeta(data.data);

                    Intent intent = new Intent(LoginActivity.this, HomeScreen.class);
                    // The new-task and clear-task flags empty the back stack, so Back from the
                    // home screen does not return to this or the sign-up screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);

                    MoEngageUtil.setUserAttributes(getApplicationContext());
                    MoEngageUtil.trackNewUser(getApplicationContext(), data.data.new_user);
                    MoEngageUtil.trackEmailLogin("Success", "");
                    BranchUtil.getInstance().setIdentity(data.data.customer._id);
                    BranchUtil.getInstance().trackLogin(getApplicationContext(), "Login", "email");
                    MoEngageUtil.trackReLogin(getApplicationContext(), data.data.re_loggedin);
                    FirebaseAnalyticsUtil.logLogin("email");
                    // Finishes only after the home screen is started and every tracking call is
                    // made.
                    finish();
                } else {
                    MoEngageUtil.trackEmailLogin("Failed", "response status_code " + data.status_code);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // On a transport or server failure, the message is shown as a toast and also sent
                // with the failed-login events.
                progressBar.dismiss();
                MoEngageUtil.trackEmailLogin("Failed", message);
                Utils.sendAnalyticsEvent(screenName, "Login via Email", "Error : " + message);
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
