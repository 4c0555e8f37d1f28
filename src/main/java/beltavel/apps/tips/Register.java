/*
 * Registers this phone with the server: the text typed in editText1 and the stored phoneid are
 * posted through rutinas_comunicacion.postRegistrar to the server named in preferences. Enter in
 * the field and the send button both reach OnClickBtnSend. Success shows the returned message and
 * closes the screen, while failure keeps it open with a message.
 */
package beltavel.apps.tips;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class Register extends Activity {
	
	EditText editText1;
	/**
	 * Never assigned here, so the Enter handler passes null; OnClickBtnSend does not use its View
	 * argument.
	 */
	Button button2;
    
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);

    	setTitle(NetPrefs.servertitle);
        editText1 = (EditText)findViewById(R.id.editText1);
        OnKeyListener okl = new OnKeyListener() {
        	public boolean onKey(View v, int keyCode, KeyEvent event) {
        		if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
        			OnClickBtnSend(button2);
        			return true;
        		}
        		return false;
        	}	
        };
        editText1.setOnKeyListener(okl);
    }
    
    public void OnClickBtnSend(View Button) {
    	// An empty field shows iderror and sends nothing; whitespace-only text is not treated as
    	// empty.
    	if (!editText1.getText().toString().equals("")) {
    		SharedPreferences pref = getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
    		// Cleared first so that an empty mensaje after a false return means no reply text came
    		// back, which selects the generic notservercoms toast.
    		rutinas_comunicacion.mensaje="";
    		if (rutinas_comunicacion.postRegistrar("http://" + pref.getString("server", "192.168.1.15:6002"),
    				"Registrar",pref.getString("phoneid", ""),editText1.getText().toString())){
    			Toast.makeText(this,rutinas_comunicacion.mensaje,Toast.LENGTH_LONG).show();
    			InputMethodManager imm = (InputMethodManager)getSystemService(
    					Context.INPUT_METHOD_SERVICE);
    			imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
    			finish();
    		} else {
    			if (rutinas_comunicacion.mensaje.equals("")) {
    				Toast.makeText(this,R.string.notservercoms,Toast.LENGTH_LONG).show();
    			} else {
    				Toast.makeText(this,rutinas_comunicacion.mensaje,Toast.LENGTH_LONG).show();    				
    			}
    		}
    	} else {
    		Toast.makeText(this,R.string.iderror,Toast.LENGTH_LONG).show();
    	}
    }
    
    /**
     * Only clears the field; the screen stays open.
     */
    public void OnClickBtnCancel(View Button) {
    	editText1.setText("");
    }
    
}
