package com.jaltanex.anveshijain.models.sqlite;

import java.io.Serializable;

/**
 * One answer of a poll and the votes it has, as the server sends it with the poll and as it is
 * kept offline (by poll id).
 */
public class PollOption implements Serializable {

    public String _id;
    public String name;
    public long votes;

    public PollOption() {
    }
}
