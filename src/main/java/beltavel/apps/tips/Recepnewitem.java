/*
 * Collects one received item in two steps. First, a code is typed, scanned with the ZXing scanner
 * app or picked from a search screen, and then looked up through rutinas_comunicacion. Second, a
 * quantity is entered, and the code, quantity, mult and description go back to the calling
 * activity as its result. OnClickBtnAccept is the single entry point for both steps and picks one
 * by which field has focus, so the Enter keys, the scan result and the search result all feed into
 * it. The final result reads mult and descripcion from rutinas_comunicacion, so it depends on a
 * lookup having run first.
 */
package beltavel.apps.tips;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class Recepnewitem extends Activity {
    
	/**
	 * editText1 holds the item code and editText2 the quantity; which of them has focus selects
	 * the stage in OnClickBtnAccept.
	 */
	EditText editText1,editText2;
	public String contents;
	public String format;
	Button buttonaccept;
	/**
	 * Set from preference merchrecp7 in onCreate, where it also picks the window title, and passed
	 * to the search screen as onl.
	 */
	boolean online = true;
	TextView textView4,textView5;
	/**
	 * Details row, made visible after a successful lookup and hidden again by onClickBtnCancel1.
	 */
	View linearLayout2;
    SharedPreferences pref;
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recepnewitem);
        
        // The same preference file is reopened by name inside several handlers.
        pref = getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
        
        // A preference that was never set counts as online.
        if (pref.getBoolean("merchrecp7", true)) {
        	online=true;
        	setTitle(NetPrefs.servertitle);
        } else {
        	online=false;
        	setTitle(getResources().getText(R.string.offline).toString());
        }
        editText1=(EditText)findViewById(R.id.editText1);
        editText2=(EditText)findViewById(R.id.edCantItem);
        textView4=(TextView)findViewById(R.id.textView4);
        textView5=(TextView)findViewById(R.id.textView5);
        linearLayout2=findViewById(R.id.linearLayout2);
        buttonaccept=(Button)findViewById(R.id.button2);
        // Enter strips non-word characters and submits
        editText1.setOnKeyListener(new OnKeyListener() {
        	public boolean onKey(View v, int keyCode, KeyEvent event) {
        		if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
        			// For example a scanned ABC-123 becomes ABC123 before the lookup.
        			editText1.setText(editText1.getText().toString().replaceAll("\\W", ""));
        			OnClickBtnAccept(buttonaccept);
        			return true;
        		}
        		return false;
        	}
        });
        // Enter on the quantity runs the accept call, which takes the quantity branch as this
        // field has focus; the quantity keeps what was typed.
        editText2.setOnKeyListener(new OnKeyListener() {
        	public boolean onKey(View v, int keyCode, KeyEvent event) {
        		if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
        			OnClickBtnAccept(buttonaccept);
        			return true;
        		}
        		return false;
        	}
        });
    }
    public void onActivityResult(int requestCode,int resultCode,Intent intent) {
    	// Request 0 is the scan started in OnClickBtnScan; the scanned text replaces the code and
    	// is looked up at once, then the soft keyboard is forced open for the quantity.
    	if (requestCode==0) {
    		if (resultCode == RESULT_OK) {
    			contents = intent.getStringExtra("SCAN_RESULT");
    			format = intent.getStringExtra("SCAN_RESULT_FORMAT");
    			editText1.setText(contents);
    			OnClickBtnAccept(buttonaccept);
    			InputMethodManager imm = (InputMethodManager)getSystemService(
    					Context.INPUT_METHOD_SERVICE);
    			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    		} else if (resultCode == RESULT_CANCELED) {
    			Toast.makeText(this,R.string.scanerror,Toast.LENGTH_LONG).show();
    		} 
    	}
        // Request 1 is VentanaBuscar from OnClickBtnSearchrec1; a chosen code is looked up, result
        // code 1 carries an error text in mensaje, and the keyboard is reopened whatever the
        // result.
        if (requestCode==1) {
            if (resultCode == RESULT_OK) {
                editText1.setText(intent.getStringExtra("codigo"));
                OnClickBtnAccept(buttonaccept);
            } else if (resultCode == RESULT_FIRST_USER) {
                Toast.makeText(this,intent.getStringExtra("mensaje"),
                        Toast.LENGTH_LONG).show();
            } 
            InputMethodManager imm = (InputMethodManager)getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

	public void OnClickBtnScan(View Button) {
    	// Restricting the intent to the scanner package means only that app can answer it;
    	// isCallable checks that it is installed, otherwise scanna is shown.
    	Intent intent = new Intent("com.google.zxing.client.android.SCAN");
    	intent.setPackage("com.google.zxing.client.android");
    	if (isCallable(intent)) {
    		startActivityForResult(intent,0);
    	}else {
    		Toast.makeText(this,R.string.scanna,Toast.LENGTH_LONG).show();
    	}
    }
    
    /**
     * True when at least one activity matches with the default category, so a missing scanner or
     * calculator gives a toast instead of an ActivityNotFoundException from startActivity.
     */
    public boolean isCallable(Intent inte) {
    	List<ResolveInfo> list = getPackageManager().queryIntentActivities(inte,
    			PackageManager.MATCH_DEFAULT_ONLY);
    	return list.size()>0;
    }
    
    public void OnClickBtnAccept(View Button) {
    	SharedPreferences	pref = getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
    	// Focus on the code field means the lookup stage; any other focus, normally the quantity
    	// field, means the submit stage.
    	if (editText1.hasFocus()) {
    		// Passes the server URL, the store (default 1), the code, true, null and the phone id;
    		// a false return leads to the failure branch, which shows mensaje.
    		if (rutinas_comunicacion.postConsultaInvFis(
    				"http://"+pref.getString("server", "tips-server.example:6002"),
    				pref.getString("mrstore", "1"),editText1.getText().toString(),
    				true,
    				null,
    				pref.getString("phoneid", ""))) {
    			textView4.setText(rutinas_comunicacion.descripcion);
    			// mult goes through Float.parseFloat, so 12 shows as 12.0 and a non-numeric value
    			// throws NumberFormatException.
    			textView5.setText(getString(R.string.labelmult)+" "+
    					Float.parseFloat(rutinas_comunicacion.regresa_valor("mult"))+"      "+
    					getString(R.string.location)+" "+
    					rutinas_comunicacion.regresa_valor("loc")+"     "+
    					getString(R.string.inventorym)+" "+
    					rutinas_comunicacion.regresa_valor("existencia"));
    			linearLayout2.setVisibility(View.VISIBLE);
    			editText2.setText("");
    			editText2.requestFocus();
    		} else {
    			// On failure every field is cleared and focus returns to the code, so the next
    			// item starts from the first stage.
    			Toast.makeText(this,rutinas_comunicacion.mensaje,Toast.LENGTH_LONG).show();
    			textView4.setText("");
    			textView5.setText("");
    			editText2.setText("");
    			editText1.setText("");
    			editText1.requestFocus();
    		}
    	} else {
    		// Only a non-blank quantity is accepted; a blank one shows errorcantpre and keeps
    		// focus on the quantity.
    		if (editText2.getText().toString().trim()!=null &&
    				!editText2.getText().toString().trim().equals("")) {
    			Intent data = new Intent();
    			// The quantity is sent untrimmed, and mult and descripcion come from the most
    			// recent lookup held in rutinas_comunicacion.
    			data.putExtra("codigo",editText1.getText().toString());
    			data.putExtra("cantidad",editText2.getText().toString());
    			data.putExtra("mult",rutinas_comunicacion.regresa_valor("mult"));
    			data.putExtra("descripcion",rutinas_comunicacion.descripcion);
    			InputMethodManager imm = (InputMethodManager)getSystemService(
    					Context.INPUT_METHOD_SERVICE);
    			imm.hideSoftInputFromWindow(editText2.getWindowToken(), 0);
    			setResult(RESULT_OK,data);
    			finish();
    		} else {
    			Toast.makeText(this,R.string.errorcantpre,Toast.LENGTH_LONG).show();
    			editText2.requestFocus();
    		}
    	}
    }

    /**
     * Returns the screen to the first stage: fields and labels cleared, details row hidden, focus
     * on the code, keyboard hidden then toggled.
     */
    public void onClickBtnCancel1 (View v) {
		InputMethodManager imm = (InputMethodManager)getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		editText1.setText("");
		editText2.setText("");
		textView4.setText("");
		textView5.setText("");
		linearLayout2.setVisibility(View.INVISIBLE);
		editText1.requestFocus();    	
    }
    
    public void OnClickBtnSearchrec1(View button) {
    	SharedPreferences pref = getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
    	// Search display options go into static fields of VentanaBuscar, set from preferences just
    	// before that screen starts.
    	VentanaBuscar.shorttap=pref.getBoolean("merchrecp3", true);
    	VentanaBuscar.f11showprice=pref.getBoolean("merchrecp4", true);
    	VentanaBuscar.f11showinv=pref.getBoolean("merchrecp5", true);
    	VentanaBuscar.f11showmr=pref.getBoolean("merchrecp6", false);
		InputMethodManager imm = (InputMethodManager)getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
    	Intent ventanabuscar=new Intent(this, VentanaBuscar.class);
    	ventanabuscar.putExtra("host","http://"+pref.getString("server", "tips-server.example:6002"));
    	// The current code text becomes the search query; noprecio -1 and preciodt 0 are fixed,
    	// and the choice returns as request 1.
    	ventanabuscar.putExtra("consulta",editText1.getText().toString());
    	ventanabuscar.putExtra("onl",online);
    	ventanabuscar.putExtra("noprecio","-1");
    	ventanabuscar.putExtra("preciodt","0");
    	startActivityForResult(ventanabuscar,1);
    }

	/**
	 * The calculator package comes from preference calcpack; a null launch intent or no matching
	 * activity gives calcna, and every branch returns false.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case R.id.acercaDe:
	            Intent actasIntent = new Intent (this, AcercaDe.class);
	            startActivity (actasIntent);
	            break;
	        case R.id.network:
	            Intent red_u = new Intent (this, NetPrefs.class);
	            startActivity (red_u);
	            break;
	        case R.id.calculator:
	            Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(
	            		pref.getString("calcpack", "uk.co.nickfines.RealCalc"));
	            if (LaunchIntent==null || !isCallable(LaunchIntent)) {
	            	Toast.makeText(this,R.string.calcna,Toast.LENGTH_LONG).show();
	            } else {
	        		InputMethodManager imm = (InputMethodManager)getSystemService(
	        				Context.INPUT_METHOD_SERVICE);
	        		imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
	            	startActivity(LaunchIntent);
	            }
	            break;
	    }
	    return false;
	}

	/**
	 * Items come from menurecep and are handled in onOptionsItemSelected.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    MenuInflater inflate = getMenuInflater ();
	    inflate.inflate (R.menu.menurecep, menu);
	    return true;
	}

}
