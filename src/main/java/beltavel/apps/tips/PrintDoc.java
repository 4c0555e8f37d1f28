/*
 * Prints a sales ticket as fixed-width text lines. Each Add method takes its data from
 * preferences, a cursor or totals. It right-aligns each value in a blank template whose width
 * depends on TIPSActivity.pcolumns, then passes the finished line to addtext with flag 1 or 0.
 * Most methods end with an optional dash line from PrintSep. The scratch strings aux1 to aux3 are
 * shared and overwritten by every method, so no value carries over between calls.
 */
package beltavel.apps.tips;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.format.DateFormat;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds one printed ticket by appending lines to a single Print buffer; call order decides line
 * order, and the caller sends the buffer with Print.FlushPrint. Widths follow TIPSActivity.pcolumns,
 * which only handles 32, 40, 42 or 48.
 */
public class PrintDoc {
	private Cursor c;

	/**
	 * Scratch strings: aux1 holds the value being formatted, aux2 the blank template that sets the
	 * column width, and aux3 the line being built.
	 */
	private String aux1 = "";
	private String aux2 = "";
	private String aux3 = "";
	
	private NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.US);
	private NumberFormat nfnum = NumberFormat.getNumberInstance(Locale.US);

	/**
	 * Two decimals with no grouping or currency sign, so 1234.5 becomes "1234.50".
	 */
	DecimalFormat formd=new DecimalFormat("0.00");
	
	private Print mprint = new Print();
	
	public void AddHeader(SharedPreferences prf, boolean sep) {
		mprint.addtext(1, prf.getString("printerhdr", "ENCABEZADO1"));
		if (sep) {
			PrintSep();
		}
	}
	
	public void AddCustomer(Cursor custidx, boolean sep) {
		// Only the first row is read; on an empty cursor moveToFirst returns false and nothing is
		// printed, including the separator.
		if (custidx.moveToFirst()) {
			aux3 = "CLIENTE: " + custidx.getString(
							custidx.getColumnIndex("nombre"));
			mprint.addtext(0, aux3);
			aux3 = "DIRECCION: " +  custidx.getString(custidx.getColumnIndex("direccion"))  +
					"\nNO. EXT: "  + custidx.getString(custidx.getColumnIndex("num_ext")) +
					" NO. INT: "  + custidx.getString(custidx.getColumnIndex("num_int")) +
					"\nCOLONIA: "  + custidx.getString(custidx.getColumnIndex("colonia"));
			mprint.addtext(0, aux3);
			aux3 = "CIUDAD: " + custidx.getString(
							custidx.getColumnIndex("ciudad")) + "\nESTADO: " + 
							custidx.getString(custidx.getColumnIndex("estado")) + "\nC.P.: " +  
							custidx.getString(custidx.getColumnIndex("codigopostal"));
			mprint.addtext(0, aux3);
			aux3 = "TEL: " + custidx.getString(custidx.getColumnIndex("telefono"))+
					"  CLTE NO.:" + custidx.getString(custidx.getColumnIndex("numero"));
			mprint.addtext(0, aux3);
			
			
			if (sep) {
				PrintSep();
			}

		}
	}

	
	public void AddStoDate(SharedPreferences pref, Context ctx, boolean sep, String cfecha){
		String lstore=pref.getString("storeno", "1");
		String posno=pref.getString("posno", "1");

		// Builds a line like "<store>:1 <pos>:1 " from the resource labels, then appends the date.
		aux3 = ctx.getResources().getText(R.string.store).toString() +":" + lstore + " ";
		aux3 += ctx.getResources().getText(R.string.posnom).toString() +":" + posno + " ";
		
		// An empty cfecha means the current time from gfdate; otherwise the caller's text is used
		// unchanged.
		if (cfecha.length() == 0) {
			aux3 += gfdate();
		} else {
			aux3 += cfecha;
		}

		// drop the trailing time part (HH:mm:ss)
		if (!pref.getBoolean("printtime", true)) {
			// Removing the last eight characters assumes the line ends in an "HH:mm:ss" time like
			// the one gfdate returns.
			aux3 = aux3.substring(0,aux3.length()-8);
		}

		mprint.addtext(1, aux3);
		
		if (sep) {
			PrintSep();
		}
		
	}
	
	public void AddBody(Context ctx, SharedPreferences pref, Cursor c, boolean sep, int top) {
		if (top > 0) {
			// Zero-pads the consecutive number to six digits: with lconsec 42, aux1 is "42" and
			// aux2 becomes "0000" + "42" = "000042".
			aux2 = "000000";
			switch (top) {
			case 1:
				aux1 = "" + pref.getInt("lconsec",1);
				aux2 = (aux2.substring(0, 6-aux1.length())).concat(aux1);
				aux3 = ctx.getResources().getText(R.string.ponumber).toString() +": " + aux2;
				break;
			}
			mprint.addtext(1, aux3);
			PrintSep();
		}

		// Prints two header rows that match the ticket width; any width other than the four listed
		// prints no header.
		switch (TIPSActivity.pcolumns ) {
		case 32:
			mprint.addtext(1, "CODIGO/      CANT./   P.UNITARIO");
			break;
		case 40:
			mprint.addtext(1, "CODIGO/            CANT./     P.UNITARIO");
			break;
		case 42:
			mprint.addtext(1, "CODIGO/             CANT./      P.UNITARIO");
			break;
		case 48:
			mprint.addtext(1, "CODIGO/                 CANT./        P.UNITARIO");
			break;
		default:
			break;
		}
		
		switch (TIPSActivity.pcolumns ) {
		case 32:
			mprint.addtext(1, "DESCRIPCION      MULT.   IMPORTE");
			break;
		case 40:
			mprint.addtext(1, "DESCRIPCION            MULT.     IMPORTE");
			break;
		case 42:
			mprint.addtext(1, "DESCRIPCION              MULT.     IMPORTE");
			break;
		case 48:
			mprint.addtext(1, "DESCRIPCION              MULT.           IMPORTE");
			break;
		default:
			break;
		}
		PrintSep();
		// Both top values read the same columns. Any other top leaves the column names empty.
		String codeCol = "", qtyCol = "", priceCol = "", descCol = "", multCol = "", amountCol = "";
		switch (top) {
		case 0:
			codeCol = "codsol"; qtyCol = "cantidad"; priceCol = "preciou"; descCol = "descripcion"; multCol = "mult"; amountCol = "extprice";
			break;
		case 1:
			codeCol = "codsol"; qtyCol = "cantidad"; priceCol = "preciou"; descCol = "descripcion"; multCol = "mult"; amountCol = "extprice";
			break;
		default:
			break;
		}

		// Each row prints two lines: code, quantity and unit price, then description, multiplier
		// and amount.
		c.moveToFirst();
		for (int i=0; i < c.getCount(); i++) {
			aux1 = ""; aux2 = ""; aux3 = "";
			aux2 = "             ";
			aux1 = c.getString(c.getColumnIndex(codeCol));
			// Right-aligns the value in the template width, or cuts it to that width if it is
			// longer: code "A12" in 13 blanks gives 10 spaces + "A12" + " ".
			if (aux1.length() > aux2.length())
				aux3 = aux1.substring(0, aux2.length()) + " ";
			else {
				aux3 = (aux2.substring(0, aux2.length() - aux1.length())).concat(aux1) + " ";
			}

			// The widths add up to the line width: at 32 columns, 13+1+8+1+9 = 32 for the first
			// line and 16+1+4+1+10 = 32 for the second.
			switch (TIPSActivity.pcolumns ) {
			case 32:
				aux2 = "        ";
				break;
			case 40:
				aux2 = "           ";
				break;
			case 42:
				aux2 = "            ";
				break;
			case 48:
				aux2 = "               ";
				break;
			default:
				break;
			}
			aux1 = formd.format(c.getDouble(c.getColumnIndex(qtyCol))); 
			if (aux1.length() > aux2.length())
				aux3 += aux1.substring(0, aux2.length()) + " ";
			else {
				aux3 += (aux2.substring(0, aux2.length() - aux1.length())).concat(aux1) + " ";
			}

			switch (TIPSActivity.pcolumns ) {
			case 32:
				aux2 = "         ";
				break;
			case 40:
				aux2 = "              ";
				break;
			case 42:
				aux2 = "               ";
				break;
			case 48:
				aux2 = "                  ";
				break;
			default:
				break;
			}
			aux1 = formd.format(c.getDouble(c.getColumnIndex(priceCol)));
			// The price is the last field, so the untruncated branch adds no trailing space and
			// the line ends exactly at the last column.
			if (aux1.length() > aux2.length())
				aux3 += aux1.substring(0, aux2.length()) + " ";
			else
				aux3 += (aux2.substring(0, aux2.length() - aux1.length())).concat(aux1);
			mprint.addtext(0, aux3);
			aux1 = "";
			aux2 = "";
			aux3 = "";

			switch (TIPSActivity.pcolumns ) {
			case 32:
				aux2 = "                ";
				break;
			case 40:
				aux2 = "                    ";
				break;
			case 42:
				aux2 = "                      ";
				break;
			case 48:
				aux2 = "                            ";
				break;
			default:
				break;
			}
			aux1 = c.getString(c.getColumnIndex(descCol));
			if (aux1.length() > aux2.length())
				aux3 = aux1.substring(0, aux2.length()) + " ";
			else
				aux3 = (aux2.substring(0, aux2.length() - aux1.length())).concat(aux1) + " ";

			switch (TIPSActivity.pcolumns ) {
			case 32:
				aux2 = "    ";
				break;
			case 40:
				aux2 = "      ";
				break;
			case 42:
				aux2 = "      ";
				break;
			case 48:
				aux2 = "      ";
				break;
			default:
				break;
			}
			aux1 = formd.format(c.getDouble(c.getColumnIndex(multCol)));
			if (aux1.length() > aux2.length())
				aux3 += aux1.substring(0, aux2.length()) + " ";
			else
				aux3 += (aux2.substring(0, aux2.length() - aux1.length())).concat(aux1) + " ";

			switch (TIPSActivity.pcolumns ) {
			case 32:
				aux2 = "          ";
				break;
			case 40:
				aux2 = "            ";
				break;
			case 42:
				aux2 = "            ";
				break;
			case 48:
				aux2 = "            ";
				break;
			default:
				break;
			}
			aux1 = formd.format(c.getDouble(c.getColumnIndex(amountCol)));
			if (TIPSActivity.pcolumns == 32)
				aux1 = aux1.replaceAll("[$,]", "");  // quita simbolo de moneda, solo 32 caracteres 
			if (aux1.length() > aux2.length())
				aux3 += aux1.substring(0, aux2.length());
			else
				aux3 += (aux2.substring(0, aux2.length() - aux1.length())).concat(aux1);

			mprint.addtext(0, aux3);
			c.moveToNext();

		}

		if (sep) {
			PrintSep();
		}
		
	}
	
	public void AddTotals(Context ctx, Double subt, Double totaltax, Double total, boolean sep) {
	
		// Subtotal and tax lines are printed only when nonzero, but the total line is always
		// printed. A null Double throws when it is unboxed for the comparison.
		if (subt!=0) {
			aux3 = ctx.getResources().getText(R.string.subtotal).toString().toUpperCase();
			aux1 = formd.format(subt);

			switch (TIPSActivity.pcolumns ) {
			case 32:
				aux2 = "                                ";
				break;
			case 40:
				aux2 = "                                        ";
				break;
			case 42:
				aux2 = "                                          ";
				break;
			case 48:
				aux2 = "                                                ";
				break;
			default:
				break;
			}
			// Pads between label and value so the value ends at the last column: at 32 columns,
			// "SUBTOTAL" (8) and "125.50" (6) leave 18 spaces. If label and value together are
			// wider than the line, substring gets a negative end and throws.
			aux3 += (aux2.substring(0, aux2.length() - aux3.length() - aux1.length())).concat(aux1);
			mprint.addtext(0, aux3);
		}

		if (totaltax!=0) {
			aux3 = ctx.getResources().getText(R.string.vat).toString().toUpperCase();
			aux1 = formd.format(totaltax);
			switch (TIPSActivity.pcolumns ) {
			case 32:
				aux2 = "                                ";
				break;
			case 40:
				aux2 = "                                        ";
				break;
			case 42:
				aux2 = "                                          ";
				break;
			case 48:
				aux2 = "                                                ";
				break;
			default:
				break;
			}
			aux3 += (aux2.substring(0, aux2.length() - aux3.length() - aux1.length())).concat(aux1);
			mprint.addtext(0, aux3);
		}

		aux3 = ctx.getResources().getText(R.string.total).toString().toUpperCase();
		aux1 = formd.format(total);
		switch (TIPSActivity.pcolumns ) {
		case 32:
			aux2 = "                                ";
			break;
		case 40:
			aux2 = "                                        ";
			break;
		case 42:
			aux2 = "                                          ";
			break;
		case 48:
			aux2 = "                                                ";
			break;
		default:
			break;
		}
		aux3 += (aux2.substring(0, aux2.length() - aux3.length() - aux1.length())).concat(aux1);
		mprint.addtext(0, aux3);

		if (sep) {
			PrintSep();
		}
	}
	
	/**
	 * Prints the text that CurrencytoWords returns for the total as one line.
	 */
	public void AddAmountText(Double total, boolean sep) {
		CurrencytoWords w = new CurrencytoWords();
		aux3 = w.currtowords(total);
		mprint.addtext(0, aux3);

		if (sep) {
			PrintSep();
		}
	}
	
	/**
	 * Footer text comes from preferences, with a fixed thank-you default, followed by printbl(1).
	 */
	public void AddFooter(SharedPreferences pref) {
		mprint.addtext(1, pref.getString("printerftr", "GRACIAS POR SU COMPRA"));
		mprint.printbl(1);
	}
    
    public void PrintSep() {
    	mprint.addtext(1, FillStr("-"));
    }
    
    /**
     * Repeats filler pcolumns times, so "-" at 32 columns gives 32 dashes; a longer filler gives a
     * line longer than the ticket width.
     */
    public String FillStr(String filler) {
    	String work1="";
    	for (int i=0;i<TIPSActivity.pcolumns; i++) {
    		work1+=filler	;
    	}
    	return work1;
    }

	/**
	 * Returns "yyyy-MM-dd HH:mm:ss" for the current time; substring(0, 11) keeps the date and the
	 * trailing space.
	 */
	private String gfdate() {
		String mydate = DateFormat.format("yyyy-MM-dd k:mm:ss",
				new Date()).toString();
		String fecha = mydate.substring(0, 11);

		String time = mydate.split("\\ ")[1];
		String hora = time.split("\\:")[0];
		String minuto = time.split("\\:")[1];
		String segundo = time.split("\\:")[2];

		// The hour can come back as one digit, so it is padded: "9:05:07" becomes "09:05:07".
		if (hora.length() == 1) {
			hora = "0" + hora;
		}
		if (minuto.length() == 1) {
			minuto = "0" + minuto;
		}
		if (segundo.length() == 1) {
			segundo = "0" + segundo;
		}
		return fecha + hora + ":" + minuto + ":" + segundo;
	
	}

	/**
	 * Commas are turned into dots before parseInt, so "1,5" becomes "1.5", which fails and returns
	 * 0 like any other non-integer.
	 */
	private int checkint(String myns) {
		String s = myns.replace(',', '.');
		int myNum = 0;
		try {
			myNum = Integer.parseInt(s);
		} catch (NumberFormatException e) {
		}
		return myNum;
	}

	private String addcurrDouble (Double val) {
		return nf.format(val);
	}

	/**
	 * Parses the string and formats it as US currency, so "3.5" becomes "$3.50"; unparsable input
	 * is returned unchanged after the message is printed.
	 */
	private String addcurr(String v) {
		Double temp = 0.0;
		try {
			temp = Double.valueOf(v).doubleValue();
			v = nf.format(temp);
		} catch (NumberFormatException nfe) {
			System.out.println("Nfe:" + nfe.getMessage());
		}
		return v;
	}

}
