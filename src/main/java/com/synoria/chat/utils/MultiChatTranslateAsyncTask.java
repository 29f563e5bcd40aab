/*
 * Puts the translation from the superclass task into a group chat row and keeps it on the group
 * message. The row and the message are held weakly, so an unfinished task keeps neither alive.
 */
package com.synoria.chat.utils;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.chat.tablebean.MultiChatMsgBean;
import com.synoria.db.MultiChatOperDb;
import com.synoria.utils.Tools;

import java.lang.ref.WeakReference;

/**
 * The group chat's translation of a message: translated as SingleChatTranslateAsyncTask does, then
 * shown in the message row and kept on the group message (bak4 the text, bak5 "translate").
 */
public class MultiChatTranslateAsyncTask extends SingleChatTranslateAsyncTask {
	private WeakReference<View> translatedView;
	private WeakReference<MultiChatMsgBean> weakReferenceMsgBean;

	public MultiChatTranslateAsyncTask(Context context, View translatedView, MultiChatMsgBean multiChatMsgBean) {
		// The superclass gets null as its third argument; this class keeps the group message in
		// its own weak reference below.
		super(context, translatedView, null);
		this.translatedView = new WeakReference<View>(translatedView);
		this.weakReferenceMsgBean = new WeakReference<MultiChatMsgBean>(multiChatMsgBean);
	}

	@Override
	protected void onPostExecute(String result) {
		View view = translatedView.get();
		MultiChatMsgBean bean = weakReferenceMsgBean.get();
		// If the row or the message was collected during translation, the result is dropped and
		// nothing is saved.
		if (view == null || bean == null) {
			return;
		}
		LinearLayout translateView = (LinearLayout) view.findViewById(R.id.translate_view);
		TextView translatedText = (TextView) view.findViewById(R.id.txt_msg_translate);
		TextView stateTranslate = (TextView) view.findViewById(R.id.state_translate);
		stateTranslate.setVisibility(View.GONE);
		// A null result means the translation failed: the box is hidden and a toast says so.
		// Otherwise bak4 and bak5 are set before the row is saved.
		if (result != null) {
			translateView.setVisibility(View.VISIBLE);
			translatedText.setVisibility(View.VISIBLE);
			translatedText.setText(result);
			bean.setBak4(result);
			bean.setBak5("translate");
			MultiChatOperDb.getInstance().updateMUltiChatMsg2(bean);
		} else {
			translateView.setVisibility(View.GONE);
			Tools.showToast(com.dorlanor.R.string.sTranslateFail);
		}
	}
}
