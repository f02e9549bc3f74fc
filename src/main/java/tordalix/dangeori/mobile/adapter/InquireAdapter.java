/*
 * Shows a list of inquiries, each row with its type, content, date and a status tag, and an
 * expandable reply for answered ones. getView reuses a cached view holder, fills it from the
 * Inquire at that position, and wires a row click that either toggles the reply or shows an alert.
 * The open or closed state of each reply is kept in the Inquire objects themselves, so it survives
 * view recycling. Binding the last row while loadMoreEnabled is set calls back through
 * InquireListener to fetch more.
 */
package tordalix.dangeori.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.data.Inquire;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;

import java.util.ArrayList;

public class InquireAdapter extends ArrayAdapter<Inquire> {

    /**
     * When true, binding the last row calls the listener without a null check, so setListener must
     * be called before this is turned on.
     */
    public boolean loadMoreEnabled = false;
    /**
     * Backs getCount and getView; replaceItems swaps this reference for a new list, while
     * ArrayAdapter keeps the list passed to the constructor.
     */
    private ArrayList<Inquire> items;
    private Context context;
    private LayoutInflater inflater;
    private InquireListener listener;

    public InquireAdapter(Context context, int textViewResourceId,
                          ArrayList<Inquire> objects) {
        super(context, textViewResourceId, objects);

        this.items = objects;
        this.context = context;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListener(InquireListener listener) {
        this.listener = listener;
    }

    public void replaceItems(ArrayList<Inquire> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Counts the adapter's own items field, so after replaceItems the row count follows the new
     * list.
     */
    public int getCount() {

        return items.size();
    }

    public long getItemId(int position) {

        return 0;
    }

    @SuppressWarnings("static-access")
    public View getView(final int position, View convertView, ViewGroup parent) {

        final InquireViewHolder holder;
        // A recycled view that carries no holder tag is handled like a missing view and inflated
        // fresh; the tagged holder lets later binds skip findViewById.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.adapter_inquire_list, parent,
                    false);
            holder = new InquireViewHolder();

            holder.rootLayout = (FrameLayout) convertView.findViewById(R.id.rootview);
            holder.contentText = (TextView) convertView.findViewById(R.id.content);
            holder.dateText = (TextView) convertView.findViewById(R.id.date);
            holder.childLayout = (LinearLayout) convertView.findViewById(R.id.child);
            holder.childText = (TextView) convertView.findViewById(R.id.child_text);
            holder.answerTag = (TextView) convertView.findViewById(R.id.tag_answer);
            holder.typeTag = (TextView) convertView.findViewById(R.id.tag_type);
            holder.replyTitleText = (TextView) convertView.findViewById(R.id.tvReplyTitle);

            convertView.setTag(holder);
        } else {
            holder = (InquireViewHolder) convertView.getTag();
        }

        final Inquire inquire = items.get(position);

        holder.typeTag.setText(inquire.getType_msg());
        holder.contentText.setText(inquire.getContent());
        holder.dateText.setText(inquire.getReg_date());

        // Setting a null typeface returns each text view to the default one on every bind, so a
        // recycled row always starts from the same type.
        holder.replyTitleText.setTypeface(null);
        holder.typeTag.setTypeface(null);
        holder.childText.setTypeface(null);
        holder.dateText.setTypeface(null);
        holder.contentText.setTypeface(null);

        // Only state 1 gets the btn02 background with dark text and the inquire_before label;
        // every other state, not just 2, gets btn03 with white text and inquire_after.
        if (inquire.getState() == 1) {
            //접수
            holder.answerTag.setBackgroundResource(R.drawable.btn02);
            holder.answerTag.setTextColor(context.getResources().getColor(R.color.color_3f3f3f));
            holder.answerTag.setText(context.getString(R.string.inquire_before));

        } else {
            //답변완료
            holder.answerTag.setBackgroundResource(R.drawable.btn03);
            holder.answerTag.setTextColor(context.getResources().getColor(R.color.color_ffffff));
            holder.answerTag.setText(context.getString(R.string.inquire_after));
        }

        // The listener captures this row's inquire and position. For state 2 it flips the open
        // flag on the item and shows or hides the reply; for state 1 it shows a CommonAlertDialog;
        // any other state does nothing. Example: a closed state-2 row clicked becomes open, the
        // child becomes VISIBLE and child text is set to reply_content.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inquire.getState() == 2) {
                    if (inquire.isOpen()) {
                        items.get(position).setOpen(false);
                        holder.childLayout.setVisibility(View.GONE);
                    } else {
                        items.get(position).setOpen(true);
                        holder.childLayout.setVisibility(View.VISIBLE);
                        holder.childText.setText(inquire.getReply_content());
                    }

                } else if (inquire.getState() == 1) {
                    CommonAlertDialog dialog = new CommonAlertDialog(context, context.getResources().getString(R.string.inquire_msg_06), false);
                    dialog.show();
                }
            }
        });

        //셀 초기화
        if (inquire.getState() == 2) {

            // Child visibility is set on every bind; only an open state-2 row shows the child.
            if (inquire.isOpen()) {
                holder.childLayout.setVisibility(View.VISIBLE);
                holder.childText.setText(inquire.getReply_content());
                holder.childText.setVisibility(View.VISIBLE);
            } else {
                holder.childLayout.setVisibility(View.GONE);
            }
        } else {
            holder.childLayout.setVisibility(View.GONE);
        }

        // Passes the idx of the last item, not a page number. Example: with 20 rows, binding
        // position 19 calls onLoadMore(items.get(19).getIdx()). This happens on every rebind of
        // the last row until loadMoreEnabled is cleared.
        if ((items.size() > 0) && (loadMoreEnabled && position == items.size() - 1)) {
            Integer lastId = items.get(items.size() - 1).getIdx();
            listener.onLoadMore(lastId);
        }

        return convertView;
    }

    /**
     * The Integer argument receives the last item's idx from getView.
     */
    public interface InquireListener {
        void onLoadMore(Integer page);
    }

    public class InquireViewHolder {
        FrameLayout rootLayout;
        TextView contentText;
        TextView dateText;
        LinearLayout childLayout;
        TextView childText;
        TextView answerTag;
        TextView typeTag;
        TextView replyTitleText;
    }
}
