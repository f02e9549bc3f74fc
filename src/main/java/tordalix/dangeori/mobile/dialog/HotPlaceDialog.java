/*
 * Shows a randomly chosen hot place taken from the club list the server returns. The constructor
 * draws a position and an even display count, wires the buttons and starts the request. The reply
 * arrives later in messageHandler, which copies the list into clubList, picks the entry at the
 * drawn position and fills in its icon and texts. The buttons and the back key record the outcome
 * in the inherited loaded flag, and the caller reads the chosen position through
 * getSelectedValue().
 */
package tordalix.dangeori.mobile.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.app.CategoryMapper;
import tordalix.dangeori.mobile.base.BaseDialog;
import tordalix.dangeori.mobile.data.ClubListData;
import tordalix.dangeori.mobile.data.ClubListRespons;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.CommonUtils;
import tordalix.dangeori.mobile.util2.ViewUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONObject;

public class HotPlaceDialog extends BaseDialog {

    private TextView hotPlaceMsg3, hotPlaceMsg2, hotPlaceMsg1;
    private Button cancelButton, okButton;
    private TextView todayMsg2, hotPlaceTitle, todayMsg1_2, todayMsg1_1, todayTitle;
    private RelativeLayout hotPlaceImage, closeLayout;

    /**
     * These are set from the first club of a response: its canonical category name, and a
     * userVillage of 0 to 5 when that name is one of the six known categories.
     */
    private String currentRoomName;
    private int selectPos, userVillage;
    private int randNum, evenNum;
    /**
     * Only messageHandler fills this list, and it appends, so a second response would land after
     * the first while positions still count from the first response's entries.
     */
    private ArrayList<ClubListData> clubList = new ArrayList<ClubListData>();

    private Random random;
    private String roomKey;
    private int currentShow = -1;
    private ArrayList<ClubListData> clubs;
    private Context context;

    public HotPlaceDialog(Context context, ArrayList<ClubListData> clubs, int currentShow, String roomKey) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.dialog_hot_place_v2);

        hotPlaceMsg3 = (TextView) findViewById(R.id.tvHotPlaceMsg3);
        hotPlaceMsg2 = (TextView) findViewById(R.id.tvHotPlaceMsg2);
        hotPlaceMsg1 = (TextView) findViewById(R.id.tvHotPlaceMsg1);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        okButton = (Button) findViewById(R.id.btnOk);
        todayMsg2 = (TextView) findViewById(R.id.tvTodayHotPlaceMsg2);
        hotPlaceImage = (RelativeLayout) findViewById(R.id.ivHotPlace);
        hotPlaceTitle = (TextView) findViewById(R.id.tvHotPlace);
        todayMsg1_2 = (TextView) findViewById(R.id.tvTodayHotPlaceMsg1_2);
        todayMsg1_1 = (TextView) findViewById(R.id.tvTodayHotPlaceMsg1_1);
        todayTitle = (TextView) findViewById(R.id.tvTodayHotPlaceTitle);
        closeLayout = (RelativeLayout) findViewById(R.id.btnClose);

        this.clubs = clubs;
        this.currentShow = currentShow;
        this.roomKey = roomKey;
        this.context = context;

        hotPlaceMsg1.setTypeface(null);
        hotPlaceMsg2.setTypeface(null);
        hotPlaceMsg3.setTypeface(null);

        random = new Random();

        // Redraws until randNum differs from currentShow, so the chosen position is never the one
        // the caller passed in.
        do {
            randNum = CommonUtils.seededRandomInt(random, 5, 0);
        } while (randNum == currentShow);


        // An odd draw is rounded up by one so the shown count is always even, e.g. 301 becomes 302
        // and 300 stays 300.
        evenNum = CommonUtils.seededRandomInt(random, 112, 598);
        if (evenNum % 2 != 0)
            evenNum = evenNum + 1;
        todayMsg1_2.setText(evenNum + context.getString(R.string.common_add_text_07));


        // Cancel and the close area both record a negative answer in the inherited loaded flag,
        // and only OK records a positive one.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loaded = false;
                dismiss();
            }
        });

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loaded = false;
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loaded = true;
                dismiss();
            }
        });

        // messageHandler is already set at this point, because field initializers run before the
        // constructor body, right after super() returns.
        loadHotPlace(false);
    }

    public void loadHotPlace(boolean isLoading) {

        // Sends the club list request with messageHandler as the reply target and BaseDialog's
        // memNo, passing isLoading through unchanged.
        ServerApi.clubListDefault(context, messageHandler, null, memNo, isLoading);

    }

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that builds the
     * dialog, and handleMessage runs on that thread.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A null reply passes this cast and then fails at toString() inside the try, and the
            // outer catch logs that failure.
            JSONObject jsonObject = (JSONObject) msg.obj;

            try {
                ClubListRespons clubListRespons = new Gson().fromJson(jsonObject.toString(), ClubListRespons.class);

                ArrayList<ClubListData> list = new ArrayList<ClubListData>();

                // An empty list leaves clubList, selectPos and every view unchanged.
                if (clubListRespons != null && clubListRespons.getList().size() > 0) {
                    int idx = 0;

                    for (int i = 0; i < clubListRespons.getList().size(); i++) {
                        ClubListData newItem = new ClubListData();

                        newItem.setClub_no(clubListRespons.getList().get(i).getClub_no());
                        newItem.setCurrent(false);


                        // Only the first entry is checked against the six category names. A match
                        // marks it current and sets userVillage, and any other name leaves
                        // userVillage at its earlier value.
                        if (i == 0) {
                            currentRoomName = CategoryMapper.canonicalCategory(clubListRespons.getList().get(i).getClub_name());

                            if (currentRoomName.equals("모닝커피")) {
                                newItem.setCurrent(true);
                                userVillage = 0;
                            } else if (currentRoomName.equals("공감대형성")) {
                                newItem.setCurrent(true);
                                userVillage = 1;
                            } else if (currentRoomName.equals("음악카페")) {
                                newItem.setCurrent(true);
                                userVillage = 2;
                            } else if (currentRoomName.equals("한잔의 여유")) {
                                newItem.setCurrent(true);
                                userVillage = 3;
                            } else if (currentRoomName.equals("나의 선물")) {
                                newItem.setCurrent(true);
                                userVillage = 4;
                            } else if (currentRoomName.equals("영화 데이트")) {
                                newItem.setCurrent(true);
                                userVillage = 5;
                            }

                        }
                        newItem.setClub_name(clubListRespons.getList().get(i).getClub_name());
                        // room_title holds the canonical category name that the icon and text
                        // choice below compare against, and club_idx is the entry's position
                        // within this response.
                        newItem.setRoom_title(CategoryMapper.canonicalCategory(clubListRespons.getList().get(i).getClub_name()));
                        newItem.setClub_idx(idx);
                        newItem.setClub_img(clubListRespons.getList().get(i).getClub_img());
                        newItem.setClub_desc(clubListRespons.getList().get(i).getClub_desc());
                        newItem.setClub_cnt(clubListRespons.getList().get(i).getClub_cnt());
                        list.add(newItem);

                        idx++;
                    }

                    clubList.addAll(list);


                    // The position drawn in the constructor takes effect only here. If clubList
                    // has no entry at that index, get throws and the outer catch logs it, so
                    // nothing is displayed.
                    selectPos = randNum;
                    Log.i("TAG", "randNum:" + randNum + ", nCurrentShow:" + currentShow + ", nSelectPos:" + selectPos + ", mUserVillage:" + userVillage);
                    ClubListData data = clubList.get(selectPos);


                    try {
                        // A room title outside the six names keeps the layout's default image but
                        // is still written into the three texts.
                        if (data.getRoom_title().equals("모닝커피")) {
                            hotPlaceImage.setBackgroundResource(R.drawable.icon_main03_on);
                        } else if (data.getRoom_title().equals("공감대형성")) {
                            hotPlaceImage.setBackgroundResource(R.drawable.icon_main04_on);
                        } else if (data.getRoom_title().equals("음악카페")) {
                            hotPlaceImage.setBackgroundResource(R.drawable.icon_main01_on);
                        } else if (data.getRoom_title().equals("한잔의 여유")) {
                            hotPlaceImage.setBackgroundResource(R.drawable.icon_main05_on);
                        } else if (data.getRoom_title().equals("나의 선물")) {
                            hotPlaceImage.setBackgroundResource(R.drawable.icon_main02_on);
                        } else if (data.getRoom_title().equals("영화 데이트")) {
                            hotPlaceImage.setBackgroundResource(R.drawable.icon_main06_on);
                        }

                        todayMsg1_1.setText("'" + data.getRoom_title() + "'");
                        hotPlaceTitle.setText(data.getRoom_title());
                        todayMsg2.setText("'" + data.getRoom_title() + "'");
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }

                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }

        }
    };

    /**
     * Stays 0 until a non-empty response has been handled, since selectPos is assigned only in
     * messageHandler.
     */
    public int getSelectedValue() {
        return selectPos;
    }

    @Override
    public void dismiss() {
        ViewUtil.releaseViews(getWindow().getDecorView());
        System.gc();
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        try
        {
            // The back key records a negative answer and stores the current date with a fixed
            // 11,30,0 time under a key built from memNo. Calendar.MONTH is zero-based, so March is
            // stored as 2.
            loaded = false;
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            int second = c.get(Calendar.SECOND);

            PrefHelper.saveString(context.getApplicationContext(), new String("today_hot_place_"+memNo), new String(year + "," + month + "," + day + ",11,30,0"));
        }
        catch(Throwable ex)
        {
            ex.printStackTrace();
        }

        // The base back handling runs after the preference write, even if that write threw.
        super.onBackPressed();
    }
}
