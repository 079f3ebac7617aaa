/*
 * Renders chat text in a TextView, turning each web link into a clickable link placeholder.
 * getUrlPostion finds the URL ranges in the original text. textViewFormat cuts those URLs out and
 * replaces them with the localized placeholder string, then uses getWebLink to find each
 * placeholder's position in the new text. The n-th placeholder is paired with the n-th URL, given
 * a link icon over its first character, and made clickable through NoLineClickSpan, which opens
 * the original URL. The shared instance keeps the Context it was first created with.
 */
package com.galdarix.uhome.uplus.community.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.community.view.ClickableMovementMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @description：对聊天消息中的链接进行着色处理
 */
public class TextViewParse {
	public Context context;
	public static TextViewParse instance;
	/**
	 * Only the first call's Context is stored; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static TextViewParse getInstance(Context context) {
		if (instance == null) {
			instance = new TextViewParse(context);
		}
		return instance;
	}
	
	public TextViewParse(Context context) {
		this.context = context;
	}
	
	/**
     * 对TextView的内容进行转化
     */
    public void textViewFormat(TextView textView, final String text){
    	String info = text;
    	
		final LinkedHashMap<Integer, Map<String, Integer>> parseMap = getUrlPostion(info);
		
		if (parseMap.size() > 0) {
			
			Iterator<Entry<Integer, Map<String, Integer>>> iterator = parseMap.entrySet().iterator();
			final List<String> urlList = new ArrayList<String>();
			
			while (iterator.hasNext()) {
				Entry<Integer, Map<String, Integer>> entry = iterator.next();
				Map<String, Integer> map = entry.getValue();
				// Substrings are taken from the text before any replacement, because the stored
				// positions refer to the unmodified text.
				String item = info.substring(map.get("start"), map.get("end"));
				urlList.add(item);
			}
			
			for (String s : urlList) {
				// replace swaps every occurrence, so a URL that appears twice is fully replaced on
				// its first pass. The second pass does nothing, and the placeholder count still
				// equals the URL count.
				info = info.replace(s, context.getResources().getString(R.string.community_web_link));
			}
			
			SpannableString spString = new SpannableString(info);
			// The placeholder string is compiled as a regular expression, so any regex
			// metacharacters in the string resource would change what is matched.
			LinkedHashMap<Integer, Map<String, Integer>> linkMap = getWebLink(info, context.getResources().getString(R.string.community_web_link));
			int linkCount = 0;
			Iterator<Entry<Integer, Map<String, Integer>>> linkIterator = linkMap.entrySet().iterator();
			
			// Pairs placeholders and URLs by order and stops when either runs out.
			while (linkIterator.hasNext() && linkCount < urlList.size()) {
				
				linkCount ++;
				String url = urlList.get(linkCount - 1);
				Entry<Integer, Map<String, Integer>> entry = linkIterator.next();
				Map<String, Integer> indexMap = entry.getValue();
				
				Drawable drawable = context.getResources().getDrawable(R.drawable.ic_link);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				
				//实现对某个TextView的子段实现点击的方法
				ClickableSpan clickableSpan = new NoLineClickSpan(info, url);
				
				// The branches differ only in the ImageSpan flag. In both, the icon covers just
				// the first character of the placeholder, while the click span covers the whole
				// placeholder.
				if (indexMap.get("start") == 0) {
					
					spString.setSpan(new ImageSpan(drawable), indexMap.get("start"), indexMap.get("start") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					spString.setSpan(clickableSpan, indexMap.get("start"), indexMap.get("end"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					spString.setSpan(new ImageSpan(drawable), indexMap.get("start"), indexMap.get("start") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					spString.setSpan(clickableSpan, indexMap.get("start"), indexMap.get("end"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			
			textView.setText(spString);
			// TextView.setMovementMethod turns focusable and clickable on, so the three calls
			// below must come after it to switch them off again while the spans stay tappable.
			textView.setMovementMethod(ClickableMovementMethod.getInstance());  
			textView.setFocusable(false);  
			textView.setClickable(false);  
			textView.setLongClickable(false); 
			
		} else {
			textView.setText(info);
		}
	}
	
	/**
	 * 获取文本中链接的位置
	 */
	public LinkedHashMap<Integer, Map<String, Integer>> getUrlPostion(String message) {
		final String WEB_URL = "((http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)";
		
		Pattern pattern = Pattern.compile(WEB_URL);
		LinkedHashMap<Integer, Map<String, Integer>> linkMap = new LinkedHashMap<Integer, Map<String,Integer>>();
		Matcher matcher = pattern.matcher(message);
		int linkCount = 0;
		if (matcher != null) {
			while (matcher.find()) {
				linkCount ++;
				Map<String, Integer> indexMap = new HashMap<String, Integer>();
				indexMap.put("start", matcher.start());
				indexMap.put("end", matcher.end());
				// Keys are 0-based match numbers kept in match order. "start" is inclusive and
				// "end" is exclusive.
				linkMap.put(linkCount - 1, indexMap);
			}
		}
		
		return linkMap;
	}
	
	
	/**
	 * 获取文本中链接占位文字的位置
	 */
	public LinkedHashMap<Integer, Map<String, Integer>> getWebLink(String info, String txt) {
		Pattern p = Pattern.compile(txt);
		Matcher m = p.matcher(info);
		LinkedHashMap<Integer, Map<String, Integer>> hashMap = new LinkedHashMap<Integer, Map<String,Integer>>();
		int linkCount = 0;
		while (m.find()) {
			linkCount ++;
			
			Map<String, Integer> indexMap = new HashMap<String, Integer>();
			indexMap.put("start", m.start());
			indexMap.put("end", m.end());
			hashMap.put(linkCount - 1, indexMap);
		}
		
		return hashMap;
	}
	
	/**
	 * @description：无下划线的链接点击span
	 */
	private class NoLineClickSpan extends ClickableSpan {
		String url;
		String text;
		
		public NoLineClickSpan(String text, String url) {
			this.text = text;
			this.url = url;
		}
		
		@Override
		public void updateDrawState(TextPaint ds) {
			// Draws the link text in a fixed blue with no underline.
			ds.setColor(Color.parseColor("#2283e2"));
			ds.setUnderlineText(false);    //去除下划线
		}

		@Override
		public void onClick(View widget) {
			// Uses the outer class's stored Context and the URL captured for this placeholder, not
			// the displayed text.
			Constants.jumpDetailPageFromOther(context, url.toString(), false);
		}
	}
}
