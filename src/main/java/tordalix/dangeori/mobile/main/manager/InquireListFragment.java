/*
 * Shows the signed-in member's inquiries in a paged list, fetched through ServerApi and parsed
 * with Gson into the adapter. onCreateView wires the views and asks for the first page, the
 * adapter calls back with an offset to fetch later pages, and reload or a pending push flag seen
 * in onResume starts again from the first page. A static instance lets other screens reach the
 * fragment while its view exists, and the write button hands its click to the host through
 * WriteListener.
 */
package tordalix.dangeori.mobile.main.manager;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.adapter.InquireAdapter;
import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.data.Inquire;
import tordalix.dangeori.mobile.fcm.FirebaseMessagingService;
import tordalix.dangeori.mobile.response.InquireResponse;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;

import java.util.ArrayList;

/**
 * 문의 목록 화면
 */
public class InquireListFragment extends Fragment {

    /**
     * Points at the fragment whose view currently exists; it is null before onCreateView and after
     * onDestroyView, so callers of getInstance must check for null.
     */
    private static InquireListFragment instance;

    private LinearLayout emptyLayout;
    private Button writeButton;

    private ListView listView;
    private ArrayList<Inquire> items;
    private InquireAdapter adapter;

    private WriteListener writeListener;

    public static InquireListFragment getInstance() {
        return instance;
    }

    public void setWriteListener(WriteListener listener) {
        this.writeListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        View rootView = inflater.inflate(R.layout.fragment_inquire_list, container, false);

        emptyLayout = rootView.findViewById(R.id.RLayoutEmpty);
        writeButton = rootView.findViewById(R.id.btn_write);
        listView = rootView.findViewById(R.id.listview);

        // The click goes to whatever listener setWriteListener stored, so the host must set it
        // before the user can tap the button.
        writeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                writeListener.onWriteClick();
            }
        });

        items = new ArrayList<Inquire>();
        adapter = new InquireAdapter(getActivity(), R.layout.adapter_inquire_list, items);
        adapter.setListener(new InquireAdapter.InquireListener() {
            @Override
            public void onLoadMore(Integer offset) {
                loadList(offset);
            }
        });

        listView.setAdapter(adapter);

        // A null offset asks for the first page; later pages come through onLoadMore with the
        // offset the adapter supplies.
        loadList(null);

        return rootView;
    }

    public void reload() {
        // Load-more is turned off before the request so the adapter cannot ask for a further page
        // while the list is empty and page one is still on its way.
        adapter.clear();
        adapter.loadMoreEnabled = false;
        loadList(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The push flag is cleared after the reload is sent, so one push causes one reload.
        if(FirebaseMessagingService.showInquire) {
            reload();
            FirebaseMessagingService.showInquire = false;
        }
    }

    private void loadList(Integer offset) {
        int memNo = PrefHelper.getInt(getActivity(), "MEM_NO");
        ServerApi.inquiryList(getActivity(), memNo, offset, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                InquireResponse respons = new Gson().fromJson(msg.obj.toString(), InquireResponse.class);

                // Non-empty pages are appended. An empty page shows the empty layout and write
                // button only when nothing was loaded before, so an empty last page after earlier
                // pages leaves the list visible.
                if (respons.getList() != null && respons.getList().size() > 0) {
                    adapter.addAll(respons.getList());
                    emptyLayout.setVisibility(View.GONE);
                    writeButton.setVisibility(View.GONE);
                } else {
                    if (adapter.getCount() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        writeButton.setVisibility(View.VISIBLE);
                    }
                }
                // A page of 30 or more rows means more may follow: 30 rows enables load-more,
                // while 12 rows stops it.
                if (respons.getList() != null && respons.getList().size() >= 30) {
                    adapter.loadMoreEnabled = true;
                } else {
                    adapter.loadMoreEnabled = false;
                }
            }
        }, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // getActivity is null once the fragment is detached, and the error is then
                // dropped.
                UserSessionActivity activity = (UserSessionActivity) getActivity();
                if (activity != null) {
                    activity.errorDialog(msg);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        instance = null;
    }


    /**
     * 글쓰기 버튼 ClickListener
     */
    public interface WriteListener {
        void onWriteClick();
    }
}
