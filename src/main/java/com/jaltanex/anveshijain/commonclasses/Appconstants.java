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

    // The opened link's target and content id ("NA" for none), or a greeting link's video: filled by
    // BranchUtil, and the target and content id cleared by the feeds that open them.
    public static String deepLinkTarget = "";
    public static String greetingVideoName = "";
    public static String greetingVideoUrl = "";
    public static String greetingThumbnailUrl = "";
    public static String deepLinkContentId = "NA";
}
