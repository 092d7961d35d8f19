package fr.zenberel.modules.notifications.ui.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.notifications.R;
import fr.zenberel.modules.notifications.core.model.NotificationMessage;

/**
 * Messages of one category page. Unread messages are shown in bold with the unread dot.
 */
public class NotificationMessageAdapter extends ArrayListRecyclerAdapter<NotificationMessage, NotificationMessageAdapter.ViewHolder> {

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_notification_message_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final NotificationMessage item = getItem(position);

        holder.message.setText(item.getMessage());
        holder.message.setTypeface(null, item.isRead() ? Typeface.NORMAL : Typeface.BOLD);
        if (item.getSentDate() != null) {
            holder.date.setText(DateUtils.formatShortDate(item.getSentDate()) + " " + DateUtils.formatShortTime(item.getSentDate()));
        } else {
            holder.date.setText(null);
        }
        holder.unread.setVisibility(item.isRead() ? View.INVISIBLE : View.VISIBLE);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final TextView message;
        final TextView date;
        final View unread;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            message = itemView.findViewById(R.id.message);
            date = itemView.findViewById(R.id.date);
            unread = itemView.findViewById(R.id.unread);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fireOnClick(getAdapterPosition());
                }
            });
        }
    }
}
