/*
 * Holds the views of one message row and turns raw values into display text. The preview is
 * shortened and run through EmojiCompat, the unread count becomes a badge capped at 99+, and a
 * millisecond timestamp is formatted relative to the current day and year in the device time zone.
 * The adapter calls these setters from onBindViewHolder, toggles the two separator layouts, and
 * reads headImg directly to load the avatar.
 */
package com.dorroza.renvetix.mvp.adapter.mainInterfaceMessage;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.emoji.text.EmojiCompat;
import androidx.emoji.widget.EmojiTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.tools.MyEmoji;

import java.util.TimeZone;

import org.intelligentsia.hirondelle.date4j.DateTime;

public class MainInterfaceMessageRecyclerAdapterHolder extends RecyclerView.ViewHolder
{
    TextView name = null;
    EmojiTextView message = null;
    TextView time = null;
    TextView newMessageCount = null;
    /**
     * Package-private so the adapter in the same package can hand it to Glide.
     */
    ImageView headImg = null;
    View curView = null;
    LinearLayout splitLayout = null;
    LinearLayout splitLayout2 = null;

    public MainInterfaceMessageRecyclerAdapterHolder(View view)
    {
        super(view);
        this.headImg = view.findViewById(R.id.viewMainInterfaceMessageViewHolderHeadImage);
        this.name = view.findViewById(R.id.viewMainInterfaceMessageViewHolderName);
        this.message = view.findViewById(R.id.viewMainInterfaceMessageViewHolderMessage);
        this.time = view.findViewById(R.id.viewMainInterfaceMessageViewHolderTime);
        this.newMessageCount = view.findViewById(R.id.viewMainInterfaceMessageViewHolderNewMessageCount);
        this.splitLayout = view.findViewById(R.id.viewMainInterfaceMessageViewHolderSplitLayout);
        this.splitLayout2 = view.findViewById(R.id.viewMainInterfaceMessageViewHolderSplitLayout2);
        this.curView = view;
    }

    public View getCurView()
    {
        return this.curView;
    }

    /**
     * realMsg must not be null, and EmojiCompat must be initialized before binding. Text of 15
     * characters or more (an emoji counts as one) is cut to 15 and gets "...". Exactly 15 also
     * gets the dots.
     */
    public void setMessage(String realMsg)
    {
        if(this.message != null)
        {
            // Length is counted in code points, so a character stored as a surrogate pair counts
            // once.
            if(realMsg.codePointCount(0, realMsg.length()) >= 15)
            {
                String display = MyEmoji.substring(realMsg,0,15);
                this.message.setText(EmojiCompat.get().process(display)+"...");
            }
            else
            {
                this.message.setText(EmojiCompat.get().process(realMsg));
            }
        }
    }

    public void setName(String name)
    {
        if(this.name != null)
        {
            this.name.setText(name);
        }
    }

    public void setTime(long time)
    {
        if(this.time != null)
        {
            this.time.setText(formatTime(time));
        }
    }
    public void showSplitLayout(boolean show)
    {
        if(show)
        {
            this.splitLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            this.splitLayout.setVisibility(View.GONE);
        }
    }

    public void showSplitLayout2(boolean show)
    {
        if(show)
        {
            this.splitLayout2.setVisibility(View.VISIBLE);
        }
        else
        {
            this.splitLayout2.setVisibility(View.GONE);
        }
    }

    public void setNewMessageCount(int value)
    {
        // Zero or negative hides the badge; 7 shows "7", 99 shows "99", and 150 shows "99+".
        if(value <= 0)
        {
            this.newMessageCount.setVisibility(View.GONE);
        }
        else
        {
            this.newMessageCount.setVisibility(View.VISIBLE);
            if(value <= 99)
            {
                this.newMessageCount.setText(""+value);
            }
            else
            {
                this.newMessageCount.setText("99+");
            }
        }
    }

    /**
     * Picks the format by age: a time earlier today shows only hour and minute, one from another
     * day this year shows month and day, and anything outside this year shows year, month and day.
     */
    private String formatTime(long time)
    {
        DateTime curTime = DateTime.forInstant(time, TimeZone.getDefault());
        if(isToday(time))  //今天，只显示hh:mm
        {
            return curTime.format("hh:mm");
        }
        else if(isThisYear(time))   //非今天，但是今年，09月30日
        {
            return curTime.format("MM月DD日");
        }
        else   //去年或者去年以前，2020年09月30日
        {
            return curTime.format("YYYY年MM月DD日");
        }
    }

    /**
     * time is milliseconds since the epoch, and both ends of today are inclusive, so any instant
     * from the start to the end of the current local day counts as today.
     */
    private boolean isToday(long time)
    {
        DateTime beginTime = DateTime.today(TimeZone.getDefault()).getStartOfDay();
        DateTime curTime = DateTime.forInstant(time,TimeZone.getDefault());
        DateTime endTime = DateTime.today(TimeZone.getDefault()).getEndOfDay();
        return beginTime.lteq(curTime) && curTime.lteq(endTime);
    }

    /**
     * The range runs from January 1 of the current year, inclusive, to January 1 of the next year,
     * exclusive.
     */
    private boolean isThisYear(long time)
    {
        DateTime curTime = DateTime.forInstant(time, TimeZone.getDefault());
        DateTime nowTime = DateTime.today(TimeZone.getDefault()).getStartOfDay();
        DateTime beginTime = new DateTime(nowTime.getYear(),1,1,0,0,0,0);
        DateTime endTime = new DateTime(nowTime.getYear()+1,1,1,0,0,0,0);
        return beginTime.lteq(curTime) && curTime.lt(endTime);
    }
}
