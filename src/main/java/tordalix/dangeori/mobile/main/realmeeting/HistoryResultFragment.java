/*
 * Builds one card of the meeting history result pager and decides whether its button opens chat or
 * requests a heart. The decision rests on the meeting's choice list, the candidate's mem_no and
 * dst_no, and the current user's member number. newInstance keeps the shared context, list,
 * meeting, image loader and listener in static fields and only the position and scale in the
 * arguments, so all cards read the latest values. The chosen state is styled onto the button,
 * recorded on the item through setMatching in most branches, and wired to HistoryListener; the
 * card is then filled and scaled.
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
import tordalix.dangeori.mobile.util2.CommonUtils;
import tordalix.dangeori.mobile.widget.MyLinearLayout;

import java.util.ArrayList;

public class HistoryResultFragment extends Fragment	{
	/**
	 * Overwritten by each newInstance call and read by every card, so all cards use the activity,
	 * list and listener of the latest call.
	 */
	private static Context context;
	private static HistoryPagerAdapter.HistoryListener listener;
	private static RtmNew meeting;
	static ArrayList<RtmNewData> dataList;
	private static RequestManager requestManager;
	/**
	 * Holds the first card whose view was created with a container; later cards do not replace it.
	 */
	public static HistoryResultFragment instance;

	public static HistoryResultFragment getInstance() {
		return instance;
	}

	public RtmNew getMeeting() {
		return meeting;
	}

	/**
	 * Changes the static meeting, which every card reads the next time its view is built.
	 */
	public void setMeeting(RtmNew meeting) {
		this.meeting = meeting;
	}

	public static Fragment newInstance(Activity context, int pos, float scale, RtmNew meeting, ArrayList<RtmNewData> dataList, RequestManager requestManager, HistoryPagerAdapter.HistoryListener listener) {
		HistoryResultFragment.context = context;
		HistoryResultFragment.dataList = dataList;
		HistoryResultFragment.listener = listener;
		HistoryResultFragment.requestManager = requestManager;
		HistoryResultFragment.meeting = meeting;

		// The arguments carry only the page position and initial scale, which onCreateView reads
		// back.
		Bundle b = new Bundle();
		b.putInt("pos", pos);
		b.putFloat("scale", scale);

		return Fragment.instantiate(context, HistoryResultFragment.class.getName(), b);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if(container == null)	{
			return null;
		}

		if(instance == null)	{
			instance = this;
		}

		final int position = this.getArguments().getInt("pos");
		LinearLayout root = (LinearLayout) inflater.inflate(R.layout.adapter_real_meeting_history_result_v1, container, false);
		MyLinearLayout linearLayout = (MyLinearLayout) root.findViewById(R.id.root);

		final LinearLayout LLayoutForSelectItem = (LinearLayout)root.findViewById(R.id.LLayoutForSelectItem);
		final Button btnSelectMode = (Button)root.findViewById(R.id.btnSelectMode);
		final ImageView ivSelectCover = (ImageView)root.findViewById(R.id.ivSelectCover);
		final TextView tvRegion = (TextView)root.findViewById(R.id.tvRegion);
		final TextView tvAge = (TextView)root.findViewById(R.id.tvAge);
		final TextView tvNick = (TextView)root.findViewById(R.id.tvNick);
		final RelativeLayout RLayoutForPhoto = (RelativeLayout)root.findViewById(R.id.RLayoutForPhoto);
		final LinearLayout LLayoutForContact = (LinearLayout)root.findViewById(R.id.LLayoutForContact);
		final TextView tvJoinStatusMsg = (TextView)root.findViewById(R.id.tvJoinStatusMsg);
		final ImageView ivPhoto= (ImageView) root.findViewById(R.id.ivPhoto);

		// A null or empty list leaves the card empty but scaled. A position past the end of the
		// list can occur because the pager always has 3 pages, and it returns no view.
		if (dataList != null && dataList.size() > 0) {
			if (position >= dataList.size()) {
				return null;
			} else {

				final RtmNewData item = dataList.get(position);
				// The current user's member number, which is compared with the candidate's dst_no
				// below.
				int myMemNo = PrefHelper.getInt(context, "MEM_NO");
				// The default cover; only the chat states below switch it to cover_02.
				ivSelectCover.setBackgroundResource(R.drawable.cover_01);

				// A null item, or one without a photo, leaves every view at its layout default.
				if (item != null) {
					if( item.getMphoto() != null ) {
						btnSelectMode.setEnabled(true);

						Integer dstNo = item.getDst_no();
						// This case needs a positive dst_no, a non-empty choice list and a
						// positive mem_no. The button then depends on whether mem_no is in the
						// list and whether dst_no is the current user.
						if( dstNo != null && item.getDst_no() > 0 && meeting.getChoice_list() != null && meeting.getChoice_list().size() > 0  && item.getMem_no() != null && item.getMem_no() > 0) {
							if( meeting.getChoice_list().size() != 0 ) {
								// 선택 목록에 해당 회원이 없으면 true로 남음
								boolean notChosen = true;
								for (int i = 0; i < meeting.getChoice_list().size(); i++) {
									RtmNewChoiceData choiceItem = meeting.getChoice_list().get(i);
									if (choiceItem.getMem_no() != null && (choiceItem.getMem_no().equals(item.getMem_no())
											|| choiceItem.getMem_no() == item.getMem_no())) {
										// When dst_no equals the current user, the card becomes a
										// chat card. With myMemNo 10, mem_no 5 listed and dst_no
										// 10, the button shows the chatting label and opens chat.
										if ((myMemNo == item.getDst_no() || item.getDst_no().equals(myMemNo ))) {
											btnSelectMode.setBackgroundResource(R.drawable.btn01_selector);
											btnSelectMode.setTextColor(context.getResources().getColor(R.color.color_ffffff));
											ButtonTouchHelper.setButtonTouchColors(context, btnSelectMode, R.drawable.btn01, R.drawable.btn01_on, context.getResources().getColor(R.color.color_ffffff), context.getResources().getColor(R.color.color_ffffff));
											ivSelectCover.setBackgroundResource(R.drawable.cover_02);
											btnSelectMode.setText(context.getString(R.string.button_realmeeting_chatting));
											item.setMatching(true);
											btnSelectMode.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													listener.onOpenChat(item, position);
												}
											});
											notChosen = false;
											break;
										} else if( !(item.getDst_no().intValue() == myMemNo && (item.getDst_no() == null || item.getDst_no() > 0) && item.getDst_no() != null) ) {
											ButtonTouchHelper.setButtonTouchColors(context, btnSelectMode, R.drawable.btn02, R.drawable.btn02_on, context.getResources().getColor(R.color.color_3f3f3f), context.getResources().getColor(R.color.color_3f3f3f));
											btnSelectMode.setText(context.getString(R.string.button_realmeeting_recv_heart1));
											item.setMatching(false);
											btnSelectMode.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													listener.onRequestHeart(item, position);
												}
											});
											notChosen = false;
											break;
										}
									}
								}
								// Gets the same heart-request styling as a listed candidate whose
								// dst_no is someone else.
								if( notChosen ) {
									ButtonTouchHelper.setButtonTouchColors(context, btnSelectMode, R.drawable.btn02, R.drawable.btn02_on, context.getResources().getColor(R.color.color_3f3f3f), context.getResources().getColor(R.color.color_3f3f3f));
									btnSelectMode.setText(context.getString(R.string.button_realmeeting_recv_heart1));
									item.setMatching(false);
									btnSelectMode.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											listener.onRequestHeart(item, position);
										}
									});
								}
							} else  {
								ButtonTouchHelper.setButtonTouchColors(context, btnSelectMode, R.drawable.btn02, R.drawable.btn02_on, context.getResources().getColor(R.color.color_3f3f3f), context.getResources().getColor(R.color.color_3f3f3f));
								btnSelectMode.setText(context.getString(R.string.button_realmeeting_recv_heart1));
								item.setMatching(false);
								btnSelectMode.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										listener.onRequestHeart(item, position);
									}
								});
							}
						// 하트받음
						} else if( (item.getDst_no() != null && item.getDst_no() > 0 && meeting.getChoice_list() == null )
								|| (meeting.getChoice_list() != null && meeting.getChoice_list().size() == 0  && item.getMem_no() != null && item.getMem_no() > 0 )) {

							// Entered in two cases: dst_no is positive but there is no choice
							// list, or the list is empty and mem_no is positive. Both get the
							// heart-request styling.
							ButtonTouchHelper.setButtonTouchColors(context, btnSelectMode, R.drawable.btn02, R.drawable.btn02_on, context.getResources().getColor(R.color.color_3f3f3f), context.getResources().getColor(R.color.color_3f3f3f));
							btnSelectMode.setText(context.getString(R.string.button_realmeeting_recv_heart1));
							item.setMatching(false);
							btnSelectMode.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									listener.onRequestHeart(item, position);
								}
							});
						} else {
							// Every other combination lands here. The loop stops at the first
							// choice entry that equals both mem_no and dst_no. This branch leaves
							// the item's matching flag as it was.
							boolean eachOtherHeart = false;
							// The loop condition rechecks the list for null, so a null list leaves
							// eachOtherHeart false. With a null dst_no neither comparison can
							// succeed, so that case ends in the heart-request styling.
							for(int i=0;meeting.getChoice_list() != null && i < meeting.getChoice_list().size(); i++ ) {
								RtmNewChoiceData choiceItem = meeting.getChoice_list().get(i);
								eachOtherHeart = choiceItem.getMem_no() != null && (choiceItem.getMem_no().equals(item.getMem_no())
										|| choiceItem.getMem_no() == item.getMem_no())
										&& (choiceItem.getMem_no().equals(item.getDst_no()) || choiceItem.getMem_no() == item.getDst_no());
								if( eachOtherHeart ) {
									break;
								}
							}
							// 상대도 나에게 하트를 보낸 경우
							if( eachOtherHeart ) {
								btnSelectMode.setTextColor(context.getResources().getColor(R.color.color_ffffff));
								btnSelectMode.setBackgroundResource(R.drawable.btn01_selector);
								ButtonTouchHelper.setButtonTouchColors(context, btnSelectMode, R.drawable.btn01, R.drawable.btn01_on, context.getResources().getColor(R.color.color_ffffff), context.getResources().getColor(R.color.color_ffffff));
								ivSelectCover.setBackgroundResource(R.drawable.cover_02);
								btnSelectMode.setTextColor(context.getResources().getColor(R.color.color_ffffff));
								btnSelectMode.setText(context.getString(R.string.button_realmeeting_chatting));
								btnSelectMode.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										listener.onOpenChat(item, position);
									}
								});
							} else {
								// Heart-request styling; unlike the other heart-request branches,
								// this one also sets the text colour directly.
								ButtonTouchHelper.setButtonTouchColors(context, btnSelectMode, R.drawable.btn02, R.drawable.btn02_on, context.getResources().getColor(R.color.color_3f3f3f), context.getResources().getColor(R.color.color_3f3f3f));
								btnSelectMode.setTextColor(context.getResources().getColor(R.color.color_3f3f3f));
								btnSelectMode.setText(context.getString(R.string.button_realmeeting_recv_heart1));
								btnSelectMode.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										listener.onRequestHeart(item, position);
									}
								});
							}
						}

						tvNick.setText(item.getMem_nick());
						tvAge.setText("(" + item.getMem_age() + ")");
						// The label is filled with the formatted last-join time and then hidden
						// along with the contact block. INVISIBLE keeps space for both in the
						// layout.
						tvJoinStatusMsg.setText(CommonUtils.formatTimeAgo(Integer.parseInt(String.valueOf(item.getLast_join_second()))));
						tvJoinStatusMsg.setVisibility(View.INVISIBLE);
						LLayoutForContact.setVisibility(View.INVISIBLE);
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
				}
			}
		}

		// The scale is applied after filling, and skipped by the null returns above.
		linearLayout.setScaleBoth(this.getArguments().getFloat("scale"));

		return root;
	}


}
