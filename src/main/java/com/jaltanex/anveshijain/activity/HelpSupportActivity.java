/*
 * Shows a help and support form where a logged-in user picks a subject, fills in name, email,
 * description and an optional transaction id, and posts it as a map of string parameters. onCreate
 * reads order and capture-type extras from the intent, then bindViews prefills fields and
 * preselects a subject, and setupListeners wires the clicks and loads the subject list. That list
 * comes from a remote capture config, or from a fixed three-entry map when offline or when the
 * request fails or returns no body. The shared subjects map is read by the list adapter and the
 * item-click handler and replaced by both loaders, with list positions turned into keys and labels
 * by index. captureType carries the chosen key from selection into the request built by
 * submitForm.
 */
package com.jaltanex.anveshijain.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.RazrApplication;
import com.jaltanex.anveshijain.commonclasses.DynamicUrl;
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;
import com.jaltanex.anveshijain.models.HelpSupport.CaptureConfigData;
import com.jaltanex.anveshijain.models.HelpSupport.HelpSupport;
import com.jaltanex.anveshijain.retrofit.ApiClient;
import com.jaltanex.anveshijain.retrofit.PostApiClient;
import com.jaltanex.anveshijain.retrofit.RestCallBack;
import com.jaltanex.anveshijain.utils.MoEngageUtil;
import com.jaltanex.anveshijain.utils.Utils;
import com.razrcorp.customui.MontSerratTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import retrofit2.Response;

/**
 * One onClick switch serves the subject field, back arrow, submit, cancel and the list backdrop,
 * because each of those views registers this activity as its listener.
 */
public class HelpSupportActivity extends RazrActivity implements View.OnClickListener {
    public EditText nameInput, emailInput, descriptionInput, txnIdInput;
    public ListView subjectList;
    public TextView subjectView, submitView, cancelView, contactNumber, contactEmail;
    public MontSerratTextView privacyPolicyView;
    public ImageView backButton;
    public RelativeLayout subjectListLayout;
    public int screenHeight, screenWidth;
    public Context context;
    /**
     * Both stay null unless passed as intent extras. A non-null value makes the transaction id
     * field visible and decides which id keys are sent on submit.
     */
    public String orderId = null;
    public String vendorOrderId = null;
    /**
     * Holds the key of the chosen subject, such as "general", and is sent as capture_type.
     * onCreate overwrites it with the CAPTURE_TYPE extra, which is null when that extra is absent.
     */
    public String captureType = "";
    /**
     * Maps subject key to display label. Insertion order matters because list positions are mapped
     * back to entries by index.
     */
    public LinkedHashMap<String, String> subjects = new LinkedHashMap<>();
    public View llContactNumber, llContactEmail;
    public String screenName = "Help & Support Screen";
    /**
     * Rebuilt on every submit so ids from an earlier submission are not carried over.
     */
    public HashMap<String, String> requestParams = new HashMap<>();
    public String TAG = HelpSupportActivity.class.getSimpleName();
    /**
     * Display labels. The Transaction label is also compared case-insensitively against the
     * subject text in submitForm.
     */
    public final String subjectTransaction = "Transaction", subjectGeneral = "General", subjectGreetings = "Greetings";

    /**
     * Passes no extras, so a screen opened this way starts with no transaction id and no preset
     * subject.
     */
    public static Intent createIntent() {
        return new Intent(RazrApplication.getAppContext(), HelpSupportActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Utils.setStatusBarColor(context);
        setContentView(R.layout.activity_help_support);

        // The extras must be read before bindViews, which uses orderId, vendorOrderId and
        // captureType to prefill the form.
        if (getIntent() != null) {
            orderId = getIntent().getStringExtra("ORDER_ID");
            vendorOrderId = getIntent().getStringExtra("VENDOR_ORDER_ID");
            captureType = getIntent().getStringExtra("CAPTURE_TYPE");
        }

        // bindViews has to run first because setupListeners attaches handlers to the views it
        // looks up.
        bindViews();
        setupListeners();

        // screenHeight is the y the subject panel slides to when hidden and the base for its shown
        // position. It is only needed on click, after onCreate has finished.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracks a screen view on every resume, including a return from the web pages or dialogs
        // opened here.
        Utils.trackScreen(screenName);
    }

    @SuppressWarnings("ConstantConditions")
    public final void bindViews() {
        privacyPolicyView = findViewById(R.id.tvPrivacyPolicy);
        nameInput = findViewById(R.id.et_name);
        emailInput = findViewById(R.id.et_email);
        txnIdInput = findViewById(R.id.et_txnId);
        descriptionInput = findViewById(R.id.et_description);
        subjectList = findViewById(R.id.list_subject);
        subjectView = findViewById(R.id.tv_subject);
        submitView = findViewById(R.id.tv_submit);
        cancelView = findViewById(R.id.tv_cancel);
        backButton = findViewById(R.id.ivBack);
        subjectListLayout = findViewById(R.id.relative_list);
        // The panel starts hidden. Only slideInView makes it visible again.
        subjectListLayout.setVisibility(View.INVISIBLE);
        contactNumber = findViewById(R.id.tv_contact_number);
        llContactNumber = findViewById(R.id.ll_contact_number);
        contactEmail = findViewById(R.id.tv_contact_email);
        llContactEmail = findViewById(R.id.ll_contact_email);


        // Prefill happens only for a logged-in user with profile data, and name and email are then
        // locked. For example, first_name "A" with last_name "B" gives "A B", while a null last
        // name gives just "A".
        if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
            if (SingletonUserInfo.getInstance().getUserData() != null) {
                String email = SingletonUserInfo.getInstance().getUserData().email != null ? SingletonUserInfo.getInstance().getUserData().email : "";
                emailInput.setText(email);
                if (SingletonUserInfo.getInstance().getUserData().first_name != null && SingletonUserInfo.getInstance().getUserData().first_name.length() > 0) {
                    String name = SingletonUserInfo.getInstance().getUserData().first_name.concat(SingletonUserInfo.getInstance().getUserData().last_name != null ? (" " + SingletonUserInfo.getInstance().getUserData().last_name) : "");
                    nameInput.setText(name);
                }
                emailInput.setFocusable(false);
                nameInput.setFocusable(false);
            } else {
                emailInput.setFocusable(true);
                nameInput.setFocusable(true);
            }
        }

        if (orderId != null) {
            txnIdInput.setVisibility(View.VISIBLE);
            txnIdInput.setText(orderId);
        }

        // Checked after orderId, so when both extras are present the field shows vendorOrderId.
        if (vendorOrderId != null) {
            txnIdInput.setVisibility(View.VISIBLE);
            txnIdInput.setText(vendorOrderId);
        }

        // A non-empty CAPTURE_TYPE extra selects the Greetings label but keeps the extra's own
        // value as captureType. Otherwise an order id selects Transaction and sets captureType to
        // "transaction", which matches the fallback key.
        if (captureType != null && !captureType.isEmpty()) {
            subjectView.setText(subjectGreetings);
        } else if (orderId != null || vendorOrderId != null) {
            subjectView.setText(subjectTransaction);
            captureType = subjectTransaction.toLowerCase();
        }

        // Dials whatever number text the layout shows in the contact row.
        llContactNumber.setOnClickListener(view ->
                Utils.dialPhone(getApplicationContext(), contactNumber.getText().toString()));

        llContactEmail.setOnClickListener(view -> {
            String subject = "Contact Support for " + getApplicationContext().getResources().getString(R.string.app_name) + " Official App";
            Utils.sendEmail(getApplicationContext(), subject, contactEmail.getText().toString());
        });
    }

    /**
     * The whole "FAQ's" text is one clickable span whose URL is read at click time, and an empty
     * URL shows an error toast. LinkMovementMethod is what lets the span receive taps, and the
     * transparent highlight stops a colored box from appearing on press.
     */
    public final void setupFaqLink() {
        SpannableString spannableString = new SpannableString("FAQ's");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                String url = DynamicUrl.getInstance().getFaqs();
                if (!url.isEmpty()) {
                    MoEngageUtil.trackUiClicked("Help_Support_Screen_FAQ");
                    Utils.openWebLink(HelpSupportActivity.this.getApplicationContext(), url , "FAQ's");
                } else {
                    Toast.makeText(HelpSupportActivity.this.getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                // Replaces the default link styling with the primary dark color and an underline.
                textPaint.setColor(ContextCompat.getColor(HelpSupportActivity.this, R.color.colorPrimaryDark));
                textPaint.setUnderlineText(true);
            }
        }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = findViewById(R.id.tvFAQ);
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Offline fallback. It assigns a new map to subjects so the adapter and the click handler read
     * the same instance. For example, position 1 gives key "transaction" and label "Transaction".
     */
    public final void populateSubjectList() {
        subjects = new LinkedHashMap<>();
        subjects.put("general", subjectGeneral);
        subjects.put("transaction", subjectTransaction);
        subjects.put("greetings", subjectGreetings);
        subjectList.setAdapter(new ListSubjectAdapter(subjects, context));
    }

    /**
     * Puts the terms link into privacyPolicyView and then sets up the FAQ link, so both links are
     * ready once listeners are wired.
     */
    public final void setupTermsLink() {
        SpannableString spannableString = new SpannableString("Terms & conditions");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                String url = DynamicUrl.getInstance().getTermsConditions();
                if (!url.isEmpty()) {
                    MoEngageUtil.trackUiClicked("Help_Support_Terms_And_Condition");
                    Utils.openWebLink(context, url, "Terms & Conditions");
                } else {
                    Toast.makeText(HelpSupportActivity.this.getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setColor(ContextCompat.getColor(HelpSupportActivity.this, R.color.colorPrimaryDark));
                textPaint.setUnderlineText(true);
            }
        }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyPolicyView.setText(spannableString);
        privacyPolicyView.setMovementMethod(LinkMovementMethod.getInstance());
        privacyPolicyView.setHighlightColor(Color.TRANSPARENT);

        // Set up the FAQ's link
        setupFaqLink();
    }

    public final void setupListeners() {
        submitView.setOnClickListener(this);
        subjectView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        subjectListLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        subjectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i is turned into a label and a key through the current subjects map, so
                // the adapter must have been built from that same map. With the fallback map, i=2
                // gives "Greetings" and captureType "greetings", and the id field is shown.
                slideOutView(subjectListLayout);
                subjectView.setText(getValueAt(subjects, i));
                captureType = getKeyAt(subjects, i);

                // equalsIgnoreCase lets the lowercase keys match. Any other key, including one
                // from the server, hides the transaction id field.
                if (captureType.equalsIgnoreCase("Transaction")) {
                    MoEngageUtil.trackUiClicked("Subject_Transaction");
                    txnIdInput.setVisibility(View.VISIBLE);
                } else if (captureType.equalsIgnoreCase("Greetings")) {
                    MoEngageUtil.trackUiClicked("Subject_Greetings");
                    txnIdInput.setVisibility(View.VISIBLE);
                } else {
                    MoEngageUtil.trackUiClicked("Subject_General");
                    txnIdInput.setVisibility(View.GONE);
                }
            }
        });

        setupTermsLink();

        // The network check picks between the remote config and the local list. fetchCaptureConfig
        // also falls back to the local list on a null body or a failure.
        if (Utils.isNetworkAvailable(context)) {
            fetchCaptureConfig();
        } else {
            populateSubjectList();
        }
    }

    /**
     * Moves the panel's top to screenHeight, below the visible area, over 300 ms. It becomes
     * invisible only when the animation ends, so the slide stays visible while it plays.
     */
    public final void slideOutView(final View view) {
        view.animate().y(screenHeight).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.INVISIBLE);
            }
        }).start();
    }

    /**
     * The view is made visible before animating so it can be drawn. Setting y to screenHeight
     * minus its height lines its bottom up with the screen bottom, for example 1920 - 600 = 1320.
     */
    public final void slideInView(View view) {
        view.setVisibility(View.VISIBLE);
        view.animate().y(screenHeight - view.getHeight()).setDuration(300).start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_subject:
                // Hides the soft keyboard so it does not cover the panel as it slides in.
                hideKeyboard();
                slideInView(subjectListLayout);
                break;
            case R.id.ivBack:
                onBackPressed();
                break;

            case R.id.tv_submit:
                submitForm();
                break;
            case R.id.relative_list:
                slideOutView(subjectListLayout);
                break;
            case R.id.tv_cancel:
                slideOutView(subjectListLayout);
                break;
        }
    }

    /**
     * A logged-out user only sees the login dialog. Otherwise the form is validated, the
     * transaction rule is checked, and the parameters are built and sent if the network is up.
     */
    public final void submitForm() {

        if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
            Utils.showLoginDialog(context);
        } else {
            boolean isFieldEmpty = validateForm();

            if (isFieldEmpty) {
                MoEngageUtil.trackUiClicked("Help_Support_Submit: FieldEmpty");
                return;
            } else {
                MoEngageUtil.trackUiClicked("Help_Support_Submit: Txn id FieldEmpty");
            }


            // Tests the displayed label, not captureType, so any subject shown as "Transaction"
            // needs an id. An id made only of whitespace is rejected and the field is cleared.
            if (subjectView.getText().toString().equalsIgnoreCase("Transaction") && txnIdInput.getText().toString().trim().length() == 0) {
                Toast.makeText(context, "Transaction Id field is empty", Toast.LENGTH_SHORT).show();
                txnIdInput.setText("");
                return;
            }

            requestParams = new HashMap<>();
            requestParams.put("capture_type", captureType);
            requestParams.put("name", nameInput.getText().toString().trim());
            requestParams.put("email", emailInput.getText().toString().trim());
            requestParams.put("description", descriptionInput.getText().toString().trim());

            // Ids are sent only while the field is visible. Without orderId, order_id is sent only
            // if the text is non-empty. With vendorOrderId "V1", no orderId and text "V1", both
            // vendor_order_id and order_id are sent as "V1".
            if (txnIdInput.getVisibility() == View.VISIBLE) {
                if (vendorOrderId != null) {
                    requestParams.put("vendor_order_id", "" + txnIdInput.getText().toString());
                }

                if (orderId != null) {
                    requestParams.put("order_id", "" + txnIdInput.getText().toString());
                } else {
                    if (txnIdInput.getText().toString().length() > 0) {
                        requestParams.put("order_id", "" + txnIdInput.getText().toString());
                    }
                }
            }

            // Network is checked again at submit time, since the connection may have changed after
            // the list was loaded.
            if (Utils.isNetworkAvailable(context)) {
                MoEngageUtil.trackUiClicked("Help_Support_Submit");
                submitRequest(requestParams);
            } else {
                MoEngageUtil.trackUiClicked("Help_Support_Submit: No internet");
                Utils.sendAnalyticsEvent(screenName, "Query : " + requestParams.get("capture_type"), "No Internet");
                Toast.makeText(context, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true when any check fails and shows one toast. Later failures prepend to the message
     * and an invalid email replaces it. For example, an empty name and description with a valid
     * email gives "Description Name field should not be empty!".
     */
    public final boolean validateForm() {
        boolean isError = false;
        String errorMessage = "field should not be empty!";

        if (nameInput.getText().toString().trim().equals("")) {
            errorMessage = "Name " + errorMessage;
            isError = true;
        }
        if (emailInput.getText().toString().trim().equals("")) {
            errorMessage = "Email " + errorMessage;
            isError = true;
        }

        if (!Utils.isValidEmail(emailInput.getText().toString().trim())) {
            errorMessage = context.getResources().getString(R.string.msg_invalid_email);
            isError = true;
        }

        if (descriptionInput.getText().toString().trim().equals("")) {
            errorMessage = "Description " + errorMessage;
            isError = true;
        }

        // captureType is null when the intent had no CAPTURE_TYPE extra, no order id was passed,
        // and no subject was picked.
        if (captureType == null || captureType.length() == 0) {
            errorMessage = "Subject " + errorMessage;
            isError = true;
        }

        if (isError) {
            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
        }
        return isError;
    }

    /**
     * Keeps a reference to the map it was given. Count and row labels come from that map by
     * position, and the item id is the position itself.
     */
    public class ListSubjectAdapter extends BaseAdapter {

        public LinkedHashMap<String, String> subjects;
        public Context context;

        public ListSubjectAdapter(LinkedHashMap<String, String> subjects, Context context) {
            this.subjects = subjects;
            this.context = context;
        }

        @Override
        public int getCount() {
            return subjects.size();
        }

        @Override
        public Object getItem(int i) {
            return getValueAt(subjects, i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a fresh row on every call with no parent, leaving the recycled view unused.
            View viewCreated = getLayoutInflater().inflate(R.layout.item_subject_list, null, false);
            TextView subject = viewCreated.findViewById(R.id.tv_item_subject);
            subject.setText(getValueAt(subjects, i));
            return viewCreated;
        }
    }

    /**
     * Acts only when some view has focus, since the window token comes from that view.
     */
    public void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow((null == getCurrentFocus()) ? null :
                    getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * When the subject panel is showing, back closes it instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (subjectListLayout.getVisibility() == View.VISIBLE) {
            slideOutView(subjectListLayout);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Posts the parameters. A success with a body clears subject, description and id but keeps
     * name and email, then shows the server message in a dialog. A null body or a failure is
     * reported to analytics and shown as a toast.
     */
    public final void submitRequest(final HashMap<String, String> params) {
        PostApiClient.getApiService().submitHelpSupport(params, "1.0.9").enqueue(new RestCallBack<HelpSupport>() {
            @Override
            public void onSuccess(Response<HelpSupport> response) {
                if (response.body() != null) {
                    Utils.sendAnalyticsEvent(screenName, "Query : " + params.get("capture_type"), "Success : " + response.body().message);
                    Log.d("HelpSupport", "onResponseSuccess: " + response.body());
                    subjectView.setText("Select Subject");
                    // Clearing captureType makes validateForm ask for a new subject before the
                    // next submission.
                    captureType = "";
                    subjectView.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    descriptionInput.setText("");
                    txnIdInput.setText("");
                    txnIdInput.setVisibility(View.GONE);

                    Utils.showMessageDialog(context, response.body().message);
                } else {
                    Utils.sendAnalyticsEvent(screenName, "Query : " + params.get("capture_type"), "Success Error : Response Null");
                    Toast.makeText(context, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                Utils.sendAnalyticsEvent(screenName, "Query : " + params.get("capture_type"), "Failed : " + errorMessage);
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Replaces subjects with the server's capture_types map and builds a new adapter on it, so
     * positions and keys stay in step. A null body or a failure falls back to the local list.
     */
    public final void fetchCaptureConfig() {
        ApiClient.getApiService().getCaptureConfig("1.0.9").enqueue(new RestCallBack<CaptureConfigData>() {
            @Override
            public void onSuccess(Response<CaptureConfigData> response) {
                if (response.body() != null) {
                    subjects = response.body().data.capture_types;
                    subjectList.setAdapter(new ListSubjectAdapter(subjects, context));
                } else {
                    populateSubjectList();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                populateSubjectList();
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Copies the values in insertion order into a list and indexes it, which is linear work per
     * call. An index outside 0 to size-1 throws IndexOutOfBoundsException.
     */
    public String getValueAt(LinkedHashMap<String, String> hashMap, int index) {
        return new ArrayList<String>(hashMap.values()).get(index);
    }

    /**
     * Works the same way as getValueAt but over the keys, so the same index picks the matching key
     * and label.
     */
    public String getKeyAt(LinkedHashMap<String, String> hashMap, int index) {
        return new ArrayList<String>(hashMap.keySet()).get(index);
    }
}
