/*
 * Feeds a list of chat messages to a RecyclerView and binds each one's content, sender name,
 * resend icon, progress and click handlers. getItemViewType turns each message's type and sender
 * into a view-type number, and onCreateViewHolder maps that number back to a layout and holder
 * subclass. onBindViewHolder then fills the holder according to its runtime class. The adapter
 * keeps its own copy of the list, which the refresh, add, remove and update methods edit before
 * notifying the view. voiceList records the position of the last clicked voice row so that a later
 * click can reset it.
 */
package com.dorroza.renvetix.mvp.adapter.chat.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.emoji.text.EmojiCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.mvp.adapter.chat.chat.support.ChatMessageAdapterHolderFile;
import com.dorroza.renvetix.mvp.adapter.chat.chat.support.ChatMessageAdapterHolderGifImg;
import com.dorroza.renvetix.mvp.adapter.chat.chat.support.ChatMessageAdapterHolderPhoneCall;
import com.dorroza.renvetix.mvp.adapter.chat.chat.support.ChatMessageAdapterHolderPromptImageText;
import com.dorroza.renvetix.mvp.adapter.chat.chat.support.ChatMessageAdapterHolderPromptText;
import com.dorroza.renvetix.mvp.adapter.chat.chat.support.ChatMessageAdapterHolderShortVideo;
import com.dorroza.renvetix.mvp.adapter.chat.chat.support.ChatMessageAdapterHolderStaticImg;
import com.dorroza.renvetix.mvp.adapter.chat.chat.support.ChatMessageAdapterHolderText;
import com.dorroza.renvetix.mvp.adapter.chat.chat.support.ChatMessageAdapterHolderUnknown;
import com.dorroza.renvetix.mvp.adapter.chat.chat.support.ChatMessageAdapterHolderVoice;
import com.dorroza.renvetix.mvp.bean.chat.chat.ChatMessage;
import com.dorroza.renvetix.mvp.bean.chat.chat.ChatMessageState;
import com.dorroza.renvetix.mvp.bean.chat.chat.ChatMessageType;
import com.dorroza.renvetix.mvp.presenter.addressList.AddressListPresenterOld;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面展示消息的RecyclerViewAdapter
 */
public class ChatMessageRecyclerAdapter extends RecyclerView.Adapter<BaseChatMessageRecyclerAdapterHolder> {

    /**
     * Own copy of the messages. Positions passed to the update methods and to the listener index
     * into this list.
     */
    private List<ChatMessage> mList = null;
    private Context mContext = null;
    private ChatMessageRecyclerAdapterListener mListener = null;

    /**
     * Adapter positions of voice rows that have been clicked. After each voice click it holds only
     * that row, and removeData shifts the entries so they stay in step with the list.
     */
    private List<Integer> voiceList = null;//语音消息单独处理

    //生成的item的标识
    private int selfFlag = 100;
    /**
     * Offset added to a message type for rows the user sent, so one type yields two view types; a
     * self-sent message of type t becomes t + 100. Unsupported types become 504 when self-sent and
     * 404 otherwise.
     */
    private int selfUnknown = selfFlag + 404;
    private int otherUnknown = 404;


    /**
     * The list is copied, so later changes to the caller's list are not seen until refresh or an
     * add call.
     */
    public ChatMessageRecyclerAdapter(Context context, List<ChatMessage> list) {
        mContext = context;
        mList = new ArrayList<>(list);

        voiceList = new ArrayList<>();
    }


    /**
     * Inverse of getItemViewType. Prompt types map to their own layouts, a plain type maps to the
     * left layout, type plus selfFlag maps to the right layout, and 404 or 504 map to the unknown
     * layouts. Ordinary and rejected calls share the phone-call holder but use different layouts.
     * A view type that no branch matches returns null.
     */
    @Override
    public BaseChatMessageRecyclerAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (ChatMessageType.CMT_SpecialPromptMessage_Text == viewType) {
            return new ChatMessageAdapterHolderPromptText(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_chat_message_view_holder_prompt_text, parent, false));
        } else if (ChatMessageType.CMT_SpecialPromptMessage_Img_Text == viewType) {
            return new ChatMessageAdapterHolderPromptImageText(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_chat_message_view_holder_prompt_image_text, parent, false));
        }
        if (ChatMessageType.CMT_Text == viewType) {
            return new ChatMessageAdapterHolderText(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_chat_message_view_holder_left_text, parent, false));
        } else if ((selfFlag + ChatMessageType.CMT_Text) == viewType) {
            return new ChatMessageAdapterHolderText(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_chat_message_view_holder_right_text, parent, false));
        }

        if (ChatMessageType.CMT_Static_Img == viewType) {
            return new ChatMessageAdapterHolderStaticImg(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_chat_message_view_holder_left_static_img, parent, false));
        } else if ((selfFlag + ChatMessageType.CMT_Static_Img) == viewType) {
            return new ChatMessageAdapterHolderStaticImg(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_chat_message_view_holder_right_static_img, parent, false));
        }

        if (ChatMessageType.CMT_GIF_Img == viewType) {
            return new ChatMessageAdapterHolderGifImg(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_chat_message_view_holder_left_gif_img, parent, false));
        } else if ((selfFlag + ChatMessageType.CMT_GIF_Img) == viewType) {
            return new ChatMessageAdapterHolderGifImg(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_chat_message_view_holder_right_gif_img, parent, false));
        }

        if (ChatMessageType.CMT_Video == viewType) {
            return new ChatMessageAdapterHolderShortVideo(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_chat_message_view_holder_left_short_video, parent, false));
        } else if ((selfFlag + ChatMessageType.CMT_Video) == viewType) {
            return new ChatMessageAdapterHolderShortVideo(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_chat_message_view_holder_right_short_video, parent, false));
        }

        if (ChatMessageType.CMT_File == viewType) {
            return new ChatMessageAdapterHolderFile(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_chat_message_view_holder_left_file, parent, false));
        } else if ((selfFlag + ChatMessageType.CMT_File) == viewType) {
            return new ChatMessageAdapterHolderFile(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_chat_message_view_holder_right_file, parent, false));
        }

        if (ChatMessageType.CMT_Voice == viewType) {
            return new ChatMessageAdapterHolderVoice(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_chat_message_view_holder_left_voice, parent, false));
        } else if ((selfFlag + ChatMessageType.CMT_Voice) == viewType) {
            return new ChatMessageAdapterHolderVoice(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_chat_message_view_holder_right_voice, parent, false));
        }

        if (ChatMessageType.CMT_Phone_Call == viewType) {
            return new ChatMessageAdapterHolderPhoneCall(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_chat_message_view_holder_left_phone_call, parent, false));
        } else if ((selfFlag + ChatMessageType.CMT_Phone_Call) == viewType) {
            return new ChatMessageAdapterHolderPhoneCall(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_chat_message_view_holder_right_phone_call, parent, false));
        }

        if (ChatMessageType.CMT_Phone_Reject_Call == viewType) {
            return new ChatMessageAdapterHolderPhoneCall(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_chat_message_view_holder_left_phone_reject_call, parent, false));
        } else if ((selfFlag + ChatMessageType.CMT_Phone_Reject_Call) == viewType) {
            return new ChatMessageAdapterHolderPhoneCall(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_chat_message_view_holder_right_phone_reject_call, parent, false));
        }

        if (otherUnknown == viewType) {
            return new ChatMessageAdapterHolderUnknown(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_chat_message_view_holder_left_unknown, parent, false));
        } else if (selfUnknown == viewType) {
            return new ChatMessageAdapterHolderUnknown(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_chat_message_view_holder_right_unknown, parent, false));
        }

        return null;
    }

    /**
     * Prompt messages keep their raw type and never get the self offset. Other messages are split
     * by sender, and any type that isSupportType rejects is folded into one of the two unknown
     * view types.
     */
    @Override
    public int getItemViewType(int position) {
        ChatMessage item = mList.get(position);

        if (ChatMessageType.isSpecialPromptMessage(item.getType())) {//会话提示的消息单独处理
            return item.getType();
        } else {//普通消息处理(区分本地和远程)
            if (!ChatMessageType.isSupportType(item.getType()))
                return item.getSelfSend() ? selfUnknown : otherUnknown;
            return item.getSelfSend() ? (selfFlag + item.getType()) : item.getType();
        }
    }

    /**
     * Fills a recycled holder from the message at position. The shared parts (nickname, resend
     * icon, progress) are set first. Type-specific content is then bound by checking the holder's
     * class, and click handlers are attached last if a listener is set. A null entry leaves the
     * holder as it was.
     */
    @Override
    public void onBindViewHolder(BaseChatMessageRecyclerAdapterHolder holder, final int position) {

        final ChatMessage chatMessage = mList.get(position);
        if (chatMessage == null) {
            return;
        }

        // Prompt holders are cast by the message type, which matches because getItemViewType
        // returns that same type for them.
        if (ChatMessageType.isSpecialPromptMessage(chatMessage.getType())) {//会话提示的消息单独处理
            if (ChatMessageType.CMT_SpecialPromptMessage_Img_Text == chatMessage.getType()) {
                ((ChatMessageAdapterHolderPromptImageText) holder).setText(chatMessage.getContent());
            } else {
                ((ChatMessageAdapterHolderPromptText) holder).setText(chatMessage.getContent());
            }
        } else {//普通消息，昵称
            // A null remark for the sender account falls back to the raw account name.
            String nickname = AddressListPresenterOld.getInstance().getMyRemark(chatMessage.getSendAccount());//先查询是否有备注，有则显示备注
            if (nickname != null) {
                holder.nickName.setText(nickname);
            } else {
                holder.nickName.setText(chatMessage.getSendAccount());
            }
        }
        //再次发送按钮：状态2显示，状态1隐藏
        if (chatMessage.getState() == ChatMessageState.CMS_Failure) {
            holder.sendAgain.setVisibility(View.VISIBLE);
        } else if (chatMessage.getState() == ChatMessageState.CMS_Succeed) {
            holder.sendAgain.setVisibility(View.GONE);
        }

        // Progress 1 to 99 shows the bar, 100 or more hides it and clears the message's show flag,
        // and 0 or below hides it.
        if (chatMessage.getProgress() >= 1 && chatMessage.getProgress() <= 99) {
            // For a progress of 40 the bar is made visible first and then set to 40. The order
            // matters because setProgress ignores a hidden bar.
            holder.showProgressBar(true);
            holder.setProgress(chatMessage.getProgress());
        } else if (chatMessage.getProgress() >= 100) {
            holder.showProgressBar(false);
            // The show flag is cleared on the message itself, not only on the view; updateProgress
            // sets it back to true.
            chatMessage.setShowProgress(false);
        } else {
            holder.showProgressBar(false);
        }
        //普通消息，视图绑定数据处理
        if (holder instanceof ChatMessageAdapterHolderText) {
            ((ChatMessageAdapterHolderText) holder).getTextView().setText(formatString(chatMessage.getContent()));
        }
        if (holder instanceof ChatMessageAdapterHolderStaticImg) {
            // Static images, GIFs and video thumbnails are all loaded with Glide from the content
            // string, scaled to fit within 420 by 420 pixels.
            Glide.with(mContext).asBitmap().load(chatMessage.getContent()).centerInside().override(420, 420).into(((ChatMessageAdapterHolderStaticImg) holder).getImageView());
        }
        if (holder instanceof ChatMessageAdapterHolderGifImg) {
            Glide.with(mContext).asGif().load(chatMessage.getContent()).centerInside().override(420, 420).into(((ChatMessageAdapterHolderGifImg) holder).getGifImageView());
        }
        // For short videos the assist1 field is also shown in the time view.
        if (holder instanceof ChatMessageAdapterHolderShortVideo) {
            Glide.with(mContext).load(chatMessage.getContent()).centerInside().dontAnimate().skipMemoryCache(false).override(420, 420).into(((ChatMessageAdapterHolderShortVideo) holder).getShortVideoView());
            ((ChatMessageAdapterHolderShortVideo) holder).getTimeView().setText(chatMessage.getAssist1());
        }
        if (holder instanceof ChatMessageAdapterHolderFile) {
            ((ChatMessageAdapterHolderFile) holder).setFileData(chatMessage.getContent(), chatMessage.getAssist1());
        }
        if (holder instanceof ChatMessageAdapterHolderVoice) {
            // Voice data is bound only when assist2 is "init". The voice click handler below
            // writes "init" into the other clicked rows before notifying them, so those rows are
            // rebound through this branch.
            if ("init".equals(chatMessage.getAssist2()))
                ((ChatMessageAdapterHolderVoice) holder).setVoiceData(chatMessage.getAssist1(), chatMessage.getSelfSend());
        }

        // Listeners are replaced on every bind and capture this message, so a recycled holder
        // reports the message it was last bound to.
        if (mListener != null) {
            if (holder.getCurView() != null) {
                holder.getCurView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is looked up from the holder at click time.
                        mListener.onCurViewClick(view, chatMessage, holder.getAdapterPosition());
                    }
                });
            }
            if (holder.headerImg != null) {
                holder.headerImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.onHeadClick(view, chatMessage, holder.getAdapterPosition());
                    }
                });
            }
            // The resend listener is attached only when the message has failed.
            if (holder.sendAgain != null && chatMessage.getState() == ChatMessageState.CMS_Failure) {
                holder.sendAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.onSendAgain(view, chatMessage, holder.getAdapterPosition());
                    }
                });
            }
            final View clickView = holder.getRealContentView();
            if (clickView != null) {
                clickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int curPos = holder.getAdapterPosition();
                        // NO_POSITION occurs when the row has been removed or the data is being
                        // changed. In that case the click is dropped rather than reporting a bad
                        // index.
                        if (curPos == RecyclerView.NO_POSITION) {
                            return;
                        }
                        mListener.onChatMessageClick(view, chatMessage, curPos);

                        // Every previously clicked voice row other than this one is reset to
                        // "init" and redrawn. This row then becomes the only entry in voiceList
                        // before its animation starts. For example, with voiceList [3] and a click
                        // on row 7, row 3 is reset and voiceList becomes [7].
                        if (holder instanceof ChatMessageAdapterHolderVoice) {
                            int len = voiceList.size();
                            for (int i = 0; i < len; i++) {
                                int oldSelectIndex = voiceList.get(i);

                                if (oldSelectIndex != curPos) {
                                    mList.get(oldSelectIndex).setAssist2("init");
                                    notifyItemChanged(oldSelectIndex);
                                }
                            }
                            voiceList.clear();
                            voiceList.add(curPos);

                            //播放语音动态显示
                            ((ChatMessageAdapterHolderVoice) holder).playVoiceAnimation(chatMessage.getSelfSend());
                        }
                    }
                });
                clickView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        mListener.onChatMessageLongClick(view, chatMessage, holder.getAdapterPosition());
                        // Returning false leaves the long press unconsumed, so the normal click
                        // can still fire when the press is released.
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * 字符串处理(Emoji表情)
     *
     * @param string 原始字符串
     * @return 处理后字符串
     */
    private CharSequence formatString(String string) {
        // EmojiCompat must be initialised before the first text row binds, or get() throws.
        // process returns the text with supported emoji replaced by emoji spans.
        return EmojiCompat.get().process(string);
    }


    public void setListener(ChatMessageRecyclerAdapterListener listener) {
        mListener = listener;
    }

    /**
     * 刷新
     *
     * @param newList 获取到的最新数据
     */
    public void refresh(List<ChatMessage> newList) {
        // Refills the owned list in place and clears the clicked voice rows, because the old
        // positions may no longer point at the same messages.
        mList.clear();
        mList.addAll(newList);
        voiceList.clear();
        notifyDataSetChanged();
    }

    /**
     * 添加一组数据
     *
     * @param addList 添加的list
     */
    public void addNewList(List<ChatMessage> addList) {
        // Appends after the current end and notifies only the new range; for example, 10 rows plus
        // 3 gives an insert of 3 at position 10. voiceList needs no change, since existing
        // positions stay where they are.
        int start = mList.size();
        mList.addAll(addList);
        int end = mList.size();
        notifyItemRangeInserted(start, end - start);
    }

    /**
     * 添加一条数据
     *
     * @param chatMessage 添加的message
     */
    public void addOneData(ChatMessage chatMessage) {
        // Works like addNewList for one message: it inserts a range of 1 at the old size.
        int start = mList.size();
        mList.add(chatMessage);
        int end = mList.size();
        notifyItemRangeInserted(start, end - start);
    }

    /**
     * 删除指定位置的数据
     *
     * @param pos 指定的位置
     */
    public void removeData(int pos) {
        // Stored voice positions are kept in step: the removed row's entry is dropped and later
        // entries move down by one. For example, with [5], removing row 2 gives [4] and removing
        // row 5 gives []. Iterating backwards lets entries be removed without skipping any.
        mList.remove(pos);
        for (int i = voiceList.size() - 1; i >= 0; i--) {
            int index = voiceList.get(i);
            if (index == pos) {
                voiceList.remove(i);
            } else if (index > pos) {
                voiceList.set(i, index - 1);
            }
        }
        notifyItemRemoved(pos);
    }

    /**
     * 更新发送状态
     *
     * @param pos   更新位置
     * @param state 最新状态
     */
    public void updateSendStatus(int pos, int state) {
        // Sets the state on the message and redraws the row. onBindViewHolder then shows the
        // resend icon for a failure and hides it for a success.
        ChatMessage chatMessage = mList.get(pos);
        if (chatMessage != null) {
            chatMessage.setState(state);
            notifyItemChanged(pos);
        }
    }

    /**
     * 更新进度
     *
     * @param pos      更新位置
     * @param progress 最新进度
     */
    public void updateProgress(int pos, int progress) {
        ChatMessage chatMessage = mList.get(pos);
        if (chatMessage != null) {
            chatMessage.setShowProgress(true);
            // Progress never goes backwards: a value smaller than the stored one is ignored and
            // causes no redraw, though the show flag is still set. For example, with 60 stored, an
            // update to 50 changes nothing on screen.
            if (chatMessage.getProgress() <= progress) {
                chatMessage.setProgress(progress);
                notifyItemChanged(pos);
            }
        }
    }
}
