package com.dratarel.news.model;

import com.dratarel.registration.model.RegistrationManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Natural order is by date, newest first; see compareTo.
 */
public final class NewsItem implements Comparable {
    private int id;
    private String title;
    private String text;
    private Date date;
    private String formattedDate;
    private boolean read;
    
	/**
	 * Getter for the title attribute.
	 * 
	 * @return Title of the news
	 */
    public final String getTitle() {
        return title;
    }
	
	/**
	 * Sets the id attribute of the news object.
	 * 
	 * @param newId Id to be set
	 */
    public final void setId(int newId) {
        id = newId;
    }
	
	/**
	 * Sets the title attribute of the news object.
	 * 
	 * @param newTitle Title to be set
	 */
    public final void setTitle(String newTitle) {
        title = newTitle;
    }
	
	/**
	 * Setter for date.
	 * 
	 * @param newDate New date to be set
	 */
    public final void setDate(Date newDate) {
        try {
            date = newDate;
            // Uses the default locale's date style. A null date throws inside and is swallowed,
            // leaving the previous formattedDate in place.
            formattedDate = DateFormat.getDateInstance().format(newDate);
        } catch (Exception e) {
        }
    }
	
	/**
	 * Setter for the read attribute.
	 * 
	 * @param newRead New read flag to be set
	 */
    public final void setRead(boolean newRead) {
        read = newRead;
    }
	
	/**
	 * Getter for the text attribute.
	 * 
	 * @return Text of the news item
	 */
    public final String getText() {
        return text;
    }
	
	/**
	 * Sets the text attribute of the news object.
	 * 
	 * @param newText Text to be set
	 */
    public final void setText(String newText) {
        text = newText;
    }
	
	/**
	 * Getter for the date attribute.
	 * 
	 * @return Date of the news item
	 */
    public final Date getDate() {
        return date;
    }
	
	/**
	 * Sets the date attribute of the news object from a date string.
	 * 
	 * @param dateString Date to be set
	 */
    public final void setDateString(String dateString) {
    	// An unparsable string yields a null date.
    	setDate(NewsManager.parseDate(dateString));
    }
	
	/**
	 * Gets the comparing result of two news items.
	 * 
	 * @param item the NewsItem to be compared
	 * 			   to this NewsItem object
	 * @return compare result
	 */ 
    @Override
    public final int compareTo(Object item) {
		NewsItem other = (NewsItem) item;
		// Items without a date sort after all dated items.
		if (date == null) return other.date == null ? 0 : 1;
		if (other.date == null) return -1;
        // Negated so that sorting puts the newest first.
        return date.compareTo(other.date)*-1;
    }
    
    public final String formatDate() {
        Date date = this.date;
        // Four or more pattern letters give full names, e.g. "Thursday, February 16, 2006" for
        // "en".
        String year = "MMMMMMMM dd, yyyy";
        if(!RegistrationManager.getClientKey().equals("en")) {
        	year = "dd. MMMMMMMM yyyy";
        } 
     	// The language comes from the client key and the country from the client id.
     	SimpleDateFormat df = new SimpleDateFormat("EEEEEEEEEE, " + year, new Locale(RegistrationManager.getClientKey(), RegistrationManager.getClientId()));
        return df.format(date);
    }
    
	/**
	* Provides news elements in readable form for console output.
	*/	
	@Override
	public final String toString() {
	       // formattedDate is null until a date has been set.
	       return "News [id=" + id + ", title=" + title + ", date=" + formattedDate + ", text=" + text + "]"; 
	}

    /**
	* Gets the news id.
	*/ 	
	public final int getId() {
		return id;
	}

    /**
	* Checks whether news was already read.
	*/	
	public final boolean isRead() {
		return read;
	}
}
