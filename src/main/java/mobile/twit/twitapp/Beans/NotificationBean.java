/*
 * Holds one notification's id, title, message text and date as strings, set through the
 * constructor and changed through the setters.
 */
package mobile.twit.twitapp.Beans;

public class NotificationBean {
    String NotificationID ;
    String Title ;
    String Messages ;
    String NotiDate ;

    public NotificationBean( String notificationID, String title, String messages, String notiDate ) {

        this.NotificationID = notificationID;
        this.Title = title;
        this.Messages = messages;
        this.NotiDate = notiDate;
    }

    public String getNotificationID( ) {
        return NotificationID;
    }

    public void setNotificationID( String notificationID ) {
        this.NotificationID = notificationID;
    }

    public String getTitle( ) {
        return Title;
    }

    public void setTitle( String title ) {
        this.Title = title;
    }

    public String getMessages( ) {
        return Messages;
    }

    public void setMessages( String messages ) {
        this.Messages = messages;
    }

    /**
     * getDate and setDate read and write NotiDate, not a field named Date, so a rename on either
     * side has to keep this pair in step.
     */
    public String getDate( ) {
        return NotiDate;
    }

    public void setDate( String date ) {
        this.NotiDate = date;
    }
}
