/*
 * Wraps the Branch SDK for deep links, event tracking and link sharing, kept behind one eagerly
 * created instance. initBranch must run first, because handleDeepLink, logout and setIdentity
 * fetch the SDK's shared instance with Branch.getInstance(). Each share method sets control
 * parameters on a LinkProperties, asks Branch for a short URL asynchronously, and inside that
 * callback builds an intent for the channel named by the type string. Those control parameters are
 * the keys that handleDeepLink's listener later reads back from the referring params. The listener
 * then stores the result in shared preferences or in static Appconstants fields.
 */
package com.jaltanex.anveshijain.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.commonclasses.Appconstants;
import com.jaltanex.anveshijain.commonclasses.PPSharedPreference;
import com.jaltanex.anveshijain.interfaces.OnDeepLinkedGenerated;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.util.BRANCH_STANDARD_EVENT;
import io.branch.referral.util.BranchEvent;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;

import org.json.JSONObject;

/**
 * Holds no instance state of its own; everything it touches lives in the Branch SDK, the
 * preferences from PPSharedPreference or static fields of Appconstants.
 */
public class BranchUtil {

    /**
     * Created eagerly when the class loads; because the class has no per-instance fields, every
     * caller can share this one object.
     */
    public static final BranchUtil instance = new BranchUtil();

    /**
     * Returns the eager instance, so every call yields the same object.
     */
    public static BranchUtil getInstance() {
        return instance;
    }

    /**
     * Branch.getAutoInstance creates the SDK's shared instance from the context, reading its
     * configuration from the manifest, or returns the existing one. It has to run before the
     * methods that call Branch.getInstance().
     */
    public void initBranch(Context context) {
        Branch.getAutoInstance(context);
    }

    interface Callback {
    }

    /**
     * Starts a Branch session for the activity and passes the data URI of the intent that launched
     * it, which carries the clicked link when the activity was opened from one. The outcome
     * arrives later on the listener, not on return.
     */
    public void handleDeepLink(final Activity activity) {

        Branch branch = Branch.getInstance();

        branch.initSession(getBranchReferralInitListener(), activity.getIntent().getData(), activity);
    }

    /**
     * Builds the listener that receives the session's referring params. Only params whose
     * +clicked_branch_link flag is true are acted on; any other session is only logged. Routing
     * then depends on the deeplink value: "referral", "greetings" or anything else.
     */
    private Branch.BranchReferralInitListener getBranchReferralInitListener() {
        return (referringParams, error) -> {
            if (error == null) {
                // The full parameter set is logged before any key is read, so a link that routes
                // unexpectedly can be checked in the log.
                Log.d("BranchUtil", referringParams.toString());
                // params are the deep linked params associated with the link that the user clicked before showing up
                try {
                    // has() is checked first because getBoolean throws when the key is absent;
                    // without it, every ordinary launch without a link would go through the catch
                    // below.
                    if (referringParams.has("+clicked_branch_link") && referringParams.getBoolean("+clicked_branch_link")) {

                        Log.d("BranchUtil", "Branch link clicked!");
                        // getJsonString returns "" for a missing key. A link without deeplink
                        // therefore falls through to the last branch, and a missing content_id is
                        // stored as "" rather than null.
                        String deepLinkToContent = getJsonString(referringParams, "deeplink");
                        String contentId = getJsonString(referringParams, "content_id");

                        // Example: deeplink "referral" with content_id "42" stores referrer_id
                        // "42" in preferences and leaves every Appconstants field unchanged.
                        if (deepLinkToContent.equals("referral")) {
                            // referrer_id is the only value this class writes to preferences; the
                            // other branches keep their results only in static fields.
                            SharedPreferences pref = PPSharedPreference.getInstance().getPreferences();
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("referrer_id", contentId);
                            // apply() makes the value visible to readers of the same preferences
                            // at once and writes it to disk in the background.
                            editor.apply();
                        } else if (deepLinkToContent.equals("greetings")) {
                            // Greeting links carry the three fields that shareGreeting puts into
                            // its link instead of a content_id, so deepLinkContentId keeps
                            // whatever value it had before.
                            Appconstants.deepLinkTarget = deepLinkToContent;
                            Appconstants.greetingVideoName = getJsonString(referringParams, "video_name");
                            Appconstants.greetingVideoUrl = getJsonString(referringParams, "video_url");
                            Appconstants.greetingThumbnailUrl = getJsonString(referringParams, "thumbnail_url");

                        } else {
                            // Example: deeplink "song" with content_id "7" sets deepLinkTarget to
                            // "song" and deepLinkContentId to "7". This class writes these static
                            // fields but never reads them back.
                            Appconstants.deepLinkTarget = deepLinkToContent;
                            Appconstants.deepLinkContentId = contentId;
                        }
                    }
                } catch (Exception e) {
                    // A +clicked_branch_link that is present but not a boolean makes getBoolean
                    // throw. The exception is printed here and the link is ignored.
                    e.printStackTrace();
                }

            } else {
                // A session error is only logged; no preference or Appconstants field changes.
                Log.d("BranchUtil", error.getMessage());
            }
        };
    }


    /**
     * Clears, on the shared Branch instance, the identity previously set through setIdentity; it
     * needs initBranch to have run.
     */
    public void logout() {
        Branch.getInstance().logout();
    }

    /**
     * Ties later sessions and events on the shared Branch instance to this identity string.
     */
    public void setIdentity(String identity) {
        Branch.getInstance().setIdentity(identity);
    }

    /**
     * Logs a standard LOGIN event with one content item. The item's title is event_name and its
     * custom metadata holds logged_in_using; for example, ("Login", "phone") gives title "Login"
     * with logged_in_using=phone.
     */
    public void trackLogin(Context context, String event_name, String logged_in_using) {
        BranchUniversalObject buo = new BranchUniversalObject()
                .setTitle(event_name)
                .setContentMetadata(new ContentMetadata()
                        .addCustomMetadata("logged_in_using", logged_in_using));
        // logEvent is called without any callback, so this method cannot report whether the event
        // was sent.
        new BranchEvent(BRANCH_STANDARD_EVENT.LOGIN)
                .setDescription("Logging in")
                .addContentItems(buo)
                .logEvent(context);
    }

    /**
     * Has the same shape as trackLogin: one item titled event_name, with the method recorded under
     * the custom key registered_using.
     */
    public void trackRegistration(Context context, String event_name, String registered_using) {
        BranchUniversalObject buo = new BranchUniversalObject()
                .setTitle(event_name)
                .setContentMetadata(new ContentMetadata()
                        .addCustomMetadata("registered_using", registered_using));


        // Sent as the standard COMPLETE_REGISTRATION event, with a fixed description.
        new BranchEvent(BRANCH_STANDARD_EVENT.COMPLETE_REGISTRATION)
                .setDescription("Registration completed")
                .addContentItems(buo)
                .logEvent(context);

    }

    /**
     * content_id and content_type travel as custom metadata strings on the item, not as the item's
     * own identifier fields, so anything reading the event has to look for them in custom
     * metadata.
     */
    public void trackViewItem(Context context, String event_name, String content_type, String content_id) {

        BranchUniversalObject buo = new BranchUniversalObject()
                .setTitle(event_name)
                .setContentMetadata(new ContentMetadata()
                        .addCustomMetadata("content_id", content_id)
                        .addCustomMetadata("content_type", content_type));

        // Logged as a standard VIEW_ITEM event with a fixed description.
        new BranchEvent(BRANCH_STANDARD_EVENT.VIEW_ITEM)
                .setDescription("Content viewed")
                .addContentItems(buo)
                .logEvent(context);
    }

    /**
     * Every purchase detail, arms_price included, is a custom metadata string. The event gets no
     * revenue or currency, so the price reaches Branch only as text.
     */
    public void trackPurchase(Context context, String event_name, String content_id, String content_name, String content_type, String bucket_code, String bucket_name, String arms_price) {

        BranchUniversalObject buo = new BranchUniversalObject()
                .setTitle(event_name)
                .setContentMetadata(new ContentMetadata()
                        .addCustomMetadata("content_id", content_id)
                        .addCustomMetadata("content_name", content_name)
                        .addCustomMetadata("content_type", content_type)
                        .addCustomMetadata("bucket_code", bucket_code)
                        .addCustomMetadata("bucket_name", bucket_name)
                        .addCustomMetadata("arms_price", arms_price)
                );

        new BranchEvent(BRANCH_STANDARD_EVENT.PURCHASE)
                .setDescription("Content purchased")
                .addContentItems(buo)
                .logEvent(context);
    }

    /**
     * Creates a short link carrying deeplink and content_id, then shares it through the channel
     * named by type. The caller is told true as soon as a URL exists, before any intent starts, so
     * a share whose target app is missing still reports true. False comes only when link creation
     * fails.
     */
    public void shareContent(final Activity activity, String deeplink, String content_id, String title, String description, String imageUrl, OnDeepLinkedGenerated onDeepLinkedGenerated, String type) {

        // Control parameters come back as top-level keys of the referring params when the link is
        // opened; this is how the session listener finds deeplink and content_id.
        LinkProperties lp = new LinkProperties()
                .addControlParameter("deeplink", deeplink)
                .addControlParameter("content_id", content_id);

        // Title, description and image shape the link's preview when it is posted. handleDeepLink
        // never reads them back.
        BranchUniversalObject buo = new BranchUniversalObject();
        buo.setTitle(title);
        buo.setContentDescription(description);
        buo.setContentImageUrl(imageUrl);

        // generateShortUrl works asynchronously and calls the lambda later, so all sharing happens
        // inside it. The request uses the application context, while the activity is kept for
        // starting intents and showing toasts.
        buo.generateShortUrl(activity.getApplicationContext(), lp,
                (url, error) -> {
                    // url is the Branch deep link

                    if (error == null) {

                        // Signals success before the switch runs, whatever type is and whether its
                        // target app exists.
                        onDeepLinkedGenerated.onDeepLinkGenerated(true);

                        // only referral links carry a subject; any other link is sent as the bare link
                        String urlToShare = url, branch_message = "";

                        // For "referral" the body is the description, a newline, then the link,
                        // e.g. description "Join me" and url U give "Join me\nU", with the title
                        // as subject. For any other deeplink the subject stays "" and the text-based
                        // targets below send the bare link.
                        if (deeplink.equals("referral")) {
                            urlToShare = description + "\n" + url;
                            branch_message = title;
                        }

                        // An unmatched type, such as "instagram", which only shareProduct handles,
                        // does nothing after the success callback.
                        switch (type) {

                            case "email":
                                // ACTION_SENDTO with a bare mailto: URI matches only email
                                // clients, and the chooser lets the user pick one. The subject is
                                // the title for referrals and empty otherwise.
                                Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
                                mailIntent.setData(Uri.parse("mailto:"));
                                mailIntent.putExtra(Intent.EXTRA_SUBJECT, branch_message);
                                mailIntent.putExtra(Intent.EXTRA_TEXT, urlToShare);
                                try {
                                    // Any failure to start shows a toast instead of propagating
                                    // out of the callback.
                                    activity.startActivity(Intent.createChooser(mailIntent, "Choose Email app"));
                                } catch (Exception e1) {
                                    Log.d("BranchUtil", "shareBranchLink: " + e1.getLocalizedMessage());
                                    Toast.makeText(activity.getApplicationContext(), "No Email apps found", Toast.LENGTH_LONG).show();
                                }
                                break;
                            case "facebook":
                                // Utils.getShareIntent is given the package, subject and text. A
                                // null result is answered with the same install prompt as a failed
                                // start.
                                Intent fbIntent = Utils.getShareIntent(activity.getApplicationContext(), "com.facebook.katana", branch_message, urlToShare);
                                if (fbIntent != null) {
                                    try {
                                        activity.startActivity(fbIntent);
                                    } catch (Exception e1) {
                                        Log.d("BranchUtil", "shareBranchLink: " + e1.getLocalizedMessage());
                                        Toast.makeText(activity.getApplicationContext(), "Please install facebook app", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(activity.getApplicationContext(), "Please install facebook app", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case "sms":
                                try {
                                    // SMS uses ACTION_VIEW on an sms: URI with the sms_body extra.
                                    // Only urlToShare is prefilled, and the subject is dropped.
                                    Intent sms_intent = new Intent(Intent.ACTION_VIEW);
                                    sms_intent.setData(Uri.parse("sms:"));
                                    sms_intent.putExtra("sms_body", urlToShare);
                                    activity.startActivity(sms_intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(activity, activity.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case "whatsapp":
                                // ACTION_SEND with text/plain is limited by setPackage to one
                                // package. If that package is not installed, startActivity throws
                                // ActivityNotFoundException, which gets the same toast as any
                                // other failure.
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.putExtra(Intent.EXTRA_SUBJECT, branch_message);
                                intent.putExtra(Intent.EXTRA_TEXT, urlToShare);
                                intent.setType("text/plain");
                                intent.setPackage("com.whatsapp");
                                try {
                                    activity.startActivity(intent);
                                } catch (android.content.ActivityNotFoundException e1) {
                                    Toast.makeText(activity, "Please install WhatsApp", Toast.LENGTH_SHORT).show();
                                    e1.printStackTrace();
                                } catch (Exception e1) {
                                    Toast.makeText(activity, "Please install WhatsApp", Toast.LENGTH_SHORT).show();
                                    e1.printStackTrace();
                                }
                                break;
                            case "twitter":
                                // Follows the same getShareIntent path as facebook, with the
                                // twitter package and a matching install prompt.
                                Intent twitterIntent = Utils.getShareIntent(activity.getApplicationContext(), "com.twitter.android", branch_message, urlToShare);
                                if (twitterIntent != null) {

                                    try {
                                        activity.startActivity(twitterIntent);

                                    } catch (Exception e1) {
                                        Log.d("BranchUtil", "shareBranchLink: " + e1.getLocalizedMessage());
                                        Toast.makeText(activity.getApplicationContext(), "Please install Twitter application", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(activity.getApplicationContext(), "Please install Twitter application", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            // A plain ACTION_SEND with no package and no chooser: the system
                            // resolves it and shows its own picker if several apps match.
                            case "system_share":
                                try {
                                    Intent systemshare_intent = new Intent();
                                    systemshare_intent.setAction(Intent.ACTION_SEND);
                                    systemshare_intent.putExtra(Intent.EXTRA_SUBJECT, branch_message);
                                    systemshare_intent.putExtra(Intent.EXTRA_TEXT, urlToShare);
                                    systemshare_intent.setType("text/plain");
                                    activity.startActivity(systemshare_intent);
                                } catch (Exception e) {
                                    Toast.makeText(activity, activity.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                                break;
                            case "copy_link":
                                // Copies the bare url, not urlToShare, so a copied referral link
                                // has no description line. A null clipboard service gets the
                                // generic error toast.
                                ClipboardManager clipboard = (ClipboardManager)
                                        activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                // "label" is only the clip's description shown by the system;
                                // pasting yields the URL alone.
                                ClipData clip = ClipData.newPlainText("label", url);
                                if (clipboard == null) {
                                    Toast.makeText(activity, activity.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                                } else {
                                    clipboard.setPrimaryClip(clip);
                                    Toast.makeText(activity, activity.getString(R.string.str_copied_to_clipboard), Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }


                    } else {
                        // Link creation failed, so the caller is told false and no share is
                        // attempted, whatever type was.
                        onDeepLinkedGenerated.onDeepLinkGenerated(false);
                        Toast.makeText(activity, activity.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                    }
                }
        );

    }

    /**
     * Shares a product link under a fixed preview title and puts the caller's title into the
     * description. Unlike shareContent it reports nothing back to the caller, and it also handles
     * an "instagram" target.
     */
    public void shareProduct(final Context context, String deeplink, String content_id, String title, String imageUrl, String type) {

        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which
        // none of these intents set, so other contexts are turned away before any link is
        // generated.
        if (!(context instanceof Activity)) {
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_LONG).show();
            Log.d("BranchUtil", "shareBranchLink: context passed is not an instance of Activity");
            return;
        }

        // Uses the same two control parameters as shareContent, so an opened product link takes
        // the listener's last branch unless deeplink is "referral" or "greetings".
        LinkProperties lp = new LinkProperties()
                .addControlParameter("deeplink", deeplink)
                .addControlParameter("content_id", content_id);


        BranchUniversalObject buo = new BranchUniversalObject();
        buo.setTitle("Example Artist Official App.");
        buo.setContentDescription(title);
        buo.setContentImageUrl(imageUrl);

        buo.generateShortUrl(context.getApplicationContext(), lp,
                (url, error) -> {
                    // url is the Branch deep link

                    if (error == null) {

                        // Text targets get branch_message, a newline and then the link: message M
                        // and url U give "M\nU". Only system_share and copy_link send the url
                        // alone.
                        String urlToShare = "";
                        String branch_message = "Example Artist Official App.";
                        urlToShare = branch_message + "\n" + url;


                        switch (type) {

                            case "email":
                                Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
                                mailIntent.setData(Uri.parse("mailto:"));
                                mailIntent.putExtra(Intent.EXTRA_SUBJECT, branch_message);
                                mailIntent.putExtra(Intent.EXTRA_TEXT, urlToShare);
                                try {
                                    // The context is known to be an Activity at this point, so
                                    // starting the chooser needs no new-task flag.
                                    context.startActivity(Intent.createChooser(mailIntent, "Choose Email app"));
                                } catch (Exception e1) {
                                    Log.d("BranchUtil", "shareBranchLink: " + e1.getLocalizedMessage());
                                    Toast.makeText(context.getApplicationContext(), "No Email apps found", Toast.LENGTH_LONG).show();
                                }
                                break;
                            case "facebook":
                                // Only a non-null intent is started; the catch covers a start that
                                // still fails after getShareIntent returned one.
                                Intent fbIntent = Utils.getShareIntent(context.getApplicationContext(), "com.facebook.katana", branch_message, urlToShare);
                                if (fbIntent != null) {
                                    try {
                                        context.startActivity(fbIntent);
                                    } catch (Exception e1) {
                                        Log.d("BranchUtil", "shareBranchLink: " + e1.getLocalizedMessage());
                                        Toast.makeText(context.getApplicationContext(), "Please install facebook app", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                break;
                            case "sms":
                                try {
                                    // Unlike shareContent, sms here is a generic text ACTION_SEND
                                    // with no package, so the system picks the target app rather
                                    // than an SMS client being addressed directly.
                                    Intent sms_intent = new Intent();
                                    sms_intent.setAction(Intent.ACTION_SEND);
                                    sms_intent.putExtra(Intent.EXTRA_SUBJECT, branch_message);
                                    sms_intent.putExtra(Intent.EXTRA_TEXT, urlToShare);
                                    sms_intent.setType("text/plain");
                                    context.startActivity(sms_intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case "whatsapp":
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.putExtra(Intent.EXTRA_SUBJECT, branch_message);
                                intent.putExtra(Intent.EXTRA_TEXT, urlToShare);
                                intent.setType("text/plain");
                                // The package restriction means that without this app the start
                                // throws, and both catches show the same toast.
                                intent.setPackage("com.whatsapp");
                                try {
                                    context.startActivity(intent);
                                } catch (android.content.ActivityNotFoundException e1) {
                                    Toast.makeText(context, "Please install WhatsApp", Toast.LENGTH_SHORT).show();
                                    e1.printStackTrace();
                                } catch (Exception e1) {
                                    Toast.makeText(context, "Please install WhatsApp", Toast.LENGTH_SHORT).show();
                                    e1.printStackTrace();
                                }
                                break;
                            case "twitter":
                                Intent twitterIntent = Utils.getShareIntent(context.getApplicationContext(), "com.twitter.android", branch_message, urlToShare);
                                if (twitterIntent != null) {
                                    try {
                                        context.startActivity(twitterIntent);
                                    } catch (Exception e1) {
                                        Log.d("BranchUtil", "shareBranchLink: " + e1.getLocalizedMessage());
                                        Toast.makeText(context.getApplicationContext(), "Please install Twitter app", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                break;
                            case "system_share":
                                try {
                                    Intent systemshare_intent = new Intent();
                                    systemshare_intent.setAction(Intent.ACTION_SEND);
                                    systemshare_intent.putExtra(Intent.EXTRA_SUBJECT, branch_message);
                                    // system_share sends the bare url as text, while the subject
                                    // still carries branch_message.
                                    systemshare_intent.putExtra(Intent.EXTRA_TEXT, url);
                                    systemshare_intent.setType("text/plain");
                                    context.startActivity(systemshare_intent);
                                } catch (Exception e) {
                                    Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                                break;
                            case "copy_link":
                                ClipboardManager clipboard = (ClipboardManager)
                                        context.getSystemService(Context.CLIPBOARD_SERVICE);
                                // As in the other share methods, the clipboard receives only the
                                // url and no message line.
                                ClipData clip = ClipData.newPlainText("label", url);
                                if (clipboard == null) {
                                    Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                                } else {
                                    clipboard.setPrimaryClip(clip);
                                    Toast.makeText(context, context.getString(R.string.str_copied_to_clipboard), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            // Only this method offers instagram. It goes through the same
                            // getShareIntent path as facebook and twitter, using the instagram
                            // package.
                            case "instagram":
                                Intent instagramintent = Utils.getShareIntent(context.getApplicationContext(), "com.instagram.android", branch_message, urlToShare);
                                if (instagramintent != null) {
                                    try {
                                        context.startActivity(instagramintent);
                                    } catch (Exception e1) {
                                        Log.d("BranchUtil", "shareBranchLink: " + e1.getLocalizedMessage());
                                        Toast.makeText(context.getApplicationContext(), "Please install Instagram app", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                break;
                        }


                    } else {
                        // On link failure only a toast is shown; no share runs and the caller gets
                        // no signal.
                        Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                    }
                }
        );

    }

    /**
     * Shares a greeting video. The link carries the video URL, thumbnail and name under the exact
     * keys handleDeepLink reads when deeplink is "greetings", so the opened link restores the
     * video without any content id.
     */
    public void shareGreeting(final Context context, String deeplink, String videoUrl, String imageUrl, String title,  String type) {

        if (!(context instanceof Activity)) {
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_LONG).show();
            Log.d("BranchUtil", "shareBranchLink: context passed is not an instance of Activity");
            return;
        }

        // No content_id is set here; the receiving side relies on video_url, thumbnail_url and
        // video_name instead.
        LinkProperties lp = new LinkProperties()
                .addControlParameter("deeplink", deeplink)
                .addControlParameter("video_url", videoUrl)
                .addControlParameter("thumbnail_url", imageUrl)
                .addControlParameter("video_name", title);


        BranchUniversalObject buo = new BranchUniversalObject();
        buo.setTitle("Example Artist Official App.");
        buo.setContentDescription("Hi! I received a greeting from Example Artist! Check it out!");
        // A null or empty imageUrl falls back to a fixed preview image, so the link always has
        // one. The thumbnail_url control parameter above still carries the caller's value, which
        // may be empty.
        buo.setContentImageUrl(imageUrl == null || imageUrl.isEmpty() ?
                "https://media.example/artistprofile/xsmall-1561452610.jpg" : imageUrl);

        // The fixed greeting description appears only in the link's preview; the text sent to apps
        // below contains just the fixed message and the url.
        buo.generateShortUrl(context.getApplicationContext(), lp,
                (url, error) -> {
                    // url is the Branch deep link

                    if (error == null) {

                        String urlToShare = "";
                        String branch_message = "Example Artist Official App.";
                        // Gives message M and url U the text "M\nU" for every text target except
                        // system_share and copy_link.
                        urlToShare = branch_message + "\n" + url;


                        // Offers the same channels as shareProduct except instagram; an unknown
                        // type does nothing.
                        switch (type) {

                            case "email":
                                Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
                                mailIntent.setData(Uri.parse("mailto:"));
                                mailIntent.putExtra(Intent.EXTRA_SUBJECT, branch_message);
                                mailIntent.putExtra(Intent.EXTRA_TEXT, urlToShare);
                                try {
                                    context.startActivity(Intent.createChooser(mailIntent, "Choose Email app"));
                                } catch (Exception e1) {
                                    Log.d("BranchUtil", "shareBranchLink: " + e1.getLocalizedMessage());
                                    Toast.makeText(context.getApplicationContext(), "No Email apps found", Toast.LENGTH_LONG).show();
                                }
                                break;
                            case "facebook":
                                Intent fbIntent = Utils.getShareIntent(context.getApplicationContext(), "com.facebook.katana", branch_message, urlToShare);
                                if (fbIntent != null) {
                                    try {
                                        context.startActivity(fbIntent);
                                    } catch (Exception e1) {
                                        Log.d("BranchUtil", "shareBranchLink: " + e1.getLocalizedMessage());
                                        Toast.makeText(context.getApplicationContext(), "Please install facebook app", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                break;
                            // As in shareProduct, sms is a generic text share resolved by the
                            // system, not an sms: URI.
                            case "sms":
                                try {
                                    Intent sms_intent = new Intent();
                                    sms_intent.setAction(Intent.ACTION_SEND);
                                    sms_intent.putExtra(Intent.EXTRA_SUBJECT, branch_message);
                                    sms_intent.putExtra(Intent.EXTRA_TEXT, urlToShare);
                                    sms_intent.setType("text/plain");
                                    context.startActivity(sms_intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case "whatsapp":
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.putExtra(Intent.EXTRA_SUBJECT, branch_message);
                                intent.putExtra(Intent.EXTRA_TEXT, urlToShare);
                                intent.setType("text/plain");
                                intent.setPackage("com.whatsapp");
                                try {
                                    context.startActivity(intent);
                                } catch (android.content.ActivityNotFoundException e1) {
                                    Toast.makeText(context, "Please install WhatsApp", Toast.LENGTH_SHORT).show();
                                    e1.printStackTrace();
                                } catch (Exception e1) {
                                    Toast.makeText(context, "Please install WhatsApp", Toast.LENGTH_SHORT).show();
                                    e1.printStackTrace();
                                }
                                break;
                            case "twitter":
                                Intent twitterIntent = Utils.getShareIntent(context.getApplicationContext(), "com.twitter.android", branch_message, urlToShare);
                                if (twitterIntent != null) {
                                    try {
                                        context.startActivity(twitterIntent);
                                    } catch (Exception e1) {
                                        Log.d("BranchUtil", "shareBranchLink: " + e1.getLocalizedMessage());
                                        Toast.makeText(context.getApplicationContext(), "Please install Twitter app", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                break;
                            case "system_share":
                                try {
                                    Intent systemshare_intent = new Intent();
                                    systemshare_intent.setAction(Intent.ACTION_SEND);
                                    systemshare_intent.putExtra(Intent.EXTRA_SUBJECT, branch_message);
                                    // Only the bare url is sent as text here, matching copy_link
                                    // below.
                                    systemshare_intent.putExtra(Intent.EXTRA_TEXT, url);
                                    systemshare_intent.setType("text/plain");
                                    context.startActivity(systemshare_intent);
                                } catch (Exception e) {
                                    Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                                break;
                            case "copy_link":
                                ClipboardManager clipboard = (ClipboardManager)
                                        context.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("label", url);
                                if (clipboard == null) {
                                    Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                                } else {
                                    clipboard.setPrimaryClip(clip);
                                    Toast.makeText(context, context.getString(R.string.str_copied_to_clipboard), Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }


                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                    }
                }
        );

    }

    /**
     * Reads a value as a string and turns any failure, such as a missing key, into "", so callers
     * can call equals without a null check. getString also converts non-string values, so a
     * numeric content_id 42 comes back as "42".
     */
    public final String getJsonString(JSONObject obj, String key) {
        String strValue = "";

        try {
            strValue = obj.getString(key);
        } catch (Exception e) {
            // Failures are only logged at debug level, so the caller cannot tell a missing key
            // from a value that really is "".
            Log.d("BranchUtil", e.getMessage());
        }
        return strValue;
    }

    /**
     * Shares a generic link with deeplink and content_id and a fixed title, with no description or
     * image. Like shareProduct, it returns no outcome to the caller.
     */
    public void shareBranchLink(Context context, String deeplink, String content_id, String type) {

        // Turns away non-Activity contexts for the same reason as shareProduct: the intents below
        // are started without a new-task flag.
        if (!(context instanceof Activity)) {
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_LONG).show();
            Log.d("BranchUtil", "shareBranchLink: context passed is not an instance of Activity");
            return;
        }

        // An opened link is routed by handleDeepLink on deeplink; with "referral", content_id
        // becomes the stored referrer_id.
        LinkProperties lp = new LinkProperties()
                .addControlParameter("deeplink", deeplink)
                .addControlParameter("content_id", content_id);


        BranchUniversalObject buo = new BranchUniversalObject();
        // This preview title differs from the one used by shareProduct and shareGreeting, and it
        // matches branch_message below.
        buo.setTitle("The Example Artist Official App.");

        buo.generateShortUrl(context.getApplicationContext(), lp,
                (url, error) -> {
                    // url is the Branch deep link

                    if (error == null) {

                        String urlToShare = "";
                        String branch_message = "The Example Artist Official App.";
                        // Text targets receive the fixed message, a newline and the link;
                        // system_share and copy_link below send the url alone.
                        urlToShare = branch_message + "\n" + url;

                        switch (type) {

                            case "email":
                                Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
                                mailIntent.setData(Uri.parse("mailto:"));
                                mailIntent.putExtra(Intent.EXTRA_SUBJECT, branch_message);
                                mailIntent.putExtra(Intent.EXTRA_TEXT, urlToShare);
                                try {
                                    // The mailto: data keeps the chooser to email clients; a
                                    // failure is logged and shown as a toast.
                                    context.startActivity(Intent.createChooser(mailIntent, "Choose Email app"));
                                } catch (Exception e1) {
                                    Log.d("BranchUtil", "shareBranchLink: " + e1.getLocalizedMessage());
                                    Toast.makeText(context.getApplicationContext(), "No Email apps found", Toast.LENGTH_LONG).show();
                                }
                                break;
                            case "facebook":
                                Intent fbIntent = Utils.getShareIntent(context.getApplicationContext(), "com.facebook.katana", branch_message, urlToShare);
                                if (fbIntent != null) {
                                    try {
                                        context.startActivity(fbIntent);
                                    } catch (Exception e1) {
                                        Log.d("BranchUtil", "shareBranchLink: " + e1.getLocalizedMessage());
                                        Toast.makeText(context.getApplicationContext(), "Please install facebook app", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                break;
                            case "sms":
                                try {
                                    // A generic text ACTION_SEND is used, so the system chooses
                                    // which app receives the message.
                                    Intent sms_intent = new Intent();
                                    sms_intent.setAction(Intent.ACTION_SEND);
                                    sms_intent.putExtra(Intent.EXTRA_SUBJECT, branch_message);
                                    sms_intent.putExtra(Intent.EXTRA_TEXT, urlToShare);
                                    sms_intent.setType("text/plain");
                                    context.startActivity(sms_intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case "whatsapp":
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.putExtra(Intent.EXTRA_SUBJECT, branch_message);
                                intent.putExtra(Intent.EXTRA_TEXT, urlToShare);
                                intent.setType("text/plain");
                                // Setting the package means a missing app surfaces as
                                // ActivityNotFoundException, which is caught below.
                                intent.setPackage("com.whatsapp");
                                try {
                                    context.startActivity(intent);
                                } catch (android.content.ActivityNotFoundException e1) {
                                    Toast.makeText(context, "Please install WhatsApp", Toast.LENGTH_SHORT).show();
                                    e1.printStackTrace();
                                } catch (Exception e1) {
                                    Toast.makeText(context, "Please install WhatsApp", Toast.LENGTH_SHORT).show();
                                    e1.printStackTrace();
                                }
                                break;
                            case "twitter":
                                // A null intent from getShareIntent means nothing is started for
                                // this channel.
                                Intent twitterIntent = Utils.getShareIntent(context.getApplicationContext(), "com.twitter.android", branch_message, urlToShare);
                                if (twitterIntent != null) {
                                    try {
                                        context.startActivity(twitterIntent);
                                    } catch (Exception e1) {
                                        Log.d("BranchUtil", "shareBranchLink: " + e1.getLocalizedMessage());
                                        Toast.makeText(context.getApplicationContext(), "Please install Twitter app", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                break;
                            case "system_share":
                                try {
                                    Intent systemshare_intent = new Intent();
                                    systemshare_intent.setAction(Intent.ACTION_SEND);
                                    systemshare_intent.putExtra(Intent.EXTRA_SUBJECT, branch_message);
                                    // The bare url goes out as text, while the subject keeps the
                                    // fixed message.
                                    systemshare_intent.putExtra(Intent.EXTRA_TEXT, url);
                                    systemshare_intent.setType("text/plain");
                                    context.startActivity(systemshare_intent);
                                } catch (Exception e) {
                                    Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                                break;
                            case "copy_link":
                                ClipboardManager clipboard = (ClipboardManager)
                                        context.getSystemService(Context.CLIPBOARD_SERVICE);
                                // The clip's "label" is only its description; pasting gives the
                                // url without the message.
                                ClipData clip = ClipData.newPlainText("label", url);
                                if (clipboard == null) {
                                    Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                                } else {
                                    clipboard.setPrimaryClip(clip);
                                    Toast.makeText(context, context.getString(R.string.str_copied_to_clipboard), Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }


                    } else {
                        // Link generation failed, so only the generic error toast is shown and
                        // nothing is shared.
                        Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }


}
