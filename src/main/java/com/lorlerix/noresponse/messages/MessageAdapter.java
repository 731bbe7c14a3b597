/*
 * Feeds an animated expandable list in which each group is a date and each child is a message.
 * Group rows show the date with a weekday label, coloured by platform and open state. Child rows
 * bind sender, text or sticker and time, load the sender picture through the shared image loader,
 * and attach picture, delete and long-press listeners. filterMessages refills the rendered groups
 * list from a source list and a query, and the list is then reopened from each group's expanded
 * flag. groups holds null until setGroups or other code assigns it, and every count and lookup
 * reads it.
 */
package com.lorlerix.noresponse.messages;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lorlerix.noresponse.R;
import com.lorlerix.noresponse.widget.AnimatedExpandableListAdapter;
import com.lorlerix.noresponse.database.MessageDatabase;
import com.lorlerix.noresponse.ui.MainActivity;
import com.lorlerix.noresponse.ui.MessageActionPopup;
import com.lorlerix.noresponse.ui.MessageFragment;
import com.lorlerix.noresponse.ui.MessageFragment2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends AnimatedExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * groups is the list being rendered; setGroups replaces it and filterMessages refills it in
     * place. filteredGroups is scratch space for one filter pass.
     */
    public List<MessageGroup> groups, filteredGroups=new ArrayList<>();

    public String platform;
    ExpandableListView listView;
    View rootView;
    /**
     * Static, so one popup slot is shared by every adapter instance.
     */
    public static MessageActionPopup popupMenu;
    MainActivity activity;
    /**
     * Default-locale formatters; dateFormat must match the pattern of MessageGroup.date for the
     * weekday lookup to succeed.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    public MessageDatabase database;
    ImageLoader imageLoader=ImageLoader.getInstance();
    DisplayImageOptions displayOptions;

    /**
     * Opens the message database for reading and configures the process-wide ImageLoader
     * singleton. Its downloader reads pictures through this adapter's database field.
     */
    public MessageAdapter(Context context, String platform, ExpandableListView listView, View rootView, MainActivity activity) {
        inflater = LayoutInflater.from(context);
        this.context=context;
        this.platform=platform;
        this.listView=listView;
        this.rootView=rootView;
        this.activity=activity;

        database = new MessageDatabase(context);
        database.openReadableDatabase();

        // Images are cached in memory and on disk, so repeat displays of the same picture can skip
        // the database.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // Sender pictures are served from the local database through "db://" URIs
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(displayOptions).imageDownloader(new SenderAvatarLoader(this,context)).build();

        imageLoader.init(config);
    }

    /**
     * With an empty query, every group from messageGroups is copied back and the empty-state views
     * are refreshed. Otherwise each group keeps only the messages whose sender contains q, and
     * groups left with no match are dropped. Only the sender name is lowercased, so q is expected
     * in lower case: sender "MAN" matches q "an". Any exception is printed and swallowed, and the
     * finally block still runs.
     */
    public void filterMessages(String q, List<MessageGroup> messageGroups) {
        try {
            filteredGroups.clear();
            if (q.isEmpty()) {
                groups.clear();
                groups.addAll(messageGroups);
                notifyDataSetChanged();

                // Each fragment's empty-state view follows that fragment's own static list size,
                // not messageGroups. Intro and pager views are only ever hidden here, and a
                // fragment whose view field is null is skipped.
                if(MessageFragment2.noMessageView!=null){
                    if(MessageFragment2.groups.size()>0){
                        if(MessageFragment2.noMessageView.getVisibility()!=View.GONE){
                            MessageFragment2.noMessageView.setVisibility(View.GONE);
                        }
                        if(MessageFragment2.introPager.getVisibility()!=View.GONE){
                            MessageFragment2.introPager.setVisibility(View.GONE);
                        }
                    }else {
                        if(MessageFragment2.noMessageView.getVisibility()!=View.VISIBLE){
                            MessageFragment2.noMessageView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                if(MessageFragment.noMessageLayout!=null){
                    if(MessageFragment.messageGroups.size()>0){
                        if(MessageFragment.noMessageLayout.getVisibility()!=View.GONE){
                            MessageFragment.noMessageLayout.setVisibility(View.GONE);
                        }
                        if(MessageFragment.verticalPager.getVisibility()!=View.GONE){
                            MessageFragment.verticalPager.setVisibility(View.GONE);
                        }
                    }else {
                        if(MessageFragment.noMessageLayout.getVisibility()!=View.VISIBLE){
                            MessageFragment.noMessageLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }

                return;
            }
            for (MessageGroup group : messageGroups) {
                List<Message2> messages = new ArrayList<>();
                for (Message2 message : group.messages) {
                    // Messages with a null sender never match.
                    if (message.senderName!=null && message.senderName.toLowerCase().contains(q)) {
                        messages.add(message);
                    }
                }
                if (messages.size() > 0) {
                    // A filtered group carries only messages and date; id stays 0 and expanded
                    // stays false, so the finally block reopens none of the filtered groups.
                    MessageGroup newGroup = new MessageGroup();
                    newGroup.messages = messages;
                    newGroup.date=group.date;
                    filteredGroups.add(newGroup);
                }
            }
            // no match leaves the list empty rather than showing the previous results
            groups.clear();
            groups.addAll(filteredGroups);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // the list loses its open groups on a change: open again those whose flag is set
            for (int i = 0; i < groups.size(); i++)
                if (groups.get(i).expanded) listView.expandGroup(i);
        }
    }

    private void loadSenderImage(ImageView imageView2,Message2 message) {
        try {
            imageLoader.displayImage("db://"+message.pictureId, imageView2);
        } catch (Exception e) {
        }
    }

    /**
     * Throws IndexOutOfBoundsException for positions outside groups or outside that group's
     * messages.
     */
    public Message2 getMessage(int groupPosition, int childPosition) {
        MessageGroup group = groups.get(groupPosition);
        return group.messages.get(childPosition);
    }

    /**
     * Keeps the caller's list rather than a copy, so filterMessages later clears and refills that
     * same list.
     */
    public void setGroups(List<MessageGroup> messageGroups) {
        this.groups=messageGroups;
    }

    public MessageGroup getGroupState(int position) {
        return groups.get(position);
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        return groups.get(groupPosition).messages.size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getMessage(groupPosition, childPosition);
    }

    /**
     * Ids are plain positions and hasStableIds is false, so ids shift whenever filtering or
     * deletion moves items.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * The layout is picked from the message type only when a new view is inflated. Every bind
     * creates fresh listeners that carry the current positions, so they stay in step with the data
     * after a refresh.
     */
    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Message2 message=getMessage(groupPosition, childPosition);
        if (convertView == null) {
            if(message.type.equals("facebook") || message.type.equals("facebook_page")){
                convertView = inflater.inflate(R.layout.message_list_item_fb, null);
            }else if(message.type.equals("line")){
                convertView = inflater.inflate(R.layout.message_list_item_line, null);
            }
        }
        LinearLayout messageLayout=(LinearLayout) convertView.findViewById(R.id.mainLayout);
        final ImageView senderImage= (ImageView) convertView.findViewById(R.id.senderImg);
        TextView senderName= (TextView) convertView.findViewById(R.id.senderName);
        TextView message2= (TextView) convertView.findViewById(R.id.message);
        TextView messageDate= (TextView) convertView.findViewById(R.id.messageDate);
        final ImageView deleteImage=(ImageView) convertView.findViewById(R.id.deleteImg);

        try {
            loadSenderImage(senderImage, message);
        } catch (Exception e) {
        }
        senderImage.setOnClickListener(new ItemClickListener(this,2,context,message,convertView,groupPosition,childPosition));
        senderName.setText(message.senderName);
        // A non-empty sticker replaces the text: the label resource, a full-width colon, a line
        // break, then the sticker value.
        if(message.sticker!=null && !message.sticker.isEmpty()){
            message2.setText(context.getResources().getString(R.string.string_message_line_sticker)+"：\n"+message.sticker);
        }else {
            message2.setText(message.text);
        }
        // timestamp is read as milliseconds since the epoch and shown as hours and minutes only;
        // the date is in the group row.
        messageDate.setText(timeFormat.format(new Date(message.timestamp)));
        deleteImage.setOnClickListener(new ItemClickListener(this, 1, context, message, convertView, groupPosition, childPosition));

        // The long press is bound to the inner mainLayout, while picture and delete taps sit on
        // their own image views.
        messageLayout.setOnLongClickListener(new ItemLongClickListener(this,context,message,convertView,groupPosition,childPosition));

        try {
            // Grows the delete icon's tap area by 100 raw pixels on every side, not
            // density-scaled.
            expandTouchArea(convertView, deleteImage, 100);
        } catch (Exception e) {
        }
        return convertView;
    }

    /**
     * Posting runs the expansion later on the UI thread, after the row has been laid out, so the
     * child's hit rectangle holds real bounds.
     */
    public void expandTouchArea(View parent, View child, int expandPixels) {
        parent.post(new TouchAreaExpander(this,child,expandPixels,parent));
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupState(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // Group rows reuse a GroupViewHolder stored as the view tag, so findViewById runs only
        // when a row is first inflated.
        final MessageGroup state = getGroupState(groupPosition);

        final GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.message_group_item, parent, false);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // Platforms other than "facebook" or "facebook_page" use the first expanded colour;
        // collapsed rows get the same colour on every platform.
        if(!platform.equals("facebook") && !platform.equals("facebook_page")){
            if(isExpanded){
                holder.timeView.setTextColor(Color.parseColor("#00C400"));
            }else {
                holder.timeView.setTextColor(Color.parseColor("#7F7F7F"));
            }
        } else {
            if(isExpanded){
                holder.timeView.setTextColor(Color.parseColor("#4862A3"));
            }else {
                holder.timeView.setTextColor(Color.parseColor("#7F7F7F"));
            }
        }

        // If state.date does not parse, weekDay stays empty and the label is the date followed by
        // a single space.
        String weekDay="";
        try{
            Date formateddate=dateFormat.parse(state.date);
            weekDay=formatWeekday(formateddate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.timeView.setText(state.date+" "+weekDay);
        return convertView;

    }

    /**
     * Maps Calendar.DAY_OF_WEEK, in the default time zone, to a fixed label. The default branch
     * cannot be reached because that field is always SUNDAY through SATURDAY.
     */
    public static String formatWeekday(Date date) {

        Calendar c = Calendar.getInstance();
        c.setTime(date);

        switch(c.get(Calendar.DAY_OF_WEEK))
        {
            case Calendar.MONDAY: return "週一";
            case Calendar.TUESDAY: return "週二";
            case Calendar.WEDNESDAY: return "週三";
            case Calendar.THURSDAY: return "週四";
            case Calendar.FRIDAY: return "週五";
            case Calendar.SATURDAY: return "週六";
            case Calendar.SUNDAY: return "週日";

            default:
                return "不知週幾";
        }
    }

}
