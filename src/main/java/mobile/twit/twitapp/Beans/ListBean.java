/*
 * Holds a board cell's number as its title and a note, which is null until an adapter sets it,
 * such as "0" for a taken cell.
 */
package mobile.twit.twitapp.Beans;

public class ListBean {
    String Title;
    String Note;

    public ListBean( String title ) {
        this.Title = title;
    }

    public String getTitle( ) {
        return Title;
    }

    public String getNote( ) {
        return Note;
    }

    public void setNote( String note ) {
        this.Note = note;
    }
}
