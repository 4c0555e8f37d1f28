/*
 * Edits one customer record received through intent extras. Fields are prefilled and the balance
 * is shown as US currency. Text watchers flag any later edit to the first twelve fields. The send
 * button posts all thirteen fields through rutinas_comunicacion.postEditCliente. On success it
 * reuses the back-key path to return the values; on failure a dialog offers one retry with the
 * online argument forced to false, or closing. The back key always packs the current field values
 * into a RESULT_OK intent. It asks for confirmation only while the change flag is set.
 */
package beltavel.apps.tips;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.NumberFormat;
import java.util.Locale;

public class EditCustomer extends Activity {
	EditText editText1;
	EditText at;
	EditText editText2;
	EditText editText3;
	EditText editText4;
	EditText editText5;
	EditText editText6;
	EditText editText7;
	EditText editText8;
	EditText editText9;
	EditText editText10;
	EditText editText11;
	EditText editText12;
	EditText editText13;
	TextView textView16;
	Button button4;
	/**
	 * Dirty flag: set by every watcher that mychl attaches, cleared only at the start of
	 * OnClickBtnSend, and read by onKeyDown to decide whether to confirm leaving.
	 */
	Boolean textchange = false;
	Boolean online = true;
	Boolean editsts = false;
	int clienteno;
	/**
	 * Built in a field initializer, before onCreate runs. It is handed to postEditCliente on every
	 * send.
	 */
	DBAdapter db = new DBAdapter(this); 
	/**
	 * US-locale currency format used by addcurr to display the balance.
	 */
	NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.US);
	SharedPreferences pref;
	SharedPreferences.Editor prefed;
	private EditText text;
	static String upperc;
	TextWatcher txtwt;

	@Override
	public void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editcustomer);

		editText1 = (EditText) this.findViewById(R.id.editText1);
		editText2 = (EditText) this.findViewById(R.id.editText2);
		editText3 = (EditText) this.findViewById(R.id.editText3);
		editText4 = (EditText) this.findViewById(R.id.editText4);
		editText5 = (EditText) this.findViewById(R.id.editText5);
		editText6 = (EditText) this.findViewById(R.id.editText6);
		editText7 = (EditText) this.findViewById(R.id.editText7);
		editText8 = (EditText) this.findViewById(R.id.editText8);
		editText9 = (EditText) this.findViewById(R.id.editText9);
		editText10 = (EditText) this.findViewById(R.id.editText10);
		editText11 = (EditText) this.findViewById(R.id.editText11);
		editText12 = (EditText) this.findViewById(R.id.editText12);
		editText13 = (EditText) this.findViewById(R.id.editText13);
		textView16 = (TextView) this.findViewById(R.id.textView16);
		button4 = (Button) this.findViewById(R.id.button4);

        pref =this.getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
        // When the boolean read under upperc is true, or absent, since the default is true, the
        // text fields switch to all-caps keyboard input. editText8 and editText12 keep the input
        // type from the layout.
        if (pref.getBoolean(upperc, true)) {
			editText1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			editText13.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			editText2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			editText3.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			editText4.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			editText5.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			editText6.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			editText7.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			editText9.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			editText10.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			editText11.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		}
		
		
		// The launching intent must carry extras. Every field comes from a string extra, while the
		// online and editsts flags default to false when missing.
		Bundle extras = getIntent().getExtras();/* obtener el objeto bundle con los extras */
		editText1.setText(extras.getString("cliente"));
		editText2.setText(extras.getString("direccion"));
		editText3.setText(extras.getString("noext"));
		editText4.setText(extras.getString("noint"));
		editText5.setText(extras.getString("colonia"));
		editText6.setText(extras.getString("ciudad"));
		editText7.setText(extras.getString("estado"));
		editText8.setText(extras.getString("codigop"));
		editText9.setText(extras.getString("telefono"));
		editText10.setText(extras.getString("rfc"));
		editText11.setText(extras.getString("curp"));
		editText12.setText(extras.getString("email"));
		editText13.setText(extras.getString("contacto1"));
		// The balance extra is reformatted for display only. It is not part of the result intent
		// or of what gets posted.
		textView16.setText(addcurr(extras.getString("saldo")));
		// checkint yields 0 for anything that is not a plain integer. For example, "15" gives 15,
		// but "1,5" becomes "1.5" and gives 0.
		clienteno = checkint(extras.getString("clienteno"));
		online = extras.getBoolean("online");
		editsts = extras.getBoolean("editsts");
		// The send button stays disabled unless the caller passed editsts as true.
		button4.setEnabled(false);

		if (editsts)
			button4.setEnabled(true);
			
		// Watchers are attached only after the fields are filled from the extras, so the prefill
		// does not mark the form as changed. editText13 gets no watcher.
		mychl(editText1);
		mychl(editText2);
		mychl(editText3);
		mychl(editText4);
		mychl(editText5);
		mychl(editText6);
		mychl(editText7);
		mychl(editText8);
		mychl(editText9);
		mychl(editText10);
		mychl(editText11);
		mychl(editText12);
		
		// A long press on the phone field places a call to its current text through ACTION_CALL,
		// which dials directly rather than opening the dialer.
		editText9.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
			   Intent callIntent = new Intent(Intent.ACTION_CALL);
			   callIntent.setData(Uri.parse("tel:" + editText9.getText().toString()));
			   startActivity(callIntent);
				return true;
			}
		});
		
		// A long press on the email field offers a chooser for a plain-text send addressed to the
		// field's text. If no app can handle it, a short toast is shown instead.
		editText12.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
			     Intent i = new Intent(Intent.ACTION_SEND);
                 i.setType("text/plain");
                 i.putExtra(Intent.EXTRA_EMAIL, new String[] {editText12.getText().toString()});
                 try {
                     startActivity(Intent.createChooser(i, "Send mail..."));
                 } catch (ActivityNotFoundException ex) {
                     Toast.makeText(EditCustomer.this, R.string.noemailc, Toast.LENGTH_SHORT).show();
                 }
				 return true;
			}
		});  

	}
	
	
	/**
	 * Both onTextChanged and afterTextChanged raise the shared flag on any edit. Nothing in the
	 * watcher lowers it again.
	 */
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
 * Commas become dots before parsing. Integer.parseInt still rejects any decimal point, so the
 * caught NumberFormatException leaves the default 0. The argument must not be null.
 */
public int checkint(String myns)
{
	
	int myNum = 0;
	String s;
	
	s  = myns.replace(',', '.');
	
	try {
	    myNum = Integer.parseInt( s );
	} catch (NumberFormatException e) {
	    // Error, can't convert to int
	}
	return (myNum );
}
	
	/**
	 * The server address and phone id come from shared preferences. The online flag comes from the
	 * launching extras. rutinas_comunicacion.mensaje holds the text shown after each attempt.
	 */
	public void OnClickBtnSend(View view){
		
		pref =this.getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
		prefed = pref.edit();
		// The flag is cleared before the post, whatever its result. After a failed send, the back
		// key therefore closes without asking until the user edits again.
		textchange = false;
		
		if (rutinas_comunicacion.postEditCliente(
				"http://" + pref.getString("server", "tips-server.example:6002"),
				clienteno + "",
				editText1.getText().toString(),
				editText2.getText().toString(),
				editText3.getText().toString(),
				editText4.getText().toString(),
				editText5.getText().toString(),
				editText6.getText().toString(),
				editText7.getText().toString(),
				editText8.getText().toString(),
				editText9.getText().toString(),
				editText10.getText().toString(),
				editText11.getText().toString(),
				editText12.getText().toString(),
				editText13.getText().toString(),
				pref.getString("phoneid","1234567890"),
				online,
				db,
				pref,
				prefed,
				true))
		{
			
			Toast.makeText(EditCustomer.this, rutinas_comunicacion.mensaje, Toast.LENGTH_LONG).show();
			// On success this calls the back-key handler directly, which builds the result intent
			// and finishes, since the flag is now false.
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
			
		}else{
			Toast.makeText(EditCustomer.this, rutinas_comunicacion.mensaje, Toast.LENGTH_LONG).show();
			new AlertDialog.Builder(EditCustomer.this)
            .setTitle(R.string.jobdonenotok)
            .setMessage(R.string.servernotresponding)
            .setPositiveButton(R.string.yesm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

            		// The retry differs from the first call only in passing false for the online
            		// argument. After a second failure, the activity stays open showing the
            		// message.
            		if (rutinas_comunicacion.postEditCliente(
            				"http://" + pref.getString("server", "tips-server.example:6002"),
            				clienteno + "",
            				editText1.getText().toString(),
            				editText2.getText().toString(),
            				editText3.getText().toString(),
            				editText4.getText().toString(),
            				editText5.getText().toString(),
            				editText6.getText().toString(),
            				editText7.getText().toString(),
            				editText8.getText().toString(),
            				editText9.getText().toString(),
            				editText10.getText().toString(),
            				editText11.getText().toString(),
            				editText12.getText().toString(),
            				editText13.getText().toString(),
            				pref.getString("phoneid","1234567890"),
            				false,
            				db,
            				pref,
            				prefed,
            				true))
            		{
            			
            			Toast.makeText(getApplicationContext(), rutinas_comunicacion.mensaje, Toast.LENGTH_LONG).show();
            			onKeyDown(KeyEvent.KEYCODE_BACK, null);	
            		}else{
            			Toast.makeText(getApplicationContext(), rutinas_comunicacion.mensaje, Toast.LENGTH_LONG).show();
                    }

                }
            })
            .setNegativeButton(R.string.nom, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    
                	// Declining the retry closes the activity directly, without running the
                	// back-key path that builds a result intent.
                	finish();
                }
            })
            .show();	
			
		}
	
	}
	
	
	/**
	 * For the back key, the result intent is filled and set before any dialog, so either way of
	 * finishing hands the caller the current field values. The codigo extra comes from
	 * rutinas_comunicacion.codigo, and editText13 is sent under both contacto1 and params. All
	 * other keys go to the default handling.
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
            data.putExtra("telefono", editText9.getText().toString());
            data.putExtra("rfc", editText10.getText().toString());
            data.putExtra("curp", editText11.getText().toString());
            data.putExtra("email", editText12.getText().toString());
            data.putExtra("codigo", rutinas_comunicacion.codigo);
            data.putExtra("contacto1", editText13.getText().toString());
            data.putExtra("params",editText13.getText().toString());

            setResult(RESULT_OK, data);
		
            
            if (textchange){
            	
                // A customer number of -1 blanks the cliente extra on the intent already passed to
                // setResult.
                if (clienteno == -1)
                	data.putExtra("cliente", "");
                
                // Yes finishes the activity; No has no listener, so the dialog just closes and the
                // user stays on the form.
                new AlertDialog.Builder(EditCustomer.this)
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
            
			// Returning true marks the back key as consumed, so finishing happens only through the
			// calls above.
			handled = true;
		} else{
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	/**
	 * The string is parsed as a float and formatted with the US currency format, so "1234.5"
	 * becomes "$1,234.50". Text that fails to parse is returned unchanged after a console message.
	 */
	public String addcurr(String v) {
		 Float temp = new Float(0);
		 try {
		 temp = Float.valueOf(v).floatValue();
		 
		 v = nf.format(temp);
		 
		 }catch (NumberFormatException nfe) {
		  System.out.println("Nfe:" + nfe.getMessage());
		            }
		 return v;
		}
	
}
