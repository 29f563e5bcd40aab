/*
 * Bottom sheet dialog that lists actions for a chat message, such as reply, copy, translate,
 * forward, save, delete, delete all, recall and cancel. The constructor inflates the layout and
 * makes this dialog the click listener of every option. Callers then show or hide options, and
 * showDelDialog stores the callback and shows the dialog. Each tap is passed on as the tapped
 * view's id, so the caller decides what each option does by comparing ids.
 */
package com.synoria.chat.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synoria.chat.tablebean.ChatMsgBean;
import com.synoria.chat.tablebean.MultiChatMsgBean;
import com.dorlanor.R;

public class ChatMsgDialog extends Dialog implements android.view.View.OnClickListener{
	/**
	 * Null until showDelDialog runs, so taps made before that are ignored.
	 */
	private ChatDialogCallback delCallback;
	private View translate_view;
	private View forwardView;
	private View saveView;
	private View recall_view;
	private TextView translate;
	private LinearLayout reply;
	public ChatMsgDialog(Context context, String msgType) {
		super(context, R.style.customDialog);
		init(context, msgType);
	}
	public void setVisibleForward(boolean isShowView){
		if(isShowView){
			forwardView.setVisibility(View.VISIBLE);
		}
		else{
			forwardView.setVisibility(View.GONE);
		}
	}
	/**
	 * Each id is looked up in the dialog's content, so it must belong to the inflated layout or
	 * the lookup returns null.
	 */
	public void setGoneView(int... viewIds){
		for(int viewId : viewIds){
			findViewById(viewId).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows or hides the save option.
	 */
	public void setVisibleSave(boolean isShowView){
		if(isShowView){
			saveView.setVisibility(View.VISIBLE);
		}
		else{
			saveView.setVisibility(View.GONE);
		}
	}
	
	public void showTranslateView(ChatMsgBean chatMsgBean){
		if(translate_view != null){
			translate_view.setVisibility(View.VISIBLE);
			// A stored marker of "translate" means the message already shows a translation, so the
			// option is relabelled as untranslate; otherwise the layout's own label stays.
			if(chatMsgBean.getBak5() != null && chatMsgBean.getBak5().equals("translate")){
				translate.setText(R.string.sUntranslate);
			}
		}
	}
	public void showTranslateView(MultiChatMsgBean multiChatMsgBean){
		if(translate_view != null){
			translate_view.setVisibility(View.VISIBLE);
			if(multiChatMsgBean.getBak5() != null && multiChatMsgBean.getBak5().equals("translate")){
				translate.setText(R.string.sUntranslate);
			}
		}
	}
	public void showRecallView(){
		if(recall_view != null){
			recall_view.setVisibility(View.VISIBLE);
		}
	}
	
	public void setVisibleReply(boolean visibility){
		if(reply != null){
			if(visibility){
				reply.setVisibility(View.VISIBLE);
			}else{
				reply.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * The context must be an Activity, because its window manager supplies the display width used
	 * to stretch the dialog across the screen.
	 */
	public void init(Context context, String msgType) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View viewDialog = inflater.inflate(com.synoria.booking.R.layout.chat_msg_dialog_view, null);
		Window window = this.getWindow();
		// Bottom gravity, zero decor padding and full width together make the dialog span the
		// bottom edge of the screen.
		window.setGravity(Gravity.BOTTOM);
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setWindowAnimations(R.style.dialogAnim);
		
		WindowManager windowManager = ((Activity)context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = display.getWidth();
		this.getWindow().setAttributes(lp);
		this.setContentView(viewDialog);
		
		reply = (LinearLayout) viewDialog.findViewById(com.synoria.booking.R.id.reply);
		reply.setOnClickListener(this);
		View copyView = viewDialog.findViewById(com.synoria.booking.R.id.copy_view);
		copyView.setOnClickListener(this);
		// Copy is only offered for plain text messages; any other type, including null, hides it.
		if("msg_type_text".equals(msgType)){
			copyView.setVisibility(View.VISIBLE);
		}
		else
			copyView.setVisibility(View.GONE);
		
		// Translate, recall and reply keep the visibility the layout gives them until the show and
		// set methods change it.
		translate_view = viewDialog.findViewById(com.synoria.booking.R.id.translate_view);
		translate = (TextView) viewDialog.findViewById(com.synoria.booking.R.id.translate);
		forwardView = viewDialog.findViewById(com.synoria.booking.R.id.forward_view);
		forwardView.setOnClickListener(this);
		translate_view.setOnClickListener(this);
		saveView = viewDialog.findViewById(com.synoria.booking.R.id.save_view);
		saveView.setOnClickListener(this);
		viewDialog.findViewById(com.synoria.booking.R.id.del_view).setOnClickListener(this);
		viewDialog.findViewById(R.id.cancel_view).setOnClickListener(this);
		viewDialog.findViewById(com.synoria.booking.R.id.delete_all_view).setOnClickListener(this);
		recall_view = viewDialog.findViewById(com.synoria.booking.R.id.recall_view);
		recall_view.setOnClickListener(this);
	}
	
	public void showDelDialog(ChatDialogCallback delCallback) {
		this.delCallback = delCallback;
		ChatMsgDialog.this.show();
	}
	
	@Override
	public void onClick(View v) {
		if(delCallback != null) {
			// The callback receives the id of the tapped option, for example the recall view's id
			// when recall is tapped.
			delCallback.onClickBack(v.getId());
		}
	}
	
	public interface ChatDialogCallback {
		public void onClickBack(int resId);
	}
	

}
