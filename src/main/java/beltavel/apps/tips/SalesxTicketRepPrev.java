/*
 * Builds a sales report for a date range grouped by customer and ticket, shows it as a preview,
 * and prints it on request. onCreate clears the static Print.canvasp buffer, writes header and
 * column titles sized to TIPSActivity.pcolumns, then walks DBAdapter.getsalesxticket rows, adding
 * a customer line whenever the customer changes and one ticket line per row, followed by totals,
 * store lines and footer. OnClickBtnPrint saves and flushes that same buffer, so it relies on
 * onCreate having filled it first.
 */
package beltavel.apps.tips;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

public class SalesxTicketRepPrev extends Activity {
    //---text fields---
	SharedPreferences pref; 
    TextView textView2;
    /**
     * Used only by addcurrDouble; row and total amounts in this report use df instead, without a
     * currency sign.
     */
    NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.US);
    DBAdapter db = new DBAdapter(this);
    String f1="", f2="";   
    DecimalFormat df = new DecimalFormat("0.00");
    //for printing
    private Print mprint = new Print();
    PrintDoc mprintdoc =new PrintDoc();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.salesxticketrepprev);
        //---Get the input area---
        textView2 = (TextView) findViewById(R.id.textView2);
        //---receive data from the calling activity---
        Bundle extras = getIntent().getExtras(); 
        // Both extras are required; they go only to the sales query, and this report does not
        // print the range.
        f1 = extras.getString("fecha1");
        f2 = extras.getString("fecha2");
        //---Sales report---
        Print.canvasp="";
        String aux1,aux2,aux3;
        Double totqty=0.0,totamt=0.0;
        // Holds the customer id of the previous row; starting at 0 means the first row prints its
        // customer line unless its id is 0.
        int lastc = 0;
        //---get preferences---
   		pref = getSharedPreferences("beltavel.apps.tips_preferences",
                MODE_PRIVATE);
   		db.open();
        //---Print (body)---
        mprintdoc.AddHeader(pref,true);
        
        //---Sales by customer & ticket---
        mprint.addtext(1,getResources().getText(R.string.vtasxcust).toString()); //SALES / CUSTOMER
        mprintdoc.PrintSep();
        //---Header of rows, according to printer width---
        switch (TIPSActivity.pcolumns){
    		// Titles exist only for widths 32, 40, 42 and 48; other widths print none and leave
    		// every padded field empty.
    		case 32:mprint.addtext(0, "  CLIENTE                       ");break;
        	case 40:mprint.addtext(0, "  CLIENTE                               ");break;
        	case 42:mprint.addtext(0, "  CLIENTE                                 ");break;
        	case 48:mprint.addtext(0, "  CLIENTE                                       ");break;
        	default:
    	}      
        switch (TIPSActivity.pcolumns){
    		case 32:mprint.addtext(0,  "TICKET         CANTIDAD  IMPORTE");break;
        	case 40:mprint.addtext(0,  "TICKET                 CANTIDAD  IMPORTE");break;
        	case 42:mprint.addtext(0,  "TICKET                   CANTIDAD  IMPORTE");break;
        	case 48:mprint.addtext(0,  "TICKET                   CANTIDAD       IMPORTE ");break;
        	default:
        }

        mprintdoc.PrintSep();
        // Rows are read by name as cust, nombre, ticket, qtys and amts, while the totals below
        // read positions 2 and 3.
        Cursor c = db.getsalesxticket(f1,f2);
        if (c.moveToFirst()) {
            for (int i = 0; i < c.getCount(); i++) {
                // A customer line appears only when the id differs from the previous row, so rows
                // for one customer must arrive together or the customer line repeats.
                if (c.getInt(c.getColumnIndex("cust")) != lastc)
                {
                    //---customer line, printed once per customer---
                    mprint.addtext(0, c.getString(c.getColumnIndex("cust")) + " " + c.getString(c.getColumnIndex("nombre")));
                    lastc = c.getInt(c.getColumnIndex("cust"));
                }
                aux2="";
                aux3="";
                switch (TIPSActivity.pcolumns){
    	    		// The ticket is right aligned in 7 characters at 32 columns and 8 otherwise;
    	    		// ticket "153" at 32 becomes four spaces and "153", and a longer ticket keeps
    	    		// only its first characters.
    	    		case 32:aux2     ="       ";break;
    	        	case 40:aux2     ="        ";break;
    	        	case 42:aux2     ="        ";break;
    	        	case 48:aux2     ="        ";break;
    	        	default:
    	    	}      
            	aux1=c.getString(c.getColumnIndex("ticket"));
            	if (aux1.length()>aux2.length())
            		aux2 =  aux1.substring(0,aux2.length());
                else
                	aux2 =  (aux2.substring(0, aux2.length() - aux1.length()) + aux1) ;
                
                // The gap after the ticket makes each line fill the width: 7+1+10+1+13 = 32,
                // 8+5+13+1+13 = 40, 8+7+27 = 42, 8+13+27 = 48.
                switch (TIPSActivity.pcolumns){
    	    		case 32:aux3 =  aux3 + aux2 + " ";break;
    	        	case 40:aux3 =  aux3 + aux2 + "     ";break;
    	        	case 42:aux3 =  aux3 + aux2 + "       ";break;
    	        	case 48:aux3 =  aux3 + aux2 + "             ";break;
    	        	default:
    	    	}  

                aux2="";
                switch (TIPSActivity.pcolumns){
                    case 32:aux2                  ="          ";break;
                    //WATCH QTYS size on PRINT REPORTS *****************************
                    case 40:aux2                  ="             ";break;
                    case 42:aux2                  ="             ";break;
                    case 48:aux2                  ="             ";break;
                    default:
                }
            	// Quantities show two decimals in a field of 10 at 32 columns and 13 otherwise.
            	aux1=df.format(c.getDouble(c.getColumnIndex("qtys")));
            	if (TIPSActivity.pcolumns == 32)
            		aux1 = aux1.replaceAll("[$,]", "");
            	if (aux1.length()>aux2.length())
                	aux3 =  aux3 + aux1.substring(0,aux2.length()) + " ";
                else
                	aux3 =  aux3 + (aux2.substring(0, aux2.length() - aux1.length()) + aux1) + " ";
                aux2="";

                switch (TIPSActivity.pcolumns){
                    case 32:aux2                  ="             ";break;
                    //WATCH QTYS size on PRINT REPORTS *****************************
                    case 40:aux2                  ="             ";break;
                    case 42:aux2                  ="             ";break;
                    case 48:aux2                  ="             ";break;
                    default:
                }
            	// Amounts are plain two-decimal numbers, e.g. 1234.5 gives "1234.50", padded to 13
            	// with six leading spaces.
            	aux1=df.format(c.getDouble(c.getColumnIndex("amts")));
            	if (aux1.length()>aux2.length())
                	aux3 =  aux3 + aux1.substring(0,aux2.length()) ;
                else
                	aux3 =  aux3 + (aux2.substring(0, aux2.length() - aux1.length()) + aux1) ;     
                mprint.addtext(0, aux3);//quantity item sale
                
                // Totals read columns 2 and 3 by position, so they match the printed qtys and amts
                // only if the query returns those columns there.
                totqty = totqty + c.getDouble(2);
                totamt = totamt + c.getDouble(3);
                c.moveToNext();
            }
        } else {
            // With no rows only this message is added, and the totals below print as 0.00.
            mprint.addtext(1,"NO EXISTEN VENTAS QUE REPORTAR");//NO THERE ARE SALES TO REPORT
        }
        //---close the database---
        c.close();
        db.close();
       	mprintdoc.PrintSep();
        //---Total legend according to printer size; numbers right aligned---
    	aux1 = "";
    	aux2 = "";
    	aux3 ="";
        // Labels are sized so that label plus 27 characters of numbers fills the line: 5, 13, 15
        // or 21 characters for widths 32, 40, 42 and 48.
        switch (TIPSActivity.pcolumns) {
		case 32:
				aux3 ="TOTAL";
			break;
		case 40:
				aux3 ="TOTAL ...... "; //TOTAL
			break;
		case 42:
				aux3 ="TOTAL ........ "; //TOTAL
			break;
		case 48:
				aux3 ="TOTAL .............. "; //TOTAL
			break;
		default:
			break;
		}

		aux2="";
		//WATCH QTYS size on PRINT REPORTS *****************************
		aux2="             ";
		aux1=df.format(totqty);
		if (aux1.length()>aux2.length())
    		aux3 =  aux3 + aux1.substring(0,aux2.length()) + " ";
    	else
        	aux3 =  aux3 + (aux2.substring(0, aux2.length() - aux1.length()) + aux1) + " ";
       	aux2="";
    	switch (TIPSActivity.pcolumns){
            // Every width uses 13 characters for the total amount, matching the row amount field.
            case 32:aux2="             ";break;
            case 40:aux2="             ";break;
            case 42:aux2="             ";break;
            case 48:aux2="             ";break;
            default:
    	}
    	aux1=df.format(totamt);
    	if (aux1.length()>aux2.length())
        	aux3 =  aux3 + aux1.substring(0,aux2.length()) ;
        else
        	aux3 =  aux3 + (aux2.substring(0, aux2.length() - aux1.length()) + aux1) ;

        mprint.addtext(0, aux3);

        mprintdoc.PrintSep();
        
        // Store identifiers come from preferences, defaulting to "1".
        mprint.addtext(0, "ALMACEN ORIGEN:" + pref.getString("saleroutep27b","1"));//ORIGN STORE
        mprint.addtext(0, "ALMACEN DE RUTA:" + pref.getString("srstoreb","1"));//ROUTE STORE
        mprintdoc.PrintSep();
        mprintdoc.AddFooter(pref);
        mprint.cutpaper(this,pref);
        textView2.setText(mprint.canvasp);       
   
    }//---close the onCreate method---
    
    /**
     * Returns RESULT_CANCELED without storing or printing the report.
     */
    public void OnClickBtnRet(View Button) {
        Intent data = new Intent();
        setResult(TIPSActivity.RESULT_CANCELED, data);
        finish();
    }
    
    public void OnClickBtnPrint(View Button) {
    	//---Print the record---
        pref = getSharedPreferences("beltavel.apps.tips_preferences",
                MODE_PRIVATE);
    	db.open();
        // Records the POS number, the current timestamp and the full preview text in the audit
        // table, then sets forcep and flushes the same buffer to the printer before closing.
        db.insertItemauditrs(pref.getString("posno", "1"), 0, gfdate(), mprint.canvasp,2);
        db.close();
		Print.forcep = true;	
		mprint.FlushPrint(this,pref);
    	finish();
              
    }
    
   //---check integrity of input---
    public int checkint(String myns){
    	// Returns 0 for null, non-numeric or out-of-range text instead of throwing.
    	int  myNum = 0;
		try {
		    myNum = Integer.parseInt(myns);
		} catch(NumberFormatException nfe) {
		}
		return myNum;
    }

    /**
     * Produces the date with its trailing space followed by a two-digit hour, minute and second,
     * e.g. an hour of "7" is written as "07".
     */
    public String gfdate(){
    	String fecha,hora,minuto,segundo,mydate,time;    	
    	mydate = DateFormat.format("yyyy-MM-dd k:mm:ss", new Date())
        .toString();
        fecha = mydate.substring(0,11);
        time = mydate.split("\\ ")[1];
        hora = time.split("\\:")[0];
        minuto = time.split("\\:")[1];
        segundo = time.split("\\:")[2];
        if (hora.length()==1)
    		hora = "0" + hora;
        if (minuto.length()==1)
    		minuto = "0" + minuto;
        if (segundo.length()==1)
    		segundo = "0" + segundo;
        return fecha + hora + ":" + minuto + ":" + segundo;
    	}
    
    /**
     * US currency text for a value, e.g. 12.0 gives "$12.00".
     */
    public String addcurrDouble(Double  val){
    	return nf.format(val);
    }

}
