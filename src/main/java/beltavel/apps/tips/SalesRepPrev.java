/*
 * Builds a sales-by-item report for a date range received from the calling activity and shows it
 * as a preview before printing. onCreate does all the work: it clears the static Print.canvasp
 * buffer, writes the header, the range and column titles sized to TIPSActivity.pcolumns, two lines
 * per row from DBAdapter.getsalesxcode, then totals, store lines and footer, and finally copies
 * the buffer into textView2. The print button saves that same buffer to the audit table and
 * flushes it to the printer, so it depends on onCreate having filled it.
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

public class SalesRepPrev extends Activity {
    //---text fields---
    TextView textView2;
    //---preferences---
	SharedPreferences pref;
    /**
     * US currency format for row and total amounts, e.g. 1234.5 becomes "$1,234.50".
     */
    NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.US);
    //---number formatting---
    DecimalFormat df = new DecimalFormat("0.00");
    NumberFormat nfnum = NumberFormat.getNumberInstance(Locale.US);
    //---database object---
    DBAdapter db = new DBAdapter(this);
    //---dates to search---
    String f1="";
    String f2="";
    //---for printing---
    private Print mprint = new Print();
    /**
     * mprint appends the report lines; both the preview and OnClickBtnPrint read the static
     * Print.canvasp text.
     */
    PrintDoc mprintdoc =new PrintDoc();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.salesrepprev);
        //---Get the input area---
        textView2 = (TextView) findViewById(R.id.textView2);
        //---pics up the received data from the calling activity---
        Bundle extras = getIntent().getExtras(); 
        // The caller must supply fecha1 and fecha2; they are printed as the range and passed
        // unchanged to the sales query.
        f1 = extras.getString("fecha1");
        f2 = extras.getString("fecha2");

        //---Sales report---
        Print.canvasp="";
        // Totals add the raw cursor values, so cutting a column short for display never changes
        // them.
        Double totqty=0.0,totamt=0.0;
        //---get preferences---
        pref = getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
        //---open the database---
        db.open();
        
        //---Header---
        mprintdoc.AddHeader(pref,true);

        mprint.addtext(1,getResources().getText(R.string.vtasxarticulo).toString() );//SALES / ARTICULO
        mprintdoc.PrintSep();

        //---add date---
        mprint.addtext(0, "FECHA/HORA: " + gfdate());//DATE

        mprintdoc.PrintSep();

        //---Dates from - to---
        mprint.addtext(0, "DE FECH/HORA:" + f1);//FROM DATE
        mprint.addtext(0, " A FECH/HORA:" +  f2);//TO DATE
        mprintdoc.PrintSep();

        //---Header of rows, according to printer width---
        switch (TIPSActivity.pcolumns){
        	// Only widths 32, 40, 42 and 48 get column titles; at any other width no title is
        	// printed, and each padded field below collapses to an empty string because its pad is
        	// empty.
        	case 32:mprint.addtext(0, "  DESCRIPCION                   ");break;
        	case 40:mprint.addtext(0, "  DESCRIPCION                           ");break;
        	case 42:mprint.addtext(0, "  DESCRIPCION                             ");break;
        	case 48:mprint.addtext(0, "  DESCRIPCION                                   ");break;
        	default:
        }
        
        switch (TIPSActivity.pcolumns){
    	case 32:mprint.addtext(0, "  CODIGO       CANT.      MONTO ");break;
    	case 40:mprint.addtext(0, "  CODIGO           CANT.          MONTO ");break;
    	case 42:mprint.addtext(0, "  CODIGO             CANT.          MONTO ");break;
    	case 48:mprint.addtext(0, "  CODIGO                   CANT.          MONTO ");break;
    	default:
        }
      
        mprintdoc.PrintSep();

        //---Sales by code & description---
        String aux1,aux2,aux3,auxsp="";
        // Rows are read by column name: desc, codigopsr, qtys and amts.
        Cursor c = db.getsalesxcode(f1,f2);
        if (c.moveToFirst()) {
            for (int i = 0; i < c.getCount(); i++) {
                //---first column is the description (widest)---
            	aux2="";
            	switch (TIPSActivity.pcolumns){
    	        	case 32:aux2              ="                                ";break;
    	        	case 40:aux2              ="                                        ";break;
    	        	case 42:aux2              ="                                          ";break;
    	        	case 48:aux2              ="                                                ";break;
    	        	default:
            	}
                aux1=c.getString(c.getColumnIndex("desc"));
                if (aux1.length()>aux2.length())
                	auxsp =  aux1.substring(0,aux2.length()) + " ";
                else
                	auxsp =  (aux1 + aux2.substring(0, aux2.length() - aux1.length())) + " ";
                //---description goes on its own line---
                mprint.addtext(0, c.getString(c.getColumnIndex("desc")));

                //---Right adjust code column---
            	aux2="";
            	switch (TIPSActivity.pcolumns){
	            	// The code field is right aligned in 11, 13, 14 or 20 characters plus a space;
	            	// code "A12" at 32 columns becomes eight spaces, "A12" and a space, while a
	            	// longer code keeps only its first field-width characters.
	            	case 32:aux2              ="           ";break;
	            	case 40:aux2              ="             ";break;
	            	case 42:aux2              ="              ";break;
	            	case 48:aux2              ="                    "; break;
	            	default:
            	}
                aux1=c.getString(c.getColumnIndex("codigopsr"));
                if (aux1.length()>aux2.length())
                	auxsp =  aux1.substring(0,aux2.length()) + " ";
                else
                	auxsp =  (aux2.substring(0, aux2.length() - aux1.length()) + aux1) + " ";
                //---Right adjust quantity column---
            	aux2="";
            	switch (TIPSActivity.pcolumns){
	            	// The quantity field is 9 characters at 32 columns and 13 otherwise, so a
	            	// 32-column row is 11+1+9+1+10 = 32 characters and a 48-column row is
	            	// 20+1+13+1+13 = 48.
	            	case 32:aux2     ="         ";break;
	            	case 40:aux2     ="             ";break;
	            	case 42:aux2     ="             ";break;
	            	case 48:aux2     ="             ";break;
	            	default:
            	}
            	// Quantities always show two decimals, e.g. 2.5 becomes "2.50".
            	aux1=df.format(c.getDouble(c.getColumnIndex("qtys")));
            	if (TIPSActivity.pcolumns == 32)
            		aux1 = aux1.replaceAll("[$,]", "");
            	if (aux1.length()>aux2.length())
            		auxsp =  auxsp + aux1.substring(0,aux2.length()) + " ";
            	else
                	auxsp =  auxsp + (aux2.substring(0, aux2.length() - aux1.length()) + aux1) + " ";
                //---Right adjust amount column---
               	aux2="";
            	switch (TIPSActivity.pcolumns){
	            	case 32:aux2                  ="          ";break;
	            	//WATCH QTYS size on PRINT REPORTS *****************************
	            	case 40:aux2                  ="             ";break;
	            	case 42:aux2                  ="             ";break;
	            	case 48:aux2                  ="             ";break;
	            	default:
            	}
            	// At 32 columns the currency sign and grouping commas are stripped to save space:
            	// "$1,234.50" becomes "1234.50" and is padded to 10 with three leading spaces.
            	aux1=nf.format(c.getDouble(c.getColumnIndex("amts")));
            	if (TIPSActivity.pcolumns == 32)
            		aux1 = aux1.replaceAll("[$,]", "");
            	if (aux1.length()>aux2.length())
                	auxsp =  auxsp + aux1.substring(0,aux2.length()) ;
                else
                	auxsp =  auxsp + (aux2.substring(0, aux2.length() - aux1.length()) + aux1) ;
               
                // Each item therefore takes two lines: the full description, then code, quantity
                // and amount.
                mprint.addtext(0, auxsp);//quantity item sale

                //---Accumulates---
                totqty = totqty + c.getDouble(c.getColumnIndex("qtys"));
                totamt = totamt + c.getDouble(c.getColumnIndex("amts"));
                c.moveToNext();
            }
        } else {
            // With no rows only this message is added; the totals below still print, as zero.
            mprint.addtext(1, "NO EXISTEN VENTAS QUE REPORTAR");//NO SALES TO REPORT
        }
        //---close the database---
        c.close();
        // The connection is closed here because the rest of the report uses only the accumulated
        // totals and preferences.
        db.close();
        mprintdoc.PrintSep();

        //---Total legend according to printer size; numbers right aligned---
    	aux1 = "";
    	aux2 = "";
    	auxsp = "";
    	aux3 ="";
        // Labels are sized so that label, 13-character quantity, a space and 13-character amount
        // fill the line: 13+27 = 40, 15+27 = 42, 21+27 = 48, and "TOTAL" with 27 gives 32.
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
       	aux2="             ";
    	// The total amount keeps its currency sign and commas at every width; "$1,234.50" is
    	// padded to 13 with four leading spaces.
    	aux1=nf.format(totamt);
    	if (aux1.length()>aux2.length())
        	aux3 =  aux3 + aux1.substring(0,aux2.length()) ;
        else
        	aux3 =  aux3 + (aux2.substring(0, aux2.length() - aux1.length()) + aux1) ;

        mprint.addtext(0, aux3);
        
        mprintdoc.PrintSep();
        // Store identifiers come from preferences and fall back to "1" when unset.
        mprint.addtext(0, "ALMACEN ORIGEN:" + pref.getString("saleroutep27b","1") );//ORIGIN STORE
        mprint.addtext(0, "ALMACEN DE RUTA:" + pref.getString("srstoreb","1"));//ROUTE STORE
        mprintdoc.PrintSep();

        mprintdoc.AddFooter(pref);

        mprint.cutpaper(this,pref);
        // The view shows the finished buffer; nothing reaches the printer until the print button
        // is pressed.
        textView2.setText(mprint.canvasp);       
    }//---close the onCreate method---
    
    /**
     * Leaving through this button returns RESULT_CANCELED and neither stores nor prints the
     * report.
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
        // Saves the POS number (default "1"), the current timestamp and the full preview text as
        // an audit record, then sets the static forcep flag and flushes the same buffer to the
        // printer before closing.
        db.insertItemauditrs(pref.getString("posno", "1"), 0, gfdate(), mprint.canvasp,2);
        db.close();
		Print.forcep = true;	
		mprint.FlushPrint(this,pref);
    	finish();
    }
    
  //---check integrity of input---
    public int checkint(String myns){
    	// Returns the parsed integer, or 0 when the text is null, not a number or outside the int
    	// range.
    	int  myNum = 0;
		try {
		    myNum = Integer.parseInt(myns);
		} catch(NumberFormatException nfe) {
		}
		return myNum;
    }
    
    /**
     * Returns the current date, a space, then hour, minute and second as two digits each separated
     * by colons; fecha keeps the first 11 characters so the space after the day is included, and a
     * one-digit hour such as "9" is padded to "09".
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
     * Formats a value as US currency, e.g. 3.5 gives "$3.50".
     */
    public String addcurrDouble(Double  val){
    	return nf.format(val);
    }

}
