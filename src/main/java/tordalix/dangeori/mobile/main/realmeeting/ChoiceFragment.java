/*
 * Builds one page of the meeting choice pager: a card for the candidate at the page's position,
 * showing nickname, age, region, join time and photo, with a select button whose click goes to one
 * of the four ChoiceListener callbacks. newInstance puts the context, candidate list, meeting,
 * image loader and listener in static fields and only the position and scale in the arguments.
 * Every page therefore reads the values from the most recent newInstance call. onCreateView fills
 * the card from those statics, then applies the starting scale, which the pager's transformer
 * later changes as pages slide.
 */
package tordalix.dangeori.mobile.main.realmeeting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import tordalix.dangeori.mobile.widget.MyLinearLayout;

import java.util.ArrayList;

public class ChoiceFragment extends Fragment	{
	/**
	 * Shared by all instances and overwritten by each newInstance call. onCreateView casts it to
	 * Activity, which works because newInstance only accepts an Activity.
	 */
	private static Context context;
	private static ChoicePagerAdapter.ChoiceListener listener;
	private static RtmNew meeting;
	static ArrayList<RtmNewData> dataList;
	private static RequestManager requestManager;
	/**
	 * Set by the first onCreateView that gets a container, and never replaced after that.
	 */
	public static ChoiceFragment instance;

	public static ChoiceFragment getInstance() {
		return instance;
	}

	public RtmNew getMeeting() {
		return meeting;
	}

	/**
	 * Writes the static field, so every page built or rebuilt after this call sees the new
	 * meeting.
	 */
	public void setMeeting(RtmNew meeting) {
		this.meeting = meeting;
	}

	public static Fragment newInstance(Activity context, int pos, float scale, RtmNew meeting, ArrayList<RtmNewData> dataList, RequestManager requestManager, ChoicePagerAdapter.ChoiceListener listener) {
		ChoiceFragment.context = context;
		ChoiceFragment.dataList = dataList;
		ChoiceFragment.listener = listener;
		ChoiceFragment.requestManager = requestManager;
		ChoiceFragment.meeting = meeting;

		// Only the page position and starting scale travel in the arguments, and onCreateView
		// reads them back under the same keys.
		Bundle b = new Bundle();
		b.putInt("pos", pos);
		b.putFloat("scale", scale);

		return Fragment.instantiate(context, ChoiceFragment.class.getName(), b);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// No view is created when the fragment has no parent container.
		if(container == null)	{
			return null;
		}

		if(instance == null)	{
			instance = this;
		}

		final int position = this.getArguments().getInt("pos");
		LinearLayout root = (LinearLayout) inflater.inflate(R.layout.adapter_real_meeting_choice_v1, container, false);
		MyLinearLayout linearLayout = (MyLinearLayout) root.findViewById(R.id.root);

		final LinearLayout LLayoutForSelectItem = (LinearLayout)root.findViewById(R.id.LLayoutForSelectItem);
		final Button btnSelectMode = (Button)root.findViewById(R.id.btnSelectMode);
		final ImageView ivSelectCover = (ImageView)root.findViewById(R.id.ivSelectCover);
		final TextView tvRegion = (TextView)root.findViewById(R.id.tvRegion);
		final TextView tvAge = (TextView)root.findViewById(R.id.tvAge);
		final TextView tvNick = (TextView)root.findViewById(R.id.tvNick);
		final RelativeLayout RLayoutForPhoto = (RelativeLayout)root.findViewById(R.id.RLayoutForPhoto);
		final TextView tvJoinStatusMsg = (TextView)root.findViewById(R.id.tvJoinStatusMsg);
		final ImageView ivPhoto= (ImageView) root.findViewById(R.id.ivPhoto);

		// With a null or empty list, the inflated layout is still returned, scaled but with no
		// candidate data. The pager always has 3 pages, so a page past the end of the list, such
		// as page 2 of a 2-item list, returns no view.
		if (dataList != null && dataList.size() > 0) {
			if (position >= dataList.size()) {
				return null;
			} else {

				final RtmNewData item = dataList.get(position);
				final int myMemNo = PrefHelper.getInt(context, "MEM_NO");

				if (item != null && item.getMphoto() != null) {
					btnSelectMode.setEnabled(true);

					// Marks a candidate the user already chose. When its mem_no appears in the
					// meeting's choice list and it has no positive dst_no, the button is restyled,
					// relabeled and disabled. For example, mem_no 5 with choice list [5] and
					// dst_no null ends disabled; with dst_no 7 the button stays enabled.
					if( item.getMem_no() != null && item.getMem_no() > 0 && meeting.getChoice_list() != null && meeting.getChoice_list().size() > 0 ) {
						for(int i=0;i < meeting.getChoice_list().size(); i++ ) {
							RtmNewChoiceData choiceItem = meeting.getChoice_list().get(i);
							if (choiceItem.getMem_no() != null &&
									(choiceItem.getMem_no().equals(item.getMem_no())
											|| choiceItem.getMem_no() == item.getMem_no()) && (item.getDst_no() == null || item.getDst_no() <= 0)) {
								btnSelectMode.setBackgroundResource(R.drawable.btn03);
								ivSelectCover.setBackgroundResource(R.drawable.cover_02);
								btnSelectMode.setText(context.getString(R.string.button_realmeeting_select_complet));
								btnSelectMode.setEnabled(false);
								break;
							}
						}
					}

					btnSelectMode.requestLayout();
					tvNick.setText(item.getMem_nick());
					tvAge.setText("(" + item.getMem_age() + ")");

					// The join time is shown only when it is positive, followed by a fixed suffix.
					// Any failure here is printed, and the rest of the card is still filled.
					try {
						if ( item.getMem_join_meeting_time() != null && item.getMem_join_meeting_time() > 0 ) {
							tvJoinStatusMsg.setText( item.getMem_join_meeting_time() + "분전" );
						}
					} catch (Throwable t) {
						t.printStackTrace();
					}
					tvRegion.setText(item.getMem_addr());
					ImageView target = ivPhoto;
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String imgUrl = ServerApi.buildOrgUrl(context , item.getMphoto());
							requestManager.load(imgUrl).error(R.drawable.no_img).into(target);
						}
					});
				}

				ButtonTouchHelper.setButtonTouchColors(context, btnSelectMode, R.drawable.btn01, R.drawable.btn01_on, context.getResources().getColor(R.color.color_ffffff), context.getResources().getColor(R.color.color_ffffff));

				// The listener is attached even when the button was disabled above. The branch is
				// chosen at click time, from the meeting's choice list as it is then.
				btnSelectMode.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// A null or empty choice list always leads to onSelectDefault.
						if( meeting.getChoice_list() == null || (meeting.getChoice_list() != null && meeting.getChoice_list().size() == 0) ) {
							listener.onSelectDefault(item, position);
						} else {
							if( meeting.getChoice_list() != null) {
								// Taken only when dst_no is non-null and positive. A null or
								// non-positive dst_no falls through to the size checks below.
								if( item.getDst_no() != null && item.getDst_no() > 0 ) {
									// 서로 하트를 보낸 경우 바로 채팅으로 넘어감
									boolean matching = false;
									// The loop stops at the first choice entry that equals the
									// item's mem_no while the item's dst_no is the current user.
									for (int i = 0; i < meeting.getChoice_list().size(); i++) {
										RtmNewChoiceData choiceItem = meeting.getChoice_list().get(i);
										matching = choiceItem.getMem_no() != null && (choiceItem.getMem_no().equals(item.getMem_no())
												|| choiceItem.getMem_no() == item.getMem_no())
												&& item.getDst_no() == myMemNo;
										if (matching) {
											break;
										}
									}
									if( matching ) {
										listener.onOpenChat(item, position);
									} else {
										listener.onRequestHeart(item, position);
									}
								} else if (meeting.getChoice_list().size() != 0
										&& (meeting.getChoice_list().size() <= 0 || meeting.getChoice_list().size() >= 2)) {
									listener.onSelectMultiple(item, position);
								} else {
									listener.onSelectDefault(item, position);
								}
							}
						}
					}
				});
			}
		}

		// Applied last, and skipped by the early null returns above.
		linearLayout.setScaleBoth(this.getArguments().getFloat("scale"));

		return root;
	}


}
