/*
 * Manages the app's local SQLite file: onCreate builds the tables, and onUpgrade drops two of them
 * and runs onCreate again. The two insertFast methods bulk-load JSON arrays from the server into a
 * table in one transaction, binding each object's values by position in key order. Smaller helpers
 * read one value, run one statement, empty a table, or seed tbl_series and WalletBalance. The
 * static methods check network state and send parameters to Constants.ServiceUrl through
 * ServiceHandler. Most methods open the database through the overridden getters and close it
 * before they return.
 */
package mobile.twit.twitapp.DataBase;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mobile.twit.twitapp.Services.ServiceHandler;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHandler extends SQLiteOpenHelper {
	public static final String TAG = "DatabaseHandler.java";
	protected static final String DATABASE_NAME = "twit.avsyst";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
	 * file.
	 */
	private static final int DATABASE_VERSION = 11;
	/**
	 * Default target table for the first insertFast overload and for insertNormal; the next three
	 * fields name columns, and insertNormal fills the name and description ones.
	 */
	public String tableName = "MatadarFirstYadi";
	public String fieldObjectId = "id";
	public String fieldObjectName = "name";
	public String fieldObjectDescription = "description";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// One handler serves the UI thread, AsyncTasks and timers at once, and each caller closes the
	// database it got: each call takes a reference of its own, so one close leaves the others open.
	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db = super.getWritableDatabase();
		db.acquireReference();
		return db;
	}

	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		SQLiteDatabase db = super.getReadableDatabase();
		db.acquireReference();
		return db;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// tbl_playGame and tbl_PlayMaster are created without IF NOT EXISTS, so onCreate can only
		// succeed when they are absent; onUpgrade drops them first for that reason. The other
		// tables use IF NOT EXISTS and are left as they are when already present.
		String CREATE_Tbl_playGame = "CREATE TABLE [tbl_playGame]([playID] [INTEGER] unique,[datewithtime] [datetime] NULL,[memberid] [int] NULL,[board] [int] NULL,[number] [int] NULL,[resultstatus] [bit] NULL,[MasterID] [int] NULL)";
		db.execSQL(CREATE_Tbl_playGame);

		String CREATE_Tbl_PlayMaster = "CREATE TABLE [tbl_PlayMaster] ([MasterID] [int] unique,[BoardID] [int] NULL,[Amount] [int] NULL,[Status] [bit] NULL)";
		db.execSQL(CREATE_Tbl_PlayMaster);
		String CREATE_Tbl_Series = "CREATE TABLE IF NOT EXISTS tbl_series ("
				+ "  id integer PRIMARY KEY NOT NULL,"
				+"  srno integer(128) NOT NULL" + ");";
		db.execSQL(CREATE_Tbl_Series);

			String CREATE_Tbl_login ="CREATE TABLE IF NOT EXISTS [tbl_Login_master]("+
				"[UserName] [varchar](50) NOT NULL,"+
				"[Password] [varchar](50) NULL,"+
				"[Role] [int] NULL,"+
				"[Status] [bit] NULL,"+
				"[HRID] [int] NULL,"+
				"[transPassword] [varchar](50) NULL," +
				"MemberId [int] NULL," +
				"MemberName [varchar](500) NULL);";

		db.execSQL(CREATE_Tbl_login);
		String CREATE_Tbl_walletBal ="CREATE TABLE IF NOT EXISTS [WalletBalance]("+
				"[balance] [varchar](50) NOT NULL default '0.0');";
		db.execSQL(CREATE_Tbl_walletBal);
		String CREATE_Tbl_WorkingWalletMaster ="CREATE TABLE IF NOT EXISTS [tbl_WorkingWalletMaster]("+
				"[WorkingWalletID] [int] unique,"+
				"[Member_ID] [int] NULL,"+
				"[Date] [Text] NULL,"+
				"[Cr] [Text] NULL,"+
				"[Dr] [Text] NULL,"+
				"[Narration] [Text] NULL)";
		db.execSQL(CREATE_Tbl_WorkingWalletMaster);
		// Adding Notification Table Fro Notification History

		String CREATE_Tbl_Notification =	"CREATE TABLE IF NOT EXISTS Notification ("
				+ "NotificationID Integer Unique,"
				+ "NotificationDate TEXT,"
				+ "NotificationDetails Text,"
				+ "NotificationTitle Text,"
				+ "OrderID Text,"
				+ "IsRead int default 0)";
		db.execSQL(CREATE_Tbl_Notification);
		String CREATE_Tbl_WalletUpdateRequest = "CREATE TABLE IF NOT EXISTS tbl_WalletUpdateRequest(requestId Integer Unique,memberId Integer," +
				"date Text,dollar Text,transactionId Text,remark Text," +
				"status Integer,modifiedDate DateTime ) ";
		db.execSQL(CREATE_Tbl_WalletUpdateRequest);
		String CREATE_Tbl_WithdrawalRequestMaster = "CREATE TABLE IF NOT EXISTS tbl_WithdrawalRequestMaster(WidrawalID Integer Unique,Member_ID Integer," +
				"Date Text,Amount Text,Status Integer,Type Text,refAddress Text ) ";
		db.execSQL(CREATE_Tbl_WithdrawalRequestMaster);

	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(DatabaseHandler.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
	    // Only these two tables are dropped; the others keep their rows because onCreate skips
	    // tables that already exist, so a column added to one of them in onCreate will not appear
	    // on upgraded devices.
	    db.execSQL("DROP TABLE IF EXISTS tbl_playGame");
		db.execSQL("DROP TABLE IF EXISTS tbl_PlayMaster");

		onCreate(db);
	}

	/**
	 * Loads every object of jsonArray into tableName in one transaction, binding its values by
	 * position in the order its keys come out, so each object's keys must line up with the column
	 * list below. Each value whose key is surname, in any case, is also added to arrayList, and
	 * that same adapter is returned.
	 */
	public ArrayAdapter<String> insertFast(JSONArray jsonArray,ArrayAdapter<String> arrayList) {
		

		String sql = "INSERT OR REPLACE INTO " + tableName + " (" + "SurnameEnglish,AllField,SectionNo,YLocation,AnnualIncome,Building,SectionNoBase,HouseNo,SurnameID,MobileNo,CardNo,ColourNo,FirstNameEnglish,ReCoveryStatus,DubarQuantity,DubarVoter,LTD,ColourName,DubarId,SrNo,Vagalni,Sex,WebUpdation,MotherTongue,SrNoBaseNo,Voted,BuildingSrNo,Is_Survey,HOUSENO_New,Business,EnglishFullName,LNG,SocialImpression,Selected,Is_Visited,PhotoPath,DateOfBirthNotAvailable,Passport,DateOfBirth,YadiBhag,ConstBaseNo,BloodGroup,XLocation,RefNo,ModificationID,CAdd1English,HouseNoEnglish,YadiBhagBaseNo,BoothNo,Age,Other_Info_2,BoothName,FitnessStrength,HuddaNo,ProfessionNo,EducationNo,BuildingEnglish,PhoneNo,Karyakarta,SexEnglish,DubarNo,FullName,BhagNo,AadharCardNo,FirstName,CastName,Other_Info_1,RationCardType,IsEdited,MiddleNameEnglish,CastNo,AffPerCnt,YearID,Relation,AlphabataNo,OtherDetails,ConstNo,Gaon,EMailId,RefrencePerson,CAdd1,SanghatanaNo,Status,NewSectionNo,Education,FamilyNo,MiddleName,Gan_No,RelationEnglish,Surname,AddressChanged" + " ) " + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?" + ")"
				+ "";

		SQLiteDatabase db = getWritableDatabase();
		// Compile your code into a SQLiteStatement.
		SQLiteStatement statement = db.compileStatement(sql);
		db.beginTransactionNonExclusive();

		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Iterator<String> temp = jsonObject.keys();
				// Bind indices in SQLite start at 1, so the first key binds to the first column,
				// the third key to the third, and so on.
				int counter = 1;
				String key ;
				while (temp.hasNext()) {
					key = temp.next();
					statement.bindString(counter++, jsonObject.getString(key));
					if (key.equalsIgnoreCase("surname"))
						arrayList.add(jsonObject.getString(key));
				}
				// Executes the statement
				statement.execute();
				// Clear the bindings and get ready to insert a new session
				statement.clearBindings();
			}
		} catch (JSONException e) {
			// A malformed object stops the loop but is not rolled back: execution falls through to
			// setTransactionSuccessful, so objects before it are committed and those after it are
			// not loaded.
			Log.e(TAG, e.getMessage());
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
			// a row that fails stores none of the others either
			db.endTransaction();
			db.close();
			return arrayList;
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		return arrayList;
	}

	/**
	 * Picks the column list for one of the known table names and loads jsonArray into that table
	 * in one transaction. It returns true when the batch commits and false on a SQL or other
	 * failure inside the loop. As in the other overload, values bind in key order, so each
	 * object's keys must come in the same order as the columns listed for its case.
	 */
	public boolean insertFast(JSONArray jsonArray, String tableName) {


		String sql = "";
		SQLiteDatabase db=null;
		try {
			switch(tableName)
			{
				case "tbl_playGame":
					sql = "INSERT OR REPLACE INTO " + tableName + "(playID,datewithtime,memberid,board,number,resultstatus,MasterID) VALUES (?,?,?,?,?,?,?)";
				break;
				case "tbl_PlayMaster":
					sql = "INSERT OR REPLACE INTO " + tableName + "(MasterID,BoardID,Amount,Status) VALUES (?,?,?,?)";
					break;
				case "tbl_Login_master":
					sql = "INSERT OR REPLACE INTO " + tableName + "(UserName ,Password,Role ,Status ,HRID ," +
							"transPassword,MemberId,MemberName" + ") " +
							"VALUES (?,?,?,?,?,?,?,?)";
					break;
				case "tbl_WorkingWalletMaster":
					sql = "INSERT OR REPLACE INTO " + tableName + "(WorkingWalletID ,Member_ID,Date ,Cr ," +
							"Dr ,Narration" + ") " +
							"VALUES (?,?,?,?,?,?)";
					break;
				case "Notification":
					sql = "INSERT OR REPLACE INTO " + tableName + "( "+
							" NotificationID  "+
							",NotificationDate "+
							",NotificationDetails "+
							",NotificationTitle "+
							",OrderID"+
							",IsRead "+
							" ) "+
							"   VALUES (?,?,?,?,?,?)";
					break;
				case "tbl_WalletUpdateRequest":
					sql = "INSERT OR REPLACE INTO " + tableName + "(requestId ,memberId ," +
							"date ,dollar ," +
							"transactionId ,remark ," +
							"status ,modifiedDate" +
							") VALUES (?,?,?,?,?,?,?,?)";
					break;
				case "tbl_WithdrawalRequestMaster":
					sql = "INSERT OR REPLACE INTO " + tableName + "(WidrawalID ,Member_ID ," +
							"Date ,Amount ," +
							"Status ,Type ,refAddress" +
							" ) VALUES (?,?,?,?,?,?,?)";
					break;

			}
			// The database is opened only after the SQL text has been chosen, inside the try whose
			// finally closes it.
			db = this.getWritableDatabase();
			// Compile your code into a SQLiteStatement.
			SQLiteStatement statement = db.compileStatement(sql);
			db.beginTransactionNonExclusive();

			JSONObject jsonObject;
			Iterator<String> temp;
			String key;
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						jsonObject = jsonArray.getJSONObject(i);
						temp = jsonObject.keys();
						int counter = 1;
						while (temp.hasNext()) {
							key = temp.next();
							// Every value is bound as text, and SQLite's column affinity turns
							// numeric text into numbers for the int columns.
							statement.bindString(counter++, jsonObject.getString(key));
						}

						// Executes the statement
						statement.execute();
						// Clear the bindings and get ready to insert a new session
						statement.clearBindings();
					} catch (JSONException e) {
						// A JSON error skips only that object; the loop and the transaction go on
						// with the next one.
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				// a row that fails stores none of the others either
				db.endTransaction();
				// The finally below still closes db on this early return.
				return false;
			}
			db.setTransactionSuccessful();
			db.endTransaction();

		}
		catch(SQLException e)
		{e.printStackTrace();
			Log.e(TAG, "insertFast: "+e.getMessage() );
		return false;
		}
		finally {
			if(db != null)
			db.close();
		}
		return true;
	}

	/**
	 * Inserts numberOfTimes rows into tableName with numbered text; for example, i = 2 gives name
	 * "Name # 2" and description "Description # 2". A count of zero or less inserts nothing, and
	 * exceptions are printed and then ignored.
	 */
	public void insertNormal(int numberOfTimes) {
		try {
			SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
			ContentValues values;
			for (int i = 1; i <= numberOfTimes; i++) {
				values = new ContentValues();
				values.put(fieldObjectName, "Name # " + i);
				values.put(fieldObjectDescription, "Description # " + i);
				sqLiteDatabase.insert(tableName, null, values);
			}
			sqLiteDatabase.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empties the table but keeps the table itself; the name goes into the SQL text as it is, so
	 * it must be the name of an existing table.
	 */
	public void deleteRecords(String tableName) {
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		sqLiteDatabase.execSQL("delete from " + tableName);
		sqLiteDatabase.close();
	}
	/**
	 * Seeds tbl_series with srno 1 to 100 when it is empty and returns the row count seen before
	 * seeding. The first call gives 0, and later calls give 100 as long as nothing else changes
	 * the table.
	 */
	public int countRecords()
	{
		int counter =-1;
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		Cursor cursor = sqLiteDatabase.rawQuery("SELECT count(*) from  " + "tbl_series ", null);
		cursor.moveToFirst();
		counter = cursor.getInt(0);
		if (counter <= 0) {
			for (int i = 1; i <= 100; i++) {
				sqLiteDatabase.execSQL("insert into tbl_series(srno) values(" + i + ");");
			}
		}
		cursor.close();
		sqLiteDatabase.close();
		return counter;
	}
	/**
	 * Makes sure WalletBalance has a row by inserting a balance of 0 when the table is empty. It
	 * returns the count found before that insert, so 0 means a row was just created.
	 */
	public int UpdateBalance()
	{
		int counter =-1;
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		Cursor cursor = sqLiteDatabase.rawQuery("SELECT count(*) from  " + "WalletBalance ", null);
		cursor.moveToFirst();
		counter = cursor.getInt(0);
		if (counter <= 0) {

				sqLiteDatabase.execSQL("insert into WalletBalance(balance) values(" + 0 + ");");

		}
		cursor.close();
		sqLiteDatabase.close();
		return counter;
	}
	public void getMaxRecord(String tableName, String fieldName,Object e) {
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		Cursor cursor = sqLiteDatabase.rawQuery("SELECT MAX(" + fieldName + ") from " + tableName, null);
		cursor.moveToFirst();
		String count = "" + cursor.getInt(0);
		cursor.close();
		sqLiteDatabase.close();
	}

	/**
	 * Returns the first column of the first row of sql as text. With no rows, or on any exception,
	 * the result is an empty string, and a NULL value comes back as null.
	 */
	public String getSingleRecord(String sql) {
		SQLiteDatabase sqLiteDatabase;
		Cursor cursor ;
		String result = "";
		try {
			sqLiteDatabase = this.getWritableDatabase();
			cursor = sqLiteDatabase.rawQuery(sql, null);
			if (cursor.moveToNext()) {

				result = cursor.getString(0);
			}
			cursor.close();

			sqLiteDatabase.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Runs one statement that returns no rows; failures are printed and not reported to the
	 * caller.
	 */
	public void runSingleRecord(String sql) {
		SQLiteDatabase sqLiteDatabase;
		try {
			sqLiteDatabase = this.getWritableDatabase();
			sqLiteDatabase.execSQL(sql);

			sqLiteDatabase.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when at least one WIFI or MOBILE network is connected; other network types are
	 * not counted.
	 */
	public static boolean isConnected(Activity activity) {

		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info[] = connectivity.getAllNetworkInfo();
		boolean wifi = false, mobile = false;
		for (NetworkInfo networkInfo : info) {
			if (networkInfo.getTypeName().equalsIgnoreCase("WIFI")) {
				if (networkInfo.isConnected()) {
					wifi = true;
				}
			}
			if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
				if (networkInfo.isConnected()) {
					mobile = true;
				}
			}
		}
		if (wifi == true || mobile == true) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sends the pairs paramsStr[i]=paramsVal[i] to Constants.ServiceUrl through ServiceHandler,
	 * using GET when methodType is "get" in any case and POST for anything else. If the arrays
	 * differ in length nothing is sent, and that case, like any exception, returns "".
	 */
	public static String sendDataThrService(String[] paramsStr, String[] paramsVal, String methodType, boolean showAlert) {
		String result = "";
		try {
			if (paramsStr.length == paramsVal.length) {
				ServiceHandler serviceHandler = new ServiceHandler();
				int param;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				for (param = 0; param < paramsStr.length; param++)
					params.add(new BasicNameValuePair(paramsStr[param], paramsVal[param]));
				result = serviceHandler.makeServiceCall(Constants.ServiceUrl, methodType.equalsIgnoreCase("get") ? ServiceHandler.GET : ServiceHandler.POST, params);
			}
		} catch (Exception e) {
			Log.e("TAG", "sendDataThrService --> " + e.getMessage());
			result = "";
		}
		return result;
	}
}
