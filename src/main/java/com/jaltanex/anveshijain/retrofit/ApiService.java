/*
 * Declares the app's server endpoints as Retrofit methods, each returning a Call that the caller
 * runs with enqueue, usually through a RestCallBack as ShoutoutPaymentDialog does. Paths are
 * relative, so each resolves against the base address of the Retrofit instance that builds the
 * service. Form POSTs take their whole body from a @FieldMap, so the caller must fill the map with
 * the server's own field names. Lists page with page and, where the server takes a size, per_page.
 * Catalogue reads also send artist_id and platform to pick the artist and the client.
 */
package com.jaltanex.anveshijain.retrofit;

import com.jaltanex.anveshijain.models.ArtistConfigResponse;
import com.jaltanex.anveshijain.models.BucketsList;
import com.jaltanex.anveshijain.models.Comment;
import com.jaltanex.anveshijain.models.ContentPurchase;
import com.jaltanex.anveshijain.models.GreetingOrders;
import com.jaltanex.anveshijain.models.GreetingsQuota;
import com.jaltanex.anveshijain.models.HelpSupport.CaptureConfigData;
import com.jaltanex.anveshijain.models.HelpSupport.HelpSupport;
import com.jaltanex.anveshijain.models.HomePageResponse;
import com.jaltanex.anveshijain.models.LikesList;
import com.jaltanex.anveshijain.models.Login;
import com.jaltanex.anveshijain.models.MenuBucket;
import com.jaltanex.anveshijain.models.Notification;
import com.jaltanex.anveshijain.models.OccasionList;
import com.jaltanex.anveshijain.models.PurchaseContentHistory;
import com.jaltanex.anveshijain.models.RequestGreeting;
import com.jaltanex.anveshijain.models.ResponseBean;
import com.jaltanex.anveshijain.models.coinpackages.Coins;
import com.jaltanex.anveshijain.models.coinpackages.CoinsAllPackages;
import com.jaltanex.anveshijain.models.gifts.GiftsAllPackages;
import com.jaltanex.anveshijain.models.ledger.Ledger;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app's server. ApiClient and PostApiClient both hand out this one service. Reads are GETs
 * with query parameters; writes are form POSTs. The customer's auth token travels in the
 * Authorization header (it may be empty), the app version in the query parameter v.
 */
public interface ApiService {

    // ----- customers -----

    @FormUrlEncoded
    @POST("customers/login")
    Call<Login> login(@FieldMap Map<String, String> params, @Query("v") String v);

    /**
     * Takes its fields the same way as login and answers with the same Login model, so sign-up and
     * sign-in results can be handled by the same code.
     */
    @FormUrlEncoded
    @POST("customers/register")
    Call<Login> register(@FieldMap Map<String, String> params, @Query("v") String v);

    /**
     * The balance is keyed by the Authorization token alone; unlike the catalogue reads it sends
     * no artist_id or platform.
     */
    @GET("customers/coins")
    Call<Coins> getCoins(@Header("Authorization") String authToken, @Query("v") String v);

    /**
     * The same look-up as getCoins.
     */
    @GET("customers/coins")
    Call<Coins> getCoinBalance(@Header("Authorization") String authToken, @Query("v") String v);

    @GET("customers/ledger")
    Call<Ledger> getLedgerHistory(@Header("Authorization") String authToken,
                                  @Query("artist_id") String artistId,
                                  @Query("page") int page,
                                  @Query("platform") String platform,
                                  @Query("v") String v,
                                  @Query("txn_type") String txnType);

    /**
     * The contents the customer bought, last bought first, a page at a time.
     */
    @GET("customers/purchases")
    Call<PurchaseContentHistory> getPurchaseHistory(@Header("Authorization") String authToken,
                                                    @Query("page") int page,
                                                    @Query("v") String v);

    // ----- buckets and contents -----

    @GET("buckets/contents")
    Call<MenuBucket> getBucketContents(@Query("artist_id") String artistId,
                                       @Query("platform") String platform,
                                       @Query("bucket_id") String bucketId,
                                       @Query("page") int page,
                                       @Query("per_page") int perPage,
                                       @Query("v") String v);

    /**
     * The content's fields travel in the form body and the token in the header; the answer is only
     * the generic ResponseBean status, not the updated content.
     */
    @FormUrlEncoded
    @POST("contents/like")
    Call<ResponseBean> likeContent(@Header("Authorization") String authToken,
                                   @FieldMap Map<String, String> params,
                                   @Query("v") String v);

    /**
     * Buys a content item with the fields in the map; unlike the other content writes it answers
     * with ContentPurchase's nested PurchaseResponse type rather than ResponseBean.
     */
    @FormUrlEncoded
    @POST("contents/purchase")
    Call<ContentPurchase.PurchaseResponse> purchaseContent(@Header("Authorization") String authToken,
                                                           @FieldMap Map<String, String> params,
                                                           @Query("v") String v);

    /**
     * Who liked a content item, first liker first, a page at a time.
     */
    @GET("contents/likes")
    Call<LikesList> getContentLikes(@Query("content_id") String contentId,
                                    @Query("page") int page,
                                    @Query("per_page") int perPage,
                                    @Query("v") String v);

    /**
     * One call returns the artist's whole bucket list with no paging, and no token is sent, so the
     * answer does not depend on who is signed in.
     */
    @GET("buckets")
    Call<BucketsList> getBuckets(@Query("artist_id") String artistId,
                                 @Query("platform") String platform,
                                 @Query("v") String v);

    /**
     * Read without a token, like getBuckets, so it can run before the customer has signed in.
     */
    @GET("artist/config")
    Call<ArtistConfigResponse> getArtistConfig(@Query("artist_id") String artistId,
                                               @Query("platform") String platform,
                                               @Query("v") String v);

    /**
     * The items of an album (the contents whose parent is parentId), a page at a time.
     */
    @GET("buckets/contents")
    Call<MenuBucket> getAlbumContents(@Query("artist_id") String artistId,
                                      @Query("platform") String platform,
                                      @Query("bucket_id") String bucketId,
                                      @Query("parent_id") String parentId,
                                      @Query("page") int page,
                                      @Query("per_page") int perPage,
                                      @Query("v") String v);

    /**
     * Reports a content item, with the reason chosen.
     */
    @FormUrlEncoded
    @POST("contents/report")
    Call<ResponseBean> reportContent(@Header("Authorization") String authToken,
                                     @FieldMap Map<String, String> params,
                                     @Query("v") String v);

    /**
     * Counts the signed-in account's view of a content item.
     */
    @FormUrlEncoded
    @POST("contents/view")
    Call<ResponseBean> saveView(@Header("Authorization") String authToken,
                                @FieldMap Map<String, String> params,
                                @Query("v") String v);

    // ----- comments and replies -----

    @GET("comments")
    Call<Comment> getComments(@Query("artist_id") String artistId,
                              @Query("platform") String platform,
                              @Query("content_id") String contentId,
                              @Query("page") int page,
                              @Query("per_page") int perPage,
                              @Query("v") String v);

    /**
     * Posts a top-level comment; replies go through postReplyComment instead, and both answer only
     * with a ResponseBean status.
     */
    @FormUrlEncoded
    @POST("comments")
    Call<ResponseBean> postComment(@Header("Authorization") String authToken,
                                   @FieldMap Map<String, String> params,
                                   @Query("v") String v);

    /**
     * Same Comment model and paging as getComments, but the thread is picked by parent_id instead
     * of content_id.
     */
    @GET("comments/replies")
    Call<Comment> getReplyComments(@Query("artist_id") String artistId,
                                   @Query("platform") String platform,
                                   @Query("parent_id") String parentId,
                                   @Query("page") int page,
                                   @Query("per_page") int perPage,
                                   @Query("v") String v);

    /**
     * Posts a text reply; a sticker reply goes through postStickerReply, which also pays.
     */
    @FormUrlEncoded
    @POST("comments/replies")
    Call<ResponseBean> postReplyComment(@Header("Authorization") String authToken,
                                        @FieldMap Map<String, String> params,
                                        @Query("v") String v);

    // ----- gifts and stickers -----

    @GET("gifts/packages")
    Call<GiftsAllPackages> getGiftPackages(@Query("artist_id") String artistId,
                                           @Query("platform") String platform,
                                           @Query("pack_type") String packType,
                                           @Query("type") String type,
                                           @Query("v") String v);

    /**
     * Posts a sticker as a comment on a content item and pays for it; the version is one of the
     * fields.
     */
    @FormUrlEncoded
    @POST("gifts/send")
    Call<GiftsAllPackages> sendGift(@Header("Authorization") String authToken,
                                    @FieldMap Map<String, String> params);

    /**
     * Posts a sticker as a reply to a comment and pays for it.
     */
    @FormUrlEncoded
    @POST("gifts/reply")
    Call<GiftsAllPackages> postStickerReply(@Header("Authorization") String authToken,
                                            @FieldMap Map<String, String> params,
                                            @Query("v") String v);

    // ----- coins -----

    @GET("coins/packages")
    Call<CoinsAllPackages> getCoinPackages(@Query("artist_id") String artistId,
                                           @Query("platform") String platform,
                                           @Query("v") String v);

    // ----- greetings -----

    @GET("greetings/occasions")
    Call<OccasionList> getOccasionList();

    /**
     * The greeting quota for an artist and platform, read without an Authorization header, so it
     * is the same for every account.
     */
    @GET("greetings/quota")
    Call<GreetingsQuota> requestGreetingQuota(@Query("artist_id") String artistId,
                                              @Query("platform") String platform,
                                              @Query("v") String v);

    /**
     * Orders a greeting and pays for it. The values are strings and a boolean (make_private);
     * each is sent as its text.
     */
    @FormUrlEncoded
    @POST("greetings/request")
    Call<RequestGreeting> requestGreeting(@Header("Authorization") String authToken,
                                          @FieldMap Map<String, Object> params);

    /**
     * Every greeting order of the account comes in one response: unlike the other lists there is
     * no page parameter.
     */
    @GET("greetings/orders")
    Call<GreetingOrders> getGreetingOrders(@Header("Authorization") String authToken,
                                           @Query("v") String v);

    /**
     * Puts the signed-in account on the greetings waitlist.
     */
    @POST("greetings/waitlist")
    Call<ResponseBean> joinGreetingsWaitlist(@Header("Authorization") String authToken, @Query("v") String v);

    // ----- help and feedback -----

    @GET("help/capture-types")
    Call<CaptureConfigData> getCaptureConfig(@Query("v") String v);

    /**
     * Sent without an Authorization header, so a help query can be filed while signed out.
     */
    @FormUrlEncoded
    @POST("help/queries")
    Call<HelpSupport> submitHelpSupport(@FieldMap Map<String, String> params, @Query("v") String v);

    /**
     * Both feedback forms answer with HomePageResponse rather than ResponseBean, so callers read
     * their status from that model.
     */
    @FormUrlEncoded
    @POST("feedback/general")
    Call<HomePageResponse> postGeneralFeedback(@Header("Authorization") String authToken,
                                               @FieldMap Map<String, String> params,
                                               @Query("v") String v);

    /**
     * Same token, form body and version parameters as postGeneralFeedback; only the path differs.
     */
    @FormUrlEncoded
    @POST("feedback/event")
    Call<HomePageResponse> postEventFeedback(@Header("Authorization") String authToken,
                                             @FieldMap Map<String, String> params,
                                             @Query("v") String v);

    // ----- notifications -----

    @GET("notifications/content")
    Call<Notification> getNotificationContent(@Query("content_id") String contentId,
                                              @Query("artist_id") String artistId,
                                              @Query("platform") String platform,
                                              @Query("v") String v);

    /**
     * The same look-up as getNotificationContent.
     */
    @GET("notifications/content")
    Call<Notification> getNotificationDetails(@Query("content_id") String contentId,
                                              @Query("artist_id") String artistId,
                                              @Query("platform") String platform,
                                              @Query("v") String v);
}
