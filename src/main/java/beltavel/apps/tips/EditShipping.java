/*
 * Edits the ship-to address of one customer. Nine fields are prefilled from extras whose keys
 * carry an "s" prefix. A copy button overwrites the first eight fields with the address values
 * that the same intent carries under unprefixed keys. The send button posts all nine fields
 * through rutinas_comunicacion.postEditEmbarcarA and, on success, leaves through the back-key
 * path. The back key returns the current values, under unprefixed keys, in a RESULT_OK intent. It
 * asks for confirmation while edits are unsaved.
 */
package beltavel.apps.tips;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class EditShipping extends Activity {
	EditText editText1;
	EditText editText2;
	EditText editText3;
	EditText editText4;
	EditText editText5;
	EditText editText6;
	EditText editText7;
	EditText editText8;
	EditText editText9;
	Button button1;
	/**
	 * Set by every watcher that mychl attaches, and cleared only after a successful send.
	 */
	Boolean textchange = false;
	/**
	 * Kept as the raw extra string and posted unchanged; it is not parsed as a number here.
	 */
	String clienteno;
	@Override
	public void onCreate (Bundle savedInstanceState){
		
		    super.onCreate(savedInstanceState);

	        setContentView(R.layout.editshipping);

	        editText1 = (EditText) this.findViewById(R.id.editText1);
	        editText2 = (EditText) this.findViewById(R.id.editText2);
	        editText3 = (EditText) this.findViewById(R.id.editText3);
	        editText4 = (EditText) this.findViewById(R.id.editText4);
	        editText5 = (EditText) this.findViewById(R.id.editText5);
	        editText6 = (EditText) this.findViewById(R.id.editText6);
	        editText7 = (EditText) this.findViewById(R.id.editText7);
	        editText8 = (EditText) this.findViewById(R.id.editText8);
	        editText9 = (EditText) this.findViewById(R.id.editText9);

	        SharedPreferences	pref =this.getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
	        // The custuppc preference, true when absent, switches every field except editText8 to
	        // all-caps input.
	        if (pref.getBoolean("custuppc", true)) {
				editText1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
				editText2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
				editText3.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
				editText4.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
				editText5.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
				editText6.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
				editText7.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
				editText9.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			}
	        
			// The launching intent must carry extras. Ship-to values are read from the
			// "s"-prefixed keys.
			Bundle extras = getIntent().getExtras();/* obtener el objeto bundle con los extras */
			editText1.setText(extras.getString("scliente"));/* asignar al EditText */
			editText2.setText(extras.getString("sdireccion"));
			editText3.setText(extras.getString("snoext"));
			editText4.setText(extras.getString("snoint"));
			editText5.setText(extras.getString("scolonia"));
			editText6.setText(extras.getString("sciudad"));
			editText7.setText(extras.getString("sestado"));
			editText8.setText(extras.getString("scodigop"));
			editText9.setText(extras.getString("sembarcarvia"));
			clienteno = extras.getString("clienteno");

			// Watchers are attached after the prefill, so the initial values do not count as
			// edits.
			mychl(editText1);
			mychl(editText2);
			mychl(editText3);
			mychl(editText4);
			mychl(editText5);
			mychl(editText6);
			mychl(editText7);
			mychl(editText8);
			mychl(editText9);
			
	}
	
	public  void  mychl(EditText at){
		at.addTextChangedListener(new TextWatcher(){
	         @Override
	         public void afterTextChanged(Editable s) {
	        	 textchange = true;
	         }

	         @Override
	         public void beforeTextChanged(CharSequence s, int start, int count,
	                 int after) {

	         }

	         @Override
	         public void onTextChanged(CharSequence s, int start, int before,
	                 int count) {
	        	 textchange = true;
	         }

		});
		
	}
	/**
	 * The first eight fields are refilled from the unprefixed address extras, and editText9 is
	 * left as it was. Because the watchers are active, a copy marks the form as changed.
	 */
	public void OnClickBtnCopy(View view){
		Bundle extras = getIntent().getExtras();/* obtener el objeto bundle con los extras */
		editText1.setText(extras.getString("cliente"));/* asignar al EditText */
		editText2.setText(extras.getString("direccion"));
		editText3.setText(extras.getString("noext"));
		editText4.setText(extras.getString("noint"));
		editText5.setText(extras.getString("colonia"));
		editText6.setText(extras.getString("ciudad"));
		editText7.setText(extras.getString("estado"));
		editText8.setText(extras.getString("codigop"));
		
	}
	
	/**
	 * Unlike the customer editor, a failed post only shows rutinas_comunicacion.mensaje. There is
	 * no retry dialog, and the change flag stays set.
	 */
	public void OnClickBtnSend(View view){
		 SharedPreferences	pref =this.getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
		 if (rutinas_comunicacion.postEditEmbarcarA(
				"http://" + pref.getString("server", "tips-server.example:6002"),
					clienteno,
					editText1.getText().toString(),
					editText2.getText().toString(),
					editText3.getText().toString(),
					editText4.getText().toString(),
					editText5.getText().toString(),
					editText6.getText().toString(),
					editText7.getText().toString(),
					editText8.getText().toString(),
					editText9.getText().toString(),
					pref.getString("phoneid","1234567890")))
			{
				// The flag is cleared before the back-key handler runs, so that path finishes at
				// once without the confirmation dialog.
				textchange = false;
				Toast.makeText(EditShipping.this, rutinas_comunicacion.mensaje, Toast.LENGTH_LONG).show();
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
			}else{
				Toast.makeText(EditShipping.this, rutinas_comunicacion.mensaje, Toast.LENGTH_LONG).show();
			}
		}
	
	
	/**
	 * The result intent is built and set before any dialog, so the caller receives the field
	 * values however the activity ends. The keys drop the "s" prefix, and editText9 goes out as
	 * embarcarvia.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			Intent data = new Intent();
            data.putExtra("cliente", editText1.getText().toString());
            data.putExtra("direccion", editText2.getText().toString());
            data.putExtra("noext", editText3.getText().toString());
            data.putExtra("noint", editText4.getText().toString());
            data.putExtra("colonia", editText5.getText().toString());
            data.putExtra("ciudad", editText6.getText().toString());
            data.putExtra("estado", editText7.getText().toString());
            data.putExtra("codigop", editText8.getText().toString());
            data.putExtra("embarcarvia", editText9.getText().toString());
            setResult(RESULT_OK, data);
            
            // With unsaved edits, Yes finishes the activity. No has no listener, so the dialog
            // only closes and the form stays open.
            if (textchange){
                new AlertDialog.Builder(EditShipping.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.quit)
                .setMessage(R.string.changesmaderq)
                .setPositiveButton(R.string.yesm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();    
                    }

                })
                .setNegativeButton(R.string.nom, null)
                .show();
            	
            }else{
            	finish();
            }
			// Returning true consumes the back key; other keys fall through to the default
			// handling.
			handled = true;
		} else{
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	
}
