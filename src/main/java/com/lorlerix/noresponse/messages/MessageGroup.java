/*
 * One date's bucket of messages; expanded records whether the list should reopen it.
 */
package com.lorlerix.noresponse.messages;

import java.util.ArrayList;
import java.util.List;

public class MessageGroup {
    public long id;
    public String date;
    public boolean expanded = false;
    public List<Message2> messages = new ArrayList<Message2>();
}
