/*
 * Binds the static AppUtils.historyItems list to rows without copying it, so every change to that
 * list must be followed by a notify call. A call row shows name and number; any other item shows
 * only the number. Tapping the toggle flips the item's selected flag in place and redraws that
 * row. Tapping the row passes the item's JSON and position to the listener, which is optional.
 */
package fakecall.app.com.fakecall.voice;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fakecall.app.com.fakecall.customview.MyTextView;
import fakecall.app.com.fakecall.model.ModelFake;
import fakecall.app.com.fakecall.model.ModelFakeCall;
import fakecall.app.com.fakecall.model.ModelFakeMessage;
import fakecall.app.com.fakecall.utils.AppUtils;
import fakecall.app.com.fakecall.v2.R;

/**
 * A row for each item of AppUtils.historyItems: who, when, call or message, and a select toggle.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    /**
     * Used to inflate rows and to format times.
     */
    private Context context;

    /**
     * Null until set. Without it, taps on a row do nothing.
     */
    private OnHistoryItemClickListener listener = null;

    public interface OnHistoryItemClickListener {
        /**
         * Gets the item's JSON and its position in the history.
         */
        void onHistoryItemClick(String json, int pos);
    }

    public HistoryAdapter(Context context) {
        this.context = context;
    }

    public void setOnHistoryItemClickListener(OnHistoryItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, final int position) {
        // Reads the shared list at bind time, so position must still be valid in it.
        final ModelFake item = AppUtils.historyItems.get(position);
        // Anything that is not a ModelFakeCall is cast to ModelFakeMessage, so any other ModelFake
        // subtype throws ClassCastException.
        if (item instanceof ModelFakeCall) {
            ModelFakeCall call = (ModelFakeCall) item;
            holder.nameText.setText(call.name + " " + call.number);
            holder.typeText.setText(R.string.title_call);
        } else {
            holder.nameText.setText(((ModelFakeMessage) item).number);
            holder.typeText.setText(R.string.other);
        }
        holder.timeText.setText(AppUtils.formatTime(context, item.time));
        holder.selectIcon.setImageResource(item.selected ? R.drawable.ic_select_voice_press : R.drawable.ic_select_voice);
        // Rows are recycled, so every bind sets new listeners that capture this item and position.
        holder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.selected = !item.selected;
                // Only this row is redrawn, which swaps the icon.
                notifyItemChanged(position);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is the item's index in AppUtils.historyItems.
                    listener.onHistoryItemClick(item.toJson(), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list.
        return AppUtils.historyItems.size();
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        private MyTextView nameText;
        private MyTextView timeText;
        private MyTextView typeText;
        private AppCompatImageView selectIcon;

        /**
         * The views are looked up once per holder and reused on every bind.
         */
        public HistoryViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvNameHistory);
            timeText = itemView.findViewById(R.id.tvTimeHistory);
            typeText = itemView.findViewById(R.id.tvTypeHistory);
            selectIcon = itemView.findViewById(R.id.ivSelectHistory);
        }
    }
}
