/*
 * Feeds a RecyclerView an effectively endless list that repeats the given messages in order, by
 * reporting Integer.MAX_VALUE items and mapping each position back onto the list with a modulo.
 */
package cn.elrotia.vocation.course.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.vocation.R;

import java.util.List;

public class LoopMessageAdapter extends RecyclerView.Adapter<LoopMessageAdapter.MessageViewHolder> {
    private final List<String> messages;

    public LoopMessageAdapter(List<String> messageList) {
        this.messages = messageList;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        if (messages != null && messages.size() > 0) {
            // Example: with 3 messages, position 7 shows the message at index 1.
            String message = messages.get(position % messages.size()); // 循环获取消息
            holder.textView.setText(message);
        } else {
            // With no messages every row is left blank, which avoids a modulo by zero.
            holder.textView.setText("");
        }
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.demo_item_message, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The count does not depend on the list size, so even an empty or null list reports this
        // many rows.
        return Integer.MAX_VALUE; // 设置一个很大的值，实现无限循环
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item_message);
        }
    }
}
