/*
 * Binds a list of RtmNewData to fixed-size cover-flow cards that show nickname, age, region, join
 * time and a Glide-loaded photo, plus a select button. The meeting given to setMeeting supplies
 * the choice list, and that list decides both how a card's button looks and which
 * OnMeetingActionListener callback a click fires. So the meeting and the listener must be set
 * before cards are bound and clicked. Cards are recycled through a holder kept in each view's tag.
 * The selected and pending positions are only stored here for callers.
 */
package tordalix.dangeori.mobile.fancycoverflow;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.data.RtmNew;
import tordalix.dangeori.mobile.data.RtmNewChoiceData;
import tordalix.dangeori.mobile.data.RtmNewData;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.ButtonTouchHelper;

import java.util.ArrayList;

public class MeetingSelectAdapter extends CoverFlowAdapter {
  private RequestManager glide;
  /**
   * getCount and getCoverFlowItem dereference this list, so the list passed to the constructor
   * must not be null.
   */
  ArrayList<RtmNewData> items = null;
  private RtmNew meeting;
  private int selectedPosition = 0;
  private int pendingPosition = -1;
  Context context;
  private LayoutInflater inflater;
  private OnMeetingActionListener listener;

  public MeetingSelectAdapter(Context context, ArrayList<RtmNewData> items, RequestManager glide) {
    this.context = context;
    this.items = items;

    this.glide = glide;
    this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  public RtmNew getMeeting() {
    return meeting;
  }

  public void setMeeting(RtmNew mMeeting) {
    this.meeting = mMeeting;
  }

  public int getSelectedPosition() {
    return selectedPosition;
  }

  public void setSelectedPosition(int pos) {
    this.selectedPosition = pos;
  }

  public int getPendingPosition() {
    return pendingPosition;
  }

  public void setPendingPosition(int pendingPosition) {
    this.pendingPosition = pendingPosition;
  }

  public void setListener(OnMeetingActionListener originListener) {
    this.listener

        = originListener;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return getItemData(position);
  }

  public RtmNewData getItemData(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int arg0) {
    return arg0;
  }

  @Override
  public View getCoverFlowItem(final int position, View convertView, ViewGroup parent) {
    final MeetingSelectAdapter.MeetingItemHolder holder;
    // Here convertView is the content view that CoverFlowAdapter.getView took out of a reused
    // wrapper, so when it is non-null it was inflated by this method and carries a holder.
    if (convertView == null) {
      convertView = this.inflater.inflate(R.layout.adapter_oppositesex_real_meeting_select_v2, null);
      holder = new MeetingSelectAdapter.MeetingItemHolder();
      holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.LLayoutForSelectItem);
      holder.joinStatusView = (TextView) convertView.findViewById(R.id.tvJoinStatusMsg);
      holder.regionView = (TextView) convertView.findViewById(R.id.tvRegion);
      holder.ageView = (TextView) convertView.findViewById(R.id.tvAge);
      holder.nickView = (TextView) convertView.findViewById(R.id.tvNick);
      holder.selectButton = (Button) convertView.findViewById(R.id.btnSelectMode);
      holder.photoLayout = (RelativeLayout) convertView.findViewById(R.id.RLayoutForPhoto);
      holder.photoView = (ImageView) convertView.findViewById(R.id.ivPhoto);
      holder.coverView = (ImageView) convertView.findViewById(R.id.ivSelectCover);
      // Keeps the layout's original button text so a recycled card can get it back after showing
      // the completed label.
      holder.selectText = holder.selectButton.getText();
      convertView.setTag(holder);
    } else {
      holder = (MeetingSelectAdapter.MeetingItemHolder) convertView.getTag();
    }

    final RtmNewData item = items.get(position);

    // Resets cover, button background and text on every bind, because a recycled card may still
    // show another item's completed state.
    holder.coverView.setBackgroundResource(R.drawable.cover_01);
    holder.selectButton.setBackgroundResource(R.drawable.btn01);
    holder.selectButton.setText(holder.selectText);
    PrefHelper.getInt(context, "MEM_NO");

    // 선택 가능 질문 및 버튼 세팅
    if (item != null && item.getMphoto() != null) {
      holder.selectButton.setEnabled(true);

      // A card gets the second background and cover, the completed label and a disabled button
      // when a choice entry has the item's member number and the item has no positive destination
      // number. For example, member 5 in the choice list and an item with member 5 and a null
      // destination give this look. The meeting must be non-null here.
      if (item.getMem_no() != null && item.getMem_no() > 0) {
        if (meeting.getChoice_list() != null && meeting.getChoice_list().size() > 0) {
          for (int i = 0; i < meeting.getChoice_list().size(); i++) {

            RtmNewChoiceData _mRtmw_rtmw = meeting.getChoice_list().get(i);

            if (_mRtmw_rtmw.getMem_no() != null) {

              if (_mRtmw_rtmw.getMem_no().equals(item.getMem_no())
                  || _mRtmw_rtmw.getMem_no() == item.getMem_no()) {
                if (item.getDst_no() == null || item.getDst_no() <= 0) {
                  holder.selectButton.setBackgroundResource(R.drawable.btn02);
                  holder.coverView.setBackgroundResource(R.drawable.cover_02);
                  holder.selectButton.setText(context.getString(R.string.button_realmeeting_select_complet));
                  holder.selectButton.setEnabled(false);
                  break;
                }
              }
            }
          }
        }
      }

      holder.selectButton.requestLayout();

      holder.nickView.setText(item.getMem_nick());

      holder.ageView.setText("(" + item.getMem_age() + ")");

      try {
        // A positive join time is shown with a fixed suffix, and null or zero clears the text. Any
        // exception is printed and the bind continues.
        if (item.getMem_join_meeting_time() != null
            && item.getMem_join_meeting_time() > 0) {
          holder.joinStatusView.setText(item.getMem_join_meeting_time() + "분전");
        } else {
          holder.joinStatusView.setText("");
        }
      } catch (Throwable e) {
        e.printStackTrace();
      }

      holder.regionView.setText(item.getMem_addr());

      final MeetingSelectAdapter.MeetingItemHolder finalHolder = holder;

      ((Activity) context).runOnUiThread(new Runnable() {
        @Override
        public void run() {
          String photoUrl = ServerApi.buildOrgUrl(context, item.getMphoto());
          glide.load(photoUrl)
              .error(R.drawable.no_img)
              .into(finalHolder.photoView);
        }
      });
    } else {
      // Null items and items without a photo get empty texts and the no_img placeholder.
      holder.nickView.setText("");
      holder.ageView.setText("");
      holder.regionView.setText("");
      holder.joinStatusView.setText("");
      glide.load(R.drawable.no_img).into(holder.photoView);
    }

    ButtonTouchHelper.setButtonTouchColors(context,
        holder.selectButton,
        R.drawable.btn01,
        R.drawable.btn01_on,
        context.getResources().getColor(R.color.color_ffffff),
        context.getResources().getColor(R.color.color_ffffff));

    // Each bind sets a fresh listener that captures this item and position, replacing the one from
    // the view's previous bind.
    holder.selectButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Choice_list 인원수 없는 경우, 최초 선택
        if (meeting.getChoice_list() == null
            || (meeting.getChoice_list() != null && meeting.getChoice_list().size() == 0)) {
          listener.onSelect(item, position);
        } else if (meeting.getChoice_list() != null) {
          boolean isSelectedTarget = false;

          // A non-null destination of zero or less looks for an entry whose member number equals
          // both the item's member and destination numbers. A match cancels the selection, and no
          // match selects directly.
          if (item.getDst_no() != null && item.getDst_no() <= 0) {
            // the first matching entry of the choice list decides
            for (int i = 0; i < meeting.getChoice_list().size(); i++) {

              RtmNewChoiceData _mRtmw_rtmw = meeting.getChoice_list().get(i);
              isSelectedTarget = _mRtmw_rtmw.getMem_no() != null
                  && (_mRtmw_rtmw.getMem_no().equals(item.getMem_no()) || _mRtmw_rtmw.getMem_no() == item.getMem_no())
                  && (_mRtmw_rtmw.getMem_no().equals(item.getDst_no()) || _mRtmw_rtmw.getMem_no() == item.getDst_no());
              if (isSelectedTarget) {
                break;
              }
            }

            if (isSelectedTarget) {
              listener.onCancelSelect(item, position);
            } else {
              listener.onSelectDirect(item, position);
            }

          } else if ((meeting.getChoice_list().size() == 0) || (meeting.getChoice_list().size() > 0 && meeting.getChoice_list().size() < 2)) {
            // Reached with a null or positive destination. Since empty lists were handled above,
            // this means a list of exactly one entry.
            listener.onSelect(item, position);
          } else {
            // Two or more entries end here; for example, three entries with destination 7.
            listener.onSelectMultiple(item, position);
          }
        }
      }
    });

    int dpValue = 250;
    int dpValueHeight = 513;
    // Fixed 250 by 513 dp converted to pixels and truncated. At density 2.0 this gives 500 by 1026
    // px.
    int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValueHeight, context.getResources().getDisplayMetrics());
    // CoverFlowAdapter.getView copies these params onto the wrapping ReflectedViewGroup, so the
    // wrapper is sized the same.
    convertView.setLayoutParams(new FancyCoverFlow.CoverFlowLayoutParams(width, height));

    return convertView;
  }

  private class MeetingItemHolder {
    LinearLayout rootLayout;
    RelativeLayout photoLayout;
    ImageView photoView;
    ImageView coverView;
    Button selectButton;
    CharSequence selectText;
    TextView nickView;

    TextView ageView;

    TextView regionView;
    TextView joinStatusView;
  }

  /**
   * One method runs per select-button click, chosen from the choice list size and the item's
   * destination number.
   */
  public interface OnMeetingActionListener {
    public void onSelect(RtmNewData item, int position);

    public void onSelectMultiple(RtmNewData item, int position);

    public void onSelectDirect(RtmNewData item, int position);

    public void onCancelSelect(RtmNewData item, int position);
  }

}
