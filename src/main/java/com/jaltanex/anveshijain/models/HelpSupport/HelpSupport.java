package com.jaltanex.anveshijain.models.HelpSupport;

/**
 * Answer of a help and support query: message is shown to the customer.
 */
public class HelpSupport {

    public String message;
}
