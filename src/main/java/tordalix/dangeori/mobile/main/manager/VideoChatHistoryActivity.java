/*
 * Shows the user's past video chats as a three-column grid with pull-to-refresh and paging.
 * loadHistory calls ServerApi.videochatList with two handlers: a success handler that parses the
 * reply with Gson into the adapter, and a failure handler that calls errorDialog. A null offset
 * asks for the first page, and the adapter supplies offsets for later pages through
 * onChatLoadMore. The refreshing flag decides whether rows are written from position 0 or
 * appended. Tapping a chat opens that member's profile, and Glide requests follow the screen's
 * lifecycle.
 */
package tordalix.dangeori.mobile.main.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.Gson;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.adapter.VideoChatHistoryAdapter;
import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.data.MemberBasic;
import tordalix.dangeori.mobile.data.VideoChat;
import tordalix.dangeori.mobile.data.VideoChatHistoryListResponse;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.ViewUtil;

import java.util.ArrayList;

public class VideoChatHistoryActivity extends UserSessionActivity {

    private static VideoChatHistoryActivity instance;
    private SwipeRefreshLayout swipeLayout;
    private RequestManager glide;
    private RecyclerView recyclerView;
    private VideoChatHistoryAdapter adapter;
    private ArrayList<VideoChat> chatList;
    private View placeholderView;
    private LinearLayout noUserLayout;
    /**
     * Index and member of the last tapped chat, set just before the profile opens.
     */
    private int selectedIdx;
    private MemberBasic selectedMember;
    /**
     * True between a pull-to-refresh and its reply; it makes that reply fill from position 0.
     */
    private boolean refreshing;

    public static VideoChatHistoryActivity getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;
        arrActivity.add(this);

        setContentView(R.layout.activity_video_chat_history_list);

        noUserLayout = (LinearLayout) findViewById(R.id.noUserLayout);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        setToolbarTitle(getResources().getString(R.string.title_before_video_chat_history));

        instance = this;
        // Glide request manager tied to this screen; it is paused in onPause, resumed in onResume
        // and destroyed in onDestroy.
        glide = Glide.with(this);
        chatList = new ArrayList<>();

        // Pull-to-refresh empties the adapter and reloads from a null offset; the spinner is
        // turned off only when the reply arrives.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                adapter.clear();
                loadHistory(null);
            }
        });

        recyclerView.setHasFixedSize(true);
        adapter = new VideoChatHistoryAdapter(this, chatList);
        adapter.setListener(new VideoChatHistoryAdapter.VideoChatActionListener() {

            @Override
            public void onChatSelected(VideoChat chat) {
                // Saves the tapped chat's index and member, then opens the profile with that
                // member's nickname and member number as an int.
                selectedIdx = chat.getIdx();
                selectedMember = chat.getMember_basic();
                // 프로필로 이동
                Navigator.startTableDetail(VideoChatHistoryActivity.this, selectedMember.getMem_nick(), selectedMember.getMem_no().intValue());
            }

            @Override
            public void onChatLoadMore(final Integer offset) {
                loadHistory(offset);
            }
        });
        recyclerView.setAdapter(adapter);
        // Three cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        loadHistory(null);
    }

    /**
     * Unlike pull-to-refresh, this leaves refreshing as it is. Because the adapter has just been
     * cleared, the reply takes the empty-adapter branch and still inserts from position 0.
     */
    public void refresh() {
        adapter.clear();
        loadHistory(null);
    }

    private void loadHistory(final Integer offset) {
        ServerApi.videochatList(
                this,
                // 목록 조회 성공
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {

                        VideoChatHistoryListResponse response = new Gson().fromJson(msg.obj.toString(), VideoChatHistoryListResponse.class);

                        if(response.getList() != null && response.getList().size() > 0){
                            if(refreshing) {
                                refreshing = false;
                                swipeLayout.setRefreshing(false);
                                for (int i = 0; i < response.getList().size() ; i++) {
                                    adapter.insertItem(response.getList().get(i), i);
                                }
                            }else{
                                // Appends after the rows already shown: with 12 chats shown and 6
                                // returned, the new ones go to positions 12 to 17.
                                if(adapter.getItemCount() > 0){
                                    int itemCount = adapter.getItemCount();
                                    for (int i = itemCount; i < (response.getList().size()+itemCount) ; i++) {
                                        adapter.insertItem(response.getList().get(i - itemCount), i);
                                    }
                                }else{
                                    for (int i = 0; i < response.getList().size() ; i++) {
                                        adapter.insertItem(response.getList().get(i), i);
                                    }
                                }
                            }
                            noUserLayout.setVisibility(View.GONE);
                        } else {
                            // An empty or missing list stops the spinner and paging, and the empty
                            // layout shows only when no rows are present.
                            refreshing = false;
                            swipeLayout.setRefreshing(false);
                            adapter.setHasMore(false);
                            if(adapter.getItemCount() == 0){
                                noUserLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                },
                // 목록 조회 실패
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // A failed request hands its message to errorDialog.
                        errorDialog(msg);
                    }
                },
                user_no, offset
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        glide.resumeRequests();
    }

    @Override
    protected void onPause() {
        super.onPause();
        glide.pauseRequests();
    }

    @Override
    protected void onDestroy() {
        // Glide is torn down first; then the views are released and a collection is requested
        // before the base class runs.
        glide.onDestroy();

        ViewUtil.releaseViews(this.getWindow().getDecorView());
        System.gc();

        super.onDestroy();
    }
}
