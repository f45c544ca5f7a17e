package com.jaltanex.anveshijain.models.HelpSupport;

import java.util.LinkedHashMap;

/**
 * The subjects a help query can have: data.capture_types maps the capture_type value to send to
 * the label to show, in display order.
 */
public class CaptureConfigData {

    public Data data;

    public static class Data {
        public LinkedHashMap<String, String> capture_types;
    }
}
