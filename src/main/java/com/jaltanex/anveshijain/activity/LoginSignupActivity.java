/*
 * Presents a sign-in screen that offers Google, Facebook and email login, plus links to signup and
 * to browsing without an account. The Google and Facebook flows each put profile fields into the
 * shared params map and pass it to postLogin. postLogin posts the map to the backend, stores the
 * returned token and user data, and opens HomeScreen. For Google, loginWithGoogle starts the
 * sign-in intent, onActivityResult trades the account for a Firebase credential, and the auth
 * state listener then builds the request. setupAuth must run in onCreate before onStart, because
 * onStart registers the listener it creates; onStop and a successful login remove that listener.
 */
package com.jaltanex.anveshijain.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.commonclasses.Appconstants;
import com.jaltanex.anveshijain.commonclasses.PPSharedPreference;
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;
import com.jaltanex.anveshijain.models.Login;
import com.jaltanex.anveshijain.models.ResponseData;
import com.jaltanex.anveshijain.models.sqlite.Likes;
import com.jaltanex.anveshijain.models.sqlite.Purchases;
import com.jaltanex.anveshijain.models.sqlite.Stickers;
import com.jaltanex.anveshijain.retrofit.PostApiClient;
import com.jaltanex.anveshijain.retrofit.RestCallBack;
import com.jaltanex.anveshijain.utils.BranchUtil;
import com.jaltanex.anveshijain.utils.FirebaseAnalyticsUtil;
import com.jaltanex.anveshijain.utils.MoEngageUtil;
import com.jaltanex.anveshijain.utils.SqliteDBHandler;
import com.jaltanex.anveshijain.utils.Utils;
import com.jaltanex.anveshijain.widget.progressbar.CustomProgressBar;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * Handles its own clicks through onClick, and receives both Google and Facebook sign-in results
 * through onActivityResult.
 */
public class LoginSignupActivity extends RazrActivity implements View.OnClickListener {


    /**
     * Label passed to screen tracking and to every analytics event sent from this screen.
     */
    String screenName = "Login Screen";
    /**
     * Set to "google" or "facebook" by the flow in progress, then read by postLogin and
     * trackLogin. Any value other than "google", including this default, sends trackLogin down its
     * Facebook branch.
     */
    String loginType = "Email";
    private Context context;
    private CallbackManager callbackManager;

    private View googleLayout;
    private View facebookLayout;
    private View homeLayout, emailLayout;
    private TextView signupText;
    private GoogleApiClient googleApiClient;
    /**
     * Static, so every instance shares the value that setupAuth assigns; onStart and onStop need
     * it to be set already.
     */
    private static FirebaseAuth firebaseAuth;
    private FirebaseAuth.AuthStateListener authStateListener;
    private String deviceId;
    private CustomProgressBar progressBar;
    /**
     * One map is reused by both flows: each flow clears and refills it, then passes the same
     * object to postLogin.
     */
    private HashMap<String, String> params = new HashMap<>();
    private EditText passwordField;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // bindViews must run before setClickListeners, which would hit null views otherwise.
        // setupAuth creates the callback manager, the Google client and the auth listener that the
        // later lifecycle methods use.
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_login_signup);

        bindViews();
        setClickListeners();
        setupAuth();
        HomeScreen.loadArtistConfig();
    }


    @Override
    public void onResume() {
        // Records a screen view every time the screen returns to the foreground, not only on the
        // first launch.
        Utils.trackScreen(screenName);
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        BranchUtil.getInstance().handleDeepLink(this);
        // Pairs with the removal in onStop, so at most one registration is active while the screen
        // is visible. A user already signed in to Firebase is reported to the listener, which can
        // start postLogin straight away.
        firebaseAuth.addAuthStateListener(authStateListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The null check guards the case where setupAuth never created the listener.
        if (authStateListener != null) {
            firebaseAuth.removeAuthStateListener(authStateListener);
        }
    }

    /**
     * Checking isShowing first means callers can dismiss freely, even when no dialog was ever
     * shown.
     */
    private void dismissProgressBar() {

        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }

    }

    /**
     * The dialog is created lazily once and reused for each later login attempt.
     */
    private void showProgressBar() {

        if (progressBar == null) {
            progressBar = new CustomProgressBar(context, "");
        }
        progressBar.show();
    }

    private void setupAuth() {
        // Resets the from_gide preference flag to false each time this screen is created.
        PPSharedPreference.getInstance().getPreferences().edit().putBoolean("from_gide", false).apply();
        deviceId = Utils.getAndroidId();
        callbackManager = CallbackManager.Factory.create();
        // The token is stored globally and may be null; both flows add fcm_id only when it is
        // non-null.
        Appconstants.fcmToken = FirebaseInstanceId.getInstance().getToken();
        firebaseAuth = FirebaseAuth.getInstance();
        // requestIdToken is required because firebaseAuthWithGoogle builds its Firebase credential
        // from the account's ID token.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        // enableAutoManage ties the client's connection to this activity's lifecycle; connection
        // failures are only logged.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

                        Log.d("LoginFragment", "onConnectionFailed: " + connectionResult.getErrorMessage());
                    }
                }).addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        googleApiClient.connect();
        // Runs for every auth state change; only a non-null current user leads to a backend login
        // built from the Firebase profile.
        authStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();

                // User is signed in
                if (user != null) {

                    String username = user.getDisplayName();
                    String emailId = user.getEmail();
                    Uri photoUrl = user.getPhotoUrl();

                    if (!isFinishing())
                        dismissProgressBar();

                    Log.d("uj", "onAuthStateChanged:signed_in:" + username
                            + "/" + emailId + "/" + photoUrl);
                    // Clearing removes keys a previous attempt may have left, such as facebook_id
                    // from a Facebook attempt.
                    params.clear();
                    params.put("email", emailId);
                    // Social logins send an empty password, and the Firebase display name fills
                    // first_name while last_name stays empty.
                    params.put("password", "");
                    params.put("first_name", username);
                    params.put("last_name", "");
                    params.put("gender", "");
                    params.put("identity", "google");
                    if (photoUrl != null)
                        params.put("profile_pic_url", photoUrl.toString());
                    params.put("google_id", user.getUid());
                    params.put("device_id", deviceId);
                    params.put("segment_id", Appconstants.segmentId);
                    if (Appconstants.fcmToken != null)
                        params.put("fcm_id", Appconstants.fcmToken);

                    params.put("platform", "android");

                    // The referrer is sent only once. If "r1" is stored, it goes out as
                    // referrer_customer_id and the preference is reset to "", so later logins skip
                    // it.
                    String referrerId = PPSharedPreference.getInstance().getPreferences().getString("referrer_id", "");

                    if (!referrerId.isEmpty()) {
                        params.put("referrer_customer_id", referrerId);
                        SharedPreferences.Editor edit = PPSharedPreference.getInstance().getPreferences().edit();
                        edit.putString("referrer_id", "");
                        edit.apply();
                    }

                    // Without a network no request is made. Only the failure is tracked, and
                    // loginType is still set to "google".
                    if (Utils.isNetworkAvailable(context)) {
                        PPSharedPreference.getInstance().getPreferences().edit().putString("login_type", "google").apply();
                        loginType = "google";
                        postLogin(params);
                    } else {

                        dismissProgressBar();
                        loginType = "google";
                        MoEngageUtil.trackGoogleLogin("Failed", "Api not called because of no internet");
                        Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The Facebook callback manager sees every result first; it acts only on results that
        // belong to the Facebook login.
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is the one loginWithGoogle passes to startActivityForResult.
        if (requestCode == 0) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);


            // A null result or a failed result falls through to the generic error toast.
            if (result != null && result.isSuccess()) {
                Utils.sendAnalyticsEvent(screenName, "Login via Google", "Success");
                // Google Sign In was successful, authenticate with Firebase

                GoogleSignInAccount account = result.getSignInAccount();

                if (account != null)
                    firebaseAuthWithGoogle(account);
                else {
                    dismissProgressBar();
                    Utils.sendAnalyticsEvent(screenName, "Login via Google", "Error : Authentication failed");
                    Toast.makeText(this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                }

            } else {
                // Google Sign In failed, update UI appropriately
                dismissProgressBar();
                Toast.makeText(this, R.string.str_something_wrong, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only the failure path is handled here; on success, Firebase reports the new user to
     * authStateListener, which performs the backend login.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d("LoginFragment", "firebaseAuthWithGoogle:" + acct.getId());

        // The access-token argument is null; the ID token requested in setupAuth is enough for the
        // credential.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (!isFinishing())
                            dismissProgressBar();

                        Log.d("uj", "signInWithCredential:onComplete:" + task.isSuccessful());

                        // If sign in fails, display a message to the user. If sign in succeeds
                        // the auth state listener will be notified and logic to handle the
                        // signed in user can be handled in the listener.
                        if (!task.isSuccessful()) {
                            Log.w("LoginFragment", "signInWithCredential", task.getException());
                            Toast.makeText(LoginSignupActivity.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                            Utils.sendAnalyticsEvent(screenName, "Login via Google", "Authentication failed");
                        }

                    }
                });
    }

    /**
     * Sends the map with the fixed version argument "1.0.9". A non-null body is handled in three
     * ways: an error flag shows the first error message, status 200 completes login, and any other
     * status is tracked as a failure. A null body is tracked as a failure and reported to
     * analytics, with no message shown to the user.
     */
    private void postLogin(HashMap<String, String> params) {

        PostApiClient.getApiService().login(params, "1.0.9").enqueue(new RestCallBack<Login>() {
            @Override
            public void onSuccess(Response<Login> response) {
                dismissProgressBar();
                Login data = response.body();
                if (data != null) {
                    //success

                    if (data.error) {
                        // Assumes error_messages has at least one entry whenever error is true.
                        Utils.showMessageDialog(LoginSignupActivity.this, data.error_messages[0]);

                    } else if (data.status_code == 200) {

                        Utils.sendAnalyticsEvent(screenName, "Login via " + loginType, "Success");
                        // The token is saved before the user data and before navigation, so
                        // HomeScreen can read it as soon as it starts.
                        PPSharedPreference.getInstance().getPreferences().edit().putString("auth_token", data.data.token).apply();
                        PPSharedPreference.getInstance().getPreferences().edit().putBoolean("login_first_time", true).apply();
                        // A reward is handed to HomeScreen only when one came back in the
                        // response.
                        if (response.body() != null && response.body().data != null && response.body().data.reward != null)
                            HomeScreen.pendingReward = response.body().data.reward;
                        SingletonUserInfo.getInstance().saveUserData(data.data.customer);
                        saveUserMeta(data.data);

                        // Removing the listener here stops any later auth state change from
                        // posting a second login after this screen has finished.
                        try {
                            if (authStateListener != null)
                                firebaseAuth.removeAuthStateListener(authStateListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // CLEAR_TOP with NEW_TASK starts HomeScreen and clears the activities
                        // above an existing instance.
                        Intent intent = new Intent(LoginSignupActivity.this, HomeScreen.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                        MoEngageUtil.setUserAttributes(getApplicationContext());
                        trackLogin(data.data.new_user, "Success", "");
                        BranchUtil.getInstance().setIdentity(data.data.customer._id);
                        MoEngageUtil.trackReLogin(getApplicationContext(), data.data.re_loggedin);
                        FirebaseAnalyticsUtil.logLogin(loginType);

                        // Finishing means pressing back from HomeScreen does not return to this
                        // login screen.
                        finish();
                    } else {
                        // data.data may be null on a non-200 response, so new_user is read only
                        // behind that check.
                        trackLogin(data.data != null && data.data.new_user, "Failed", "response status_code " + data.status_code);
                    }
                } else {
                    //failure
                    trackLogin(false, "Failed", "response status_code response body null");
                    Utils.sendAnalyticsEvent(screenName, "Login via " + loginType, "Error : " + response.message());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // Runs for transport or HTTP failures. It logs out of Facebook whichever provider
                // was used, and the try block keeps any logout exception from escaping.
                dismissProgressBar();
                trackLogin(false, "Failed", message);
                Utils.sendAnalyticsEvent(screenName, "Login via " + loginType, "Error : " + message);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                try {
                    LoginManager.getInstance().logOut();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Picks provider-specific events from loginType and newUser. For example, loginType "facebook"
     * with newUser true calls trackFacebookSignup and trackRegistration; with newUser false it
     * calls trackFacebookLogin and trackLogin.
     */
    private void trackLogin(boolean newUser, String status, String message) {
        // The new-user flag is recorded first, whatever the status.
        MoEngageUtil.trackNewUser(getApplicationContext(), newUser);
        if (loginType.equals("google")) {
            if (newUser) {
                MoEngageUtil.trackGoogleSignup(status, message);
                BranchUtil.getInstance().trackRegistration(getApplicationContext(), "Registration", loginType);
            } else {
                MoEngageUtil.trackGoogleLogin(status, message);
                BranchUtil.getInstance().trackLogin(getApplicationContext(), "Login", loginType);
            }
        } else {
            if (newUser) {
                MoEngageUtil.trackFacebookSignup(status, message);
                BranchUtil.getInstance().trackRegistration(getApplicationContext(), "Registration", loginType);
            } else {
                MoEngageUtil.trackFacebookLogin(status, message);
                BranchUtil.getInstance().trackLogin(getApplicationContext(), "Login", loginType);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Chooses the action from the clicked view's id; "browse more" opens HomeScreen without
        // logging in.
        switch (view.getId()) {
            case R.id.ll_facebook:
                loginWithFacebook();
                break;

            case R.id.ll_google:
                loginWithGoogle();
                break;
            case R.id.ll_email:
                startActivity(new Intent(this, LoginActivity.class));
                break;

            case R.id.tv_signup:
                openSignup();
                break;
            case R.id.iv_password_eye:
                toggleSignupPasswordVisibility(view, passwordField);
                break;
            case R.id.tv_browse_more:
                startActivity(new Intent(this, HomeScreen.class));
                break;
        }
    }

    /**
     * Builds a LoginButton that is never added to the layout, registers the callback on the shared
     * callbackManager, and triggers it with callOnClick. The results come back through
     * onActivityResult, which forwards them to callbackManager.
     */
    public void loginWithFacebook() {

        showProgressBar();
        LoginButton loginButton = new LoginButton(LoginSignupActivity.this);
        loginButton.setReadPermissions(Arrays.asList(
                "public_profile", "email"));

        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {

                Log.d("vt", "fb result " + loginResult.getAccessToken().getToken());

                // A successful Facebook login is followed by a Graph "me" request; the backend
                // login happens only in that request's callback.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                        if (jsonObject != null) {
                            Log.d("sh", "json of fb " + response);

                            params.clear();
                            // The login is rejected when the email key is missing or optString
                            // returns the text "null", which is what it gives for a JSON null
                            // value. Logging out then lets the user try again and grant the email
                            // permission.
                            if (!jsonObject.has("email") || jsonObject.optString("email") == null || jsonObject.optString("email").equals("null")) {
                                dismissProgressBar();
                                Utils.showMessageDialog(LoginSignupActivity.this, getString(R.string.activity_login_msg_allow_email_from_facebook));
                                LoginManager.getInstance().logOut();
                                return;
                            }
                            params.put("email", jsonObject.optString("email"));
                            params.put("first_name", jsonObject.optString("first_name"));
                            params.put("last_name", jsonObject.optString("last_name"));
                            params.put("gender", jsonObject.optString("gender"));
                            params.put("password", "");
                            params.put("identity", "facebook");
                            params.put("facebook_id", jsonObject.optString("id"));
                            params.put("device_id", deviceId);

                            params.put("segment_id", Appconstants.segmentId);
                            // Adds the FCM token only when one exists, the same rule the Google
                            // flow follows.
                            if (Appconstants.fcmToken != null)
                                params.put("fcm_id", Appconstants.fcmToken);
                            if (Appconstants.fcmToken != null)
                                params.put("fcm_id", Appconstants.fcmToken);
                            params.put("platform", "android");

                            String referrerId = PPSharedPreference.getInstance().getPreferences().getString("referrer_id", "");

                            if (!referrerId.isEmpty()) {
                                params.put("referrer_customer_id", referrerId);
                                SharedPreferences.Editor edit = PPSharedPreference.getInstance().getPreferences().edit();
                                edit.putString("referrer_id", "");
                                edit.apply();
                            }

                            if (Utils.isNetworkAvailable(context)) {
                                // The preference and loginType are set before postLogin, which
                                // reads loginType for analytics.
                                PPSharedPreference.getInstance().getPreferences().edit().putString("login_type", "facebook").apply();
                                loginType = "facebook";
                                postLogin(params);
                            } else {
                                dismissProgressBar();
                                loginType = "facebook";
                                MoEngageUtil.trackFacebookLogin("Failed", "Api not called because no internet");
                                Utils.sendAnalyticsEvent(screenName, "Login via Facebook", "Error : No Internet");
                                Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            dismissProgressBar();
                            Toast.makeText(context, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                Bundle parameters = new Bundle();
                // Asks for the fields that the callback above reads, plus a few extra ones.
                parameters.putString("fields", "id,name,link,email,first_name,last_name,gender");
                request.setParameters(parameters);
                request.executeAsync();
                Log.d("vt", "Success result " + loginResult);
            }

            @Override
            public void onCancel() {

                // A cancelled Facebook login is tracked and shown as a toast; nothing is sent to
                // the backend.
                dismissProgressBar();
                loginType = "facebook";
                MoEngageUtil.trackFacebookLogin("Cancelled", "onCancel Called");
                Utils.sendAnalyticsEvent(screenName, "Login via Facebook", "Cancelled");
                Toast.makeText(getApplicationContext(), "Cancel", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException exception) {
                dismissProgressBar();
                loginType = "facebook";
                MoEngageUtil.trackFacebookLogin("Failed", exception.getMessage());
                Utils.sendAnalyticsEvent(screenName, "Login via Facebook", "Error : " + exception.getMessage());
                Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                Log.d("vt", "fb error 2 " + exception.getMessage());
                // Logs out of Facebook after an error; the try block stops a logout failure from
                // hiding the original error.
                try {
                    LoginManager.getInstance().logOut();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                exception.printStackTrace();
            }
        });
        loginButton.callOnClick();
    }

    /**
     * Checks the network before opening the Google sign-in screen, so an offline device gets a
     * toast and no intent is started.
     */
    public void loginWithGoogle() {

        showProgressBar();
        if (Utils.isNetworkAvailable(context)) {
            // Signing out of a connected client first stops the last-used account from being
            // reused without asking the user again.
            if (googleApiClient != null && googleApiClient.isConnected()) {
                Auth.GoogleSignInApi.signOut(googleApiClient);
            }
            // Request code 0 routes the result to the Google branch in onActivityResult.
            startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiClient), 0);
        } else {
            dismissProgressBar();
            Utils.sendAnalyticsEvent(screenName, "Lgin via Google", "Error : No Internet");
            Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the signup screen on top of this one without finishing it.
     */
    private void openSignup() {

        Intent intent = new Intent(this, SignupActivity.class);
        startActivity(intent);
    }

    private void bindViews() {

        googleLayout = findViewById(R.id.ll_google);
        facebookLayout = findViewById(R.id.ll_facebook);
        signupText = findViewById(R.id.tv_signup);
        homeLayout = findViewById(R.id.tv_browse_more);
        emailLayout = findViewById(R.id.ll_email);
    }

    private void setClickListeners() {

        signupText.setOnClickListener(this);
        googleLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        homeLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
    }

    /**
     * Static, and uses no activity state. For each of likes, purchases and stickers it deletes all
     * stored rows and inserts one new row; each delete and its insert share the same table
     * argument.
     */
    static void saveUserMeta(ResponseData responseData) {

        Gson gson = new Gson();
        // Gson turns the id lists into JSON text; for example, a likes list of "a" and "b" is
        // stored as the string ["a","b"].
        String jsonLikes = gson.toJson(responseData.metaids.like_content_ids);
        String jsonPurchases = gson.toJson(responseData.metaids.purchase_content_ids);

        // deleting old likes
        SqliteDBHandler.getInstance().deleteAll(SqliteDBHandler.LIKES);

        // deleting old purchases
        SqliteDBHandler.getInstance().deleteAll(2);

        //add likes
        Likes likes = new Likes();
        likes.setLike_content_ids(jsonLikes);
        SqliteDBHandler.getInstance().insert(SqliteDBHandler.LIKES, likes);

        //add purchases
        Purchases purchases = new Purchases();
        purchases.setPurchase_content_ids(jsonPurchases);
        SqliteDBHandler.getInstance().insert(2, purchases);

        //deleting old stickers
        SqliteDBHandler.getInstance().deleteAll(14);

        // The sticker data is already a string and is stored as received, without Gson conversion.
        String jsonSticker = responseData.metaids.purchase_stickers;

        //add stickers
        Stickers stickers = new Stickers(jsonSticker);
        SqliteDBHandler.getInstance().insert(14, stickers);

        // The wallet balance is updated only when coin data is present; for example, 150 coins are
        // stored as "150".
        if (responseData.coinsxp != null) {
            String walletBalance = responseData.coinsxp.coins + "";
            SingletonUserInfo.getInstance().updateWalletBalance(walletBalance);
        }
    }

    /**
     * Flips the icon's selected state on every tap. The field is changed only when it exists and
     * holds text: selected shows plain text, unselected masks it again.
     */
    private void toggleSignupPasswordVisibility(View view, EditText passwordEditText) {

        view.setSelected(!view.isSelected());
        if (passwordEditText != null && passwordEditText.getText().toString().length() > 0) {
            if (view.isSelected()) {
                passwordEditText.setTransformationMethod(null);
                // Replacing the transformation method moves the cursor, so it is put back at the
                // end of the text.
                passwordEditText.setSelection(passwordEditText.length());

            } else {
                passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
                passwordEditText.setSelection(passwordEditText.length());
            }
        }
    }
}
