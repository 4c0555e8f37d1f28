/*
 * Settings screen for the receipt printer, with a button that prints a test ticket. onCreate fills
 * every widget from the "beltavel.apps.tips_preferences" store and shows only the settings panel
 * for the saved interface mode (1 to 4); the radio group listener keeps that panel in step while
 * the user changes the choice. OnClickBtnAccept writes every widget back under the same keys,
 * drops the connection held in mprint.pl and sets TIPSActivity.pcolumns from the column option.
 * onClickBtnTest passes the stored preferences, not the widgets, to Print and PrintDoc, so it
 * prints with the last accepted values and ignores unsaved edits.
 */
package beltavel.apps.tips;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

public class Printer extends Activity {
	
	  EditText editText1, editText2, editText3, editText4, editText5, editText6, editText7, editText8;
	  /**
	   * linearLayout5 to linearLayout8 are the per-interface panels: mode 2 shows 5 and 7, mode 3
	   * shows 6, mode 4 shows 8, and mode 1 hides all four.
	   */
	  View relativeLayout1,scrollView1,linearLayout5,linearLayout6,linearLayout7, linearLayout8;
	  CheckBox checkBox1, checkBox2, checkBox3, checkBox4, checkBox5; 
	  Spinner spinner1;
	  ArrayAdapter<CharSequence> adapter;
	  RadioGroup radioGroup0; 
	  RadioButton radio0, radio1, radio2, radio3, radio20, radio21, radio22, radio30, radio31, radio32, radio33;
	  Button button1;
	  SharedPreferences pref;
	  SharedPreferences.Editor prefed;
	  /**
	   * Builds and sends the ticket for onClickBtnTest; its pl field holds the open connection
	   * that OnClickBtnAccept drops after saving.
	   */
	  private Print mprint = new Print();	
	  PrintDoc mprintdoc = new PrintDoc();
	  String canvasprint="";
	  String imgpath="";
	  public static UsbController sUsbController;
	  static String servertitle;
	  
  	  
  	 @Override  
	  protected void onCreate(Bundle savedInstanceState) {  
	     super.onCreate(savedInstanceState);  
	     setContentView(R.layout.printer); 
	     
	     editText1 = (EditText) findViewById(R.id.editText1);
	     editText2 = (EditText) findViewById(R.id.editText2);
	     editText3 = (EditText) findViewById(R.id.editText3);
	     editText4 = (EditText) findViewById(R.id.editText4);
	     editText5 = (EditText) findViewById(R.id.editText5);
	     editText6 = (EditText) findViewById(R.id.editText6);
	     editText7 = (EditText) findViewById(R.id.editText7);
	     editText8 = (EditText) findViewById(R.id.editText8);
	     linearLayout5 = findViewById(R.id.linearLayout5);
	     linearLayout6 = findViewById(R.id.linearLayout6);
	     linearLayout7 = findViewById(R.id.linearLayout7);
	     linearLayout8 = findViewById(R.id.linearLayout8);
	     relativeLayout1 = findViewById(R.id.relativeLayout1);
	     scrollView1 = findViewById(R.id.scrollView1);
	     checkBox1 = (CheckBox)findViewById(R.id.checkBox1);
	     checkBox2 = (CheckBox)findViewById(R.id.checkBox2);
	     checkBox3 = (CheckBox)findViewById(R.id.checkBox3);
	     checkBox4 = (CheckBox)findViewById(R.id.checkBox4);
	     checkBox5 = (CheckBox)findViewById(R.id.checkBox5);
	     radioGroup0 = (RadioGroup) findViewById(R.id.radioGroup0);
	     radio0 = (RadioButton) findViewById(R.id.radio00);
	     radio1 = (RadioButton) findViewById(R.id.radio01);
	     radio2 = (RadioButton) findViewById(R.id.radio02);
	     radio3 = (RadioButton) findViewById(R.id.radio3);
	     spinner1 = (Spinner) findViewById(R.id.spinner1);
	     radio20 = (RadioButton) findViewById(R.id.radio20);
	     radio21 = (RadioButton) findViewById(R.id.radio21);
	     radio22 = (RadioButton) findViewById(R.id.radio22);
	     radio30 = (RadioButton) findViewById(R.id.radio30);
	     radio31 = (RadioButton) findViewById(R.id.radio31);
	     radio32 = (RadioButton) findViewById(R.id.radio32);
	     radio33 = (RadioButton) findViewById(R.id.radio33);
	      
	     // Keys read here are the same ones OnClickBtnAccept writes, so the defaults below apply
	     // only until the first save.
	     pref = getSharedPreferences
	       ("beltavel.apps.tips_preferences", MODE_PRIVATE);
	     
	     // Boxes are only switched on here; when a stored flag is false the box keeps the state
	     // the layout gives it.
	     if(pref.getBoolean("pw57mm", false))
	      checkBox1.setChecked(true);
	     
	     if(pref.getBoolean("printdocs", true))
	    	 checkBox2.setChecked(true);
	     
	     if(pref.getBoolean("btchop", true))         //vamos a dejar en default true
	    	 checkBox3.setChecked(true);
	     
	     if(pref.getBoolean("pdoubleh", true))
	      checkBox4.setChecked(true);
	     
	     if(pref.getBoolean("pgraphic", true))         //vamos a dejar en default true
	    	 checkBox5.setChecked(true);
	     // The text fields hold strings, port and baud rate included, and OnClickBtnAccept stores
	     // them back unchanged as strings.
	     editText1.setText(pref.getString("printerip", "192.168.1.66"));
	     editText2.setText(pref.getString("printerport", "9100"));
	     editText3.setText(pref.getString("printerhdr", "ENCABEZADO"));
	     editText4.setText(pref.getString("printerftr", "GRACIAS POR SU COMPRA"));
	     editText5.setText(pref.getString("printerbd", "00:19:01:30:68:5D"));
	     editText6.setText(pref.getString("adv2cut", "2"));
	     editText7.setText(pref.getString("rs232portno", "/dev/ttyMT0"));
	     editText8.setText(pref.getString("rs232baudrate", "115200"));
	     
	     // The stored mode selects the radio button, the visible panel and the field that gets
	     // focus; for example, a stored 3 checks radio2, shows only linearLayout6 and focuses
	     // editText5. A value outside 1 to 4 matches no case, so no radio is checked and the
	     // panels keep their layout visibility.
	     switch (pref.getInt("printerif", 1)){   // 4 es rs232, default = 1
	     	case 1:
	     		radio0.setChecked(true);
	     		linearLayout5.setVisibility(View.GONE);
	     		linearLayout6.setVisibility(View.GONE);
     			linearLayout7.setVisibility(View.GONE);
     			linearLayout8.setVisibility(View.GONE);
     			break;
	     	case 2:   //wifi
	     		radio1.setChecked(true);
	     		linearLayout5.setVisibility(View.VISIBLE);
	     		linearLayout6.setVisibility(View.GONE);
	     		linearLayout7.setVisibility(View.VISIBLE);
	     		linearLayout8.setVisibility(View.GONE);
	     		editText1.requestFocus();
	     		break;
	     	case 3:    //bluetooth
	     		radio2.setChecked(true);
	     		linearLayout5.setVisibility(View.GONE);
	     		linearLayout6.setVisibility(View.VISIBLE);
     			linearLayout7.setVisibility(View.GONE);
     			linearLayout8.setVisibility(View.GONE);
	     		editText5.requestFocus();
	     		break;
	     	case 4:      //es RS232
	     		radio3.setChecked(true);
	     		linearLayout5.setVisibility(View.GONE);
	     		linearLayout6.setVisibility(View.GONE);
     			linearLayout7.setVisibility(View.GONE);
     			linearLayout8.setVisibility(View.VISIBLE);
	     		editText7.requestFocus();
	     		break;
	     }	      
	     
	     // spinner story	    
	     adapter = ArrayAdapter.createFromResource(this, 
	       R.array.printer_array, R.layout.my_spinner);
	     adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
	     spinner1.setAdapter(adapter);
	     // printermod is a position in R.array.printer_array, so reordering that array changes
	     // which model a saved value points to.
	     spinner1.setSelection(pref.getInt("printermod", 0));

	     //  se agrega justificación y columnas
	     switch (pref.getInt("justif", 1)){
	     	// Stored justification 1, 2 or 3 checks radio20, radio21 or radio22; any other value
	     	// checks none.
	     	case 1:
		      radio20.setChecked(true);
		      break;
	     	case 2:
		      radio21.setChecked(true);
		      break;
	     	case 3:
	          radio22.setChecked(true);
	          break;
	     }
	     // Only the option number 1 to 4 is stored here; the character width it stands for is set
	     // in OnClickBtnAccept.
	     switch (pref.getInt("columns", 1)){
		     	case 1:
			      radio30.setChecked(true);
			      break;
		     	case 2:
			      radio31.setChecked(true);
			      break;
		     	case 3:
		          radio32.setChecked(true);
		          break;
		     	case 4:
			      radio33.setChecked(true);
			      break;
	     }
	     	     
	       
	     // The listener ignores checkedId and tests each radio button, so the panel always follows
	     // whichever of radio0 to radio3 is checked. The visibility sets repeat the switch in
	     // onCreate and must be kept the same as it.
	     radioGroup0.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
    	  	@Override
		    public void onCheckedChanged(RadioGroup group, int checkedId) {
    				if (radio0.isChecked()){
    					linearLayout5.setVisibility(View.GONE);
    					linearLayout6.setVisibility(View.GONE);
    					linearLayout7.setVisibility(View.GONE);
    	     			linearLayout8.setVisibility(View.GONE);
    	     		}
    				
    				if (radio1.isChecked()){
    					linearLayout5.setVisibility(View.VISIBLE);
    					linearLayout6.setVisibility(View.GONE);
    					linearLayout7.setVisibility(View.VISIBLE);
    	     			linearLayout8.setVisibility(View.GONE);
    					editText1.requestFocus();
    				}
    				
    				if (radio2.isChecked()){
    					linearLayout5.setVisibility(View.GONE);
    					linearLayout6.setVisibility(View.VISIBLE);
    					linearLayout7.setVisibility(View.GONE);
    	     			linearLayout8.setVisibility(View.GONE);
    					editText5.requestFocus();
    				}
    				
    				if (radio3.isChecked()){ 
    					linearLayout5.setVisibility(View.GONE);
    					linearLayout6.setVisibility(View.GONE);
    					linearLayout7.setVisibility(View.GONE);
    	     			linearLayout8.setVisibility(View.VISIBLE);
    					editText7.requestFocus();
    				}
    				
    		}
        });
  }  
  
	
  /**
   * Reloads the preferences so that the test ticket uses only saved settings. The content calls
   * run in ticket order (header, bar code, QR code, optional image, then cut) and FlushPrint runs
   * last.
   */
  public void onClickBtnTest(View v)  { //print a test
		
		pref = getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
		
		//se imprime test
		
		//print header
		
		mprint.clearcp();
				
		mprintdoc.AddHeader(pref, true);
		
		//print bar code
		
		mprint.PrintBarCode(this, pref, "2201004006601", 1);
		mprint.addtext(1, "\n");
		mprintdoc.PrintSep();
	    
	    
	     //print qr code
	      
	     mprint.PrintQrCode(this, pref, "www.printtest.example"); 
		 mprintdoc.PrintSep();        
	     
	     //print image
	    
	     
	     if(pref.getBoolean("pgraphic", true)) {
	          Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.ecr1);
	          mprint.print_imagebmp(this, bitmap1, pref);
	          mprintdoc.PrintSep();
	     }
	                        
	     //cut paper
	     
	     mprint.cutpaper(this,pref);
	    
	     
	     //   printing
	     mprint.FlushPrint(this, pref);             
	    }
	
  /**
   * Hides the keyboard and closes the screen without writing anything, so edits that were not
   * accepted are lost.
   */
  public void onClickBtnCancel(View v)   {
		
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);

		pref = getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);		

		finish();
  }
  

  /**
   * Collects the interface mode, model, justification and column option from the widgets, saves
   * them with all the flags and texts, then updates the shared column width.
   */
  public void OnClickBtnAccept(View view){
	  
	    // pif, pj and pc start at 1, so when no radio in a group is checked, option 1 is stored.
	    int pif = 1,pm,pj=1,pc=1;
	    
	    if(radio0.isChecked())   //Opcion1
	    { 
	     pif = 1;
	    }
	  	    
	    if(radio1.isChecked())   //Opcion2
	    { 
	     pif = 2;
	    }
	    
	    if(radio2.isChecked())   //Opcion3
	    { 
	     pif = 3;
	    }
	    
	    if(radio3.isChecked())   //Opcion4
	    { 
	     pif = 4;
	    }
	    
	    // The spinner index is stored as is, and onCreate passes it back to setSelection.
	    pm = spinner1.getSelectedItemPosition();
	    
	    //adiciona justificacion y columna
	    if(radio20.isChecked())   
	    { 
	     pj = 1;
	    }
	    if(radio21.isChecked())   
	    { 
	     pj = 2;
	    }
	    if(radio22.isChecked())   
	    { 
	     pj = 3;
	    }
	    if(radio30.isChecked())  
	    { 
	     pc = 1;
	    }
	    if(radio31.isChecked())   
	    { 
	     pc = 2;
	    }
	    if(radio32.isChecked())   
	    { 
	     pc = 3;
	    }
	    if(radio33.isChecked())   
	    { 
	     pc = 4;
	    }
	    
	    // Uses the pref loaded in onCreate, or reloaded by onClickBtnTest or onClickBtnCancel; the
	    // file is the same in each case.
	    prefed = pref.edit();
	     
	    prefed.putInt("printerif", pif);
	    prefed.putInt("printermod", pm);
	    //prefed de justificacion y columnas
	    prefed.putInt("justif", pj);
	    prefed.putInt("columns", pc);
	    
	    prefed.putBoolean("pw57mm", checkBox1.isChecked());
	    prefed.putBoolean("printdocs", checkBox2.isChecked());
	    prefed.putBoolean("btchop", checkBox3.isChecked());
	    prefed.putBoolean("pdoubleh", checkBox4.isChecked());
	    prefed.putBoolean("pgraphic", checkBox5.isChecked());
	    // se actualiza Bluetooth Device	    
	    prefed.putString("printerbd", editText5.getText().toString());
	    // se actualiza IP Address y Port 
	    prefed.putString("printerip", editText1.getText().toString());
	    prefed.putString("printerport", editText2.getText().toString());
	    
	    // se adiciona headers y footers para etiquetas   
	    prefed.putString("printerhdr", editText3.getText().toString());  
	    prefed.putString("printerftr", editText4.getText().toString());
	    
	    
	    // se adiciona avance para corte
	    prefed.putString("adv2cut", editText6.getText().toString());
	    
	    prefed.putString("rs232portno", editText7.getText().toString());
	    prefed.putString("rs232baudrate", editText8.getText().toString());
	    
	    // commit writes synchronously, so the values are stored before the connection is dropped
	    // and the toast is shown.
	    prefed.commit();
	    // Disconnects and clears any connection held in mprint.pl after the new settings are
	    // stored.
	    if (mprint.pl !=null){
		    mprint.pl.disconnect();
		    mprint.pl = null;
	    } 
	    
	    //valores de columnas
	    switch(pc){
	    	case 1:
	    		TIPSActivity.pcolumns = 48;
	    		break;
	    	case 2:
	    		TIPSActivity.pcolumns = 42;
	    		break;
	    	case 3:
	    		TIPSActivity.pcolumns = 40;
	    		break;
	    	case 4:
	    		TIPSActivity.pcolumns = 32;
	    		break;
	    }

	   
	   
	    Toast.makeText(Printer.this, this.getResources().getText(R.string.okvaluessaved).toString(), Toast.LENGTH_SHORT).show();       
  }
  
}
