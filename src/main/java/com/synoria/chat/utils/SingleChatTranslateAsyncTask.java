/*
 * Translates one chat message on a background thread into the app's current language and shows the
 * result under that message's row. The constructor holds the row view and the message bean through
 * weak references. doInBackground picks the target language from the app locale and calls the
 * translation service. onPostExecute then fills or hides the row's translation area and, on
 * success, stores the text in the bean and the database.
 */
package com.synoria.chat.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.chat.tablebean.ChatMsgBean;
import com.synoria.db.ChatOperDb;
import com.synoria.utils.Tools;

import java.lang.ref.WeakReference;
import java.util.Locale;

import microsoft.translate.language.Language;
import microsoft.translate.translate.Translate;

public class SingleChatTranslateAsyncTask extends AsyncTask<String, Void, String> {

	private Context context;
	private WeakReference<View> translatedView;
	/**
	 * Weak references let a recycled or closed row and its bean be collected while the request is
	 * running; if the view is gone, onPostExecute skips the update.
	 */
	private WeakReference<ChatMsgBean> weakReferenceChatMsgBean;
	
	public SingleChatTranslateAsyncTask(Context context, View translatedView, ChatMsgBean chatMsgBean) {
		this.context = context;
		this.translatedView = new WeakReference<View>(translatedView);
		this.weakReferenceChatMsgBean = new WeakReference<ChatMsgBean>(chatMsgBean);
	}

	@Override
	protected String doInBackground(String... params) {
		String combinestring = null;
		try {
			// Only the exact locale strings "en", "zh_CN" and "fr_FR" pick a language; for example
			// "fr" or "zh_TW" matches none, so the result stays null and is reported as a failure.
			Locale appLocale = Tools.getAppLocale();
			if (appLocale.toString().equals("en")) {
				combinestring = Translate.execute(params[0], Language.ENGLISH);
			}
			if (appLocale.toString().equals("zh_CN")) { 
				combinestring = Translate.execute(params[0], Language.CHINESE_SIMPLIFIED);
			}
			if (appLocale.toString().equals("fr_FR")) { // fr
				combinestring = Translate.execute(params[0], Language.FRENCH);
			}
		}
		catch (Exception ex) 
		{
		 	ex.printStackTrace();
		}
		// A response that carries the service's error text is handled the same way as an exception
		// or an unsupported locale.
		if(combinestring == null || combinestring.contains("TranslateApiException")){
			combinestring = null;
		}
		return combinestring;
	}

	@Override  
    protected void onPostExecute(String result) {
		View view = translatedView.get();
		if(view != null){
			ChatMsgBean chatMsgBean = weakReferenceChatMsgBean.get();
			LinearLayout translate_view = (LinearLayout) view.findViewById(R.id.translate_view);
			translate_view.setVisibility(View.VISIBLE);
			TextView txtView1 = (TextView)view.findViewById(R.id.txt_msg_translate);
			TextView state_translate = (TextView) view.findViewById(R.id.state_translate);
			if(result != null) {
				txtView1.setVisibility(View.VISIBLE);
				state_translate.setVisibility(View.GONE);
				txtView1.setText(result);
				if (chatMsgBean != null) {
					// Setting bak5 to "translate" marks the message as translated, and
					// ChatMsgDialog reads that marker to relabel its option to untranslate.
					chatMsgBean.setBak4(result);
					chatMsgBean.setBak5("translate");
					ChatOperDb.getInstance().updateChatMsg2(chatMsgBean);
				}
			}
			else {
				// On failure the whole translation area is hidden again and a toast is shown.
				translate_view.setVisibility(View.GONE);
				state_translate.setVisibility(View.GONE);
				Tools.showToast(com.dorlanor.R.string.sTranslateFail);
			}
		}
		
    }
}
