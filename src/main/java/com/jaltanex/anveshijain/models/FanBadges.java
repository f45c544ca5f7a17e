package com.jaltanex.anveshijain.models;

/**
 * One badge of a fan (UserData.badges).
 */
public class FanBadges {

    public String icon;
    public String level;
    public String name;
    public String status;
}
