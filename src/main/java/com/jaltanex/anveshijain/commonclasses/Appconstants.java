package com.jaltanex.anveshijain.commonclasses;

/**
 * Values shared between screens for the life of the process.
 */
public class Appconstants {

    public static boolean showStickersBar = true;
    public static boolean isProduction = true;
    public static String commentSource = "";
    public static int updatedCommentPosition = -1;
    public static String googleApiKey = "";
    public static String fcmToken;
    public static String segmentId = "";

    // Pending deep-link target, filled by BranchUtil and cleared by the feeds that open it.
    public static String paytmCustomerId = "";
    public static String orderId = "";
    public static String paymentStatus = "";
    public static String transactionId = "";
    public static String naPrimary = "NA";
}
