/*
 * Runs a card-swiping screen: it fetches a list of StreetLove cards from the server, shows them in
 * a SwipeDeck, and turns each left or right swipe into a "nogood" or "good" vote. After every
 * successful load a blurred placeholder card is appended, so reaching the end of the list locks
 * the deck until the user confirms an extra load through checkRelation and loadCards. The fields
 * currentLove, currentIdx and currentMember always follow the top card, and the chat flow
 * (createChatRoom, openChatRoom, requestChatOpen, startChat) reads them. Each server call reports
 * back through a pair of success and fail Handlers that parse msg.obj as JSON and branch on
 * numeric status codes. The bottom menu and the back key hand control back to the MainActivity
 * singleton and finish this screen.
 */
package tordalix.dangeori.mobile.main.street;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daprlabs.aaron.swipedeck.SwipeDeck;
import com.daprlabs.aaron.swipedeck.layouts.SwipeRelativeLayout;
import com.google.gson.Gson;

import tordalix.dangeori.mobile.MainActivity;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.adapter.StreetLoveAdapter2;
import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.data.MemberBasic;
import tordalix.dangeori.mobile.data.StreetLove;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog2;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.fcm.FirebaseMessagingService;
import tordalix.dangeori.mobile.response.StatusResponse;
import tordalix.dangeori.mobile.response.StreetLoveListResponse;
import tordalix.dangeori.mobile.util.ServerApi;

import java.util.ArrayList;

public class StreetRelationSelectActivity extends UserSessionActivity {

	/**
	 * Static handle to the live screen, set in onCreate and cleared in onDestroy, so getInstance
	 * returns null once the activity is destroyed.
	 */
	static public StreetRelationSelectActivity	instance;

	static public StreetRelationSelectActivity getInstance() {
		return instance;
	}

	/**
	 * Set to true only when a list load fails with status 3; once set, canSwipe and checkRelation
	 * show the not-allowed dialog and stop.
	 */
	private boolean						blocked				= false;

	private SwipeRelativeLayout			swipeLayout;
	/**
	 * Shown position and list size from the server; both the loaders and the swipe callbacks clamp
	 * currentCount so it never displays above totalCount.
	 */
	private int							currentCount;
	private int							totalCount;

	private TextView					currentCountView;
	private TextView					totalCountView;
	private RelativeLayout				noUserLayout;
	private TextView					giftCountView;
	private Button						chatButton;
	/* 카드뷰 */
	private LinearLayout				topMessageLayout;
	private LinearLayout				likeLayout;
	private SwipeDeck					cardDeck;
	private StreetLoveAdapter2			cardAdapter;
	private ImageView					btnLike;
	private ImageView					btnPass;
	private TextView					btnBefore;

	private SwipeDeck					swipeDeck;

	private View						mainMenu;
	private RelativeLayout				menuLayout1;
	private RelativeLayout				menuLayout2;
	private RelativeLayout				menuLayout3;
	private RelativeLayout				menuLayout4;
	private RelativeLayout				menuLayout5;
	private ImageView					menuIcon1;
	private ImageView					menuIcon2;
	private ImageView					menuIcon3;
	private ImageView					menuIcon4;
	private ImageView					menuIcon5;

	/**
	 * The top card and its member: sendVote moves these to the next card, createChatRoom and its
	 * follow-ups send currentIdx, and startChat reads currentMember.
	 */
	private MemberBasic					currentMember;
	private int							currentIdx;
	private StreetLove					currentLove;

	/**
	 * Copied from the need_fam flag of each successful loadLoves response; while true, every
	 * swipe, button or list action opens the life member dialog and reloads instead.
	 */
	private boolean						needFamily;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registers the screen before any view work so other code can reach it via getInstance or
		// arrActivity.
		instance = this;
		arrActivity.add(this);

		setContentView(R.layout.activity_relation_on_street_new);

		topMessageLayout = (LinearLayout) findViewById(R.id.topLayoutForStreetMsg);
		likeLayout = (LinearLayout) findViewById(R.id.LLayoutForLike);
		giftCountView = (TextView) findViewById(R.id.tvGiftCount);
		swipeDeck = (SwipeDeck) findViewById(R.id.swipe_deck);
		btnLike = (ImageView) findViewById(R.id.btnLike);
		btnPass = (ImageView) findViewById(R.id.btnPass);
		btnBefore = (TextView) findViewById(R.id.btnBefore);
		swipeLayout = (SwipeRelativeLayout) findViewById(R.id.swipeLayout);
		// 카드뷰 설정
		likeLayout = (LinearLayout) findViewById(R.id.LLayoutForLike);
		cardDeck = (SwipeDeck) findViewById(R.id.swipe_deck);

		// The deck starts with an empty adapter; cards arrive only when loadLoves replaces its
		// contents.
		ArrayList<StreetLove> loves = new ArrayList<StreetLove>();

		cardAdapter = new StreetLoveAdapter2(loves, this);
		// The adapter's own swipe listener does nothing; votes are sent from the deck callback
		// below.
		cardAdapter.setListener(new StreetLoveAdapter2.SwipeListener() {
			@Override
			public void onSwiped(StreetLove love) {
			}
		});

		cardDeck.setAdapter(cardAdapter);
		likeLayout.setVisibility(View.VISIBLE);

		// Both directions follow the same steps and differ only in the vote string. Example:
		// currentCount 9 of 10 becomes 10; at 10 it goes to 11 and is clamped back to 10.
		cardDeck.setCallback(new SwipeDeck.SwipeDeckCallback() {
			@Override
			public void cardSwipedLeft(int position) {
				/* 나의 가족 계정이 가입 되어 있는지 확인 */
				if (needFamily) {
					Navigator.startLifeMemberDialog(StreetRelationSelectActivity.this);
					refresh(false);
				} else {
					// The counter goes up before the vote is sent, so the display changes even if
					// the server later rejects the vote.
					++currentCount;
					if (currentCount >= totalCount) {
						currentCount = totalCount;
					}
					currentCountView.setText(String.valueOf(currentCount));
					// The server id is read from the adapter at the swiped position; sendVote then
					// moves the current-card fields to position + 1.
					sendVote("nogood", cardAdapter.getLove(position).getIdx(), position);
				}
			}

			@Override
			public void cardSwipedRight(int position) {
				/* 나의 가족 계정이 가입 되어 있는지 확인 */
				if (needFamily) {
					Navigator.startLifeMemberDialog(StreetRelationSelectActivity.this);
					refresh(false);
				} else {
					++currentCount;
					if (currentCount >= totalCount) {
						currentCount = totalCount;
					}
					currentCountView.setText(String.valueOf(currentCount));
					sendVote("good", cardAdapter.getLove(position).getIdx(), position);
				}
			}
		});

		cardDeck.setLeftImage(R.id.left_image);
		cardDeck.setRightImage(R.id.right_image);
		// Button swipes go through canSwipe first, so a disabled or blurred top card is never
		// swiped by the button; the 300 passed to the deck is its swipe animation argument.
		btnPass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canSwipe()) {
					cardDeck.swipeTopCardLeft(300);
				}
			}
		});
		btnLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canSwipe()) {
					cardDeck.swipeTopCardRight(300);
				}
			}
		});

		chatButton = (Button) findViewById(R.id.btnChat);

		mainMenu = findViewById(R.id.LLayoutForMainMenu);

		menuLayout1 = (RelativeLayout) mainMenu.findViewById(R.id.LLayoutForBtnTabMenu01);
		menuLayout2 = (RelativeLayout) mainMenu.findViewById(R.id.LLayoutForBtnTabMenu02);
		menuLayout3 = (RelativeLayout) mainMenu.findViewById(R.id.LLayoutForBtnTabMenu03);
		menuLayout4 = (RelativeLayout) mainMenu.findViewById(R.id.LLayoutForBtnTabMenu04);
		menuLayout5 = (RelativeLayout) mainMenu.findViewById(R.id.LLayoutForBtnTabMenu05);

		menuIcon1 = (ImageView) mainMenu.findViewById(R.id.btnTabMenu01);
		menuIcon2 = (ImageView) mainMenu.findViewById(R.id.btnTabMenu02);
		menuIcon3 = (ImageView) mainMenu.findViewById(R.id.btnTabMenu03);
		menuIcon4 = (ImageView) mainMenu.findViewById(R.id.btnTabMenu04);
		menuIcon5 = (ImageView) mainMenu.findViewById(R.id.btnTabMenu05);

		menuIcon3.setVisibility(View.VISIBLE);

		// Acts the same as onBackPressed: it returns to tab 0 unless MainActivity.bypassFlag is
		// set, in which case it only clears that flag before finishing.
		menuLayout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.getInstance().fromChatFlag = true;

				menuIcon3.setVisibility(View.INVISIBLE);
				MainActivity.getInstance().setTabBadge(1);

				if (!MainActivity.getInstance().bypassFlag) {
					MainActivity.getInstance().selectTab(0);
					MainActivity.getInstance().switchFragment(0);
					MainActivity.getInstance().postHotPlaceCheck();
				} else {
					MainActivity.getInstance().bypassFlag = false;
				}

				finish();
			}
		});

		menuLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				MainActivity.getInstance().fromChatFlag = false;
				menuIcon3.setVisibility(View.INVISIBLE);
				MainActivity.getInstance().setTabBadge(1);

				MainActivity.getInstance().selectTab(1);
				MainActivity.getInstance().switchFragment(1);

				finish();
			}
		});

		menuLayout4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.getInstance().fromChatFlag = false;

				menuIcon3.setVisibility(View.INVISIBLE);
				MainActivity.getInstance().setTabBadge(1);

				MainActivity.getInstance().selectTab(3);
				MainActivity.getInstance().switchFragment(3);

				finish();
			}
		});

		menuLayout5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.getInstance().fromChatFlag = false;

				menuIcon3.setVisibility(View.INVISIBLE);
				MainActivity.getInstance().setTabBadge(1);

				MainActivity.getInstance().selectTab(4);
				MainActivity.getInstance().switchFragment(4);

				finish();
			}
		});

		// The menu entry for this screen only hides its icon, resets the badge and closes, without
		// changing the MainActivity tab.
		menuLayout3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuIcon3.setVisibility(View.INVISIBLE);
				MainActivity.getInstance().setTabBadge(1);
				finish();
			}
		});

		// Posting defers the first load until onCreate has returned, after views such as
		// currentCountView and noUserLayout, which the response handlers use, have been assigned
		// below.
		cardDeck.post(new Runnable() {
			@Override
			public void run() {
				loadLoves(true);
			}
		});

		// Opens the list of earlier cards unless the family account check is pending.
		btnBefore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* 나의 가족 계정이 가입 되어 있는지 확인 */
				if (needFamily) {
					Navigator.startLifeMemberDialog(StreetRelationSelectActivity.this);
					refresh(false);
				} else {
					Navigator.startStreetRelationList(StreetRelationSelectActivity.this);
				}
			}
		});

		currentCountView = (TextView) findViewById(R.id.tvNow);
		totalCountView = (TextView) findViewById(R.id.tvTotal);

		noUserLayout = (RelativeLayout) findViewById(R.id.noUserLayout);

		// Chat is gated by canSwipe as well, so it is refused for a blurred or disabled top card
		// and starts the extra-load confirmation instead.
		chatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canSwipe()) {
					createChatRoom();
				}
			}
		});

		// Clears the static flag on the messaging service each time this screen is created.
		FirebaseMessagingService.showStreetLove = false;
	}

	/**
	 * Back mirrors the first menu entry: it marks fromChatFlag, hides this screen's icon, resets
	 * the badge and picks tab 0 (plus postHotPlaceCheck) unless bypassFlag was set, which is then
	 * consumed.
	 */
	@Override
	public void onBackPressed() {
		MainActivity.getInstance().fromChatFlag = true;
		menuIcon3.setVisibility(View.INVISIBLE);

		MainActivity.getInstance().setTabBadge(1);

		if (!MainActivity.getInstance().bypassFlag) {
			MainActivity.getInstance().selectTab(0);
			MainActivity.getInstance().switchFragment(0);
			MainActivity.getInstance().postHotPlaceCheck();
		} else {
			MainActivity.getInstance().bypassFlag = false;
		}

		finish();
	}

	/**
	 * Public reload used after the life member dialog and payment prompts; posting on the deck
	 * runs loadLoves on the UI thread after the current event finishes.
	 */
	public void refresh(final boolean reload) {
		cardDeck.post(new Runnable() {
			@Override
			public void run() {
				loadLoves(reload);
			}
		});
	}

	public void hideNoUser() {
		noUserLayout.setVisibility(View.GONE);
	}

	/**
	 * Fetches the first page of cards; firstLoad is passed through to ServerApi unchanged. Only
	 * the success handler updates needFamily, and only the fail handler can set blocked.
	 */
	private void loadLoves(final boolean firstLoad) {
		ServerApi.streetLoveList(this, new Handler() { // success
					@Override
					public void handleMessage(Message msg) {
						// Any successful reply hides the no-user overlay before the status is
						// checked.
						noUserLayout.setVisibility(View.GONE);
						Gson gson = new Gson();
						StreetLoveListResponse response = gson.fromJson(msg.obj.toString(), StreetLoveListResponse.class);
						if (response.getStatus() == 1) { // success
							if (response.getList() != null && response.getList().size() > 0) { // 카드가
																								// 있을
																								// 경우
																								// 리스트로
																								// 보여줌
								cardAdapter.clearLoves();
								// Old cards are cleared before the new list is set, then
								// showEmptyCard appends the blurred placeholder, so the
								// placeholder always sits after the real cards.
								cardAdapter.setLoves(response.getList());
								cardAdapter.setEnabled(true);
								totalCountView.setText(" / " + response.getTotalcount());
								// The server's position is clamped to the total. Example:
								// current_count 12 with totalcount 10 shows "10" and " / 10".
								currentCount = response.getCurrent_count();
								totalCount = response.getTotalcount();
								if (currentCount > totalCount) {
									currentCount = response.getTotalcount();
								}
								currentCountView.setText(String.valueOf(currentCount));
								// Visible layouts are reset first; the following blur check on
								// card 0 then hides them again and disables the adapter if the
								// first card is blurred.
								showEmptyCard();
								// 카드가 블러처리 되지 않은 경우
								likeLayout.setVisibility(View.VISIBLE);
								topMessageLayout.setVisibility(View.VISIBLE);
								// 카드가 블러처리 된 경우
								if (cardAdapter.getLove(0).getIs_blur() == 1) {
									cardAdapter.setEnabled(false);
									likeLayout.setVisibility(View.GONE);
									topMessageLayout.setVisibility(View.INVISIBLE);
								}
								// Index 0 is the top card after a fresh load, so the current-card
								// fields and gift count start from it.
								currentIdx = cardAdapter.getLove(0).getIdx();
								currentMember = cardAdapter.getLove(0).getMember_basic();
								giftCountView.setText(String.valueOf(currentMember.getGood_count()));
								currentLove = cardAdapter.getLove(0);
							} else { // 카드가 없는 경우
								// With an empty list the placeholder is added first, which keeps
								// getLove(0) valid even when the adapter held no cards before.
								showEmptyCard();
								likeLayout.setVisibility(View.VISIBLE);
								topMessageLayout.setVisibility(View.INVISIBLE);
								// 카드가 블러처리 된 경우
								if (cardAdapter.getLove(0).getIs_blur() == 1) {
									cardAdapter.setEnabled(false);
									likeLayout.setVisibility(View.GONE);
									topMessageLayout.setVisibility(View.INVISIBLE);
								}
							}
						}
						/* 나의 가족 계정이 가입 되어 있는지 확인 */
						if (response.isNeed_fam()) {
							needFamily = response.isNeed_fam();
						} else {
							needFamily = false;
						}
					}
				}, new Handler() { // fail
					@Override
					public void handleMessage(Message msg) {
						// Fail replies are parsed as a plain StatusResponse: status 2 shows the
						// no-user overlay and a not-in-use dialog, status 3 leaves only the
						// placeholder card and sets blocked.
						StatusResponse response = new Gson().fromJson(msg.obj.toString(), StatusResponse.class);
						if (response.getStatus() == 2) {
							/* 사용중지시 */
							topMessageLayout.setVisibility(View.INVISIBLE);
							noUserLayout.setVisibility(View.VISIBLE);
							CommonAlertDialog commonDialog = new CommonAlertDialog(StreetRelationSelectActivity.this, getResources()
									.getString(R.string.dialog_msg_not_use), false);
							commonDialog.show();
						}
						if (response.getStatus() == 3) {
							topMessageLayout.setVisibility(View.INVISIBLE);
							cardAdapter.clearLoves();
							showEmptyCard();
							cardAdapter.setEnabled(false);
							blocked = true;
						}

						// The generic error dialog runs after the status-specific handling, for
						// every fail reply including 2 and 3.
						errorDialog(msg);
					}
				}, user_no, firstLoad);
	}

	/**
	 * Fetches an extra batch after the user confirms the lime or adult dialog; success is handled
	 * like loadLoves, except that status 6 falls back to a full loadLoves(true) and needFamily is
	 * not updated.
	 */
	private void loadCards() {
		ServerApi.streetLoveListMore(this, new Handler() { // success
			@Override
			public void handleMessage(Message msg) {
				Gson gson = new Gson();
				StreetLoveListResponse response = gson.fromJson(msg.obj.toString(), StreetLoveListResponse.class);
				if (response.getStatus() == 1) { // success
					if (response.getList() != null && response.getList().size() > 0) {
						// 카드가 있을 경우 리스트로 보여줌
						cardAdapter.clearLoves();
						cardAdapter.setLoves(response.getList());
						cardAdapter.setEnabled(true);
						totalCountView.setText(" / " + response.getTotalcount());
						currentCount = response.getCurrent_count();
						totalCount = response.getTotalcount();
						if (currentCount > totalCount) {
							currentCount = response.getTotalcount();
						}
						currentCountView.setText(String.valueOf(currentCount));
						showEmptyCard();
						// 카드가 블러처리 되지 않은 경우
						likeLayout.setVisibility(View.VISIBLE);
						topMessageLayout.setVisibility(View.VISIBLE);
						// 카드가 블러처리 된 경우
						if (cardAdapter.getLove(0).getIs_blur() == 1) {
							cardAdapter.setEnabled(false);
							likeLayout.setVisibility(View.GONE);
							topMessageLayout.setVisibility(View.INVISIBLE);
						}
						currentIdx = cardAdapter.getLove(0).getIdx();
						currentMember = cardAdapter.getLove(0).getMember_basic();
						giftCountView.setText(String.valueOf(currentMember.getGood_count()));
						currentLove = cardAdapter.getLove(0);
					} else { // 카드가 없는 경우
						showEmptyCard();
						likeLayout.setVisibility(View.VISIBLE);
						topMessageLayout.setVisibility(View.VISIBLE);
						// 카드가 블러처리 된 경우
						if (cardAdapter.getLove(0).getIs_blur() == 1) {
							cardAdapter.setEnabled(false);
							likeLayout.setVisibility(View.GONE);
							topMessageLayout.setVisibility(View.INVISIBLE);
						}
					}
				}
				// Status 6 is checked separately from status 1, so a status 6 reply reloads the
				// first page through loadLoves.
				if (response.getStatus() == 6) { // 추가 로딩
					loadLoves(true);
				}

				response.isNeed_fam(); // 나의 가족 계정이 가입 되어 있는지 확인
			}
		}, new Handler() { // fail
			@Override
			public void handleMessage(Message msg) {
				StatusResponse response = new Gson().fromJson(msg.obj.toString(), StatusResponse.class);
				// Status 2 and 3 fail replies are handled as in loadLoves; status 4 and 5 add
				// prompts that lead to the coin purchase or the profile screen.
				if (response.getStatus() == 2) {
					/* 사용중지시 */
					noUserLayout.setVisibility(View.VISIBLE);
					topMessageLayout.setVisibility(View.INVISIBLE);
					CommonAlertDialog commonDialog = new CommonAlertDialog(StreetRelationSelectActivity.this, getResources()
							.getString(R.string.dialog_msg_not_use), false);
					commonDialog.show();
				}
				if (response.getStatus() == 3) {
					topMessageLayout.setVisibility(View.INVISIBLE);
					cardAdapter.clearLoves();
					showEmptyCard();
					cardAdapter.setEnabled(false);
					blocked = true;
				}
				// The reload and the purchase screen start only if the dialog reports isLoaded()
				// when dismissed; any other dismissal leaves the deck as it is.
				if (response.getStatus() == 4) { // 코인 부족
					noUserLayout.setVisibility(View.GONE);
					final CommonAlertDialog dialog = new CommonAlertDialog(StreetRelationSelectActivity.this, getResources()
							.getString(R.string.common_dialog_coin_not_coin_buy), true);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							if (dialog.isLoaded()) {
								refresh(false);
								Navigator.startPaymentHeart(StreetRelationSelectActivity.this);
							}
						}
					});
					dialog.show();
				}
				// Same pattern as status 4, but dismissal with isLoaded() opens the user's profile
				// screen instead of payment.
				if (response.getStatus() == 5) { // 본인인증 필요
					noUserLayout.setVisibility(View.GONE);
					final CommonAlertDialog dialog = new CommonAlertDialog(StreetRelationSelectActivity.this, getResources()
							.getString(R.string.common_dialog_profilt_auth_not), true);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							if (dialog.isLoaded()) {
								refresh(false);
								Navigator.startMyProfile(StreetRelationSelectActivity.this);
							}
						}
					});
					dialog.show();
				}
				errorDialog(msg);
			}
		}, user_no);
	}

	/**
	 * Sends the vote and, without waiting for the reply, moves the current-card state to the next
	 * card. Both handlers show the same dialogs for status 2, 3 and 4; only the error handler then
	 * calls errorDialog as well.
	 */
	private void sendVote(String type, Integer love_idx, int position) {

		ServerApi.streetLoveVoteNew(this, new Handler() { // success handler
					@Override
					public void handleMessage(Message msg) {
						StatusResponse response = new Gson().fromJson(msg.obj.toString(), StatusResponse.class);
						if (response.getStatus() == 2) {
							/* 사용중지시 */
							CommonAlertDialog commonDialog = new CommonAlertDialog(StreetRelationSelectActivity.this, getResources()
									.getString(R.string.dialog_msg_not_use), false);
							commonDialog.show();
						}
						if (response.getStatus() == 3) {
							CommonAlertDialog commonDialog = new CommonAlertDialog(StreetRelationSelectActivity.this, getResources()
									.getString(R.string.dialog_msg_valid_value), false);
							commonDialog.show();
						}
						if (response.getStatus() == 4) { // 동일한 유저 투표
							CommonAlertDialog commonDialog = new CommonAlertDialog(StreetRelationSelectActivity.this, getResources()
									.getString(R.string.street_vote_user), false);
							commonDialog.show();
						}
					}
				}, new Handler() { // error handler
					@Override
					public void handleMessage(Message msg) {
						StatusResponse response = new Gson().fromJson(msg.obj.toString(), StatusResponse.class);
						if (response.getStatus() == 2) {
							/* 사용중지시 */
							CommonAlertDialog commonDialog = new CommonAlertDialog(StreetRelationSelectActivity.this, getResources()
									.getString(R.string.dialog_msg_not_use), false);
							commonDialog.show();
						}
						if (response.getStatus() == 3) {
							CommonAlertDialog commonDialog = new CommonAlertDialog(StreetRelationSelectActivity.this, getResources()
									.getString(R.string.dialog_msg_valid_value), false);
							commonDialog.show();
						}
						if (response.getStatus() == 4) { // 동일한 유저 투표
							CommonAlertDialog commonDialog = new CommonAlertDialog(StreetRelationSelectActivity.this, getResources()
									.getString(R.string.street_vote_user), false);
							commonDialog.show();
						}
						errorDialog(msg);
					}
				}, user_no, love_idx, type, false);

		// Example: two real cards plus the placeholder give getCount() 3; swiping position 1 sets
		// next to 2, the placeholder, whose is_blur of 1 disables the adapter and hides the like
		// buttons. Swiping the last card leaves the state unchanged.
		int next = position + 1;
		if (next <= cardAdapter.getCount() - 1) {
			currentLove = cardAdapter.getLove(next);
			currentIdx = cardAdapter.getLove(next).getIdx();
			currentMember = cardAdapter.getLove(next).getMember_basic();
			giftCountView.setText(String.valueOf(currentMember.getGood_count()));
			topMessageLayout.setVisibility(View.VISIBLE);
			// The blur flag of the next card decides whether the adapter stays enabled, so a
			// blurred card stops further swipes until canSwipe triggers the confirmation flow.
			if (currentLove.getIs_blur() == 1) {
				cardAdapter.setEnabled(false);
				topMessageLayout.setVisibility(View.INVISIBLE);
				likeLayout.setVisibility(View.GONE);
			} else {
				cardAdapter.setEnabled(true);
				likeLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Asks the server whether a chat with the current card (currentIdx) can start and branches on
	 * the returned status; several branches act only after the dialog is dismissed with isLoaded()
	 * true.
	 */
	private void createChatRoom() {
		ServerApi.streetLoveChatConfirm(this, new Handler() { // success handler
			@Override
			public void handleMessage(Message msg) {
				StatusResponse response = new Gson().fromJson(msg.obj.toString(), StatusResponse.class);
				// In this handler status 1 shows the not-in-use dialog and 2 the validation
				// dialog, unlike the other chat calls, where 1 means success.
				if (response.getStatus() == 1) {
					/* 사용중지시 */
					CommonAlertDialog commonDialog = new CommonAlertDialog(StreetRelationSelectActivity.this, getResources()
							.getString(R.string.dialog_msg_not_use), false);
					commonDialog.show();
				}
				if (response.getStatus() == 2) {
					/* 밸리드 에러 */
					CommonAlertDialog commonDialog = new CommonAlertDialog(StreetRelationSelectActivity.this, getResources()
							.getString(R.string.dialog_msg_valid_value), false);
					commonDialog.show();
				}
				// Status 3 shows a message and then starts the chat without the open flag after
				// confirmation.
				if (response.getStatus() == 3) {
					final CommonAlertDialog dialog = new CommonAlertDialog(StreetRelationSelectActivity.this, getResources()
							.getString(R.string.common_dialog_not_create_chatroom), false);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							if (dialog.isLoaded()) {
								startChat(false);
							}
						}
					});
					dialog.show();
				}
				// Status 4 leads to requestChatOpen, the free start call, after confirmation.
				if (response.getStatus() == 4) {
					final CommonAlertDialog dialog = new CommonAlertDialog(StreetRelationSelectActivity.this, getResources()
							.getString(R.string.gift_chat_relation_msg), false);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							if (dialog.isLoaded()) {
								requestChatOpen();
							}
						}
					});
					dialog.show();
				}
				// Status 5 uses the second dialog class with a custom title and, on confirmation,
				// calls openChatRoom, which can fail for lack of coins.
				if (response.getStatus() == 5) {
					final CommonAlertDialog2 dialog = new CommonAlertDialog2(StreetRelationSelectActivity.this, getResources()
							.getString(R.string.gift_chat_room_create_msg), false);
					dialog.setTitle(getString(R.string.street_relation_dialog_button_ok));
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							if (dialog.isLoaded()) {
								openChatRoom();
							}
						}
					});
					dialog.show();
				}
				// Status 6 goes straight to the chat with no dialog, and status 7 confirms first
				// and then passes isOpen true.
				if (response.getStatus() == 6) {
					startChat(false);
				}
				if (response.getStatus() == 7) {
					final CommonAlertDialog dialog = new CommonAlertDialog(StreetRelationSelectActivity.this, getResources()
							.getString(R.string.gift_chat_open_msg1), false);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							if (dialog.isLoaded()) {
								startChat(true);
							}
						}
					});
					dialog.show();
				}
			}
		}, new Handler() { // error handler
			@Override
			public void handleMessage(Message msg) {
				// A status 4 failure offers the coin purchase screen; every other failure falls
				// back to the generic error dialog.
				StatusResponse response = new Gson().fromJson(msg.obj.toString(), StatusResponse.class);
				if (response.getStatus() == 4) { // 코인 부족
					final CommonAlertDialog dialog = new CommonAlertDialog(StreetRelationSelectActivity.this, getResources()
							.getString(R.string.common_dialog_coin_not_coin_buy), true);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							if (dialog.isLoaded()) {
								Navigator.startPaymentHeart(StreetRelationSelectActivity.this);
							}
						}
					});
					dialog.show();
				} else {
					errorDialog(msg);
				}
			}
		}, user_no, currentIdx);
	}

	/**
	 * Starts the chat room on the server for currentIdx; success status 1 opens the chat, and
	 * status 4 in either handler offers the coin purchase.
	 */
	private void openChatRoom() {
		ServerApi.streetLoveChatStart(this, new Handler() { // success handler
			@Override
			public void handleMessage(Message msg) {
				StatusResponse response = new Gson().fromJson(msg.obj.toString(), StatusResponse.class);
				if (response.getStatus() == 1) {
					startChat(false);
				}
				if (response.getStatus() == 2) {
					/* 사용중지시 */
					CommonAlertDialog commonDialog = new CommonAlertDialog(StreetRelationSelectActivity.this, getResources()
							.getString(R.string.dialog_msg_not_use), false);
					commonDialog.show();
				}
				if (response.getStatus() == 3) {
					/* 밸리드 에러 */
					CommonAlertDialog commonDialog = new CommonAlertDialog(StreetRelationSelectActivity.this, getResources()
							.getString(R.string.dialog_msg_valid_value), false);
					commonDialog.show();
				}
				if (response.getStatus() == 4) { // 코인 부족
					final CommonAlertDialog dialog = new CommonAlertDialog(StreetRelationSelectActivity.this, getResources()
							.getString(R.string.common_dialog_coin_not_coin_buy), true);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							if (dialog.isLoaded()) {
								Navigator.startPaymentHeart(StreetRelationSelectActivity.this);
							}
						}
					});
					dialog.show();
				}
			}
		}, new Handler() { // error handler
			// The error handler uses an else-if chain, so errorDialog runs only for statuses other
			// than 2, 3 and 4.
			@Override
			public void handleMessage(Message msg) {
				StatusResponse response = new Gson().fromJson(msg.obj.toString(), StatusResponse.class);
				if (response.getStatus() == 2) {
					/* 사용중지시 */
					CommonAlertDialog commonDialog = new CommonAlertDialog(StreetRelationSelectActivity.this, getResources()
							.getString(R.string.dialog_msg_not_use), false);
					commonDialog.show();
				} else if (response.getStatus() == 3) {
					/* 밸리드 에러 */
					CommonAlertDialog commonDialog = new CommonAlertDialog(StreetRelationSelectActivity.this, getResources()
							.getString(R.string.dialog_msg_valid_value), false);
					commonDialog.show();
				} else if (response.getStatus() == 4) { // 코인 부족
					final CommonAlertDialog dialog = new CommonAlertDialog(StreetRelationSelectActivity.this, getResources()
							.getString(R.string.common_dialog_coin_not_coin_buy), true);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							if (dialog.isLoaded()) {
								Navigator.startPaymentHeart(StreetRelationSelectActivity.this);
							}
						}
					});
					dialog.show();
				} else {
					errorDialog(msg);
				}
			}
		}, user_no, currentIdx);
	}

	/**
	 * Starts the chat through the free endpoint; status 1 opens the chat, and every fail reply
	 * goes to errorDialog without checking its status.
	 */
	private void requestChatOpen() {
		ServerApi.streetLoveChatStartFree(this, new Handler() { // success handler
			@Override
			public void handleMessage(Message msg) {
				StatusResponse response = new Gson().fromJson(msg.obj.toString(),
						StatusResponse.class);
				if (response.getStatus() == 1) {
					startChat(false);
				}
				if (response.getStatus() == 2) {
					/* 사용중지시 */
					CommonAlertDialog commonDialog = new CommonAlertDialog(
							StreetRelationSelectActivity.this,
							getResources().getString(R.string.dialog_msg_not_use), false);
					commonDialog.show();
				}
				if (response.getStatus() == 3) {
					/* 밸리드 에러 */
					CommonAlertDialog commonDialog = new CommonAlertDialog(
							StreetRelationSelectActivity.this,
							getResources().getString(R.string.dialog_msg_valid_value), false);
					commonDialog.show();
				}
			}
		}, new Handler() { // error handler
			@Override
			public void handleMessage(Message msg) {
				errorDialog(msg);
			}
		}, user_no, currentIdx);
	}

	// 채팅을 시작할 때 실행될 메소드
	private void startChat(final boolean isOpen) {
		// Opens the chat using the fields of currentMember, which must still hold the top card's
		// member when this runs; the "street_love", 3 and 1 arguments are passed unchanged to the
		// navigator.
		Navigator.startBookingWithMsgType(StreetRelationSelectActivity.this, currentMember.getMem_no(), currentMember.getMem_nick(),
				currentMember.getMem_mphoto(), Integer.valueOf(currentMember.getMem_age()), currentMember.getMem_addr(), "street_love", 3, 1,
				currentMember.getMem_isphoto(), isOpen);
		// The MainActivity tab is switched to index 4 before this screen finishes, so that tab is
		// what remains visible.
		MainActivity.getInstance().switchFragment(4);
		MainActivity.getInstance().setTabBadge(1);
		MainActivity.getInstance().selectTab(4);
		StreetRelationSelectActivity.this.finish();
	}

	/**
	 * Decides whether a swipe or chat may go ahead. It returns true only when the family check is
	 * clear, the screen is not blocked, the adapter is enabled and the top card is missing or not
	 * blurred.
	 */
	private boolean canSwipe() {

		/* 나의 가족 계정이 가입 되어 있는지 확인 */
		if (needFamily) {
			Navigator.startLifeMemberDialog(this);
			refresh(false);
			return false;
		}

		if (blocked) {
			CommonAlertDialog commonDialog = new CommonAlertDialog(StreetRelationSelectActivity.this, getResources().getString(R.string.street_relationship_not_msg), false);
			commonDialog.show();
			return false;
		}
		// A null currentLove counts as not blurred, so before any load the adapter state alone
		// decides.
		if (cardAdapter.isEnabled() && (currentLove == null || currentLove.getIs_blur() != 1)) {
			return true;
		}
		// Otherwise the server is asked whether more cards may be loaded: status 1 or a failed
		// request continues to checkRelation, and any other status shows the not-allowed dialog.
		ServerApi.streetLoveListMoreConfirm(this, new Handler() { // success handler
			@Override
			public void handleMessage(Message msg) {
				StatusResponse response = new Gson().fromJson(msg.obj.toString(), StatusResponse.class);
				if (response.getStatus() == 1) {
					checkRelation();
				} else {
					CommonAlertDialog commonDialog = new CommonAlertDialog(StreetRelationSelectActivity.this, getResources()
							.getString(R.string.street_relationship_not_msg), false);
					commonDialog.show();
				}
			}
		}, new Handler() { // error handler
			@Override
			public void handleMessage(Message msg) {
				checkRelation();
			}
		}, user_no);
		// The gated path always returns false, so the requested swipe or chat is dropped and the
		// user must try again after the extra load.
		return false;
	}

	/**
	 * Confirms once more with the server and then picks the prompt by user_gen: exactly "M" gets
	 * the lime dialog and any other value the adult dialog; a failed request still shows the
	 * prompt.
	 */
	public void checkRelation() {

		if (blocked) {
			CommonAlertDialog commonDialog = new CommonAlertDialog(StreetRelationSelectActivity.this, getResources().getString(R.string.street_relationship_not_msg), false);
			commonDialog.show();
			return;
		}
		if (user_gen.equals("M")) {
			ServerApi.streetLoveListMoreConfirm(this, new Handler() { // success handler
				@Override
				public void handleMessage(Message msg) {
					StatusResponse response = new Gson().fromJson(msg.obj.toString(), StatusResponse.class);
					if (response.getStatus() == 1) {
						showLimeDialog();
					} else {
						CommonAlertDialog commonDialog = new CommonAlertDialog(StreetRelationSelectActivity.this, getResources()
								.getString(R.string.street_relationship_not_msg), false);
						commonDialog.show();
					}
				}
			}, new Handler() { // error handler
				@Override
				public void handleMessage(Message msg) {
					showLimeDialog();
				}
			}, user_no);
		} else {
			ServerApi.streetLoveListMoreConfirm(this, new Handler() { // success handler
				@Override
				public void handleMessage(Message msg) {
					StatusResponse response = new Gson().fromJson(msg.obj.toString(), StatusResponse.class);
					if (response.getStatus() == 1) {
						showAdultDialog();
					} else {
						CommonAlertDialog commonDialog = new CommonAlertDialog(StreetRelationSelectActivity.this, getResources()
								.getString(R.string.street_relationship_not_msg), false);
						commonDialog.show();
					}
				}
			}, new Handler() { // error handler
				@Override
				public void handleMessage(Message msg) {
					showAdultDialog();
				}
			}, user_no);
		}
	}

	/**
	 * Confirmation through isLoaded() on dismissal triggers loadCards; the lime dialog below does
	 * the same with the second dialog class and a different message.
	 */
	private void showAdultDialog() {
		final CommonAlertDialog dialog = new CommonAlertDialog(StreetRelationSelectActivity.this, getResources().getString(R.string.street_relationship_20), true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (dialog.isLoaded()) {
					loadCards();
				}

			}

		});
		dialog.show();
	}

	private void showLimeDialog() {
		final CommonAlertDialog2 dialog = new CommonAlertDialog2(StreetRelationSelectActivity.this, getResources().getString(R.string.street_relationship_10_lime), true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (dialog.isLoaded()) {
					loadCards();
				}
			}

		});
		dialog.show();
	}

	/**
	 * Appends a locked placeholder card with idx 0, is_blur 1, is_matching 0 and an empty
	 * MemberBasic; because it is blurred, reaching it disables the deck. It also hides the no-user
	 * overlay.
	 */
	private void showEmptyCard() {
		noUserLayout.setVisibility(View.GONE);
		StreetLove empty = new StreetLove();
		empty.setIdx(0);
		empty.setIs_blur(1);
		empty.setIs_matching(0);
		empty.setMember_basic(new MemberBasic());
		cardAdapter.addLove(empty);
	}

	/**
	 * Clears the static instance before the framework teardown so getInstance stops returning this
	 * destroyed screen.
	 */
	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}
}
