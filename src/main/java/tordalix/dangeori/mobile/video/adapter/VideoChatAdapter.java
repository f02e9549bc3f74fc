/*
 * Renders video-chat messages as list rows with a bubble and an avatar. A message whose sender id
 * equals the current user's qKey gets the "me" background and dark text; all others get the "you"
 * background and white text. Rows are recycled through a ViewHolder stored as the view tag. Count
 * and items come from the adapter's own list field, which refreshAdapter swaps out. Avatars load
 * through Glide as circles, while blind users get a fixed image.
 */
package tordalix.dangeori.mobile.video.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.video.data.AppData;
import tordalix.dangeori.mobile.video.data.VideoChatMessage;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class VideoChatAdapter extends ArrayAdapter<VideoChatMessage> {

    private LayoutInflater inflater;
    /**
     * getCount, getItem and getView all read this field rather than the list kept by ArrayAdapter.
     */
    private ArrayList<VideoChatMessage> objects;
    private Context context;
    public class ViewHolder {
        FrameLayout container;
        TextView tvMsg;
        ImageView ivPorfile;

    }

    public VideoChatAdapter(Context context, int layoutResourceId, ArrayList<VideoChatMessage> array) {
        super(context, layoutResourceId, array);
        objects = array;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Swaps the reference without copying, so later edits to the caller's list show up on the next
     * redraw.
     */
    public void refreshAdapter(ArrayList<VideoChatMessage> array) {
        objects = array;
        notifyDataSetChanged();
    };

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public VideoChatMessage getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without a holder tag is inflated fresh rather than cast.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.v_adapter_video_chat, parent, false);
            holder = new ViewHolder();
            holder.container =  (FrameLayout) convertView.findViewById(R.id.videoChatContainer);
            holder.tvMsg = (TextView) convertView.findViewById(R.id.tvVideoChat);
            holder.ivPorfile = (ImageView) convertView.findViewById(R.id.ivProfile);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        VideoChatMessage message = objects.get(position);
        String text = message.getQbChatMessage().getBody();

        holder.tvMsg.setText(text);

        // Compares int values instead of Integer references; a null sender id counts as another
        // user, e.g. sender 1234 with qKey 1234 is drawn as the user's own bubble.
        if (message.getQbChatMessage().getSenderId() != null && message.getQbChatMessage().getSenderId().intValue() == AppData.getInstance().getUser().getqKey().intValue()) {
            holder.container.setBackgroundResource(R.drawable.video_text_list_me);
            holder.tvMsg.setTextColor(context.getResources().getColor(R.color.color_222222));
        } else {
            holder.container.setBackgroundResource(R.drawable.video_text_list_you);
            holder.tvMsg.setTextColor(context.getResources().getColor(R.color.color_ffffff));
        }
        if(message.getUser().isBlind())
        {
            // Cancels any pending Glide load on this recycled view so it cannot overwrite the
            // fixed image.
            Glide.clear(holder.ivPorfile);
            holder.ivPorfile.setImageResource(R.drawable.blind_s);
        }
        else {
            // The error drawable is shown if the profile image fails to load.
            Glide.with(context).load(message.getUser().getProfileImage()).error(getNoimg(context)).bitmapTransform(new CropCircleTransformation(context)).into(holder.ivPorfile);
        }

        return convertView;
    }

    /**
     * Uses the themed getDrawable overload on API 21 and later and the older single-argument
     * overload below that.
     */
    private Drawable getNoimg(Context context)
    {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
        {
            return context.getResources().getDrawable(R.drawable.blind_s,context.getTheme());
        }
        else
        {
            return context.getResources().getDrawable(R.drawable.blind_s);
        }

    }
}
