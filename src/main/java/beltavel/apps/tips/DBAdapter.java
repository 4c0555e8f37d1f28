/*
 * Wraps the app's single SQLite database behind one adapter object. CREATE strings define its
 * thirteen tables, and a nested SQLiteOpenHelper builds them on first use or migrates an older
 * file. Public methods then insert, delete, query and update rows. A caller constructs the adapter
 * with a Context, calls open() to get the writable handle stored in db, runs any mix of data
 * methods, then calls close(). Every data method goes through that one shared handle, so none may
 * run before open(). Queries hand back Android Cursors that the caller reads and closes, and most
 * are already moved to their first row.
 */
package beltavel.apps.tips;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Column constants are grouped per table, but several groups repeat the same string (for example
 * "_id", "codigo", "descripcion", "mult"), and methods mix constants across groups: KEY_PROWID
 * serves codaltips, cltstips and transtips, and KEY_CODSOL serves postips. Changing one constant's
 * value can therefore change the column used for another table.
 */
public class DBAdapter {
	/**
	 * Columns of prvstips, matching DATABASE_CREATEPRVS. Their string values repeat those of the
	 * cltstips group further down.
	 */
	public static final String KEY_ROWIDP = "_id";
	public static final String KEY_NUMEROP = "numero";
	public static final String KEY_NOMBREP = "nombre";
	public static final String KEY_DIRECCIONP = "direccion";
	public static final String KEY_CIUDADP = "ciudad";
	public static final String KEY_ESTADOP = "estado";
	public static final String KEY_CODIGOPOSTALP = "codigopostal";
	public static final String KEY_RFCP = "rfc";
	public static final String KEY_TELEFONOP = "telefono";
	public static final String KEY_CONTACTO1P = "contacto1";
	public static final String KEY_SALDOP = "saldo";
	public static final String KEY_DICP = "dic";
	public static final String KEY_EMAILP = "email";
	public static final String KEY_CURPP = "curp";
	public static final String KEY_CODALTP = "codaltp";

	/**
	 * Columns of codaltips. codigo is the column getAltCodes joins to mnlustips.codigo.
	 */
	public static final String KEY_ROWIDCA = "_id";
	public static final String KEY_CODIGO = "codigo";
	public static final String KEY_CODALT = "codalt";
	public static final String KEY_MULT = "mult";
	public static final String KEY_UNI = "unidad";

	/**
	 * Columns of rloadtips, written by insertItemrload and read back in full by getAllItemsrload.
	 */
	public static final String KEY_ROWIDRL = "_id";
	public static final String KEY_RLCODSOL = "rlcodsol";
	public static final String KEY_RLCODE = "rlcode";
	public static final String KEY_RLCANT = "rlcant";
	public static final String KEY_RLMULT = "rlmult";
	public static final String KEY_RLDESC = "rldesc";

	/**
	 * Columns of corteztips, filled only through insertItemcortez.
	 */
	public static final String KEY_ROWIDCZ = "_id";
	public static final String KEY_ZNO = "zno";
	public static final String KEY_STOREZ = "storez";
	public static final String KEY_DATIZ = "datiz";
	public static final String KEY_CANCTR = "canctr";
	public static final String KEY_CANTOT = "cantot";
	public static final String KEY_VTACTR = "vtactr";
	public static final String KEY_VTATOT = "vtatot";

	/**
	 * Columns of salesrtips, one row per sale line. ticket groups lines, dati is compared with
	 * datetime() in the report queries, and paym decides which getsalesxpaym sum a line counts
	 * toward.
	 */
	public static final String KEY_ROWIDSR = "_id";
	public static final String KEY_TICKET = "ticket";
	public static final String KEY_STORE = "store";
	public static final String KEY_POSNO = "posno";
	public static final String KEY_CUST = "cust";
	public static final String KEY_DATI = "dati";
	public static final String KEY_CODIGOPSR = "codigopsr";
	public static final String KEY_CODSOL = "codsol";
	public static final String KEY_MULTSSR = "multsr";
	public static final String KEY_QTY = "qty";
	public static final String KEY_DESC = "desc";
	public static final String KEY_AMT = "amt";
	public static final String KEY_UNIT = "unit";
	public static final String KEY_PAGADO = "pagado";
	public static final String KEY_REF = "ref";	
	public static final String KEY_PAYM = "paym";	

	/**
	 * Columns of cltstips. The customer queries select all twenty-nine in this order, so code
	 * reading those cursors by index depends on it.
	 */
	public static final String KEY_ROWIDC = "_id";
	public static final String KEY_NUMEROC = "numero";
	public static final String KEY_NOMBREC = "nombre";
	public static final String KEY_DIRECCIONC = "direccion";
	public static final String KEY_CIUDADC = "ciudad";
	public static final String KEY_ESTADOC = "estado";
	public static final String KEY_CODIGOPOSTALC = "codigopostal";
	public static final String KEY_RFCC = "rfc";
	public static final String KEY_TELEFONOC = "telefono";
	public static final String KEY_CONTACTO1C = "contacto1";
	public static final String KEY_SALDOC = "saldo";
	public static final String KEY_DICC = "dic";
	public static final String KEY_EMAILC = "email";
	public static final String KEY_CURPC = "curp";
	public static final String KEY_EMBARCARAC = "embarcara";
	public static final String KEY_DIRECCIONEC = "direccione";
	public static final String KEY_CIUDADEC = "ciudade";
	public static final String KEY_ESTADOEC = "estadoe";
	public static final String KEY_CPEC = "cpe";
	public static final String KEY_VIAEC = "viae";
	public static final String KEY_PARAMSC = "params";
	public static final String KEY_LIM_CREDC = "lim_cred";
	public static final String KEY_CODALTC = "codaltc";
	public static final String KEY_COLONIAC = "colonia";
	public static final String KEY_NUM_EXTC = "num_ext";
	public static final String KEY_NUM_INTC = "num_int";
	public static final String KEY_COLONIAEMBC = "coloniaemb";
	public static final String KEY_NUM_EXTEMBC = "num_extemb";
	public static final String KEY_NUM_INTEMBC = "num_intemb";
	
	/**
	 * Columns of mnlustips. KEY_ROWIDMNLUS holds the same "_id" that the product queries reach
	 * through KEY_PROWID.
	 */
	public static final String KEY_ROWIDMNLUS = "_id";
	public static final String KEY_P1 = "p1";
	public static final String KEY_P2 = "p2";
	public static final String KEY_P3 = "p3";
	public static final String KEY_P4 = "p4";
	public static final String KEY_P5 = "p5";
	public static final String KEY_R1 = "r1";
	public static final String KEY_R2 = "r2";
	public static final String KEY_R3 = "r3";
	public static final String KEY_R4 = "r4";
	public static final String KEY_R5 = "r5";
	public static final String KEY_MR = "mr";
	public static final String KEY_UC1 = "uc1";
	public static final String KEY_UC2 = "uc2";
	public static final String KEY_UC3 = "uc3";
	public static final String KEY_F1 = "f1";
	public static final String KEY_F2 = "f2";
	public static final String KEY_F3 = "f3";
	public static final String KEY_INVTIPS = "invtips";
	
	public static final String KEY_UNIDAD = "unidad";

	/**
	 * invruta and invrutaini hold the current and starting route inventory of a product;
	 * updatecopyact2ini copies the first into the second, and the version-1 upgrade does the same.
	 */
	public static final String KEY_INVRUTA = "invruta";
	
	public static final String KEY_INVRUTAINI = "invrutaini";

	/**
	 * More mnlustips columns. depto, tv, tc and basts are written only by insertItemmnlus and the
	 * version-1 upgrade, never by updateItemmnlus1.
	 */
	public static final String KEY_DESCRIPCION = "descripcion";
	public static final String KEY_CODIGOP = "codigo";
	public static final String KEY_DEPTO = "depto";
	public static final String KEY_TV = "tv";
	public static final String KEY_TC = "tc";
	public static final String KEY_BASTS = "basts";
	public static final String KEY_PROV1 = "prov1";
	public static final String KEY_PROV2 = "prov2";
	public static final String KEY_PROV3 = "prov3";
	public static final String KEY_LOC = "loc";
	
	/**
	 * Columns of postips, one row per order line. localno ties the lines of one local order
	 * together and is the key the group, update and delete methods use.
	 */
	public static final String KEY_PROWID = "_id";
	public static final String KEY_PCODSOL = "codsol";
	public static final String KEY_PCANTIDAD = "cantidad";
	public static final String KEY_PPRECIOU = "preciou";
	public static final String KEY_PDESCRIPCION = "descripcion";
	public static final String KEY_PMULT = "mult";
	public static final String KEY_PEXTPRICE = "extprice";
	public static final String KEY_PCODIGO = "codigo";
	public static final String KEY_PFACTAX = "factax";
	public static final String KEY_PONO = "pono";
	public static final String KEY_POSTATUS = "postatus";
	public static final String KEY_PCUSTNO = "pcustno";
	public static final String KEY_LOCALNO = "localno";
	public static final String KEY_FECHA = "fecha";
	public static final String KEY_NOTA1 = "nota1";
	public static final String KEY_NOTA2 = "nota2";
	public static final String KEY_NOTA3 = "nota3";
	
	/**
	 * Columns of transtips, the line list edited by updatetrans1, the discount updates and
	 * settransacnotes.
	 */
	public static final String KEY_TRANID = "_id";
	public static final String KEY_TCODSOL = "codsol";
	public static final String KEY_TCANTIDAD = "cantidad";
	public static final String KEY_TPRECIOU = "preciou";
	public static final String KEY_TDESCRIPCION = "descripcion";
	public static final String KEY_TMULT = "mult";
	public static final String KEY_TEXTPRICE = "extprice";
	public static final String KEY_TCODIGO = "codigo";
	public static final String KEY_TFACTAX = "factax";
	public static final String KEY_TCUSTNO = "tcustno";
	public static final String KEY_NOTE1 = "note1";
	public static final String KEY_NOTE2 = "note2";
	public static final String KEY_NOTE3 = "note3";
	
	/**
	 * Columns of sanordersfrs. Rows sharing docnoso form one document, and statusso is what
	 * getAllSanPosAv filters on and updatestssanofrs sets.
	 */
	public static final String KEY_ROWIDSO = "_id";
	public static final String KEY_DOCNOSO = "docnoso";
	public static final String KEY_CUSTSO = "custso";
	public static final String KEY_DATISO = "datiso";
	public static final String KEY_CODIGOPSRSO = "codigopsrso";
	public static final String KEY_CODSOLSO = "codsolso";
	public static final String KEY_MULTSRSO = "multsrso";
	public static final String KEY_QTYSO = "qtyso";
	public static final String KEY_AMTSO = "amtso";
	public static final String KEY_DESCSO = "descso";
	public static final String KEY_UNITSO = "unitso";
	public static final String KEY_REFSO = "refso";
	public static final String KEY_NOTE1SO = "note1so";
	public static final String KEY_NOTE2SO = "note2so";
	public static final String KEY_NOTE3SO = "note3so";
	public static final String KEY_STATUSSO = "statusso";
	public static final String KEY_FECHAENTSO = "fechaentso";
	public static final String KEY_TAX1SO = "tax1so";
	public static final String KEY_TAX2SO = "tax2so";
	public static final String KEY_TAX3SO = "tax3so";
	public static final String KEY_TAX4SO = "tax4so";
	public static final String KEY_TAX5SO = "tax5so";
	public static final String KEY_TAX6SO = "tax6so";
	public static final String KEY_TAX7SO = "tax7so";
	public static final String KEY_TAX8SO = "tax8so";
	public static final String KEY_TAX9SO = "tax9so";
	public static final String KEY_SALESMSO = "salesmso";
	
	/**
	 * Columns of picount. Its codigo is the primary key, so each code can appear only once.
	 */
	public static final String PIC_CODIGO = "codigo";
	public static final String PIC_DESCRIPCION = "descripcion";
	public static final String PIC_CANTIDAD = "cantidad";
	public static final String PIC_ALMACEN = "almacen";

	/**
	 * Columns of storetransfer. consec groups rows so deleteItemrStrTraxCon can remove a whole
	 * group at once.
	 */
	public static final String TRA_ROWID = "_id";
	public static final String TRA_CODIGOSOL = "codigosol";
	public static final String TRA_CODIGO = "codigo";
	public static final String TRA_CANTIDAD = "cantidad";
	public static final String TRA_DESCRIPCION = "descripcion";
	public static final String TRA_CONSEC = "consec";
	public static final String TRA_MULTI = "multi";	

	/**
	 * Log tag used by onUpgrade.
	 */
	private static final String TAG = "DBAdapter";

	/**
	 * File name handed to SQLiteOpenHelper, which places it in the app's database directory.
	 */
	private static final String DATABASE_NAME = "tips.db";
	/**
	 * The CREATE strings below spell these table names out literally. Renaming a constant here
	 * without editing its CREATE string points the methods at a table that does not exist.
	 */
	private static final String DATABASE_AUDITRS = "auditrs";
	private static final String DATABASE_TABLEMNLUS = "mnlustips";
	private static final String DATABASE_TABLECODALTS = "codaltips";
	private static final String DATABASE_TABLEPRVS = "prvstips";
	private static final String DATABASE_TABLECLTS = "cltstips";
	private static final String DATABASE_TABLESR = "salesrtips";
	private static final String DATABASE_CORTEZ = "corteztips";
	private static final String DATABASE_RLOADT = "rloadtips";
	private static final String DATABASE_TRANACC = "transtips";
	private static final String DATABASE_PORDERS = "postips";
	private static final String DATABASE_PICOUNT = "picount";
	private static final String DATABASE_STORETRANSFER = "storetransfer";
	private static final String DATABASE_SANORDERSFRS = "sanordersfrs";

	/**
	 * SQLiteOpenHelper compares this with the version stored in the file: a new file runs onCreate
	 * and an older one runs onUpgrade. Raising it needs a matching new case in onUpgrade and the
	 * same change in the CREATE strings, since new installs never pass through onUpgrade.
	 */
	private static final int DATABASE_VERSION = 5;

	/**
	 * picount keys rows by codigo and has no _id column, so its cursors cannot be bound directly
	 * to a CursorAdapter, which needs a column named _id.
	 */
	private static final String DATABASE_CREATEPICOUNT = "create table picount (codigo text not null primary key, descripcion text, cantidad Double, almacen integer);";

	/**
	 * transtips has no order number or status, only the customer number tcustno and three notes
	 * besides the line columns.
	 */
	private static final String DATABASE_CREATETRANSACC = "create table transtips (_id integer primary key autoincrement, codsol text, "
			+ "cantidad Double, preciou Double, descripcion text, mult Double, extprice Double,"
			+ " codigo text, factax Double, tcustno integer, note1 text, note2 text, note3 text);";

	/**
	 * postips repeats the transtips line columns and adds pono, postatus, pcustno, localno and
	 * fecha. fecha must be text that SQLite's datetime() can parse, or the date-range queries skip
	 * the row.
	 */
	private static final String DATABASE_CREATEPOS = "create table postips (_id integer primary key autoincrement, codsol text, "
			+ "cantidad Double, preciou Double, descripcion text, mult Double, extprice Double, codigo text, "
			+ "factax Double, pono integer, postatus integer, pcustno integer, localno integer, fecha text, nota1 text, nota2 text, nota3 text);";
	/**
	 * auditrs has no KEY_ constants beyond posno. insertItemauditrs and getaudittxrdate name its
	 * columns as literals, so they must stay in step with this string.
	 */
	private static final String DATABASE_CREATEAUDITRS = "create table auditrs (_id integer primary key autoincrement, posno text, ticketno integer,"
			+ " date text, content text, type integer);";
	/**
	 * rloadtips holds plain lines with no grouping column.
	 */
	private static final String DATABASE_CREATERLOADT = "create table rloadtips (_id integer primary key autoincrement, "
			+ "rlcodsol text, rlcode text , rlcant Double, rlmult Double, rldesc text);";

	/**
	 * numero and nombre are NOT NULL, so an insert with either null makes db.insert return -1.
	 * numero is text, which shapes how it compares in getAllNewCust, getVendorName and the joins.
	 */
	private static final String DATABASE_CREATECLTS = "create table cltstips(_id integer primary key autoincrement, "
			+ "numero text not null, nombre text not null, direccion text, ciudad text, estado text, codigopostal text,"
			+ " rfc text,telefono text, contacto1 text, saldo text , dic text, email text,curp text, embarcara text,"
			+ " direccione text, ciudade text, estadoe text,cpe text, viae text, params text, lim_cred text, codaltc text,"
			+ "colonia text, num_ext text, num_int text, coloniaemb text, num_extemb text,num_intemb text);";

	/**
	 * corteztips stores counters as integers and totals as Double.
	 */
	private static final String DATABASE_CREATECORTEZ = "create table corteztips (_id integer primary key autoincrement, "
			+ "zno integer, storez text , datiz text, canctr integer, cantot Double, vtactr integer, vtatot Double);";

	/**
	 * For files older than version 3, paym is added by the onUpgrade step for case 2.
	 */
	private static final String DATABASE_CREATESALER = "create table salesrtips (_id integer primary key autoincrement, ticket integer, store text , "
			+ "posno integer, cust text, dati text, codigopsr text, codsol text, multsr Double, qty Double, amt Double, desc text, unit text,"
			+ "pagado Double, ref integer, paym integer);";

	/**
	 * codigo has no unique constraint, so an update keyed on codigo can change several rows and a
	 * lookup by code can return more than one.
	 */
	private static final String DATABASE_CREATEMNLUS = "create table mnlustips (_id integer primary key autoincrement, "
			+ "codigo text not null, descripcion text not null, p1 Double, p2 Double, p3 Double, p4 Double, p5 Double, "
			+ "r1 Double, r2 Double, r3 Double, r4 Double, r5 Double, mr Double, "
			+ "uc1 Double, uc2 Double, uc3 Double, f1 text, f2 text, f3 text, "
			+ "invtips Double, unidad text, invruta Double, invrutaini Double, depto integer, tv integer, tc integer, basts integer,"
			+ " prov1 int, prov2 int, prov3 int, loc text"
			 + ")";
	
	/**
	 * codalt is NOT NULL but not unique, so getItemcodalt may return several rows, and callers see
	 * the first.
	 */
	private static final String DATABASE_CREATECODALTS = "create table codaltips (_id integer primary key autoincrement, codalt text not null, codigo text not null, mult Double, unidad text);";

	/**
	 * prvstips shares its first fourteen columns with cltstips and adds codaltp.
	 */
	private static final String DATABASE_CREATEPRVS = "create table prvstips (_id integer primary key autoincrement, "
			+ "numero text not null, nombre text not null, direccion text, ciudad text, estado text, codigopostal text,"
			+ "rfc text, telefono text, contacto1 text, saldo text, dic text,email text, "
			+ "curp text, codaltp text);";

	/**
	 * codigo is NOT NULL here, so insertItemStotransfer with a null code returns -1.
	 */
	private static final String DATABASE_CREATESTORETRANSFER = "create table storetransfer (_id integer primary key autoincrement, consec integer, "
			+ "codigo text not null, codigosol text, descripcion text, cantidad Double, multi Double);";
	/**
	 * sanordersfrs is created both by onCreate and by the version-1 upgrade step, so these two
	 * must stay identical.
	 */
	private static final String DATABASE_CREATESANORDERSFRS = "create table sanordersfrs (_id integer primary key autoincrement, docnoso integer, "
			+ "custso integer, datiso text, codigopsrso text, codsolso text, multsrso Double, qtyso Double, amtso Double, descso text, unitso text, "
			+ "refso text, note1so text, note2so text, note3so text, statusso integer, fechaentso text, tax1so Double, tax2so Double, tax3so Double, "
			+ "tax4so Double, tax5so Double, tax6so Double, tax7so Double, tax8so Double, tax9so Double, salesmso integer);";
	/**
	 * Context handed to the helper; it lives as long as the adapter.
	 */
	private final Context context;

	/**
	 * Helper that owns the database file; it opens nothing until open() asks for the writable
	 * database.
	 */
	private DatabaseHelper DBHelper;
	/**
	 * Writable handle set by open(). Every data method dereferences it, so calling one before
	 * open() throws NullPointerException.
	 */
	private SQLiteDatabase db;

	/**
	 * Only builds the helper; no file is created or opened here.
	 */
	public DBAdapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	/**
	 * Creates the schema in a new file and migrates older files, driven by DATABASE_NAME and
	 * DATABASE_VERSION.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * A null factory makes SQLiteOpenHelper use the default cursor factory.
		 */
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Runs once, when the file does not exist yet. It builds the whole schema from the CREATE
		 * strings, so those must always describe the newest version.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL(DATABASE_CREATEMNLUS);
			db.execSQL(DATABASE_CREATECODALTS);
			db.execSQL(DATABASE_CREATECLTS);
			db.execSQL(DATABASE_CREATEPRVS);
			db.execSQL(DATABASE_CREATESALER);
			db.execSQL(DATABASE_CREATECORTEZ);
			db.execSQL(DATABASE_CREATERLOADT);
			db.execSQL(DATABASE_CREATETRANSACC);
			db.execSQL(DATABASE_CREATEPOS);
			db.execSQL(DATABASE_CREATEAUDITRS);
			db.execSQL(DATABASE_CREATEPICOUNT);
			db.execSQL(DATABASE_CREATESTORETRANSFER);
			db.execSQL(DATABASE_CREATESANORDERSFRS);
		}

		/**
		 * Every step only adds columns or a table, so existing rows are kept. Example: a file at
		 * version 3 enters case 3, adds _id and the three prov columns, then continues into case 4
		 * and adds loc. An oldVersion outside 1 to 4 matches no case and nothing changes.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will maintain all old data");
			// cases fall through so every step after the old version is applied
			switch (oldVersion) {
			// A version-1 file gets five mnlustips columns, a backfill of them and the
			// sanordersfrs table.
			case 1: 
					db.execSQL("ALTER TABLE mnlustips ADD COLUMN invrutaini Double");
					db.execSQL("ALTER TABLE mnlustips ADD COLUMN depto integer");
					db.execSQL("ALTER TABLE mnlustips ADD COLUMN tv integer");
					db.execSQL("ALTER TABLE mnlustips ADD COLUMN tc integer");
					db.execSQL("ALTER TABLE mnlustips ADD COLUMN basts integer");
					// Added columns start as NULL, so existing products are filled here:
					// invrutaini takes the current invruta, depto, tv and tc become 1, and basts
					// becomes 0.
					db.execSQL("update mnlustips set invrutaini=invruta" +
							", depto=1, tv=1, tc=1, basts=0");
					db.execSQL(DATABASE_CREATESANORDERSFRS);

			// Rows already in salesrtips keep NULL in paym. paym=N is not true for NULL, so these
			// rows fall outside every getsalesxpaym sum.
			case 2:
					db.execSQL("ALTER TABLE salesrtips ADD COLUMN paym INTEGER");									
			// Existing mnlustips rows get NULL in all four added columns.
			case 3:
					db.execSQL("ALTER TABLE mnlustips ADD COLUMN _id integer");
					db.execSQL("ALTER TABLE mnlustips ADD COLUMN prov1 integer");
					db.execSQL("ALTER TABLE mnlustips ADD COLUMN prov2 integer");
					db.execSQL("ALTER TABLE mnlustips ADD COLUMN prov3 integer");
			// Adds loc, the last step before DATABASE_VERSION 5.
			case 4:
					db.execSQL("ALTER TABLE mnlustips ADD COLUMN loc text");
			}
		}
	}

	// ---opens the database---
	public DBAdapter open() throws SQLException {
		// On the first call getWritableDatabase creates or upgrades the file, running the helper's
		// onCreate or onUpgrade, and it throws if the file cannot be opened. Returning this lets a
		// caller write new DBAdapter(ctx).open().
		db = DBHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closes the helper's database. db still holds the old reference, so open() must run again
	 * before any further data call.
	 */
	public void close() {
		DBHelper.close();
	}

	// ---accepts a value given either bare or as a quoted SQL literal---
	private static String literalValue(String s) {
		// null and one-character values are returned unchanged.
		if (s != null && s.length() >= 2) {
			char q = s.charAt(0);
			// Only a matching pair of quotes is stripped. "'AB''C'" becomes AB'C and "\"X\"\"Y\""
			// becomes X"Y, while "'ABC" or "'ABC\"" comes back as given.
			if ((q == '\'' || q == '"') && s.charAt(s.length() - 1) == q) {
				// A doubled quote of the same kind inside collapses to one, undoing SQL literal
				// escaping; the other quote kind is left alone.
				return s.substring(1, s.length() - 1).replace("" + q + q, "" + q);
			}
		}
		return s;
	}

	// ---insert a product into mnlustips---
	public long insertItemmnlus(String codigo, String descripcion, Double p1,
			Double p2, Double p3, Double p4, Double p5, Double r1, Double r2,
			Double r3, Double r4, Double r5, Double mr, Double uc1, Double uc2,
			Double uc3, String f1, String f2, String f3, Double invtips,
			String unidad, Double invruta, Double invrutaini, int depto, int tv, int tc,
			int basts, int prov1, int prov2, int prov3, String loc) {
		// Every column is set, so none falls back to a default. db.insert returns the new row id,
		// or -1 when SQLite rejects the row, for example when codigo or descripcion is null.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_CODIGOP, codigo);
		initialValues.put(KEY_DESCRIPCION, descripcion);
		initialValues.put(KEY_P1, p1);
		initialValues.put(KEY_P2, p2);
		initialValues.put(KEY_P3, p3);
		initialValues.put(KEY_P4, p4);
		initialValues.put(KEY_P5, p5);
		initialValues.put(KEY_R1, r1);
		initialValues.put(KEY_R2, r2);
		initialValues.put(KEY_R3, r3);
		initialValues.put(KEY_R4, r4);
		initialValues.put(KEY_R5, r5);
		initialValues.put(KEY_MR, mr);
		initialValues.put(KEY_UC1, uc1);
		initialValues.put(KEY_UC2, uc2);
		initialValues.put(KEY_UC3, uc3);
		initialValues.put(KEY_F1, f1);
		initialValues.put(KEY_F2, f2);
		initialValues.put(KEY_F3, f3);
		initialValues.put(KEY_INVTIPS, invtips);
		initialValues.put(KEY_UNI, unidad);
		initialValues.put(KEY_INVRUTA, invruta);
		initialValues.put(KEY_INVRUTAINI, invrutaini);
		initialValues.put(KEY_DEPTO, depto);
		initialValues.put(KEY_TV, tv);
		initialValues.put(KEY_TC, tc);
		initialValues.put(KEY_BASTS, basts);
		initialValues.put(KEY_PROV1, prov1);
		initialValues.put(KEY_PROV2, prov2);
		initialValues.put(KEY_PROV3, prov3);
		initialValues.put(KEY_LOC, loc);
		return db.insert(DATABASE_TABLEMNLUS, null, initialValues);
	}

	// ---insert a sale line into salesrtips---
	public long insertItemsaler(int ticket, String store, int posno,
			String cust, String dati, String codigopsr, String codsol,
			Double multsr, Double qty, Double amt, String desc, String unit,
			Double pagado, int ref, int paym) {
		// ticket, posno, ref and paym are ints and always get a value, while a null Double stores
		// SQL NULL. Returns the row id, or -1 if the insert fails.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_TICKET, ticket);
		initialValues.put(KEY_STORE, store);
		initialValues.put(KEY_POSNO, posno);
		initialValues.put(KEY_CUST, cust);
		initialValues.put(KEY_DATI, dati);
		initialValues.put(KEY_CODIGOPSR, codigopsr);
		initialValues.put(KEY_CODSOL, codsol);
		initialValues.put(KEY_MULTSSR, multsr);
		initialValues.put(KEY_QTY, qty);
		initialValues.put(KEY_AMT, amt);
		initialValues.put(KEY_DESC, desc);
		initialValues.put(KEY_UNIT, unit);
		initialValues.put(KEY_PAGADO, pagado);
		initialValues.put(KEY_REF, ref);
		initialValues.put(KEY_PAYM, paym);
		return db.insert(DATABASE_TABLESR, null, initialValues);
	}

	// ---insert a record into corteztips---
	public long insertItemcortez(int zno, String storez, String datiz,
			int canctr, Double cantot, int vtactr, Double vtatot) {
		// Returns the new row id, or -1 if SQLite rejects the row.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ZNO, zno);
		initialValues.put(KEY_STOREZ, storez);
		initialValues.put(KEY_DATIZ, datiz);
		initialValues.put(KEY_CANCTR, canctr);
		initialValues.put(KEY_CANTOT, cantot);
		initialValues.put(KEY_VTACTR, vtactr);
		initialValues.put(KEY_VTATOT, vtatot);
		return db.insert(DATABASE_CORTEZ, null, initialValues);
	}

	// ---insert a record into rloadtips---
	public long insertItemrload(String rlcodsol, String rlcode, Double rlcant,
			Double rlmult, String rldesc) {
		// Returns the new row id, or -1 on failure; a null Double stores NULL.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_RLCODSOL, rlcodsol);
		initialValues.put(KEY_RLCODE, rlcode);
		initialValues.put(KEY_RLCANT, rlcant);
		initialValues.put(KEY_RLMULT, rlmult);
		initialValues.put(KEY_RLDESC, rldesc);
		return db.insert(DATABASE_RLOADT, null, initialValues);
	}

	// ---insert an alternate code into codaltips---
	public long insertItemcodalts(String codalt, String codigop, Double mult,
			String unidad) {
		// A null codalt or codigop breaks the NOT NULL rule and yields -1.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_CODALT, codalt);
		initialValues.put(KEY_CODIGO, codigop);
		initialValues.put(KEY_MULT, mult);
		initialValues.put(KEY_UNI, unidad);
		return db.insert(DATABASE_TABLECODALTS, null, initialValues);
	}

	// ---insert a customer into cltstips---
	public long insertItemclts(String numero, String nombre, String direccion,
			String ciudad, String estado, String codigopostal, String rfc,
			String telefono, String contacto1, String saldo, String dic,
			String email, String curp, String embarcara, String direccione,
			String ciudade, String estadoe, String cpe, String viae,
			String params, String lim_cred, String codaltc, String colonia,
			String num_ext, String num_int, String coloniaemb,
			String num_extemb, String num_intemb) {
		// Every value, including saldo and lim_cred, is passed and stored as a string. A null
		// numero or nombre makes the insert return -1.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_NUMEROC, numero);
		initialValues.put(KEY_NOMBREC, nombre);
		initialValues.put(KEY_DIRECCIONC, direccion);
		initialValues.put(KEY_CIUDADC, ciudad);
		initialValues.put(KEY_ESTADOC, estado);
		initialValues.put(KEY_CODIGOPOSTALC, codigopostal);
		initialValues.put(KEY_RFCC, rfc);
		initialValues.put(KEY_TELEFONOC, telefono);
		initialValues.put(KEY_CONTACTO1C, contacto1);
		initialValues.put(KEY_SALDOC, saldo);
		initialValues.put(KEY_DICC, dic);
		initialValues.put(KEY_EMAILC, email);
		initialValues.put(KEY_CURPC, curp);
		initialValues.put(KEY_EMBARCARAC, embarcara);
		initialValues.put(KEY_DIRECCIONEC, direccione);
		initialValues.put(KEY_CIUDADEC, ciudade);
		initialValues.put(KEY_ESTADOEC, estadoe);
		initialValues.put(KEY_CPEC, cpe);
		initialValues.put(KEY_VIAEC, viae);
		initialValues.put(KEY_PARAMSC, params);
		initialValues.put(KEY_LIM_CREDC, lim_cred);
		initialValues.put(KEY_CODALTC, codaltc);
		initialValues.put(KEY_COLONIAC, colonia);
		initialValues.put(KEY_NUM_EXTC, num_ext);
		initialValues.put(KEY_NUM_INTC, num_int);
		initialValues.put(KEY_COLONIAEMBC, coloniaemb);
		initialValues.put(KEY_NUM_EXTEMBC, num_extemb);
		initialValues.put(KEY_NUM_INTEMBC, num_intemb);
		return db.insert(DATABASE_TABLECLTS, null, initialValues);
	}

	// ---insert a vendor into prvstips---
	public long insertItemprvs(String numero, String nombre, String direccion,
			String ciudad, String estado, String codigopostal, String rfc,
			String telefono, String contacto1, String saldo, String dic,
			String email, String curp, String codaltp) {
		// Null numero or nombre yields -1, the same rule as for customers.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_NUMEROP, numero);
		initialValues.put(KEY_NOMBREP, nombre);
		initialValues.put(KEY_DIRECCIONP, direccion);
		initialValues.put(KEY_CIUDADP, ciudad);
		initialValues.put(KEY_ESTADOP, estado);
		initialValues.put(KEY_CODIGOPOSTALP, codigopostal);
		initialValues.put(KEY_RFCP, rfc);
		initialValues.put(KEY_TELEFONOP, telefono);
		initialValues.put(KEY_CONTACTO1P, contacto1);
		initialValues.put(KEY_SALDOP, saldo);
		initialValues.put(KEY_DICP, dic);
		initialValues.put(KEY_EMAILP, email);
		initialValues.put(KEY_CURPP, curp);
		initialValues.put(KEY_CODALTP, codaltp);
		return db.insert(DATABASE_TABLEPRVS, null, initialValues);
	}

	/**
	 * Adds one line to transtips and returns its row id, or -1. Several keys come from other
	 * groups (KEY_CODSOL, KEY_DESCRIPCION, KEY_MULT, KEY_CODIGO), whose strings happen to match
	 * transtips columns. mult is a primitive double, so it is never NULL.
	 */
	public long insertItemtrans(String codsol, Double cantidad,
			Double preciou, String descripcion, double mult, Double extprice,
			String codigo, Double factax, int tcustno, String note1,
			String note2, String note3) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_CODSOL, codsol);
		initialValues.put(KEY_TCANTIDAD, cantidad);
		initialValues.put(KEY_TPRECIOU, preciou);
		initialValues.put(KEY_DESCRIPCION, descripcion);
		initialValues.put(KEY_MULT, mult);
		initialValues.put(KEY_TEXTPRICE, extprice);
		initialValues.put(KEY_CODIGO, codigo);
		initialValues.put(KEY_TFACTAX, factax);
		initialValues.put(KEY_TCUSTNO, tcustno);
		initialValues.put(KEY_NOTE1, note1);
		initialValues.put(KEY_NOTE2, note2);
		initialValues.put(KEY_NOTE3, note3);
		return db.insert(DATABASE_TRANACC, null, initialValues);
	}

	/**
	 * Adds one order line and returns its row id, or -1. Lines of one order share the same
	 * localno, which updatepos1, deleteItemOrderxlon and the report queries key on.
	 */
	public long insertItempos(String codsol, Double cantidad, Double preciou,
			String descripcion, double mult, Double extprice, String codigo,
			Double factax, int pono, int postatus, int pcustno, int localno,
			String fecha, String nota1, String nota2, String nota3) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_CODSOL, codsol);
		initialValues.put(KEY_PCANTIDAD, cantidad);
		initialValues.put(KEY_PPRECIOU, preciou);
		initialValues.put(KEY_DESCRIPCION, descripcion);
		initialValues.put(KEY_MULT, mult);
		initialValues.put(KEY_PEXTPRICE, extprice);
		initialValues.put(KEY_CODIGO, codigo);
		initialValues.put(KEY_PFACTAX, factax);
		initialValues.put(KEY_PONO, pono);
		initialValues.put(KEY_POSTATUS, postatus);
		initialValues.put(KEY_PCUSTNO, pcustno);
		initialValues.put(KEY_LOCALNO, localno);
		initialValues.put(KEY_FECHA, fecha);
		initialValues.put(KEY_NOTA1, nota1);
		initialValues.put(KEY_NOTA2, nota2);
		initialValues.put(KEY_NOTA3, nota3);
		return db.insert(DATABASE_PORDERS, null, initialValues);
	}

	/**
	 * Adds an audit row; a null Integer stores NULL. fecha goes into the date column that
	 * getaudittxrdate filters with datetime(), so it must be text datetime() can parse.
	 */
	public long insertItemauditrs(String posno, Integer ticketno,
			String fecha, String content, Integer tipo) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_POSNO, posno);
		initialValues.put("ticketno", ticketno);
		initialValues.put("date", fecha);
		initialValues.put("content", content);
		initialValues.put("type", tipo);
		
		return db.insert(DATABASE_AUDITRS, null, initialValues);
	}
	
	/**
	 * codigo is the primary key, so a second insert of the same code fails and returns -1. An
	 * existing count is changed with updatecantpicxcod.
	 */
	public long insertItempicount(String codigo, String descripcion,
			Double cantidad, int almacen) {

		ContentValues initialValues = new ContentValues();
		initialValues.put(PIC_CODIGO, codigo);
		initialValues.put(PIC_DESCRIPCION, descripcion);
		initialValues.put(PIC_CANTIDAD, cantidad);
		initialValues.put(PIC_ALMACEN, almacen);

		return db.insert(DATABASE_PICOUNT, null, initialValues);
	}
	
	/**
	 * Rows given the same consec form one group that deleteItemrStrTraxCon removes together.
	 */
	public long insertItemStotransfer(int consec, String codigo, String codigosol,
			String descripcion, Double cantidad, Double multi) {

		ContentValues initialValues = new ContentValues();
		initialValues.put(TRA_CONSEC, consec);
		initialValues.put(TRA_CODIGO, codigo);
		initialValues.put(TRA_CODIGOSOL, codigosol);
		initialValues.put(TRA_DESCRIPCION, descripcion);
		initialValues.put(TRA_CANTIDAD, cantidad);
		initialValues.put(TRA_MULTI, multi);

		return db.insert(DATABASE_STORETRANSFER, null, initialValues);
	}
	
	/**
	 * Writes one document line; lines of one document carry the same docnoso, and statusso starts
	 * at whatever the caller passes.
	 */
	public long insertItemsanordersfrs(int docnoso, int custso, 
			String datiso, String codigopsrso, String codsolso,
			Double multsrso, Double qtyso, Double amtso, 
			String descso, String unitso, String refso,
			String note1so, String note2so, String note3so,
			int statusso, String fechaentso,
			Double tax1so, Double tax2so, Double tax3so, Double tax4so,
			Double tax5so, Double tax6so, Double tax7so, Double tax8so,
			Double tax9so, int salesmso) {
		ContentValues initialValues = new ContentValues();
		
		initialValues.put(KEY_DOCNOSO, docnoso);
		initialValues.put(KEY_CUSTSO, custso);
		initialValues.put(KEY_DATISO, datiso);
		initialValues.put(KEY_CODIGOPSRSO, codigopsrso);
		initialValues.put(KEY_CODSOLSO, codsolso);
		initialValues.put(KEY_MULTSRSO, multsrso);
		initialValues.put(KEY_QTYSO, qtyso);
		initialValues.put(KEY_AMTSO, amtso);
		initialValues.put(KEY_DESCSO, descso);
		initialValues.put(KEY_UNITSO, unitso);
		initialValues.put(KEY_REFSO, refso);
		initialValues.put(KEY_NOTE1SO, note1so);
		initialValues.put(KEY_NOTE2SO, note2so);
		initialValues.put(KEY_NOTE3SO, note3so);
		initialValues.put(KEY_STATUSSO, statusso);
		initialValues.put(KEY_FECHAENTSO, fechaentso);
		initialValues.put(KEY_TAX1SO, tax1so);
		initialValues.put(KEY_TAX2SO, tax2so);
		initialValues.put(KEY_TAX3SO, tax3so);
		initialValues.put(KEY_TAX4SO, tax4so);
		initialValues.put(KEY_TAX5SO, tax5so);
		initialValues.put(KEY_TAX6SO, tax6so);
		initialValues.put(KEY_TAX7SO, tax7so);
		initialValues.put(KEY_TAX8SO, tax8so);
		initialValues.put(KEY_TAX9SO, tax9so);
		initialValues.put(KEY_SALESMSO, salesmso);
		
		return db.insert(DATABASE_SANORDERSFRS, null, initialValues);
	}

	// ---deletes a particular alternate code by rowid---
	public boolean deleteItemcodalts(long rowId) {
		// KEY_PROWID holds "_id", which codaltips also uses. Returns true only if a row was
		// removed, so an unknown id gives false.
		return db.delete(DATABASE_TABLECODALTS, KEY_PROWID + "=" + rowId, null) > 0;
	}

	// ---deletes a particular customer by rowid---
	public boolean deleteItemclts(long rowId) {
		// Deletes by _id and returns true only if a row existed.
		return db.delete(DATABASE_TABLECLTS, KEY_PROWID + "=" + rowId, null) > 0;
	}

	// ---deletes a particular vendor by rowid---
	public boolean deleteItemprvs(long rowId) {
		// Deletes by _id; true only when a row went away.
		return db.delete(DATABASE_TABLEPRVS, KEY_PROWID + "=" + rowId, null) > 0;
	}

	// ---deletes a particular rloadtips row by rowid---
	public boolean deleteItemrload(long rowId) {
		// Deletes one rloadtips row by _id; false when none matched.
		return db.delete(DATABASE_RLOADT, KEY_PROWID + "=" + rowId, null) > 0;
	}

	// ---deletes a particular transaction line by rowid---
	public boolean deleteItemrtran(long rowId) {
		// Deletes one transtips line by _id; false when none matched.
		return db.delete(DATABASE_TRANACC, KEY_PROWID + "=" + rowId, null) > 0;
	}
	
	/**
	 * Removes one storetransfer row by _id; true if it existed.
	 */
	public boolean deleteItemrStrTra(long rowId) {
		return db.delete(DATABASE_STORETRANSFER, TRA_ROWID + "=" + rowId, null) > 0;
	}
	/**
	 * Removes every storetransfer row whose consec equals cons; true when at least one went.
	 */
	public boolean deleteItemrStrTraxCon(int cons) {
		return db.delete(DATABASE_STORETRANSFER, TRA_CONSEC + "=" + cons, null) > 0;
	}

	// ---deletes the lines of an order by local number---
	public boolean deleteItemOrderxlon(int lno) {
		// Removes every line with this localno, so the whole local order goes at once.
		return db.delete(DATABASE_PORDERS, KEY_LOCALNO + "=" + lno, null) > 0;
	}

	// ---removes all products
	public void deleteAllmnlus() {
		// A null where clause deletes every row. With AUTOINCREMENT, new ids continue above the
		// highest one ever used rather than restarting.
		db.delete(DATABASE_TABLEMNLUS, null, null);
	}

	// ---removes all alternate codes
	public void deleteAllcodalts() {
		db.delete(DATABASE_TABLECODALTS, null, null);
	}

	// ---removes all customers
	public void deleteAllclts() {
		db.delete(DATABASE_TABLECLTS, null, null);
	}

	// ---removes all vendors
	public void deleteAllprvs() {
		db.delete(DATABASE_TABLEPRVS, null, null);
	}

	// ---removes all sales
	public void deleteAllSales() {
		db.delete(DATABASE_TABLESR, null, null);
	}

	// ---removes all corteztips rows
	public void deleteAllcortez() {
		db.delete(DATABASE_CORTEZ, null, null);
	}

	// ---removes all rloadtips rows
	public void deleteAllrload() {
		db.delete(DATABASE_RLOADT, null, null);
	}

	// ---removes all transaction lines
	public void deleteAllpotran() {
		db.delete(DATABASE_TRANACC, null, null);
	}

	// ---removes all orders
	public void deleteAllpos() {
		db.delete(DATABASE_PORDERS, null, null);
	}

	// ---removes all picount rows
	public void deleteAllpic() {
		db.delete(DATABASE_PICOUNT, null, null);
	}
	
	/**
	 * Clears storetransfer entirely.
	 */
	public void deleteAllStoTrans() {
		db.delete(DATABASE_STORETRANSFER, null, null);
	}	
	
	/**
	 * Clears auditrs entirely.
	 */
	public void deleteAllAudit() {
		db.delete(DATABASE_AUDITRS, null, null);
	}	
	
	/**
	 * Clears sanordersfrs entirely.
	 */
	public void deleteAllPosSanfrs() {
		db.delete(DATABASE_SANORDERSFRS, null, null);
	}	
	
	// ---retrieves all the products---
	public Cursor getAllItemsmnlus1() {
		// Unlike most queries here, this cursor is returned before its first row, so the caller
		// must move it. depto, tv, tc and basts are not selected, and column positions follow the
		// array.
		return db.query(DATABASE_TABLEMNLUS, new String[] { KEY_PROWID,
				KEY_CODIGOP, KEY_DESCRIPCION, KEY_P1, KEY_P2, KEY_P3, KEY_P4,
				KEY_P5, KEY_R1, KEY_R2, KEY_R3, KEY_R4, KEY_R5, KEY_MR,
				KEY_UC1, KEY_UC2, KEY_UC3, KEY_F1, KEY_F2, KEY_F3, KEY_INVTIPS,
				KEY_UNI, KEY_INVRUTA, KEY_INVRUTAINI, KEY_PROV1, KEY_PROV2,
				KEY_PROV3, KEY_LOC }, null, null, null, null, null);
	}

	// ---sets route inventory of all products to zero---
	public void setinvtozero() {
		// Changes every product; invrutaini keeps its value.
		db.execSQL("Update mnlustips Set invruta=0.0");
	}
	
	// ---sets initial route inventory of all products to zero---
	public void setinvinitozero() {
		// Changes every product; invruta keeps its value.
		db.execSQL("Update mnlustips Set invrutaini=0.0");
	}

	// ---sets the notes of all transaction lines---
	public void settransacnotes(String note1, String note2, String note3) {
		// No where clause, so every transtips line receives the same three notes. The values are
		// bound, so quotes inside a note need no escaping.
		db.execSQL("Update transtips Set note1=?,note2=?,note3=?",
				new Object[] { note1, note2, note3 });
	}

	// ---sets the ref field of a sale line---
	public void setCancelSts(int id, int ref) {
		// Both ints go straight into the SQL text, and nothing reports whether a row matched.
		db.execSQL("Update salesrtips Set ref=" + ref + " where "+ KEY_ROWIDSR +"=" + id);
	}
	
	// ---changes the customer number in sales---
	public void setCltNoVta(String noant, String nonvo) {
		// Arguments may be bare or quoted, since literalValue unwraps both. Example: ("'15'",
		// "-3") moves every sale of customer 15 to -3. Only salesrtips changes; setCltNoCust and
		// setCltNoPo do the same for customers and orders.
		db.execSQL("Update salesrtips Set cust=? where cust=?",
				new Object[] { literalValue(nonvo), literalValue(noant) });
	}

	// ---changes the customer number in customers---
	public void setCltNoCust(String noant, String nonvo) {
		// numero is text and the value is bound as a string, so the match is exact text: '15' does
		// not match '015' or ' 15'.
		db.execSQL("Update "+ DATABASE_TABLECLTS +" Set numero=? where numero=?",
				new Object[] { literalValue(nonvo), literalValue(noant) });
	}
	
	// ---changes the customer number in orders---
	public void setCltNoPo(String noant, String nonvo) {
		// pcustno has integer affinity, so the bound text is compared and stored as a number: '15'
		// matches a stored 15.
		db.execSQL("Update "+ DATABASE_PORDERS +" Set pcustno=? where pcustno=?",
				new Object[] { literalValue(nonvo), literalValue(noant) });
	}
	
	/**
	 * Returns eight product columns ordered by code, with no _id. On an empty table moveToFirst
	 * returns false, so callers should check getCount().
	 */
	public Cursor getAllItemsmnlusselflds() {

		Cursor mCursor = db
				.rawQuery(
						"select codigo,descripcion,invruta,p1,p2,p3,p4,p5 from mnlustips order by codigo",
						null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// ---retrieves the products with route inventory other than zero---
	public Cursor getAllItemsmnlusInvnotZ() {
		// Rows whose invruta is NULL are left out too, because NULL <> 0.0 is not true. mr comes
		// ninth, after the same eight columns as getAllItemsmnlusselflds.
		Cursor mCursor = db.rawQuery("select codigo,descripcion,invruta,p1,p2,p3,p4,p5,mr from mnlustips"
				+ " where invruta <>0.0 order by codigo",
						null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Returns every customer in the constant order, positioned before the first row.
	 */
	public Cursor getAllItemsclts() {
		return db.query(DATABASE_TABLECLTS, new String[] { KEY_PROWID,
				KEY_NUMEROC, KEY_NOMBREC, KEY_DIRECCIONC, KEY_CIUDADC,
				KEY_ESTADOC, KEY_CODIGOPOSTALC, KEY_RFCC, KEY_TELEFONOC,
				KEY_CONTACTO1C, KEY_SALDOC, KEY_DICC, KEY_EMAILC, KEY_CURPC,
				KEY_EMBARCARAC, KEY_DIRECCIONEC, KEY_CIUDADEC, KEY_ESTADOEC,
				KEY_CPEC, KEY_VIAEC, KEY_PARAMSC, KEY_LIM_CREDC, KEY_CODALTC,
				KEY_COLONIAC, KEY_NUM_EXTC, KEY_NUM_INTC, KEY_COLONIAEMBC,
				KEY_NUM_EXTEMBC, KEY_NUM_INTEMBC }, null, null, null, null,
				null);
	}

	// ---retrieves the customers with a negative number---
	public Cursor getAllNewCust() {
		// numero has text affinity, so SQLite compares it with 0 as text: '-7' qualifies because
		// '-' sorts before '0', while '7' does not. SELECT * returns every column in table order.
		Cursor mCursor = db.rawQuery("SELECT * from " + DATABASE_TABLECLTS
				+ " where " + KEY_NUMEROC + "<0", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	// ---retrieves all the vendors---
	public Cursor getAllItemsprvs() {
		// Returns every vendor, positioned before the first row.
		return db.query(DATABASE_TABLEPRVS, new String[] { KEY_PROWID,
				KEY_NUMEROP, KEY_NOMBREP, KEY_DIRECCIONP, KEY_CIUDADP,
				KEY_ESTADOP, KEY_CODIGOPOSTALP, KEY_RFCP, KEY_TELEFONOP,
				KEY_CONTACTO1P, KEY_SALDOP, KEY_DICP, KEY_EMAILP, KEY_CURPP,
				KEY_CODALTP }, null, null, null, null, null);
	}

	// ---retrieves all the rloadtips rows---
	public Cursor getAllItemsrload() {
		// Returns every rloadtips row, already on the first row.
		Cursor mCursor = db.query(DATABASE_RLOADT, new String[] { KEY_ROWIDRL,
				KEY_RLCODSOL, KEY_RLCODE, KEY_RLCANT, KEY_RLMULT, KEY_RLDESC },
				null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// ---retrieves all the transaction lines---
	public Cursor getAllTrans() {
		// SELECT * gives the columns in CREATE order, with _id first.
		Cursor mCursor = db.rawQuery("SELECT * from " + DATABASE_TRANACC, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	// ---retrieves order totals within a date range---
	public Cursor getAllPosxDate(String datei, String datef) {
		// Gives one row per localno. extprice is summed over that order's lines, while _id, pono,
		// pcustno and fecha come from one line SQLite picks from the group. Both bounds are
		// inclusive after datetime() normalises them, and a value datetime() cannot parse becomes
		// NULL, so the row is excluded. Example: lines of order 7 with extprice 10 and 25 give one
		// row for localno 7 with extprice 35.
		Cursor mCursor = db.rawQuery("SELECT _id,localno,pono,pcustno,fecha, sum(extprice) as extprice from " + DATABASE_PORDERS + 
				" where datetime(fecha)>=datetime(?) and datetime(fecha)<=datetime(?) group by localno",
				new String[] { datei, datef });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// ---retrieves totals of orders with status 1 within a date range---
	public Cursor getAllPosxDateSent(String datei, String datef) {
		// Same grouping and inclusive range as getAllPosxDate, but only lines with postatus 1 take
		// part, and postatus is returned.
		Cursor mCursor = db.rawQuery("SELECT _id,localno,pono,pcustno,fecha,postatus, sum(extprice) as extprice from " + DATABASE_PORDERS + 
				" where datetime(fecha)>=datetime(?) and datetime(fecha)<=datetime(?) and postatus=1 group by localno",
				new String[] { datei, datef });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Same as getAllPosxDateSent but for lines with postatus 0.
	 */
	public Cursor getAllPosxDateTbs(String datei, String datef) {
		Cursor mCursor = db.rawQuery("SELECT _id,localno,pono,pcustno,fecha,postatus, sum(extprice) as extprice from " + DATABASE_PORDERS + 
				" where datetime(fecha)>=datetime(?) and datetime(fecha)<=datetime(?) and postatus=0 group by localno",
				new String[] { datei, datef });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	// ---retrieves the lines of an order by local number---
	public Cursor getAllPosxlnodetail(int polno) {
		// Returns every line of one local order, all columns, on the first line.
		Cursor mCursor = db.rawQuery("SELECT * from " + DATABASE_PORDERS + " where localno=" +polno, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	/**
	 * Gives one row per docnoso among lines with statusso 0, joined to customers by custso=numero.
	 * custso has integer affinity, so numero is converted to a number for the match, and '15'
	 * matches 15. A document whose custso has no customer row is dropped.
	 */
	public Cursor getAllSanPosAv() {
		Cursor mCursor = db.rawQuery("SELECT a._id, a.docnoso, a.custso, b.numero, b.nombre from " + DATABASE_SANORDERSFRS + " a inner join " + DATABASE_TABLECLTS + " b on a.custso=b.numero" +
				" where statusso=0 group by docnoso", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Reads docnoso and custso of the line with this _id; the result has at most that one row.
	 */
	public Cursor getitempossanavxid(long id) {
		Cursor mCursor = db.rawQuery("SELECT docnoso, custso from " + DATABASE_SANORDERSFRS + " where _id=" +id+ " group by docnoso", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	/**
	 * Returns every line of one document, all columns.
	 */
	public Cursor getitempossanavxdocno(int docno) {
		Cursor mCursor = db.rawQuery("SELECT * from " + DATABASE_SANORDERSFRS
				+ " where "
				+ KEY_DOCNOSO + "=" + docno, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	

	/**
	 * Selects audit rows whose date lies in the inclusive datetime() range. With no order by, row
	 * order is not guaranteed.
	 */
	public Cursor getaudittxrdate(Integer typ, String Date1, String Date2) throws SQLException{
		Cursor mCursor = db.rawQuery("Select _id,posno,ticketno,date,content,type from " + DATABASE_AUDITRS + " where datetime(date)>=datetime(?) and datetime(date)<=datetime(?)",
				new String[] { Date1, Date2 });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}				
		return mCursor;	
		}
	
	// ---retrieves all the picount rows---
	public Cursor getAllItemspic() {
		// Returns every counted code, positioned before the first row and without _id.
		return db.query(DATABASE_PICOUNT, new String[] { PIC_CODIGO,
				PIC_DESCRIPCION, PIC_CANTIDAD, PIC_ALMACEN }, null, null, null,
				null, null);
	}

	/**
	 * SELECT * gives _id first, then columns in CREATE order.
	 */
	public Cursor getAllItemsStoTransf() throws SQLException {
		
		Cursor mCursor =
			    db.rawQuery(
			        "Select * from " + DATABASE_STORETRANSFER ,
			        null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}				
		return mCursor;	
	}
	
	
	// ---retrieves a particular customer---
	public Cursor getItemclts(long rowId) throws SQLException {
		// Matches by _id, so it gives at most one row, already positioned on it.
		Cursor mCursor = db.query(true, DATABASE_TABLECLTS, new String[] {
				KEY_PROWID, KEY_NUMEROC, KEY_NOMBREC, KEY_DIRECCIONC,
				KEY_CIUDADC, KEY_ESTADOC, KEY_CODIGOPOSTALC, KEY_RFCC,
				KEY_TELEFONOC, KEY_CONTACTO1C, KEY_SALDOC, KEY_DICC,
				KEY_EMAILC, KEY_CURPC, KEY_EMBARCARAC, KEY_DIRECCIONEC,
				KEY_CIUDADEC, KEY_ESTADOEC, KEY_CPEC, KEY_VIAEC, KEY_PARAMSC,
				KEY_LIM_CREDC, KEY_CODALTC, KEY_COLONIAC, KEY_NUM_EXTC,
				KEY_NUM_INTC, KEY_COLONIAEMBC, KEY_NUM_EXTEMBC, KEY_NUM_INTEMBC },
				KEY_PROWID + "=" + rowId, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// ---retrieves a particular vendor---
	public Cursor getItemprvs(long rowId) throws SQLException {
		// KEY_ROWIDP and KEY_PROWID both hold "_id"; at most one row is returned.
		Cursor mCursor = db.query(true, DATABASE_TABLEPRVS, new String[] {
				KEY_ROWIDP, KEY_NUMEROP, KEY_NOMBREP, KEY_DIRECCIONP,
				KEY_CIUDADP, KEY_ESTADOP, KEY_CODIGOPOSTALP, KEY_RFCP,
				KEY_TELEFONOP, KEY_CONTACTO1P, KEY_SALDOP, KEY_DICP,
				KEY_EMAILP, KEY_CURPP, KEY_CODALTP }, KEY_ROWIDP + "="
				+ rowId, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// ---retrieves a particular transaction line---
	public Cursor getItemtranxid(long rowId) throws SQLException {
		// Returns one transtips line by _id, using constants borrowed from other groups whose
		// strings match transtips columns.
		Cursor mCursor = db.query(true, DATABASE_TRANACC, new String[] {
				KEY_ROWIDP, KEY_CODSOL, KEY_TCANTIDAD, KEY_TPRECIOU,
				KEY_DESCRIPCION, KEY_MULT, KEY_TEXTPRICE, KEY_CODIGO,
				KEY_TFACTAX, KEY_TCUSTNO, KEY_NOTE1, KEY_NOTE2, KEY_NOTE3 },
				KEY_PROWID + "=" + rowId, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// ---retrieves products whose description matches the given pattern---
	public Cursor getItemmnlusmat1(String cod) throws SQLException {
		// Any LIKE wildcards come from the caller: "%ACE%" matches any description containing ACE,
		// and SQLite's LIKE ignores ASCII case by default. A quoted argument is unwrapped first.
		Cursor mCursor = db.rawQuery("SELECT * from " + DATABASE_TABLEMNLUS
				+ " where " + KEY_DESCRIPCION + " like ?",
				new String[] { literalValue(cod) });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}


	// ---retrieves customers whose name matches the given pattern---
	public Cursor getItemcltsmat(String cod) throws SQLException {
		// Matches customer names with LIKE, using the same wildcard and quote rules as
		// getItemmnlusmat1.
		Cursor mCursor = db.rawQuery("SELECT * from " + DATABASE_TABLECLTS
				+ " where " + KEY_NOMBREC + " like ?",
				new String[] { literalValue(cod) });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	// ---retrieves vendors whose name matches the given pattern---
	public Cursor getItemprvsmat(String cod) throws SQLException {
		// Matches vendor names with LIKE, using the same wildcard and quote rules.
		Cursor mCursor = db.rawQuery("SELECT * from " +  DATABASE_TABLEPRVS
				+ " where "
				+ KEY_NOMBREP + " like ?", new String[] { literalValue(cod) });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	
	
	// ---retrieves a particular product by code---
	public Cursor getItemmnluscod2(String cod) {

		// Exact, case-sensitive match on codigo, with no quote unwrapping; '%' and '_' are plain
		// characters here, unlike in getItemmnluscod1.
		Cursor mCursor = db.rawQuery("SELECT * from " + DATABASE_TABLEMNLUS
				+ " where "
				+ KEY_CODIGOP + "=?", new String[] { cod });

		mCursor.moveToFirst();

		return mCursor;
	}

	// ---retrieves a particular product by code---
	public Cursor getItemmnluscod1(String cod) throws SQLException {
		// cod is used as a LIKE pattern as given, so '%' or '_' in a code act as wildcards and
		// ASCII case is ignored. distinct drops exact duplicate rows, and no _id is selected.
		Cursor mCursor = db.query(true, DATABASE_TABLEMNLUS, new String[] {
				KEY_CODIGOP, KEY_DESCRIPCION, KEY_P1, KEY_P2, KEY_P3, KEY_P4,
				KEY_P5, KEY_R1, KEY_R2, KEY_R3, KEY_R4, KEY_R5, KEY_MR,
				KEY_UC1, KEY_UC2, KEY_UC3, KEY_F1, KEY_F2, KEY_F3, KEY_INVTIPS,
				KEY_UNI, KEY_INVRUTA, KEY_INVRUTAINI, KEY_PROV1, KEY_PROV2,
				KEY_PROV3, KEY_LOC }, KEY_CODIGOP
				+ " like ?", new String[] { cod }, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// ---retrieves an alternate code, ignoring control characters in the input---
	public Cursor getItemcodalt(String cod) throws SQLException {

		boolean result = true;

		// \p{C} removes every Unicode "other" character (control, format, private-use,
		// unassigned), so "7501\r\n" becomes "7501" and still matches. A null cod throws
		// NullPointerException here.
		Cursor mCursor = 
				db.rawQuery("SELECT * from " + DATABASE_TABLECODALTS
				+ " where "
				+ KEY_CODALT + " =?", new String[] { cod.replaceAll("\\p{C}","") });
		
		
		if (result) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// ---retrieves a particular picount row by code---
	public Cursor getItemPicxcode(String cod) throws SQLException {
		// The code is a LIKE pattern. An exact code finds at most one row because codigo is the
		// primary key, but a pattern can match many.
		Cursor mCursor = db.query(true, DATABASE_PICOUNT, new String[] {
				PIC_CODIGO, PIC_DESCRIPCION, PIC_CANTIDAD, PIC_ALMACEN },
				PIC_CODIGO + " like ?", new String[] { cod }, null, null, null,
				null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// ---retrieves store transfer rows by code---
	public Cursor getItemStoTransxcode(String cod) throws SQLException {
		// Matches codigo with LIKE and may return several rows, including rows from different
		// consec groups.
		Cursor mCursor = db.query(true, DATABASE_STORETRANSFER, new String[] {
				TRA_CONSEC, TRA_CODIGO, TRA_CODIGOSOL,TRA_DESCRIPCION,
				TRA_CANTIDAD, TRA_MULTI},
				TRA_CODIGO + " like ?", new String[] { cod }, null, null, null,
				null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	
	/**
	 * Joins each alternate code of one product to that product's row, ordered by mult ascending.
	 * Two columns are named unidad: index 2 is the alternate code's and index 15 the product's, so
	 * read them by position. Quoted input is unwrapped first.
	 */
	public Cursor getAltCodes(String cod) throws SQLException {
		Cursor mCursor = db
				.rawQuery(
						"select ca.codalt,ca.mult,ca.unidad,m.descripcion,m.mr,m.p1,m.p2,m.p3,m.p4,m.p5,m.r1,m.r2,m.r3,m.r4,m.r5,m.unidad,m.prov1,m.prov2,m.prov3 from codaltips ca, mnlustips m where ca.codigo=m.codigo and ca.codigo="
								+ "? order by ca.mult", new String[] { literalValue(cod) });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Returns all lines of one ticket in the listed column order. A null ticket yields "ticket =
	 * null", which matches no row.
	 */
	public Cursor getTicketData(Integer ticket) throws SQLException {
		Cursor mCursor = db
				.rawQuery(
						"select _id,ticket,store,posno,cust,dati,codigopsr,codsol,multsr,qty,amt,desc,unit, "
								+ "pagado, ref, paym from salesrtips where ticket = "
								+ ticket, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Gives one row per product code in the inclusive date range. qtys and amts are summed, so
	 * code A lines with qty 2 and 3 give qtys 5. mr, invrutaini and invruta are the product's own
	 * values. desc, codsol and multsr come from one line of the group, and lines whose code has no
	 * product row are dropped by the inner join.
	 */
	public Cursor getsalesxcode(String Date1, String Date2)
			throws SQLException {
		
		Cursor mCursor = db
				.rawQuery("Select a.codigopsr,a.desc,sum(a.qty) as qtys,sum(a.amt) as amts,"
						+ " b.mr, b.invrutaini, b.invruta, a.codsol, a.multsr from salesrtips a inner join mnlustips b "
						+ "on a.codigopsr=b.codigo where datetime(dati)>=datetime(?)"
						+ " and datetime(dati)<=datetime(?) group by codigopsr",
						new String[] { Date1, Date2 }

				);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * Always gives one row: the sum of amt over paym 0 lines in the inclusive range, aliased
	 * tefec, or NULL when no line matches. The five sibling methods differ only in paym value and
	 * alias.
	 */
	public Cursor getsalesxpaym0(String Date1, String Date2)
			throws SQLException {
		Cursor mCursor = db
				.rawQuery(
						"Select sum(amt) as tefec from salesrtips where paym=0 and datetime(dati)>=datetime(?)"
								+ " and datetime(dati)<=datetime(?)",
								new String[] { Date1, Date2 }

				);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * Same as getsalesxpaym0 for paym 1, aliased ttcred.
	 */
	public Cursor getsalesxpaym1(String Date1, String Date2)
			throws SQLException {
		Cursor mCursor = db
				.rawQuery(
						"Select sum(amt) as ttcred from salesrtips where paym=1 and datetime(dati)>=datetime(?)"
								+ " and datetime(dati)<=datetime(?)",
								new String[] { Date1, Date2 }

				);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * Same as getsalesxpaym0 for paym 2, aliased tcheck.
	 */
	public Cursor getsalesxpaym2(String Date1, String Date2)
			throws SQLException {
		Cursor mCursor = db
				.rawQuery(
						"Select sum(amt) as tcheck from salesrtips where paym=2 and datetime(dati)>=datetime(?)"
								+ " and datetime(dati)<=datetime(?)",
								new String[] { Date1, Date2 }

				);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * Same as getsalesxpaym0 for paym 3, aliased ttrans.
	 */
	public Cursor getsalesxpaym3(String Date1, String Date2)
			throws SQLException {
		Cursor mCursor = db
				.rawQuery(
						"Select sum(amt) as ttrans from salesrtips where paym=3 and datetime(dati)>=datetime(?)"
								+ " and datetime(dati)<=datetime(?)",
								new String[] { Date1, Date2 }

				);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * Same as getsalesxpaym0 for paym 4, aliased ttdeb.
	 */
	public Cursor getsalesxpaym4(String Date1, String Date2)
			throws SQLException {
		Cursor mCursor = db
				.rawQuery(
						"Select sum(amt) as ttdeb from salesrtips where paym=4 and datetime(dati)>=datetime(?)"
								+ " and datetime(dati)<=datetime(?)",
								new String[] { Date1, Date2 }

				);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * Same as getsalesxpaym0 for paym 5, aliased tothers.
	 */
	public Cursor getsalesxpaym5(String Date1, String Date2)
			throws SQLException {
		Cursor mCursor = db
				.rawQuery(
						"Select sum(amt) as tothers from salesrtips where paym=5 and datetime(dati)>=datetime(?)"
								+ " and datetime(dati)<=datetime(?)",
								new String[] { Date1, Date2 }

				);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * Gives one row per ticket in the range, with qtys and amts summed over its lines. codigopsr,
	 * desc, codsol and multsr come from one line of the ticket. Tickets whose cust has no cltstips
	 * row are dropped by the inner join, and both columns are text, so the match is exact.
	 */
	public Cursor getsalesxticket(String Date1, String Date2)
			throws SQLException {
		Cursor mCursor = db
				.rawQuery("Select a.codigopsr,a.desc,sum(a.qty) as qtys,sum(a.amt) as amts,"
						+ " a.ticket, a.cust, b.nombre, codsol, multsr from salesrtips a inner join cltstips b "
						+ "on a.cust=b.numero where datetime(a.dati)>=datetime(?)"
						+ " and datetime(a.dati)<=datetime(?) group by a.ticket",
						new String[] { Date1, Date2 }

				);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	// ---retrieves a particular customer by number---
	public Cursor getItemcltsno(String cod) throws SQLException {
		// Matches the number with LIKE, so "1%" returns customers 1, 10, 15 and so on; pass the
		// bare number for a single customer.
		Cursor mCursor = db.query(true, DATABASE_TABLECLTS, new String[] {
				KEY_PROWID, KEY_NUMEROC, KEY_NOMBREC, KEY_DIRECCIONC,
				KEY_CIUDADC, KEY_ESTADOC, KEY_CODIGOPOSTALC, KEY_RFCC,
				KEY_TELEFONOC, KEY_CONTACTO1C, KEY_SALDOC, KEY_DICC,
				KEY_EMAILC, KEY_CURPC, KEY_EMBARCARAC, KEY_DIRECCIONEC,
				KEY_CIUDADEC, KEY_ESTADOEC, KEY_CPEC, KEY_VIAEC, KEY_PARAMSC,
				KEY_LIM_CREDC, KEY_CODALTC, KEY_COLONIAC, KEY_NUM_EXTC,
				KEY_NUM_INTC, KEY_COLONIAEMBC, KEY_NUM_EXTEMBC, KEY_NUM_INTEMBC },
				KEY_NUMEROC + " like ?", new String[] { cod }, null, null, null,
				null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// ---retrieves a particular vendor by number---
	public Cursor getItemprvsno(String cod) throws SQLException {
		// Matches the vendor number with LIKE, using the same wildcard behavior as getItemcltsno.
		Cursor mCursor = db.query(true, DATABASE_TABLEPRVS, new String[] {
				KEY_ROWIDP, KEY_NUMEROP, KEY_NOMBREP, KEY_DIRECCIONP,
				KEY_CIUDADP, KEY_ESTADOP, KEY_CODIGOPOSTALP, KEY_RFCP,
				KEY_TELEFONOP, KEY_CONTACTO1P, KEY_SALDOP, KEY_DICP,
				KEY_EMAILP, KEY_CURPP, KEY_CODALTP }, KEY_NUMEROP
				+ " like ?", new String[] { cod }, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// ---retrieves a particular order line by rowid---
	public Cursor getItemPosxId(long lid) {
		// Returns one order line by _id, all columns.
		Cursor mCursor = db.rawQuery("select * from " + DATABASE_PORDERS
				+ " where " + KEY_ROWIDP + "=" + lid, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// ---retrieves a particular order---
	public Cursor getItemPosxPon(int ordno) {
		// Matches localno, not pono, and returns every line of that order.
		Cursor mCursor = db.rawQuery("select * from " + DATABASE_PORDERS
				+ " where " + KEY_LOCALNO + "=" + ordno, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// ---retrieves the orders grouped by local number---
	public Cursor getAllPosgroupxpon() {
		// Gives one row per localno, with every column taken from one line of the group; nothing
		// is summed.
		Cursor mCursor = db.rawQuery("select * from " + DATABASE_PORDERS
				+ " group by " + KEY_LOCALNO, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// ---retrieves the name of a vendor---
	public Cursor getVendorName(int vnumber) {
		// numero is text and the int literal has no affinity, so the two compare as text: 12
		// matches '12' but not '012'.
		Cursor mCursor = db.rawQuery("select " + KEY_NOMBREP + " from "
				+ DATABASE_TABLEPRVS + " where " + KEY_NUMEROP + "=" + vnumber,
				null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// --- updates the route inventory of a product ---
	public boolean updateinvruta(String codigo, Double inv) {
		// True unless SQLite throws. A code with no product row still gives true, because execSQL
		// does not report how many rows changed.
		boolean result = true;
		try {
			db.execSQL("Update " + DATABASE_TABLEMNLUS + " Set "
					+ KEY_INVRUTA + "=? where " + KEY_CODIGOP + "=?",
					new Object[] { inv, literalValue(codigo) });
		} catch (SQLException e) {
			result = false;
		}
		return result;
	}
	
	// --- updates the initial route inventory of a product ---
	public boolean updateinvrutaini(String codigo, Double inv) {
		// Same contract as updateinvruta, for invrutaini only.
		boolean result = true;
		try {
			db.execSQL("Update " + DATABASE_TABLEMNLUS + " Set "
					+ KEY_INVRUTAINI + "=? where " + KEY_CODIGOP + "=?",
					new Object[] { inv, literalValue(codigo) });
		} catch (SQLException e) {
			result = false;
		}
		return result;
	}

	// --- updates the current and initial route inventory of a product ---
	public boolean updateinvrutaandini(String codigo, Double inv) {
		boolean result = true;
		try {
			// Sets both columns to the same value in one statement; true unless SQLite throws.
			db.execSQL("Update " + DATABASE_TABLEMNLUS + " Set "
					+ KEY_INVRUTA + "=?, "+ KEY_INVRUTAINI + "=? where " + KEY_CODIGOP + "=?",
					new Object[] { inv, inv, literalValue(codigo) });
		} catch (SQLException e) {
			result = false;
		}
		return result;
	}
	
	// --- copies the current route inventory into the initial one ---
	public boolean updatecopyact2ini() {
		boolean result = true;
		try {
			// No where clause, so every product's invrutaini becomes its invruta.
			db.execSQL("Update " + DATABASE_TABLEMNLUS + " Set "
					+ KEY_INVRUTAINI + "=" + KEY_INVRUTA);
		} catch (SQLException e) {
			result = false;
		}
		return result;
	}

	// --- updates the counted quantity of a code ---
	public boolean updatecantpicxcod(String codigo, Double cant) {
		boolean result = true;
		try {
			// True unless SQLite throws, even when no picount row has this code.
			db.execSQL("Update " + DATABASE_PICOUNT + " Set "
					+ PIC_CANTIDAD + "=? where " + PIC_CODIGO + "=?",
					new Object[] { cant, literalValue(codigo) });
		} catch (SQLException e) {
			result = false;
		}
		return result;
	}

	// ---updates a product using the details provided---
	public boolean updateItemmnlus1(String codigo, String descripcion,
			Double p1, Double p2, Double p3, Double p4, Double p5, Double r1,
			Double r2, Double r3, Double r4, Double r5, Double mr, Double uc1,
			Double uc2, Double uc3, String f1, String f2, String f3,
			Double invtips, String unidad, Double invruta, Double invrutaini, 
			int prov1, int prov2, int prov3, String loc) {
		// Every listed column is overwritten, nulls included, while depto, tv, tc and basts keep
		// their values. Returns true when at least one row matched, and more than one can match if
		// codes repeat.
		ContentValues args = new ContentValues();
		args.put(KEY_CODIGOP, literalValue(codigo));
		args.put(KEY_DESCRIPCION, descripcion);
		args.put(KEY_P1, p1);
		args.put(KEY_P2, p2);
		args.put(KEY_P3, p3);
		args.put(KEY_P4, p4);
		args.put(KEY_P5, p5);
		args.put(KEY_R1, r1);
		args.put(KEY_R2, r2);
		args.put(KEY_R3, r3);
		args.put(KEY_R4, r4);
		args.put(KEY_R5, r5);
		args.put(KEY_MR, mr);
		args.put(KEY_UC1, uc1);
		args.put(KEY_UC2, uc2);
		args.put(KEY_UC3, uc3);
		args.put(KEY_F1, f1);
		args.put(KEY_F2, f2);
		args.put(KEY_F3, f3);
		args.put(KEY_INVTIPS, invtips);
		args.put(KEY_UNI, unidad);
		args.put(KEY_INVRUTA, invruta);
		args.put(KEY_INVRUTAINI, invrutaini);
		args.put(KEY_PROV1, prov1);
		args.put(KEY_PROV2, prov2);
		args.put(KEY_PROV3, prov3);
		args.put(KEY_LOC, loc);
		// The match and the code written into the row are both the unquoted code.
		return db.update(DATABASE_TABLEMNLUS, args, KEY_CODIGOP + "=?",
				new String[] { literalValue(codigo) }) > 0;
	}
	
	// --- updates a customer ---
	public boolean updateItemclts(long rowId, String numero, String nombre,
			String direccion, String ciudad, String estado,
			String codigopostal, String rfc, String telefono,
			String contacto1, String saldo, String dic, String email,
			String curp, String embarcara, String direccione,
			String ciudade, String estadoe, String cpe, String viae,
			String params, String lim_cred, String codaltc, String colonia,
			String num_ext, String num_int, String coloniaemb,
			String num_extemb, String num_intemb) {
		// Overwrites all twenty-eight data columns of the row with this _id; false when no row has
		// it.
		ContentValues args = new ContentValues();
		args.put(KEY_NUMEROC, numero);
		args.put(KEY_NOMBREC, nombre);
		args.put(KEY_DIRECCIONC, direccion);
		args.put(KEY_CIUDADC, ciudad);
		args.put(KEY_ESTADOC, estado);
		args.put(KEY_CODIGOPOSTALC, codigopostal);
		args.put(KEY_RFCC, rfc);
		args.put(KEY_TELEFONOC, telefono);
		args.put(KEY_CONTACTO1C, contacto1);
		args.put(KEY_SALDOC, saldo);
		args.put(KEY_DICC, dic);
		args.put(KEY_EMAILC, email);
		args.put(KEY_CURPC, curp);
		args.put(KEY_EMBARCARAC, embarcara);
		args.put(KEY_DIRECCIONEC, direccione);
		args.put(KEY_CIUDADEC, ciudade);
		args.put(KEY_ESTADOEC, estadoe);
		args.put(KEY_CPEC, cpe);
		args.put(KEY_VIAEC, viae);
		args.put(KEY_PARAMSC, params);
		args.put(KEY_LIM_CREDC, lim_cred);
		args.put(KEY_CODALTC, codaltc);
		args.put(KEY_COLONIAC, colonia);
		args.put(KEY_NUM_EXTC, num_ext);
		args.put(KEY_NUM_INTC, num_int);
		args.put(KEY_COLONIAEMBC, coloniaemb);
		args.put(KEY_NUM_EXTEMBC, num_extemb);
		args.put(KEY_NUM_INTEMBC, num_intemb);
		return db.update(DATABASE_TABLECLTS, args, KEY_PROWID + "=" + rowId,
				null) > 0;
	}

	// --- updates a vendor ---
	public boolean updateItem(long rowId, String numero, String nombre,
			String direccion, String ciudad, String estado,
			String codigopostal, String rfc, String telefono,
			String contacto1, String saldo, String dic, String email,
			String curp, String codaltp) {
		// Overwrites every vendor column by _id; false when no row has it.
		ContentValues args = new ContentValues();
		args.put(KEY_NUMEROP, numero);
		args.put(KEY_NOMBREP, nombre);
		args.put(KEY_DIRECCIONP, direccion);
		args.put(KEY_CIUDADP, ciudad);
		args.put(KEY_ESTADOP, estado);
		args.put(KEY_CODIGOPOSTALP, codigopostal);
		args.put(KEY_RFCP, rfc);
		args.put(KEY_TELEFONOP, telefono);
		args.put(KEY_CONTACTO1P, contacto1);
		args.put(KEY_SALDOP, saldo);
		args.put(KEY_DICP, dic);
		args.put(KEY_EMAILP, email);
		args.put(KEY_CURPP, curp);
		args.put(KEY_CODALTP, codaltp);
		return db.update(DATABASE_TABLEPRVS, args, KEY_PROWID + "=" + rowId,
				null) > 0;
	}

	/**
	 * Values enter the SQL text through Double.toString: cant 2.0, pu 10.5, exp 21.0 give
	 * cantidad=2.0, preciou=10.5, extprice=21.0. A null Double becomes the word null, that is SQL
	 * NULL. extprice is stored as given, not recomputed.
	 */
	public boolean updatetrans1(long idr, Double cant, Double pu, Double exp) {
		boolean result = true;
		try {
			db.execSQL("Update " + DATABASE_TRANACC + " Set " + KEY_TCANTIDAD
					+ "=" + cant + ", " + KEY_TPRECIOU + "=" + pu + ", "
					+ KEY_TEXTPRICE + "=" + exp + " where " + KEY_TRANID + "="
					+ idr);
		} catch (SQLException e) {
			result = false;
		}
		return result;
	}

	/**
	 * Applies the rate to every line: value minus value times rate. Example with 0.1: preciou 50
	 * becomes 45 and extprice 100 becomes 90. Calls compound, so two calls at 0.1 leave 81 percent
	 * of the start. A null rate turns both columns to NULL on all lines.
	 */
	public boolean updatetransxsaledisc(Double discrate) {
		boolean result = true;
		try {
			db.execSQL("Update "
					+ DATABASE_TRANACC
					+ " Set "
					+ KEY_TPRECIOU
					+ "="
					+ KEY_TPRECIOU
					+ "-"
					+ KEY_TPRECIOU
					+ "*"
					+ discrate
					+ ", "
					+ KEY_TEXTPRICE
					+ "="
					+ KEY_TEXTPRICE
					+ "-"
					+ KEY_TEXTPRICE + "*" + discrate);
		} catch (SQLException e) {
			result = false;
		}
		return result;
	}

	/**
	 * Same arithmetic as updatetransxsaledisc, limited to the line with this _id.
	 */
	public boolean updatetransxitemdiscxid(long idr, Double discrate) {
		boolean result = true;
		try {
			db.execSQL("Update "
					+ DATABASE_TRANACC
					+ " Set "
					+ KEY_TPRECIOU
					+ "="
					+ KEY_TPRECIOU
					+ "-"
					+ KEY_TPRECIOU
					+ "*"
					+ discrate
					+ ", "
					+ KEY_TEXTPRICE
					+ "="
					+ KEY_TEXTPRICE
					+ "-"
					+ KEY_TEXTPRICE
					+ "*"
					+ discrate
					+ " where "
					+ KEY_TRANID
					+ "=" + idr);
		} catch (SQLException e) {
			result = false;
		}
		return result;
	}
	
	/**
	 * A column name cannot be bound, so pricen is checked first: only "1" to "5" pass, giving p1
	 * to p5, and anything else, null included, throws before the database is touched. newp is
	 * bound as text, and the column's REAL affinity stores "12.50" as 12.5. Example: ("A1", "3",
	 * "9") sets p3 of product A1 to 9.0.
	 */
	public void upditemmnluspricex(String cod, String pricen, String newp) {
		if (pricen == null || !pricen.matches("[1-5]")) {
			throw new SQLException("no such column: p" + pricen);
		}
		db.execSQL("Update " + DATABASE_TABLEMNLUS + " Set p" + pricen + "= ?"
				+ " where " + KEY_CODIGOP + "=?",
				new Object[] { literalValue(newp), literalValue(cod) });
	}

	/**
	 * Sets postatus and pono on every line of the local order; true unless SQLite throws.
	 */
	public boolean updatepos1(int sts, int sanpono, int locno) {
		boolean result = true;
		try {
			db.execSQL("Update " + DATABASE_PORDERS + " Set " + KEY_POSTATUS
					+ "=" + sts + ", " + KEY_PONO + "=" + sanpono + " where "
					+ KEY_LOCALNO + "=" + locno);
		} catch (SQLException e) {
			result = false;
		}
		return result;
	}

	/**
	 * Sets statusso on every line of the document; true unless SQLite throws.
	 */
	public boolean updatestssanofrs(int sts, int sandno) {
		boolean result = true;  
		try {
			db.execSQL("Update " + DATABASE_SANORDERSFRS + " set " + KEY_STATUSSO
					+ "=" + sts + " where "	+ KEY_DOCNOSO + "=" + sandno);
		} catch (SQLException e) {
			result = false;
		}
		return result;
	}
}
