/*
 * Holds one photo's title and URL, which are the only fields with accessors. toString also prints
 * the other private fields, which nothing in the class sets, so they appear as null.
 */
package com.privivik.setcallertune.AppData.Wallpepar;

public class PhotoItem {

		private String total, id, title, perPage, ownerName, page, pages, primary, owner, perpageCount;
        private String url;

	    public String getTitle ()
	    {
	        return title;
	    }

	    public String getUrl ()
	    {
	        return url;
	    }

	    public void setTitle (String title)
	    {
	        this.title = title;
	    }

	    public void setUrl (String url)
	    {
	        this.url = url;
	    }

	    @Override
	    public String toString()
	    {
	        return "ClassPojo [total = "+total+", id = "+id+", title = "+title+", per_page = "+perPage+", ownername = "+ownerName+", page = "+page+", pages = "+pages+", primary = "+primary+", owner = "+owner+", perpage = "+perpageCount+"]";
	    }

}
