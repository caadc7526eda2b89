/*
 * Holds one wallet ledger row as strings: entry id, member id, date, credit, debit and narration,
 * under the same names as the columns of tbl_WorkingWalletMaster. The constructor takes them in
 * that table's column order, and each value can then be read or replaced through its getter and
 * setter.
 */
package mobile.twit.twitapp.Beans;

public class ResultsBean {

    String WorkingWalletID ;
    String Member_ID ;
    String Date ;
    /**
     * Cr and Dr are kept as text, as in the table, so anything that adds or compares amounts has
     * to parse them first.
     */
    String Cr ;
    String Dr ;
    String Narration ;

    public ResultsBean( String workingWalletID, String member_ID, String date, String cr, String dr, String narration ) {
        WorkingWalletID = workingWalletID;
        Member_ID = member_ID;
        Date = date;
        Cr = cr;
        Dr = dr;
        Narration = narration;
    }

    public String getWorkingWalletID( ) {
        return WorkingWalletID;
    }

    public void setWorkingWalletID( String workingWalletID ) {
        WorkingWalletID = workingWalletID;
    }

    public String getMember_ID( ) {
        return Member_ID;
    }

    public void setMember_ID( String member_ID ) {
        Member_ID = member_ID;
    }

    public String getDate( ) {
        return Date;
    }

    public void setDate( String date ) {
        Date = date;
    }

    public String getCr( ) {
        return Cr;
    }

    public void setCr( String cr ) {
        Cr = cr;
    }

    public String getDr( ) {
        return Dr;
    }

    public void setDr( String dr ) {
        Dr = dr;
    }

    public String getNarration( ) {
        return Narration;
    }

    public void setNarration( String narration ) {
        Narration = narration;
    }
}
