/*
 * Supplies club entries to a FancyCoverFlow by presenting the club list three times over.
 * Positions 0 to 3n-1 map back to list index position % n in getClub and getItemId.
 * getCoverFlowItem does not inflate or fill a view: it only gives the view it receives a fixed
 * square size and returns it, so the caller has to pass a non-null view. groupId, label and
 * selectedPosition are only stored for callers.
 */
package tordalix.dangeori.mobile.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import tordalix.dangeori.mobile.data.ClubListData;
import tordalix.dangeori.mobile.fancycoverflow.CoverFlowAdapter;
import tordalix.dangeori.mobile.fancycoverflow.FancyCoverFlow;

import java.util.ArrayList;

public class ClubCoverFlowAdapter extends CoverFlowAdapter {
    /**
     * Held by reference; its size n drives every modulo mapping below.
     */
    ArrayList<ClubListData> clubList = null;
    Context context;
    private LayoutInflater inflater;
    private int groupId;
    private String label;
    /**
     * Starts at -1; only its getter and setter read or write it.
     */
    private int selectedPosition = -1;

    public ClubCoverFlowAdapter(Context context, ArrayList<ClubListData> clubList) {
        this.context = context;
        this.clubList = clubList;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    // the list is repeated three times for the cover flow
    @Override
    public int getCount() {
        // With 4 clubs the cover flow reports 12 positions.
        if(this.clubList != null && this.clubList.size()>0) {
            return this.clubList.size()*3;
        } else {
            return this.clubList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return this.getClub(position);
    }

    public ClubListData getClub(int index) {
        if(this.clubList != null && this.clubList.size()>0) {
            // With 4 clubs, index 9 maps to 9 % 4 = 1, the second club.
            return this.clubList.get(index%this.clubList.size());
        } else {
            return this.clubList.get(index);
        }
    }

    @Override
    public long getItemId(int position) {
        if(this.clubList != null && this.clubList.size()>0) {
            // Ids repeat every n positions: with 4 clubs, positions 1, 5 and 9 all report id 1.
            return position%this.clubList.size();
        } else {
            return position;
        }
    }

    @Override
    public View getCoverFlowItem(int position, View reuseableView,
                                 ViewGroup parent) {
        int finalIdx = 0;
        if(this.clubList != null && this.clubList.size()>0) {
            finalIdx = position%this.clubList.size();
        }

        // every item is a fixed 110dp square
        int width = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 110, context.getResources().getDisplayMetrics()));
        int height = (int)(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 110, context.getResources().getDisplayMetrics()));
        // New layout params are set on every call, so a reused view always leaves with the 110dp
        // square whatever size it had before.
        FancyCoverFlow.CoverFlowLayoutParams fl = new FancyCoverFlow.CoverFlowLayoutParams(width, height);
        reuseableView.setLayoutParams(fl);

        return reuseableView;
    }

    private class ClubViewHolder {
        ImageView coverImage;
        RelativeLayout coverLayout;
        LinearLayout infoLayout;
    }
}
