/*
 * Lets the user pick a star-rating range from five rows, listed from five stars at position 0 down
 * to one star at position 4, and reports it through ChooseStarCallback. clickPos holds at most two
 * list positions in ascending order. changeState edits it on each row tap, and selectRange turns
 * it into the rows' checked flags and syncs the all-stars checkbox and the
 * isSelectAll/isUnSelectAll flags. Done converts the positions back to star numbers. initView must
 * run before initData, since initData reads the star list and checkbox that initView creates;
 * setWindow repeats the full-width window setup from initView.
 */
package com.synoria.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.synoria.map.ChooseStarCallback;
import com.synoria.map.adapters.StarFilterAdapter;
import com.synoria.map.bean.StarBean;
import com.dorlanor.R;

import java.util.LinkedList;
import java.util.List;

public class NewChooseStarDialog extends Dialog implements View.OnClickListener, View.OnTouchListener ,AdapterView.OnItemClickListener{
    private Context context;
    private List<StarBean> starList;
    private ChooseStarCallback callback;
    private StarCheckBox buxianCheckBox;
    private StarFilterAdapter adapter;
    private View buxianView, doneView, cancelView;
    private ListView starListView;
    private int highStar,lowStar,style;
    /**
     * Mirror whether all five rows are checked; selectRange rewrites both after each change, and
     * the all-stars row reads them to decide whether to clear or fill.
     */
    private boolean isSelectAll = false,isUnSelectAll = true;
    /**
     * True when the latest second tap landed at or above the first; a later tap strictly inside a
     * two-end range then moves the start, otherwise the end.
     */
    public boolean isUp = false;
    //点击过的第几个位置
    List<Integer> clickPos = new LinkedList<Integer>();

    /**
     * context must be an Activity, because initView casts it to reach the window manager.
     */
    public NewChooseStarDialog(Context context,int style,int lowStar ,int highStar, boolean isSelectAll, boolean isUp ,ChooseStarCallback callback) {
        super(context, style);
        this.style = style;
        this.context = context;
        this.lowStar = lowStar;
        this.highStar = highStar;
        this.isUp = isUp;
        if (isSelectAll){
            this.isSelectAll = true;
        }else {
            isUnSelectAll = true;
        }
        this.callback = callback;
        initView(context);
        initData();
    }


    private void initData() {
        if (isSelectAll){
            buxianCheckBox.setChecked(true);
        }else {
            buxianCheckBox.setChecked(false);
        }
        int lowPos = -1;int highPos = -1;
        for (int i = 0;i < starList.size();i++){
            if (starList.get(i).getStarNum() == lowStar){
                lowPos = i ;
            }
            if (starList.get(i).getStarNum() == highStar){
                highPos = i;
            }
        }
        // Example: lowStar 3 and highStar 5 give positions 2 and 0, so clickPos becomes [0, 2] and
        // stars 5 to 3 are checked. Equal stars give the same position twice, which selectRange
        // collapses to one. A star outside 1 to 5 finds no position and adds nothing.
        if (highPos != -1){
            clickPos.add(0,highPos);
        }
		// The low position is appended after the high position, or stands alone when highStar is
		// out of range.
		if (lowPos != -1){
            clickPos.add(lowPos);
        }
        selectRange();
    }



    private void initView(Context context) {
        Window window = getWindow();  // 得到对话框
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.dialogAnim);
        WindowManager windowManager = ((Activity) context).getWindowManager();
        // 获取屏幕宽、高用
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = display.getWidth();
        this.getWindow().setAttributes(lp);

        View view = LayoutInflater.from(context).inflate(com.synoria.booking.R.layout.activity_hotel_filter_choose_star, null);
        // The root gets the touch listener so taps above the panel can dismiss the dialog.
        view.setOnTouchListener(this);
        setContentView(view);
        buxianView = view.findViewById(com.synoria.booking.R.id.buxain_layout);
        buxianView.setOnClickListener(this);
        buxianCheckBox = (StarCheckBox) view.findViewById(com.synoria.booking.R.id.buxian_check);
        doneView = view.findViewById(com.synoria.booking.R.id.star_done);
        cancelView = view.findViewById(com.synoria.booking.R.id.star_cancel);
        doneView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        starList = new LinkedList<>();
        // Builds stars 5 down to 1, so list position p holds star 5 - p; every star-to-position
        // mapping in this class depends on that order.
        for (int i = 5; i > 0; i--) {
            StarBean starBean = new StarBean();
            starBean.setStarNum(i);
            starBean.setListViewPos(i - 5);
            starList.add(starBean);
        }
        starListView =(ListView) view.findViewById(com.synoria.booking.R.id.star_listView);
        if (starListView != null){
            adapter = new StarFilterAdapter(starList, context);
            starListView.setAdapter(adapter);
            starListView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case com.synoria.booking.R.id.star_cancel:
                dismiss();
                break;
            case com.synoria.booking.R.id.star_done:
                // With clickPos [1, 3], max is star 4 and min is star 2; one position gives min
                // equal to max, and none leaves both at 0.
                int min = 0, max = 0;
                if (clickPos.size() == 2) {
                    max = starList.get(clickPos.get(0)).getStarNum();
                    min = starList.get(clickPos.get(1)).getStarNum();
                } else if (clickPos.size() == 1) {
                    max = starList.get(clickPos.get(0)).getStarNum();
                    min = starList.get(clickPos.get(0)).getStarNum();
                } else if (clickPos.size() == 0) {
                }

                // Done hands the range to the callback and closes the dialog only when a callback
                // was given.
                if (callback != null) {
                    callback.getSelectedStar(min, max);
                    dismiss();
                }
                break;
            case com.synoria.booking.R.id.buxain_layout:
                // The all-stars row toggles: from all selected it clears every row and clickPos;
                // otherwise it checks every row and sets clickPos to [0, 4], the whole five-to-one
                // range.
                if (isSelectAll) {
                    for (int i = 0; i < starList.size(); i++) {
                        starList.get(i).setIsChecked(false);
                    }
                    isSelectAll = false;
                    isUnSelectAll = true;
                    buxianCheckBox.setChecked(false);
                    clickPos.clear();
                } else if (isUnSelectAll) {
                    clickPos.clear();
                    for (int i = 0; i < starList.size(); i++) {
                        starList.get(i).setIsChecked(true);
                    }
                    isUnSelectAll = false;
                    isSelectAll = true;
                    buxianCheckBox.setChecked(true);
                    clickPos.add(0);
                    clickPos.add(4);
                }
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // poplll is looked up inside the touched root view, and a release above its top edge
        // counts as a tap outside the panel. Returning true consumes every touch on the root.
        View view = v.findViewById(com.synoria.booking.R.id.poplll);
        final int h = view.getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y<h) {
                dismiss();
            }
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        changeState(pos);
    }


    public void changeState(int pos) {
        int size = clickPos.size();
        // An empty selection starts with the tapped row as a single position.
        if (size == 0) {
            clickPos.add(pos);
        } else if (size == 1) {
            // isUp records whether the new tap is at or above the first; ascending order is kept
            // by appending a position below it or inserting one above it at the front.
            if (pos > clickPos.get(0)) {
                isUp = false;
            } else {
                isUp = true;
            }
            if (pos > clickPos.get(0)) {
                clickPos.add(pos);
            } else if (pos < clickPos.get(0)) {
                clickPos.add(0, pos);
            } else if (pos == clickPos.get(0)) {
                clickPos.remove(0);
                isUnSelectAll = true;
                isSelectAll = false;
            }
            // Positions 0 and 4 span all five rows, so the flags switch to all-selected.
            if (clickPos.size() >= 2 && clickPos.get(0) == 0 && clickPos.get(1) == 4) {
                isSelectAll = true;
                isUnSelectAll = false;
            }
        } else if (size == 2) {
            // Example: tapping 3 then 1 gives [1, 3] with isUp true, so a tap on 2 moves the start
            // and yields [2, 3].
            if (pos > clickPos.get(0) && pos < clickPos.get(1)) {
                if (isUp) {
                    clickPos.set(0, pos);
                } else {
                    clickPos.set(1, pos);
                }
            } else if (pos > clickPos.get(1)) {
                clickPos.set(1, pos);
            } else if (pos < clickPos.get(0)) {
                clickPos.set(0, pos);
            } else if (pos == clickPos.get(0)) {
                if (clickPos.get(0) != clickPos.get(1)) {
                    clickPos.set(0, pos + 1);
                }
            } else if (pos == clickPos.get(1)) {
                if (clickPos.get(0) != clickPos.get(1)) {
                    clickPos.set(1, pos - 1);
                }
            }
        }

        selectRange();
        adapter.notifyDataSetChanged();
    }


    /**
     * Applies clickPos to the rows: one position checks that row and leaves the others as they
     * are, two positions check the inclusive range and clear the rest, and none clears every row.
     */
    public void selectRange() {
        if (clickPos.size() == 1) {
            starList.get(clickPos.get(0)).setIsChecked(true);
        } else if (clickPos.size() == 2) {
            int begin = clickPos.get(0);
            int endPos = clickPos.get(1);
            // Both branches leave clickPos holding the single position begin, and the loops below
            // still check that row, so a collapsed range becomes a one-row selection.
            if (begin == endPos) {
                if (starList.get(begin).isChecked()) {
                    starList.get(begin).setIsChecked(false);
                    clickPos.remove(0);
                } else {
                    starList.get(begin).setIsChecked(true);
                    clickPos.clear();
                    clickPos.add(begin);
                }
            }
            for (int i = 0; i < begin; i++) {
                starList.get(i).setIsChecked(false);
            }
            for (int i = begin; i <= endPos; i++) {
                starList.get(i).setIsChecked(true);
            }
            for (int i = endPos + 1; i < starList.size(); i++) {
                starList.get(i).setIsChecked(false);
            }
        } else if (clickPos.size() == 0) {
            for (int i = 0; i < starList.size(); i++) {
                starList.get(i).setIsChecked(false);
            }
        }

        // The checked count, not clickPos, decides the checkbox and flags: exactly five means all
        // selected, any other count means not.
        int selectCount = 0;;
        for (int i = 0; i < starList.size(); i++) {
            if (starList.get(i).isChecked()) {
                selectCount++;
            }
        }

        if (selectCount == 0) {
            buxianCheckBox.setChecked(false);
            isSelectAll = false;
            isUnSelectAll = true;
        } else if (selectCount >0 && selectCount < 5) {
            buxianCheckBox.setChecked(false);
            isSelectAll = false;
            isUnSelectAll = true;
        }else if (selectCount == 5) {
            buxianCheckBox.setChecked(true);
            isSelectAll = true;
            isUnSelectAll = false;
        }

        adapter.notifyDataSetChanged();

    }

    /**
     * Public copy of the window setup from initView, for reapplying the full width and the
     * animation; it also casts context to Activity.
     */
    public void setWindow(){
        Window window = getWindow();  // 得到对话框
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.dialogAnim);
        WindowManager windowManager = ((Activity) context).getWindowManager();
        // 获取屏幕宽、高用
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = display.getWidth();
        this.getWindow().setAttributes(lp);
    }

}
