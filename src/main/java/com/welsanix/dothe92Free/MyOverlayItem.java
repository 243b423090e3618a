/*
 * Map overlay item that also carries an image URL and a Context, both set once in the constructor
 * and exposed through getters for code that handles the item.
 */
package com.welsanix.dothe92Free;

import android.content.Context;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public class MyOverlayItem extends OverlayItem {
    private Context mContext;
    private String wikiImage;

    public MyOverlayItem(GeoPoint point, String title, String snippet, String img, Context context)
    {
        super(point, title, snippet);
        mContext = context;
        wikiImage = img;  
    }

    public String getWikiImage() {    	
	return wikiImage;
	    }
    
    public Context getContext()
    {
        return mContext;
    }
    
}
