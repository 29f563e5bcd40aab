/*
 * Stateless static helpers. They open the market page for a package, list the sibling package
 * names other than the running app's, and launch navigation in the map app with a fallback to the
 * market. They also read a little-endian int from bytes, rewrite picture paths into thumbnail or
 * large image URLs, strip HTML tags, take the first and last entries of a list, and set price
 * slider rules by currency.
 */
package com.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.common.utils.tools.CommonVersionDef;
import com.common.views.RangeSeekBar;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

	public static void jump2AppMarket(Context mContext,String pkname) {
		try {
		    String mAddress = "market://details?id=" + pkname;
		    // Any failure to start the activity, such as no app handling market: links, is caught
		    // and only printed.
		    Intent marketIntent = new Intent("android.intent.action.VIEW");
		    marketIntent.setData(Uri.parse(mAddress));
		    mContext.startActivity(marketIntent);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	
	public static List<String> getUninstallApkInfo(Context mContext){
    	// Returns the four sibling package names in fixed order, minus the caller's own. Whatever
    	// the name suggests, it does not check whether any of them is installed.
    	String packageName = mContext.getPackageName();
    	List<String> ret = new LinkedList<String>();
		if(!CommonConstant.PACKAGENAME_BOOBUZ_MAP.equals(packageName))ret.add(CommonConstant.PACKAGENAME_BOOBUZ_MAP);
		if(!CommonConstant.PACKAGENAME_BOOBUZ_BOOKING.equals(packageName))ret.add(CommonConstant.PACKAGENAME_BOOBUZ_BOOKING);
		if(!CommonConstant.PACKAGENAME_BOOBUZ_TRIP.equals(packageName))ret.add(CommonConstant.PACKAGENAME_BOOBUZ_TRIP);
		if(!CommonConstant.PACKAGENAME_BOOBUZ_BUZZ.equals(packageName))ret.add(CommonConstant.PACKAGENAME_BOOBUZ_BUZZ);
    	
    	return ret;
    }
	
	

	//打开地图应用进行导航，未安装时跳转到应用市场
	public static void jump2PathCalcInMapAPP(Context mContext,double x,double y,String name) {
		try{
			PackageManager packageManager = mContext.getPackageManager();
			// getLaunchIntentForPackage returns null when the map app is not installed. putExtra
			// then throws a NullPointerException, and the catch turns it into the market fallback.
			Intent intent=packageManager.getLaunchIntentForPackage(CommonConstant.mapAppPath);
			intent.putExtra("x", x);
			intent.putExtra("y", y);
			intent.putExtra("function",  "nav");
			intent.putExtra("name",  name);
			mContext.startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
			jump2AppMarket(mContext,CommonConstant.mapAppPath);
		}
	}
	
	
	public static int bytesToInt(byte[] src) {  
		int value;  
		// Little-endian: src[0] is the lowest byte. For {0x01, 0x02, 0, 0} the result is 0x0201,
		// which is 513. The array needs at least four bytes, and a src[3] of 0x80 or more gives a
		// negative int.
		value = ((src[0] & 0xFF)   
				| ((src[1] & 0xFF)<<8)  
				| ((src[2] & 0xFF)<<16)  
				| ((src[3] & 0xFF)<<24));  
		return value; 
	}
	
	
     public static String getExpediaPicUrl(String picPath,boolean isThumb) {
    	 
     	if( !TextUtils.isEmpty(picPath))
     	{
     		try{
     		// Only paths ending in .jpg are rewritten. Other paths, including empty or null ones,
     		// are appended to the base unchanged, and a null path yields the text "null".
     		if (picPath.endsWith(".jpg"))
     		{
     			// n points at the character just before the first ".jpg", so that character is
     			// replaced together with the extension. For example, "12345_t.jpg" becomes
     			// "12345_s.jpg" for a thumbnail and "12345_b.jpg" otherwise. A path that is just
     			// ".jpg" gives n = -1, substring throws, and the catch falls through to the
     			// unchanged path.
     			int n = picPath.indexOf(".jpg")-1;
     			String endStr = picPath.substring(n, picPath.length());
     			if (isThumb)
     			{
     				picPath = picPath.replace(endStr,"s.jpg");
     			}
     			else
     			{
     				picPath = picPath.replace(endStr,"b.jpg");
     			}
     			
     			return CommonVersionDef.EXPEDIA_PICTURE_URL + picPath;
     		}
     		}catch(Exception e){
     			e.printStackTrace();
     		}
     	}
     	
 		return CommonVersionDef.EXPEDIA_PICTURE_URL + picPath;
 	}
     
    /**
     * @param htmlStr
     * @return 删除Html标签
     */
    public static String removeHtmlFlag(String htmlStr) {
        // Script and style blocks are removed together with their contents first, so the generic
        // tag pattern cannot leave their inner text behind. Every remaining <...> tag is then
        // dropped and the result trimmed. HTML entities are left as they are.
        String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式
        String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式
        String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式

        Pattern p_script = Pattern.compile(regEx_script,Pattern.CASE_INSENSITIVE);
        Matcher m_script = p_script.matcher(htmlStr);
        htmlStr = m_script.replaceAll(""); // 过滤script标签

        Pattern p_style = Pattern.compile(regEx_style,Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(htmlStr);
        htmlStr = m_style.replaceAll(""); // 过滤style标签

        Pattern p_html = Pattern.compile(regEx_html,Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(htmlStr);
        htmlStr = m_html.replaceAll(""); // 过滤html标签

        return htmlStr.trim(); // 返回文本字符串
    }
    

    
    public static List<Integer> getMinMaxStar(List<Integer> startList){
    	List<Integer> rets = new LinkedList<Integer>();
    	// Takes the first and last elements as min and max, so the list must already be sorted
    	// ascending. The result always holds exactly two values, and null or empty input gives 0
    	// and 0.
    	if(startList == null || startList.size() == 0)
    	{
    		rets.add(0);
    		rets.add(0);
    	}else if(startList.size() == 1)
    	{
    		rets.add(startList.get(0));
    		rets.add(startList.get(0));
    	}
    	else
    	{
    		rets.add(startList.get(0));
    		rets.add(startList.get(startList.size()-1));
    	}
    	return rets;
    }
	public static void initRangeSeekBar(RangeSeekBar rangeSeekBar,int currencyId)
	{
		if(rangeSeekBar == null)
			return;

		// A currency code outside 0 to 3 matches no case and leaves the bar's rules unchanged.
		switch (currencyId)
		{
			case CommonConstant.CHNCURRENCYCODE:
				rangeSeekBar.setRules(0,2000,1, 40);
				break;
			case CommonConstant.USDCURRENCYCODE:
			case CommonConstant.EURCURRENCYCODE:
			case CommonConstant.GBPCURRENCYCODE:
				rangeSeekBar.setRules(0,300,1, 60);
				break;

		}


	}

	
}
