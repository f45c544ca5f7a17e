/*
 * Builds user attributes, device attributes and named events for the MoEngage library and hands
 * them to a MoEHelper obtained from a context. Each track method creates a fresh PayloadBuilder,
 * adds key/value pairs through its two-argument a, and passes the builder's no-argument a result
 * to the helper together with an event name. Most events also carry an updated_at value, taken as
 * the current time when the method runs. Login state, user data, wallet balance and the bucket
 * list are all read from the SingletonUserInfo instance, and nothing here writes to it. Methods
 * that take a Context use it for the helper, while the rest use the application context from
 * RazrApplication, so callers without a Context can use them.
 */
package com.jaltanex.anveshijain.utils

import android.content.Context
import android.os.Build
import com.jaltanex.anveshijain.RazrApplication
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo
import com.jaltanex.anveshijain.models.BucketDetails
import com.jaltanex.anveshijain.models.ContentPurchase.PurchaseResponse
import com.jaltanex.anveshijain.models.FanBadges
import com.jaltanex.anveshijain.models.UserData
import com.jaltanex.anveshijain.retrofit.ApiClient
import com.jaltanex.anveshijain.retrofit.PostApiClient
import com.moe.pushlibrary.MoEHelper
import com.moe.pushlibrary.PayloadBuilder
import java.util.ArrayList
import java.util.Date
import kotlin.jvm.JvmStatic

object MoEngageUtil {

    @JvmField
    val TAG: String = "MoEngageUtil"

    @JvmStatic
    fun setDeviceAttributes(context: Context) {
        // A helper is fetched from MoEHelper.a on every call instead of being kept in a field, and
        // every method below does the same.
        val moEngageHelper : MoEHelper = MoEHelper.a(context)
        moEngageHelper.a("device_id", Utils.getAndroidId() )
        // android_version_number is the API level as text from getAndroidVersion, for example
        // "29", while android_version below is the release string from Build.VERSION.RELEASE.
        moEngageHelper.a("android_version_number", MoEngageUtil.getAndroidVersion())
        moEngageHelper.a("device_manufacturer", Build.MANUFACTURER)
        moEngageHelper.a("device_model", Build.MODEL)
        moEngageHelper.a("android_version", Build.VERSION.RELEASE)
        // The app version passed here is a literal in this file, not a value read from the build
        // or package info.
        moEngageHelper.a("app_version", "1.0.9")
        moEngageHelper.a("app_platform", "Android")
    }

    @JvmStatic
    fun setAccountDeactivated(context: Context,isDeleted: Boolean) {
        val moEngageHelper : MoEHelper = MoEHelper.a(context)
        moEngageHelper.a("deactivate_account", isDeleted )
    }

    @JvmStatic
    fun setWalletBalance(balance: Long) {
        val moEngageHelper : MoEHelper = MoEHelper.a(RazrApplication.getAppContext())
        moEngageHelper.a("wallet_balance", balance)
    }

    @JvmStatic
    fun setTrackingOptOut(context: Context, opt_out : Boolean) {
        val moEngageHelper : MoEHelper = MoEHelper.a(context)
        // The flag goes to the helper's one-argument a with no key, unlike the keyed boolean
        // attributes elsewhere in this object.
        moEngageHelper.a(opt_out)
    }

    @JvmStatic
    fun setUserAttributes(context: Context) {
        // Does nothing for a logged-out user, so neither user attributes nor device attributes are
        // passed before login.
        if(SingletonUserInfo.getInstance().isUserLoggedIn()) {
            val moEngageHelper: MoEHelper = MoEHelper.a(context)
            val currentUser: UserData = SingletonUserInfo.getInstance().userData
            // Each profile field goes to its own single-letter helper method, so swapping two of
            // these calls would pass a field to a different method.
            moEngageHelper.f(currentUser._id)
            moEngageHelper.b(currentUser.first_name)
            moEngageHelper.d(currentUser.last_name)
            moEngageHelper.a(currentUser.email)
            moEngageHelper.c(currentUser.gender)
            moEngageHelper.e(currentUser.mobile)
            moEngageHelper.a("user_status", currentUser.status)
            moEngageHelper.a("user_login_type", currentUser.identity)
            moEngageHelper.a("user_last_visited", currentUser.last_visited)
            val badges: List<FanBadges> = currentUser.badges
            // Every badge reuses the same four keys, so with several badges the last badge's
            // values are the last ones passed for each key. An empty list passes none of them.
            for (badge in badges) {
                moEngageHelper.a("user_badge_icon", badge.icon)
                moEngageHelper.a("user_badge_level", badge.level)
                moEngageHelper.a("user_badge_name", badge.name)
                moEngageHelper.a("user_badge_status", badge.status)
            }
            moEngageHelper.a("avatar", currentUser.picture)
            // The balance comes through getWalletBalance, which turns a missing or unconvertible
            // value into 0 instead of failing.
            moEngageHelper.a("wallet_balance", getWalletBalance())
            moEngageHelper.a("get_base_url", ApiClient.BASE_URL)
            moEngageHelper.a("post_base_url", PostApiClient.BASE_URL)
            // Device attributes are set last with the same context, so one call after login
            // refreshes both the user and the device attributes.
            setDeviceAttributes(context)
        }
    }

    @JvmStatic
    fun trackFacebookSignup (status: String, reason: String) {
        // The three signup trackers differ only in the source literal. Each one emits a Signup
        // event with status, reason, source and the current time.
        val signupProperties = PayloadBuilder()
        signupProperties.a("status", status)
        signupProperties.a("reason", reason)
        signupProperties.a("source", "Facebook")
        signupProperties.a("updated_at", Date())
        val moEngageHelper: MoEHelper = MoEHelper.a(RazrApplication.getAppContext());
        moEngageHelper.a("Signup", signupProperties.a())
    }

    @JvmStatic
    fun trackGoogleSignup (status: String, reason: String) {
        val signupProperties = PayloadBuilder()
        signupProperties.a("status", status)
        signupProperties.a("reason", reason)
        signupProperties.a("source", "Google")
        signupProperties.a("updated_at", Date())
        val moEngageHelper: MoEHelper = MoEHelper.a(RazrApplication.getAppContext());
        moEngageHelper.a("Signup", signupProperties.a())
    }

    @JvmStatic
    fun trackEmailSignup (status: String, reason: String) {
        val signupProperties = PayloadBuilder()
        signupProperties.a("status", status)
        signupProperties.a("reason", reason)
        signupProperties.a("source", "Email")
        signupProperties.a("updated_at", Date())
        val moEngageHelper: MoEHelper = MoEHelper.a(RazrApplication.getAppContext());
        moEngageHelper.a("Signup", signupProperties.a())
    }

    @JvmStatic
    fun trackUserLogin (Action :String ,source: String,status: String,reason :String) {
        val loginProperties = PayloadBuilder()
        loginProperties.a("action_name", Action)
        loginProperties.a("source", source)
        loginProperties.a("status", status)
        loginProperties.a("reason", reason)
        loginProperties.a("updated_at", Date())
        val moEngageHelper: MoEHelper = MoEHelper.a(RazrApplication.getAppContext());
        moEngageHelper.a("UserLogin", loginProperties.a())
    }

    @JvmStatic
    fun trackGoogleLogin (status: String, reason: String) {
        val loginProperties = PayloadBuilder()
        loginProperties.a("status", status)
        loginProperties.a("reason", reason)
        loginProperties.a("source", "Google")
        loginProperties.a("updated_at", Date())
        val moEngageHelper: MoEHelper = MoEHelper.a(RazrApplication.getAppContext());
        moEngageHelper.a("Login", loginProperties.a())
    }

    @JvmStatic
    fun trackFacebookLogin (status: String, reason: String) {
        val loginProperties = PayloadBuilder()
        loginProperties.a("status", status)
        loginProperties.a("reason", reason)
        loginProperties.a("source", "Facebook")
        loginProperties.a("updated_at", Date())
        val moEngageHelper: MoEHelper = MoEHelper.a(RazrApplication.getAppContext());
        moEngageHelper.a("Login", loginProperties.a())
    }

    @JvmStatic
    fun trackEmailLogin (status: String, reason: String) {
        val loginProperties = PayloadBuilder()
        loginProperties.a("status", status)
        loginProperties.a("reason", reason)
        loginProperties.a("source", "Email")
        loginProperties.a("updated_at", Date())
        val moEngageHelper: MoEHelper = MoEHelper.a(RazrApplication.getAppContext());
        moEngageHelper.a("Login", loginProperties.a())
    }

    @JvmStatic
    fun trackLockedContentClicked (id :String) {
        val payloadBuilder = PayloadBuilder()
        payloadBuilder.a("content_id", id)
        payloadBuilder.a("updated_at", Date())
        val moEngageHelper: MoEHelper = MoEHelper.a(RazrApplication.getAppContext());
        moEngageHelper.a("Clicked_Locked_Content", payloadBuilder.a())
    }

    @JvmStatic
    fun trackReferral (id :String, name : String, type: String) {
        val payloadBuilder = PayloadBuilder()
        payloadBuilder.a("content_id", id)
        payloadBuilder.a("refer_via", name)
        payloadBuilder.a("content_type", type)
        payloadBuilder.a("updated_at", Date())
        val moEngageHelper: MoEHelper = MoEHelper.a(RazrApplication.getAppContext());
        moEngageHelper.a("Refer", payloadBuilder.a())
    }

    @JvmStatic
    fun trackLike (id :String, bucketCode: String, coins: Long, status: String, reason: String) {
        val payloadBuilder = PayloadBuilder()
        payloadBuilder.a("content_id", id)
        payloadBuilder.a("status", status)
        payloadBuilder.a("reason", reason)
        payloadBuilder.a("bucket_code", bucketCode)
        payloadBuilder.a("coins", coins)
        payloadBuilder.a("updated_at", Date())
        val moEngageHelper: MoEHelper = MoEHelper.a(RazrApplication.getAppContext());
        moEngageHelper.a("Like", payloadBuilder.a())
    }

    @JvmStatic
    fun trackComment (id :String, bucketCode: String, comment: String, status: String, reason: String) {
        val payloadBuilder = PayloadBuilder()
        payloadBuilder.a("content_id", id)
        payloadBuilder.a("bucket_code", bucketCode)
        payloadBuilder.a("updated_at", Date())
        payloadBuilder.a("status", status)
        payloadBuilder.a("reason", reason)
        payloadBuilder.a("comment", comment)
        val moEngageHelper: MoEHelper = MoEHelper.a(RazrApplication.getAppContext());
        moEngageHelper.a("Comment", payloadBuilder.a())
    }

    @JvmStatic
    fun trackShare (id :String, bucketCode: String, coins: Long) {
        val payloadBuilder = PayloadBuilder()
        payloadBuilder.a("content_id", id)
        payloadBuilder.a("bucket_code", bucketCode)
        payloadBuilder.a("coins", coins)
        payloadBuilder.a("updated_at", Date())
        val moEngageHelper: MoEHelper = MoEHelper.a(RazrApplication.getAppContext());
        moEngageHelper.a("Share", payloadBuilder.a())
    }

    @JvmStatic
    fun trackAlbumViewed (id :String, coins: Long, bucketCode: String, screenName : String) {
        val payloadBuilder = PayloadBuilder()
        payloadBuilder.a("content_id", id)
        payloadBuilder.a("coins", coins)
        payloadBuilder.a("bucket_code", bucketCode)
        payloadBuilder.a("screen_name", screenName)
        payloadBuilder.a("updated_at", Date())
        val moEngageHelper: MoEHelper = MoEHelper.a(RazrApplication.getAppContext());
        moEngageHelper.a("Viewed_Album", payloadBuilder.a());
    }

    @JvmStatic
    fun trackVideoViewed (id :String, coins: Long, bucketCode: String, videoName: String, type: String, percentWatched: Int) {
        // getBucketName returns an empty string when the code is not in the cached bucket list, so
        // bucket_name can be empty while bucket_code is set.
        val bucketName = getBucketName(bucketCode)
        val payloadBuilder = PayloadBuilder()
        payloadBuilder.a("content_id", id)
        payloadBuilder.a("coins", coins)
        payloadBuilder.a("bucket_code", bucketCode)
        payloadBuilder.a("bucket_name", bucketName)
        payloadBuilder.a("video_name", videoName)
        payloadBuilder.a("commercial_type", type)
        // percentWatched is recorded as given, with no range check, so a caller passing 150
        // records 150.
        payloadBuilder.a("percent_watched", percentWatched)
        payloadBuilder.a("updated_at", Date())
        val moEngageHelper: MoEHelper = MoEHelper.a(RazrApplication.getAppContext());
        moEngageHelper.a("Viewed_Video", payloadBuilder.a());
    }

    @JvmStatic
    fun trackShoutoutPurchase (coins: String, status: String, reason: String) {
        val payloadBuilder = PayloadBuilder()
        payloadBuilder.a("coins", coins)
        payloadBuilder.a("status", status)
        payloadBuilder.a("reason", reason)
        val moEngageHelper: MoEHelper = MoEHelper.a(RazrApplication.getAppContext());
        moEngageHelper.a("ShoutoutPurchase", payloadBuilder.a());
    }

    @JvmStatic
    fun trackGiftSent (giftId: String, giftCount: String, status: String, reason: String) {
        val payloadBuilder = PayloadBuilder()
        payloadBuilder.a("gift_id", giftId)
        payloadBuilder.a("gift_count", giftCount)
        payloadBuilder.a("status", status)
        payloadBuilder.a("reason", reason)
        payloadBuilder.a("updated_at", Date())
        val moEngageHelper: MoEHelper = MoEHelper.a(RazrApplication.getAppContext());
        moEngageHelper.a("SendGiftClicked", payloadBuilder.a());
    }

    @JvmStatic
    fun trackCoinPackagePurchase(productId: String, status: String, errorCode: Int, reason: String) {
        val payloadBuilder = PayloadBuilder()
        payloadBuilder.a("in_app_purchase_product_id", productId)
        payloadBuilder.a("status", status)
        payloadBuilder.a("reason", reason)
        payloadBuilder.a("error_code", errorCode)
        payloadBuilder.a("updated_at", Date())
        val moEngageHelper: MoEHelper = MoEHelper.a(RazrApplication.getAppContext());
        moEngageHelper.a("CoinPackagePurchase", payloadBuilder.a())
    }

    @JvmStatic
    fun trackActivityEntered(activityName : String) {
        val payloadBuilder = PayloadBuilder()
        payloadBuilder.a("activity", activityName)
        payloadBuilder.a("updated_at", Date())
        val moEngageHelper: MoEHelper = MoEHelper.a(RazrApplication.getAppContext())
        moEngageHelper.a("Activity_Entered", payloadBuilder.a())
    }

    @JvmStatic
    fun trackFragmentEntered(fragmentName: String) {
        val payloadBuilder = PayloadBuilder()
        payloadBuilder.a("fragment", fragmentName)
        payloadBuilder.a("updated_at", Date())
        val moEngageHelper: MoEHelper = MoEHelper.a(RazrApplication.getAppContext());
        moEngageHelper.a("Enter_Fragment", payloadBuilder.a());
    }

    @JvmStatic
    fun trackDialogButtonPress(message: String,btn : String) {
        val payloadBuilder = PayloadBuilder()
        payloadBuilder.a("dialog_title", message)
        payloadBuilder.a("button_pressed", btn)
        payloadBuilder.a("updated_at", Date())
        val moEngageHelper: MoEHelper = MoEHelper.a(RazrApplication.getAppContext())
        moEngageHelper.a("Dialog", payloadBuilder.a())
    }

    @JvmStatic
    fun trackNewUser(context: Context, newUser: Boolean) {
        val moEngageHelper: MoEHelper = MoEHelper.a(context)
        moEngageHelper.a("new_user", newUser)
    }

    @JvmStatic
    fun trackReLogin(context: Context, reLoggedIn: Boolean) {
        val moEngageHelper: MoEHelper = MoEHelper.a(context)
        moEngageHelper.a("re_logged_in", reLoggedIn)
    }

    @JvmStatic
    fun trackDialogMessage(message: String) {
        // Both branches send a Dialog event with message and device_id. Only a logged-in user adds
        // email to it.
        if (SingletonUserInfo.getInstance().isUserLoggedIn())
        {
            val currentUser: UserData? = SingletonUserInfo.getInstance().userData
            val payloadBuilder = PayloadBuilder()
            payloadBuilder.a("message", message)
            payloadBuilder.a("device_id", Utils.getAndroidId())
            // userData is read as nullable, so if it is missing while logged in, the safe call
            // yields null for email here rather than throwing.
            payloadBuilder.a("email", currentUser?.email)
            val moEngageHelper: MoEHelper = MoEHelper.a(RazrApplication.getAppContext());
            moEngageHelper.a("Dialog", payloadBuilder.a());
        }
        else {
            val payloadBuilder = PayloadBuilder()
            payloadBuilder.a("message", message)
            payloadBuilder.a("device_id", Utils.getAndroidId())
            val moEngageHelper: MoEHelper = MoEHelper.a(RazrApplication.getAppContext());
            moEngageHelper.a("Dialog", payloadBuilder.a());
        }
    }

    @JvmStatic
    fun trackEventPurchase(purchaseResponse: PurchaseResponse?, eventId: String, contentName: String, coins: String, status: String, reason: String) {
        // Builds one EventPurchase payload by checking, in turn, the response, its data and its
        // purchase for null. The first level found missing writes a marker such as dataObject null
        // into content_purchase_product_id and price. The event is still sent, and the marker
        // shows which level was absent.
        val payloadBuilder = PayloadBuilder()
        if(purchaseResponse != null) {
            if(purchaseResponse?.data != null) {
                val purchase = purchaseResponse?.data?.purchase
                if(purchase != null) {
                    // The 200 and non-200 branches add the same keys and values, only in a
                    // different order. Success or failure is carried by the caller's status and
                    // reason.
                    if(purchaseResponse.status_code == 200) {
                        // A purchase with no _id is recorded with the productID null marker
                        // instead of a null.
                        payloadBuilder.a("content_purchase_product_id", purchase._id ?: "productID null")
                        payloadBuilder.a("event_id", eventId)
                        payloadBuilder.a("purchase_date", Date())
                        // price comes from the response's coins through toLongOrZero: "120" gives
                        // 120 and "12.5" gives 0. It is a Long in this branch but a marker String
                        // in the branches below. The coins argument is recorded separately, as
                        // given.
                        payloadBuilder.a("price", toLongOrZero(purchaseResponse.data.purchase.coins))
                        payloadBuilder.a("currency", "rupees")
                        payloadBuilder.a("event_name", contentName)
                        payloadBuilder.a("coins", coins)
                        payloadBuilder.a("status", status)
                        payloadBuilder.a("reason", reason)
                    } else {
                        payloadBuilder.a("content_purchase_product_id", purchase._id ?: "productID null")
                        payloadBuilder.a("purchase_date", Date())
                        payloadBuilder.a("event_id", eventId)
                        payloadBuilder.a("price", toLongOrZero(purchaseResponse.data.purchase.coins))
                        payloadBuilder.a("currency", "rupees")
                        payloadBuilder.a("event_name", contentName)
                        payloadBuilder.a("coins", coins)
                        payloadBuilder.a("status", status)
                        payloadBuilder.a("reason", reason)
                    }
                } else {
                    payloadBuilder.a("content_purchase_product_id", "purchaseObject null")
                    payloadBuilder.a("purchase_date", Date())
                    payloadBuilder.a("event_id", eventId)
                    payloadBuilder.a("price", "purchaseObject null")
                    payloadBuilder.a("currency", "rupees")
                    payloadBuilder.a("event_name", contentName)
                    payloadBuilder.a("coins", coins)
                    payloadBuilder.a("status", status)
                    payloadBuilder.a("reason", reason)
                }
            } else {
                payloadBuilder.a("content_purchase_product_id", "dataObject null")
                payloadBuilder.a("purchase_date", Date())
                payloadBuilder.a("event_id", eventId)
                payloadBuilder.a("price", "dataObject null")
                payloadBuilder.a("currency", "rupees")
                payloadBuilder.a("event_name", contentName)
                payloadBuilder.a("coins", coins)
                payloadBuilder.a("status", status)
                payloadBuilder.a("reason", reason)
            }
        } else {
            // quantity is written only in this branch of the event purchase tracker, whereas
            // trackContentPurchase writes quantity 1 in every branch.
            payloadBuilder.a("quantity", 1)
            payloadBuilder.a("content_purchase_product_id", "purchaseResponseObject null")
            payloadBuilder.a("purchase_date", Date())
            payloadBuilder.a("event_id", eventId)
            payloadBuilder.a("price", "purchaseResponseObject null")
            payloadBuilder.a("currency", "rupees")
            payloadBuilder.a("event_name", contentName)
            payloadBuilder.a("coins", coins)
            payloadBuilder.a("status", status)
            payloadBuilder.a("reason", reason)
        }

        val moEngageHelper: MoEHelper = MoEHelper.a(RazrApplication.getAppContext())
        moEngageHelper.a("EventPurchase", payloadBuilder.a())
    }

    @JvmStatic
    fun trackContentPurchase(purchaseResponse: PurchaseResponse?, contentId: String, contentName: String, contentType: String, commercialType : String, bucketCode : String, coins: String, status: String, reason: String) {
        // The bucket name is looked up once before branching, so every branch carries the same
        // bucket_name, which is empty when the code is not in the cached list.
        val bucketName = getBucketName(bucketCode)
        val payloadBuilder = PayloadBuilder()
        // Uses the same null nesting as trackEventPurchase, but writes no price key. The markers
        // go only into content_purchase_product_id, and every branch adds quantity 1.
        if(purchaseResponse != null) {
            if(purchaseResponse?.data != null) {
                val purchase = purchaseResponse?.data?.purchase
                if (purchase != null) {
                    if(purchaseResponse.status_code == 200) {
                        payloadBuilder.a("quantity", 1)
                        // The chained safe calls repeat checks already made above. A null _id
                        // still falls back to productID null.
                        payloadBuilder.a("content_purchase_product_id", purchaseResponse?.data?.purchase?._id ?: "productID null")
                        payloadBuilder.a("content_id", contentId)
                        payloadBuilder.a("purchase_date", Date())
                        payloadBuilder.a("currency", "rupees")
                        payloadBuilder.a("content_name", contentName)
                        payloadBuilder.a("content_type", contentType)
                        payloadBuilder.a("commercial_type", commercialType)
                        payloadBuilder.a("bucket_code", bucketCode)
                        payloadBuilder.a("bucket_name", bucketName)
                        payloadBuilder.a("coins", coins)
                        payloadBuilder.a("status", status)
                        payloadBuilder.a("reason", reason)
                    } else {
                        payloadBuilder.a("quantity", 1)
                        payloadBuilder.a("content_purchase_product_id", purchaseResponse?.data?.purchase?._id ?: "productID null")
                        payloadBuilder.a("content_id", contentId)
                        payloadBuilder.a("purchase_date", Date())
                        payloadBuilder.a("currency", "rupees")
                        payloadBuilder.a("content_name", contentName)
                        payloadBuilder.a("content_type", contentType)
                        payloadBuilder.a("commercial_type", commercialType)
                        payloadBuilder.a("bucket_code", bucketCode)
                        payloadBuilder.a("bucket_name", bucketName)
                        payloadBuilder.a("coins", coins)
                        payloadBuilder.a("status", status)
                        payloadBuilder.a("reason", reason)
                    }
                } else {
                    payloadBuilder.a("quantity", 1)
                    payloadBuilder.a("content_purchase_product_id", "purchaseObject null")
                    payloadBuilder.a("content_id", contentId)
                    payloadBuilder.a("purchase_date", Date())
                    payloadBuilder.a("currency", "rupees")
                    payloadBuilder.a("content_name", contentName)
                    payloadBuilder.a("content_type", contentType)
                    payloadBuilder.a("commercial_type", commercialType)
                    payloadBuilder.a("bucket_code", bucketCode)
                    payloadBuilder.a("bucket_name", bucketName)
                    payloadBuilder.a("coins", coins)
                    payloadBuilder.a("status", status)
                    payloadBuilder.a("reason", reason)
                }
            } else {
                payloadBuilder.a("quantity", 1)
                payloadBuilder.a("content_purchase_product_id", "dataObject null")
                payloadBuilder.a("content_id", contentId)
                payloadBuilder.a("purchase_date", Date())
                payloadBuilder.a("currency", "rupees")
                payloadBuilder.a("content_name", contentName)
                payloadBuilder.a("content_type", contentType)
                payloadBuilder.a("commercial_type", commercialType)
                payloadBuilder.a("bucket_code", bucketCode)
                payloadBuilder.a("bucket_name", bucketName)
                payloadBuilder.a("coins", coins)
                payloadBuilder.a("status", status)
                payloadBuilder.a("reason", reason)
            }
        } else {
            payloadBuilder.a("quantity", 1)
            payloadBuilder.a("content_purchase_product_id", "purchaseResponseObject null")
            payloadBuilder.a("content_id", contentId)
            payloadBuilder.a("purchase_date", Date())
            payloadBuilder.a("currency", "rupees")
            payloadBuilder.a("content_name", contentName)
            payloadBuilder.a("content_type", contentType)
            payloadBuilder.a("commercial_type", commercialType)
            payloadBuilder.a("bucket_code", bucketCode)
            payloadBuilder.a("bucket_name", bucketName)
            payloadBuilder.a("coins", coins)
            payloadBuilder.a("status", status)
            payloadBuilder.a("reason", reason)
        }

        val moEngageHelper: MoEHelper = MoEHelper.a(RazrApplication.getAppContext())
        moEngageHelper.a("ContentPurchase", payloadBuilder.a())
    }

    @JvmStatic
    fun trackUiClicked(where : String)
    {
        val payloadBuilder = PayloadBuilder()
        // The key UiComponent is capitalised, unlike the other snake_case keys, so any query must
        // match it exactly. action_name is always the literal Clicked.
        payloadBuilder.a("UiComponent", where)
        payloadBuilder.a("action_name", "Clicked")
        payloadBuilder.a("updated_at", Date())
        val moEngageHelper: MoEHelper = MoEHelper.a(RazrApplication.getAppContext())
        moEngageHelper.a("Ui_Clicked", payloadBuilder.a())
    }

    @JvmStatic
    fun trackProfileUpdate (status: String, reason: String) {
        val profileUpdateProperties = PayloadBuilder()
        profileUpdateProperties.a("status", status)
        profileUpdateProperties.a("reason", reason)
        profileUpdateProperties.a("updated_at", Date())
        val moEngageHelper: MoEHelper = MoEHelper.a(RazrApplication.getAppContext());
        moEngageHelper.a("UpdateProfile", profileUpdateProperties.a())
    }

    @JvmStatic
    fun trackApiResult(ApiName : String, status: String, reason: String) {
        val apiProperties = PayloadBuilder()
        apiProperties.a("status", status)
        apiProperties.a("reason", reason)
        apiProperties.a("updated_at", Date())
    }

    @JvmStatic
    fun getAndroidVersion(): String {
        return Build.VERSION.SDK_INT.toString()
    }

    /**
     * Reads the cached balance from SingletonUserInfo. A null value skips the let block and any
     * exception from toLong is caught, so both cases return 0. A value that converts, such as
     * "250" as text, returns 250.
     */
    fun getWalletBalance(): Long {
        var wallet_balance = SingletonUserInfo.getInstance().walletBalance
        wallet_balance?.let {
            try {
                return wallet_balance.toLong()
            } catch (e: Exception) {
            }
        }
        return 0
    }

    /**
     * Scans the whole list without stopping, so when two buckets share a code the later one's name
     * wins: codes A with name x, then A with name y, give y. A null list or no match returns the
     * empty initial value. equals compares case-sensitively.
     */
    fun getBucketName(bucket_code : String): String {
        var bucket_code_name = ""
        val AllBuckets:ArrayList<BucketDetails>? = SingletonUserInfo.getInstance().bucketsList
            if(AllBuckets != null) {
            for (Bucket_data in AllBuckets) {
                if(Bucket_data.code.equals(bucket_code)) {
                    bucket_code_name = Bucket_data.name
                }
            }
        }
        return bucket_code_name
    }

    /**
     * Any value that fails to parse as a Long gives 0: "120" gives 120, while "12.5", "abc" or a
     * number beyond the Long range gives 0.
     */
    fun toLongOrZero(str: String): Long {
        return try {
            str.toLong()
        } catch (e: Exception) {
            0
        }

    }

    @JvmStatic
    fun flushEvents(context : Context) {
        MoEHelper.a(context).j();
    }
}
