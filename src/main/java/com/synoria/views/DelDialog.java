/*
 * Bottom-anchored, full-width action sheet with rows for delete, delete all, rename, copy,
 * translate, buy and update. Callers choose which rows appear either through show methods, which
 * also set the title and store the callback, or through setGoneView and setViewVisible by view id.
 * Every tap on a row with a listener, cancel included, is forwarded as its view id to the stored
 * DelDialogCallback. The dialog does not dismiss itself on a tap; the caller decides.
 */
package com.synoria.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorlanor.R;

public class DelDialog extends Dialog implements View.OnClickListener {

    private TextView titleTv;
    private DelDialogCallback delCallback;
    private View copyView;
	private View buyView;
    private View delView;
	private View mapDownloadView;
	private TextView mapDownloadText;
    private View renameView;
    private TextView editText;
    private TextView renameTextView;
	private View deleteExpTip;
	private View updateView;
	private Context mContext;
	private View translateView;
	private View titleDivider;
	/**
	 * init runs before mContext is assigned, so init works only from its parameter. The context
	 * must be an Activity for the window-manager cast.
	 */
	public DelDialog(Context context) {
        super(context, R.style.customDialog);
		init(context);
		mContext = context;
    }

    public void init(Context context){
        View view = LayoutInflater.from(context).inflate(
                com.synoria.booking.R.layout.del_dialog_view, null);

        Window window = getWindow();    //得到当前Activity的window对象。
        window.setGravity(Gravity.BOTTOM);                  //设置dialog在底部显示。

        window.getDecorView().setPadding(0, 0, 0, 0);   //设置dialog的四壁边框（当然可以不设置，默认即可）
        window.setWindowAnimations(R.style.dialogAnim);     //设置dialog的进入退出动画效果。
        WindowManager m = ((Activity)context).getWindowManager();
        Display d = m.getDefaultDisplay();      //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes(); //获取对话框当前的参数值
        p.width = d.getWidth();     //宽度设置为屏幕宽度
        getWindow().setAttributes(p);        //设置生效

        setContentView(view);

        titleTv = (TextView) view.findViewById(R.id.title_tv);

        renameView = view.findViewById(com.synoria.booking.R.id.rename_view);
        renameView.setOnClickListener(this);
        view.findViewById(R.id.cancel_view).setOnClickListener(this);
        delView = view.findViewById(com.synoria.booking.R.id.del_view);
        delView.setOnClickListener(this);
        view.findViewById(com.synoria.booking.R.id.del_all_view).setOnClickListener(this);

        mapDownloadView = view.findViewById(com.synoria.booking.R.id.map_download_view);
        mapDownloadText = (TextView) view.findViewById(com.synoria.booking.R.id.map_download_text);

        renameView = view.findViewById(com.synoria.booking.R.id.rename_view);
         editText=(TextView)view.findViewById(com.synoria.booking.R.id.edit_text);
        buyView=view.findViewById(R.id.buy_view);
        updateView=view.findViewById(R.id.update_view);
        copyView=view.findViewById(com.synoria.booking.R.id.copy_view);
		copyView.setOnClickListener(this);
		translateView=view.findViewById(com.synoria.booking.R.id.translate_view);
		translateView.setOnClickListener(this);
        buyView.setOnClickListener(this);
        updateView.setOnClickListener(this);

		titleDivider = view.findViewById(com.synoria.booking.R.id.title_divider);
		deleteExpTip = view.findViewById(com.synoria.booking.R.id.experience_del_tip);

    }
	/**
	 * Each show method replaces the stored callback, so only the most recent caller receives taps.
	 */
	public void showDelDialog(String title, DelDialogCallback delDialogCallback){
		this.delCallback = delDialogCallback;
		titleTv.setText(title);
		show();
	}
	/**
	 * Ids are looked up in the dialog's content view, so they must belong to the inflated layout;
	 * an unknown id gives null and the call throws.
	 */
	public void setGoneView(int... views){
		for (int item : views){
			findViewById(item).setVisibility(View.GONE);
		}
	}
	public void setViewVisible(int... views){
		for (int item : views){
			findViewById(item).setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Deleting one's own moment shows the extra tip row; otherwise the row is hidden. The
	 * visibility is set both ways because the same dialog instance keeps earlier state.
	 */
	public void showDelExpDialog(DelDialogCallback delDialogCallback, boolean isMineExp){
		titleTv.setText(mContext.getString(R.string.sDeleteMoments));
		this.delCallback = delDialogCallback;
		if (isMineExp){
			deleteExpTip.setVisibility(View.VISIBLE);
		} else {
			deleteExpTip.setVisibility(View.GONE);
		}

		show();
	}
	/**
	 * Hides the title row instead of setting its text, and hides the tip.
	 */
	public void showDelDialog(DelDialogCallback delDialogCallback){
		titleTv.setVisibility(View.GONE);
		this.delCallback = delDialogCallback;
		deleteExpTip.setVisibility(View.GONE);
		show();
	}
    /**
     * Reply chooses the reply title over the review title. The tip row keeps whatever visibility
     * an earlier call left.
     */
    public void showDelReviewDialog(DelDialogCallback delDialogCallback,boolean Reply){
		if(Reply)
			titleTv.setText(mContext.getString(R.string.sDeleteReply));
		else
			titleTv.setText(mContext.getString(R.string.sDeleteReview));
        this.delCallback = delDialogCallback;
        show();
    }
    /**
     * Turns the sheet into a copy and translate menu by hiding the delete row and the title.
     */
    public void showCopyView(DelDialogCallback delDialogCallback){
        delView.setVisibility(View.GONE);
        titleTv.setVisibility(View.GONE);
        copyView.setVisibility(View.VISIBLE);
		translateView.setVisibility(View.VISIBLE);
        this.delCallback = delDialogCallback;
        show();
    }
    /**
     * These three methods only reveal a row. They neither store a callback nor call show, so one
     * of the show methods must follow for taps to be reported.
     */
    public void showUpdateDialog(){
		updateView.setVisibility(View.VISIBLE);

	}
	public void showBuyDialog()
	{
		buyView.setVisibility(View.VISIBLE);
	}
    public void showRenameView(){
        renameView.setVisibility(View.VISIBLE);
    }

	@Override
	public void onClick(View v) {
		// The callback stays null until a show method stores one, so taps before that are ignored.
		if (delCallback != null)
			delCallback.onClickBack(v.getId());
	}

	public interface DelDialogCallback{
		public void onClickBack(int viewId);
	}
}
