/*
 * Takes a route order for one customer. The lines of the order being taken are the rows of the
 * transaction table (transtips), listed here; Vtarutanewitem enters a new line or edits a tapped
 * one. Save order copies the lines into the orders table under the counter "lconsec", prints the
 * order ticket and empties the transaction table. Showorder lists the stored orders and can move
 * one back here, SendOrders sends them to the server, and EditShipping edits the customer's
 * shipping address.
 */
package beltavel.apps.tips;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import java.io.IOException;
import java.util.Date;

public class Ordersruta extends Activity {
	/**
	 * Set true in onCreate while every other screen's flag is cleared; Back sets it false.
	 */
	public static Boolean active5 = true;
	SharedPreferences pref;
	EditText editText1;
	ListView listView1;
	DBAdapter db = new DBAdapter(this);
	Cursor lc;
	SimpleCursorAdapter transadapter;
	private Print mprint = new Print();
	PrintDoc mprintdoc = new PrintDoc();
	/**
	 * Row id of the transaction line that Vtarutanewitem is editing (request 3).
	 */
	long editid;
	Camera.Parameters p;
	SurfaceTexture mPreviewTexture;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ordersruta);
		pref = getSharedPreferences("beltavel.apps.tips_preferences", Context.MODE_PRIVATE);
		if (pref.getBoolean("saleroutep26", true))
			setTitle(NetPrefs.servertitle);
		else
			setTitle(getResources().getText(R.string.offline).toString());
		Iteminfo.active1=false;
		Physicalinventry.active2=false;
		Priceaudit.active3=false;
		Mreception.active4=false;
		CustInfo.active6=false;
		Rload.active7=false;
		Saleroute1.active8=false;
		RouteClose.active9=false;
		Transfer.active10=false;
		Posruta.active11=false;
		Vtaruta.active12=false;
		SendOrders.active13=false;
		Showorder.active14=false;
		active5=true;
		editText1 = (EditText) findViewById(R.id.editText1);
		listView1 = (ListView) findViewById(R.id.listView1);
		showlines();
		// A tap opens the line in Vtarutanewitem in edit mode with the line's values; the result
		// updates that line (request 3).
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Cursor c = (Cursor) transadapter.getItem(position);
				editid = id;
				Intent i = new Intent(Ordersruta.this, Vtarutanewitem.class);
				i.putExtra("edit", "true");
				i.putExtra("codsol", c.getString(c.getColumnIndex("codsol")));
				i.putExtra("descrip", c.getString(c.getColumnIndex("descripcion")));
				i.putExtra("multip", c.getString(c.getColumnIndex("mult")));
				i.putExtra("cantid", c.getString(c.getColumnIndex("cantidad")));
				i.putExtra("preciou", c.getString(c.getColumnIndex("preciou")));
				i.putExtra("codig", c.getString(c.getColumnIndex("codigo")));
				i.putExtra("ittax", c.getString(c.getColumnIndex("factax")));
				i.putExtra("cpricei", "-1");
				startActivityForResult(i, 3);
			}
		});
		final AlertDialog.Builder alertdialog1 = new AlertDialog.Builder(Ordersruta.this);
		listView1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
				alertdialog1.setMessage(R.string.deleteitem)
				.setCancelable(false)
				.setPositiveButton(R.string.yesm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						db.open();
						db.deleteItemrtran(id);
						db.close();
						showlines();
					}
				})
				.setNegativeButton(R.string.nom, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				alertdialog1.create().show();
				return true;
			}
		});
	}

	/**
	 * Lists the lines of the order being taken.
	 */
	void showlines() {
		db.open();
		lc = db.getAllTrans();
		transadapter = new SimpleCursorAdapter(getApplicationContext(), R.layout.vtarutatablelayout, lc,
				new String[]{"codsol","cantidad","preciou","descripcion","mult","extprice"},
				new int[]{R.id.textView1,R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView5,R.id.textView6}, 0);
		listView1.setAdapter(transadapter);
		db.close();
	}

	/**
	 * Request codes: 0 preferences, 1 customer search, 2 new line, 3 edited line, 4 Showorder.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 0) {
			pref = getSharedPreferences("beltavel.apps.tips_preferences", Context.MODE_PRIVATE);
			if (pref.getBoolean("saleroutep26", true))
				setTitle(NetPrefs.servertitle);
			else
				setTitle(getResources().getText(R.string.offline).toString());
		}
		if (requestCode == 1) {
			if (resultCode == RESULT_OK)
				editText1.setText(intent.getStringExtra("codigo"));
			else if (resultCode == RESULT_FIRST_USER)
				Toast.makeText(this, intent.getStringExtra("mensaje"), Toast.LENGTH_LONG).show();
		}
		if (resultCode == RESULT_OK && requestCode > 1) {
			db.open();
			if (requestCode == 4) {
				// The order moved back from Showorder keeps its customer on every line.
				lc = db.getAllTrans();
				if (lc.getCount() != 0)
					editText1.setText(lc.getString(lc.getColumnIndex("tcustno")));
			} else {
				// The price is per base unit, so a line's amount is quantity times multiple times
				// price, tax included.
				double cant = chkd(intent.getStringExtra("cantidad"));
				double mult = chkd(intent.getStringExtra("mult"));
				double pu = chkd(intent.getStringExtra("preciou"));
				if (requestCode == 2)
					db.insertItemtrans(intent.getStringExtra("codsol"), cant, pu, intent.getStringExtra("descripcion"),
							mult, cant*mult*pu, intent.getStringExtra("codigo"), chkd(intent.getStringExtra("factax")),
							checkint(editText1.getText().toString()), "", "", "");
				else
					db.updatetrans1(editid, cant, pu, cant*mult*pu);
			}
			db.close();
			showlines();
		}
	}

	/**
	 * Searches customers by the typed text, as CustInfo does; the chosen number comes back
	 * through request 1.
	 */
	public void OnClickBtnSearch(View button) {
		pref = getSharedPreferences("beltavel.apps.tips_preferences", Context.MODE_PRIVATE);
		VentanaBuscar.shorttap = true;
		VentanaBuscar.f11showprice = pref.getBoolean("prauditp9", true);
		VentanaBuscar.f11showinv = pref.getBoolean("prauditp10", true);
		VentanaBuscar.f11showmr = pref.getBoolean("saleroutep17", false);
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
		Intent intent3 = new Intent(this, VentanaBuscar.class);
		intent3.putExtra("host", "http://" + pref.getString("server", "tips-server.example:6002"));
		intent3.putExtra("tipo", "CLIENTES");
		intent3.putExtra("consulta", editText1.getText().toString());
		intent3.putExtra("onl", pref.getBoolean("saleroutep26", true));
		intent3.putExtra("preciodt", "0");
		if (!editText1.getText().toString().equals(""))
			startActivityForResult(intent3, 1);
		else
			Toast.makeText(this, R.string.errorcodelen, Toast.LENGTH_LONG).show();
	}

	/**
	 * Opens Vtarutanewitem for a new line with empty fields and the automatic price level.
	 */
	public void OnClickBtnAdd(View button) {
		Intent i = new Intent(this, Vtarutanewitem.class);
		i.putExtra("edit", "false");
		for (String k : new String[]{"codsol","descrip","multip","cantid","preciou","codig","ittax"})
			i.putExtra(k, "");
		i.putExtra("cpricei", "-1");
		startActivityForResult(i, 2);
	}

	/**
	 * Stores the lines as order number "lconsec" (status 0, not sent) for the customer in the
	 * field, prints the order ticket, empties the transaction table and moves the counter on.
	 */
	public void OnClickBtnSave(View button) {
		db.open();
		lc = db.getAllTrans();
		if (lc.getCount() != 0) {
			pref = getSharedPreferences("beltavel.apps.tips_preferences", Context.MODE_PRIVATE);
			int lno = pref.getInt("lconsec", 1);
			String fecha = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()).toString();
			double total = 0.0, vat = 0.0;
			do {
				double ext = lc.getDouble(lc.getColumnIndex("extprice"));
				double tax = lc.getDouble(lc.getColumnIndex("factax"));
				db.insertItempos(lc.getString(lc.getColumnIndex("codsol")), lc.getDouble(lc.getColumnIndex("cantidad")),
						lc.getDouble(lc.getColumnIndex("preciou")), lc.getString(lc.getColumnIndex("descripcion")),
						lc.getDouble(lc.getColumnIndex("mult")), ext, lc.getString(lc.getColumnIndex("codigo")), tax,
						0, 0, checkint(editText1.getText().toString()), lno, fecha,
						lc.getString(lc.getColumnIndex("note1")), lc.getString(lc.getColumnIndex("note2")),
						lc.getString(lc.getColumnIndex("note3")));
				// Amounts include tax, as Showorder totals them.
				total += ext;
				vat += ext*tax/(1+tax);
			} while (lc.moveToNext());
			mprintdoc.AddHeader(pref, true);
			mprintdoc.AddCustomer(db.getItemcltsno(editText1.getText().toString()), true);
			mprintdoc.AddStoDate(pref, this, true, fecha);
			mprintdoc.AddBody(this, pref, db.getItemPosxPon(lno), true, 1);
			mprintdoc.AddTotals(this, total - vat, vat, total, true);
			mprintdoc.AddAmountText(total, true);
			mprintdoc.AddFooter(pref);
			mprint.cutpaper(this, pref);
			mprint.FlushPrint(this, pref);
			db.deleteAllpotran();
			pref.edit().putInt("lconsec", lno + 1).commit();
			editText1.setText("");
		} else
			Toast.makeText(this, R.string.norecordsf, Toast.LENGTH_LONG).show();
		db.close();
		showlines();
	}

	public void OnClickBtnOrders(View button) {
		startActivityForResult(new Intent(this, Showorder.class), 4);
	}

	public void OnClickBtnSend(View button) {
		startActivity(new Intent(this, SendOrders.class));
	}

	public void OnClickBtnRload(View button) {
		startActivity(new Intent(this, Rload.class));
	}

	public void OnClickBtnRouteClose(View button) {
		startActivity(new Intent(this, RouteClose.class));
	}

	/**
	 * Looks the customer up and opens EditShipping with its shipping address and, for Copy, its
	 * billing address.
	 */
	public void OnClickBtnShipping(View button) {
		pref = getSharedPreferences("beltavel.apps.tips_preferences", Context.MODE_PRIVATE);
		if (rutinas_comunicacion.postgetInfoCte("http://"+pref.getString("server", "tips-server.example:6002"),
				editText1.getText().toString(), pref.getBoolean("saleroutep26", true), db, pref.getString("phoneid", ""), true)) {
			Intent i = new Intent(this, EditShipping.class);
			String[] keys = {"scliente","embarcara", "sdireccion","direccione", "snoext","num_extemb", "snoint","num_intemb",
					"scolonia","coloniaemb", "sciudad","ciudade", "sestado","estadoe", "scodigop","cpe", "sembarcarvia","viae",
					"cliente","nombre", "direccion","direccion", "noext","num_ext", "noint","num_int", "colonia","colonia",
					"ciudad","ciudad", "estado","estado", "codigop","codigopostal"};
			for (int k = 0; k < keys.length; k += 2)
				i.putExtra(keys[k], rutinas_comunicacion.regresa_valor(keys[k+1]));
			i.putExtra("clienteno", editText1.getText().toString());
			startActivity(i);
		} else
			Toast.makeText(this, rutinas_comunicacion.mensaje, Toast.LENGTH_LONG).show();
	}

	/**
	 * Turns a comma into a dot before parsing; anything that cannot be parsed gives 0.
	 */
	public double chkd(String myns) {
		try {
			return Double.parseDouble(myns.replace(',', '.'));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Returns 0 for text that is not a whole number.
	 */
	public int checkint(String myns) {
		try {
			return Integer.parseInt(myns);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menusroute, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.acercaDe:
			startActivity(new Intent(this, AcercaDe.class));
			break;
		case R.id.network:
			startActivity(new Intent(this, NetPrefs.class));
			break;
		case R.id.flashlight:
			// The same torch toggle as the other screens, on the shared TIPSActivity camera.
			if (TIPSActivity.flashonoff) {
				TIPSActivity.mCam.release();
				TIPSActivity.flashonoff=false;
			} else if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
				try { TIPSActivity.mCam = Camera.open(); } catch (RuntimeException re) { TIPSActivity.mCam = null; }
				if (TIPSActivity.mCam != null) {
					p=TIPSActivity.mCam.getParameters();
					p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					TIPSActivity.mCam.setParameters(p);
					mPreviewTexture = new SurfaceTexture(0);
					try {
						TIPSActivity.mCam.setPreviewTexture(mPreviewTexture);
					} catch (IOException t) {
					}
					TIPSActivity.mCam.startPreview();
					TIPSActivity.flashonoff=true;
				}
			}
			break;
		case R.id.calculator:
			Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(pref.getString("calcpack", "uk.co.nickfines.RealCalc"));
			if (LaunchIntent!=null && !getPackageManager().queryIntentActivities(LaunchIntent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
				startActivity(LaunchIntent);
			} else
				Toast.makeText(this, R.string.calcna, Toast.LENGTH_LONG).show();
			break;
		case R.id.config:
			startActivityForResult(new Intent(this, Preferencias.class), 0);
			break;
		}
		return false;
	}

	/**
	 * Back clears active5 and closes the screen; the order being taken stays in the transaction
	 * table.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			active5=false;
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
