/*
 * Keeps a list of authorization entries that share one open mode and converts the whole list to
 * and from comma-separated text. initWithString sets the mode, cuts the text into records with its
 * pattern and has a LockAuthorCodeItem parse each one. addItem and removeItem(item) accept only
 * items of that mode, so the mode must be set before adding. getNonUseOrder picks a free order
 * number, and toString(boolean) joins the items' texts with commas.
 */
package com.welvavik.samrtlockb.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LockAuthorCodeManager {

    private ArrayList<LockAuthorCodeItem> list = new ArrayList<>();
    public ArrayList<LockAuthorCodeItem> getList() { return list; }
    public void setList(ArrayList<LockAuthorCodeItem> authorCodelist) { this.list = authorCodelist; }

    private int OpenMode; // 开锁方式
    public int getOpenMode() { return OpenMode; }
    public void setOpenMode(int Mode) { this.OpenMode = Mode; }
    
    
    /**
     * Matches one record plus its trailing comma: "1,100,123456,2,101,654321" yields
     * "1,100,123456," and then "2,101,654321".
     */
    private static final String matchString = "(\\d{1,2}\\,\\d+\\,[0-9A-Za-z]+\\,?)";
    
    
    /**
     * 从解析的文本中初始化内部的成员变量
     * @param openMode
     * @param text 逗号分隔的授权码字符串
     */
    public void initWithString(int openMode, String text)
    {
		// The old list is cleared first, so text with no records leaves it empty.
		list.clear();
		this.OpenMode = openMode;

        text = text.toUpperCase();
        Pattern pattern = Pattern.compile(matchString);
        Matcher matcher = pattern.matcher(text);
        try {
	        int start = 0;
	        ArrayList<String> outlist = new ArrayList<>();
        	// find(start) resets the matcher and searches from start. start then moves to the end
        	// of the match.
        	while (matcher.find(start)) {
                // Only first group items
                String groupString = "";
                	groupString = matcher.group(1);
                	start = matcher.end();
                    
                    outlist.add(groupString);
            }
            // Every item is parsed with this same mode, which keeps the list within the mode that
            // addItem and removeItem check.
            for (String tag : outlist){
            	LockAuthorCodeItem it = new LockAuthorCodeItem();
            	it.initWithString(openMode, tag);
            	list.add(it);
            }
        }catch (Exception exp){
        	exp.getStackTrace();
        }
    }
    /**
     * 增加一个授权码
     * @param item
     */
    public boolean addItem(LockAuthorCodeItem item)
    {
    	// 同一个管理类中只有能存在相同开锁类型的码
    	int typeopen = item.getOpenModeOnLock();
    	if (typeopen !=  this.OpenMode)
    		return false; // 不是同一个开锁类型
    	// Duplicate Orders are not checked here; getNonUseOrder supplies a free one.
    	this.list.add(item);
    	return true;
    }
    /**
     * 移除一个授权码
     * @param item
     */
    public boolean removeItem(LockAuthorCodeItem item)
    {
    	// 同一个管理类中只有能存在相同开锁类型的码
    	int typeopen = item.getOpenModeOnLock();
    	if (typeopen !=  this.OpenMode)
    		return false; // 不是同一个开锁类型
    	// 针对排序号,在list中查找是否存在指定的Item的Order相同
    	int objIndex = 0;
    	
    	Iterator<LockAuthorCodeItem> iterator = this.list.iterator();
    	// objIndex counts the items before the first one whose Order matches; with no match it
    	// ends at list.size(), nothing is removed and true is still returned.
    	while (iterator.hasNext() && iterator.next().getOrder() != item.getOrder()) {
    		objIndex++;
    	}
    	if (objIndex >= 0 && objIndex < this.list.size() ){
        	this.list.remove(objIndex);
    	}
    	
    	return true;
    }
    /**
     * 移除一个授权码,按授权号标识查找
     * @param order
     */
    public boolean removeItem(int order)
    {
    	// Removes only the first item with this Order, without checking open mode, and returns
    	// true whether or not one was found.
    	LockAuthorCodeItem objIndex = null;
    	for (LockAuthorCodeItem xIt : this.list)
    	{
    		if ( xIt.getOrder() == order ){
    			objIndex = xIt;
    			break;
    		}
    	}
    	if ( objIndex != null){
        	this.list.remove(objIndex);
    	}
    	
    	return true;
    }

    
    /**
     * 返回一个不再使用的编号
     * @return
     */
    public int getNonUseOrder()
    {
    	final int maxOrder = 10000;
    	
    	int orderNumber = 1;
    	// Tries 1 to 9999 in turn and returns the first unused number, so orders {1, 2, 4} give 3;
    	// if all are taken it falls back to 1.
    	for (int i = 1; i < maxOrder; i++)
    	{
    		orderNumber = i;
    		boolean bExitsOrder = isExitsOrder(orderNumber);
    		if (bExitsOrder == false)
    			return orderNumber;
    	}
    	
    	return 1;
    }
    
    private boolean isExitsOrder(int order)
    {
    	for(LockAuthorCodeItem xItem : list){
    		if (xItem.getOrder() == order)
    			return true;
    	}
    	return false;
    }
    
    public String toString(boolean expose){
    	StringBuilder sb = new StringBuilder();
    	
        for (LockAuthorCodeItem xItem : list) {
        	if (sb.length() > 0) {
                sb.append(',');
            }
        	// Items are written in list order, which is the order they were parsed or added unless
        	// the caller sorts the list.
        	sb.append( xItem.toString(expose) );
        }
        
        return sb.toString();
    }
    
    public static String getMatchString(){
    	return matchString;
    }
}
