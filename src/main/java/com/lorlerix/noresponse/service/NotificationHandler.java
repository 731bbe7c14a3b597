/*
 * Stores incoming notification messages and files them into on-screen day groups: what 0 and 4 are
 * tagged "facebook" or "facebook_page", what 1 is tagged "line", and any other value does nothing
 * after the dao check. Each handled case inserts the Message2 through the service's dao, which is
 * opened on first use and kept on the service. It then passes the message to the service's
 * recycleIcon. When the matching fragment's adapter exists, the message is filed into that
 * fragment's static day groups. allGroups holds every loaded day, while the second list (groups or
 * messageGroups) holds what the adapter shows, which under a non-empty MainActivity.filterText is
 * only matching senders. After the lists change, the empty-state views are toggled, the adapter is
 * notified and flagged groups are expanded.
 */
package com.lorlerix.noresponse.service;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lorlerix.noresponse.database.MessageDatabase;
import com.lorlerix.noresponse.messages.Message2;
import com.lorlerix.noresponse.messages.MessageGroup;
import com.lorlerix.noresponse.ui.MainActivity;
import com.lorlerix.noresponse.ui.MessageFragment;
import com.lorlerix.noresponse.ui.MessageFragment2;

/**
 * The no-argument Handler constructor binds to the calling thread's Looper, so this must be built
 * on the UI thread for the view calls in handleMessage to be allowed.
 */
class NotificationHandler extends Handler {
    /**
     * Owning service; its dao field is filled in lazily here and then shared with it, and its
     * recycleIcon receives each stored message.
     */
    final NLService service;

    NotificationHandler(NLService service) {
        super();
        this.service = service;
    }

    /**
     * message.obj is cast to Message2 before the switch, so every message sent here, whatever its
     * what value, must carry a Message2 or null or the cast throws.
     */
    public void handleMessage(Message message) {
        super.handleMessage(message);
        Message2 message2 = (Message2) message.obj;
        // The first message that finds the service without a dao opens one writable database;
        // later messages reuse it.
        if (this.service.dao == null) {
            this.service.dao = new MessageDatabase(this.service.getBaseContext());
            this.service.dao.openWritableDatabase();
        }
        switch (message.what) {
            case 0:
            case 4:
                // Cases 0 and 4 share every later step; only the stored type string differs.
                if (message.what == 0) {
                    message2.type = "facebook";
                } else {
                    message2.type = "facebook_page";
                }
                // The value returned by insertMessage is kept as pictureId before recycleIcon
                // receives the message.
                message2.pictureId = this.service.dao.insertMessage(message2);
                this.service.recycleIcon(message2);
                // List updates happen only while the fragment's adapter exists; otherwise the
                // message is only stored.
                if (MessageFragment2.messageAdapter != null) {
                    MessageGroup group;
                    boolean newDay = true;
                    int found = 0;
                    // A message joins the first group whose date equals its threadName, at index 0
                    // so that the newest comes first; newDay stays true only when no group of
                    // allGroups matched.
                    for (int i = 0; i < MessageFragment2.allGroups.size(); i++) {
                        if (!message2.threadName.equals(MessageFragment2.allGroups.get(i).date)) {
                            continue;
                        }
                        MessageFragment2.allGroups.get(i).messages.add(0, message2);
                        newDay = false;
                        break;
                    }
                    // With a filter active, groups shows only matching senders, so the message
                    // enters it only when its lowercased sender name contains filterText exactly
                    // as given.
                    if (!MainActivity.filterText.isEmpty()) {
                        if (message2.senderName.toLowerCase().contains(MainActivity.filterText)) {
                            for (int i = 0; i < MessageFragment2.groups.size(); i++) {
                                if (!message2.threadName.equals(MessageFragment2.groups.get(i).date)) {
                                    continue;
                                }
                                // a group made during this search sits in both lists and holds it already
                                if (!MessageFragment2.groups.get(i).messages.contains(message2))
                                    MessageFragment2.groups.get(i).messages.add(0, message2);
                                found = 1;
                                break;
                            }
                            // No shown group has this day yet: the new group goes to the top of
                            // groups, and also to allGroups when that list lacked the day, so one
                            // object sits in both lists; it is left collapsed, unlike groups made
                            // in the other branches.
                            if (found == 0) {
                                group = new MessageGroup();
                                group.date = message2.threadName;
                                group.messages.add(0, message2);
                                MessageFragment2.groups.add(0, group);
                                if (newDay)
                                    MessageFragment2.allGroups.add(0, group);
                            }
                        } else if (newDay) {
                            // Sender does not match the filter: a new day is recorded only in
                            // allGroups and kept out of the filtered groups, while an existing day
                            // already got the message above and groups is left untouched.
                            group = new MessageGroup();
                            group.date = message2.threadName;
                            group.messages.add(0, message2);
                            group.expanded = true;
                            MessageFragment2.allGroups.add(0, group);
                        }
                    } else {
                        // No filter: a new day goes to the top of both lists as one shared,
                        // expanded group; an existing day already received the message in the
                        // allGroups loop, so nothing more is added here.
                        if (newDay) {
                            group = new MessageGroup();
                            group.date = message2.threadName;
                            group.messages.add(0, message2);
                            group.expanded = true;
                            MessageFragment2.groups.add(0, group);
                            MessageFragment2.allGroups.add(0, group);
                        }
                    }
                    // introPager is only touched when noMessageView exists; both are hidden once
                    // any day is loaded, and with allGroups empty only noMessageView is shown
                    // again.
                    if (MessageFragment2.noMessageView != null)
                        if (MessageFragment2.allGroups.size() > 0) {
                            if (MessageFragment2.noMessageView.getVisibility() != View.GONE) {
                                MessageFragment2.noMessageView.setVisibility(View.GONE);
                            }
                            if (MessageFragment2.introPager.getVisibility() != View.GONE) {
                                MessageFragment2.introPager.setVisibility(View.GONE);
                            }
                        } else if (MessageFragment2.noMessageView.getVisibility() != View.VISIBLE) {
                            MessageFragment2.noMessageView.setVisibility(View.VISIBLE);
                        }
                    // Notifying before the expand loop lets the group count include a just-added
                    // day, e.g. a new day at index 0 shifts older groups to 1..n and each expanded
                    // flag is reapplied at its new index.
                    MessageFragment2.messageAdapter.notifyDataSetChanged();
                    if (MessageFragment2.messageList != null) {
                        // Indexes groups up to the adapter's group count, so groups
                        // must hold at least that many entries or get(i) throws.
                        for (int i = 0; i < MessageFragment2.messageAdapter.getGroupCount(); i++) {
                            if (MessageFragment2.groups.get(i).expanded) {
                                MessageFragment2.messageList.getRefreshableView().expandGroup(i);
                            }
                        }
                    }
                }
                break;
            case 1:
                // Ignore a repeat of the last cached notification within 300 time units
                if (NLService.cachedNotifications.size() > 0) {
                    String lastSender = NLService.cachedNotifications.get(0).senderName;
                    String lastText = NLService.cachedNotifications.get(0).text;
                    long lastTime = NLService.cachedNotifications.get(0).timestamp;
                    // The cache is cleared and refilled with each accepted message, so only the
                    // last stored line message is compared, e.g. same sender and text at timestamp
                    // 1000 then 1250 gives 250 < 300 and is dropped before any insert, while 1300
                    // gives 300 and is stored.
                    if ((message2.senderName.equals(lastSender)) && (message2.text.equals(lastText)) && (message2.timestamp - lastTime < 300)) {
                        return;
                    }
                }
                // Clearing first keeps the cache at one entry, the message about to be stored.
                NLService.cachedNotifications.clear();
                NLService.cachedNotifications.add(0, message2);
                message2.type = "line";
                message2.pictureId = this.service.dao.insertMessage(message2);
                this.service.recycleIcon(message2);
                if (MessageFragment.messageAdapter != null) {
                    MessageGroup group;
                    boolean newDay = true;
                    int found = 0;
                    // For line messages, MessageFragment.allGroups holds every loaded group, as above.
                    for (int i = 0; (i < MessageFragment.allGroups.size()); i++) {
                        if (!message2.threadName.equals(MessageFragment.allGroups.get(i).date)) {
                            continue;
                        }
                        MessageFragment.allGroups.get(i).messages.add(0, message2);
                        newDay = false;
                        break;
                    }
                    if (!MainActivity.filterText.isEmpty()) {
                        if (message2.senderName.toLowerCase().contains(MainActivity.filterText)) {
                            for (int i = 0; (i < MessageFragment.messageGroups.size()); i++) {
                                if (!message2.threadName.equals(MessageFragment.messageGroups.get(i).date)) {
                                    continue;
                                }
                                if (!MessageFragment.messageGroups.get(i).messages.contains(message2))
                                    MessageFragment.messageGroups.get(i).messages.add(0, message2);
                                found = 1;
                                break;
                            }
                            if (found == 0) {
                                group = new MessageGroup();
                                group.date = message2.threadName;
                                // Apart from the list names, line groups follow the Message2
                                // branch but also take the timestamp of the message that created
                                // the day as their id.
                                group.id = message2.timestamp;
                                group.messages.add(0, message2);
                                MessageFragment.messageGroups.add(0, group);
                                if (newDay)
                                    MessageFragment.allGroups.add(0, group);
                            }
                        } else if (newDay) {
                            group = new MessageGroup();
                            group.date = message2.threadName;
                            group.id = message2.timestamp;
                            group.messages.add(0, message2);
                            group.expanded = true;
                            MessageFragment.allGroups.add(0, group);
                        }
                    } else {
                        if (newDay) {
                            group = new MessageGroup();
                            group.date = message2.threadName;
                            group.id = message2.timestamp;
                            group.messages.add(0, message2);
                            group.expanded = true;
                            MessageFragment.messageGroups.add(0, group);
                            MessageFragment.allGroups.add(0, group);
                        }
                    }
                    // Same empty-state handling as above, using this fragment's noMessageLayout
                    // and verticalPager.
                    if (MessageFragment.noMessageLayout != null)
                        if (MessageFragment.allGroups.size() > 0) {
                            if (MessageFragment.noMessageLayout.getVisibility() != View.GONE) {
                                MessageFragment.noMessageLayout.setVisibility(View.GONE);
                            }
                            if (MessageFragment.verticalPager.getVisibility() != View.GONE) {
                                MessageFragment.verticalPager.setVisibility(View.GONE);
                            }
                        } else if (MessageFragment.noMessageLayout.getVisibility() != View.VISIBLE) {
                            MessageFragment.noMessageLayout.setVisibility(View.VISIBLE);
                        }
                    MessageFragment.messageAdapter.notifyDataSetChanged();
                    if (MessageFragment.messageListView != null) {
                        // As above, messageGroups is indexed up to the adapter's group count after
                        // the notify.
                        for (int i = 0; i < MessageFragment.messageAdapter.getGroupCount(); i++) {
                            if (MessageFragment.messageGroups.get(i).expanded) {
                                MessageFragment.messageListView.getRefreshableView().expandGroup(i);
                            }
                        }
                    }
                }
                break;
            // Any other what value changes nothing, though the dao may have been opened above.
            default:
                break;
        }
    }
}
