/*
 * Shows search results for items, suppliers or customers and returns the chosen code to the
 * caller. onCreate reads the intent extras, builds an SQL string and sends it through
 * rutinas_comunicacion.postConsulta. It parses each returned "Registro" element into mylist for
 * listView1. A tap sets the chosen code as the result; when shorttap is false, the first tap (or a
 * long tap on an item) calls longtapresp instead of closing. longtapresp fetches the item's
 * alternate presentations and swaps the list over to presList. The static flags shorttap,
 * f11showinv, f11showprice and f11showmr are unboxed here, so the caller must set them before
 * starting this activity.
 */
package beltavel.apps.tips;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class VentanaBuscar extends Activity {
	ListView listView1;
	ListAdapter adapter1,adapter2,adapter3;
	TextView textView7,textView3,textView11,textView14,textView17;
	Double uprice=0.0;
	Double eprice=0.0;
	/**
	 * Unboxed in the click handler; true makes a single tap return the code and close.
	 */
	static Boolean shorttap;
	static Boolean f11showinv,f11showprice,f11showmr;

	Double  rmult=0.0;
	/**
	 * Set once a presentation lookup is requested, so taps and long taps don't start another;
	 * longtapresp clears it when the lookup fails.
	 */
	Boolean  statusl2=false;
	String host="";
	View linearLayout1,linearLayout2,linearLayout3;
	/**
	 * "0" means items, "1" suppliers and "2" customers; long taps and the stock layout apply only
	 * to "0".
	 */
	String tipo="0";
	String noprecio="0";
	/**
	 * Names the price element read from each Registro, chosen from the preciodt extra.
	 */
	String preciodt="precio1";
	String  datosearch;
	/**
	 * The escaped pattern of the last non-empty search, reused when an item search arrives with
	 * empty text.
	 */
	static String  lastdatosearch="";
	boolean online=false;
	DBAdapter db=new DBAdapter(this);
	List<HashMap<String,String>> presList = new ArrayList<HashMap<String,String>>();
	Integer almacen=0;
	ArrayList<HashMap<String,String>> mylist = new ArrayList<HashMap<String, String>>();

	/**
	 * US currency format, so 12.5 becomes "$12.50".
	 */
	NumberFormat nf=NumberFormat.getCurrencyInstance(Locale.US);

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ventanabusqueda);
		Bundle extras=null;
		listView1=(ListView)findViewById(R.id.listView1);
		textView3=(TextView) findViewById(R.id.textView3);
		textView7= (TextView) findViewById(R.id.textView7);
		textView11= (TextView) findViewById(R.id.textView11);
        textView14= (TextView) findViewById(R.id.textView14);
        textView17= (TextView) findViewById(R.id.textView17);
		linearLayout1= findViewById(R.id.linearLayout1);
		linearLayout2= findViewById(R.id.linearLayout2);
		linearLayout3= findViewById(R.id.linearLayout3);
		String consulta="";
		extras=getIntent().getExtras();
		if (extras==null) {
			finish();
		} else {
			// The text is upper-cased, wrapped in % and quoted; for example, "tea" becomes '%TEA%'
			// for the LIKE clauses below.
			if (extras.getString("consulta").length()!=0) {
				datosearch=DatabaseUtils.sqlEscapeString("%"+extras.getString("consulta").toUpperCase(Locale.US)+"%");
				lastdatosearch=datosearch;
			} else {
				// With empty text, a missing tipo closes the screen, and a non-customer search
				// reuses lastdatosearch or closes. For customers, datosearch is still null here,
				// so it becomes '%' and matches every name.
				if (extras.getString("tipo")==null) {
					finish();
					return;
				} else {
					if (!extras.getString("tipo").equalsIgnoreCase("CLIENTES")) {
						if (lastdatosearch.length()==0){
							finish();
							return;
						} else {
							datosearch=lastdatosearch;
						}
						} else {
						if (datosearch==null) {
							datosearch="";
						}
						datosearch=DatabaseUtils.sqlEscapeString("%"+datosearch);
					}
				}
			}
			host=VentanaBuscar.this.getIntent().getStringExtra("host");
			// Indexes 0 to 4 pick precio1 to precio5; index 0 aliases m.precio as precio1. Any
			// other value keeps precio1 and adds no price column.
			int prcint=Integer.parseInt(extras.getString("preciodt"));
  			switch (prcint) {
			case 0:
				preciodt="precio1";
				consulta="m.precio as precio1";
				break;
			case 1:
				preciodt="precio2";
				consulta="m.precio2";
				break;
			case 2:
				preciodt="precio3";
				consulta="m.precio3";
				break;
			case 3:
				preciodt="precio4";
				consulta="m.precio4";
				break;
			case 4:
				preciodt="precio5";
				consulta="m.precio5";
				break;
			default:
				break;//precio1
			}
			online=extras.getBoolean("onl");
			if (online) {setTitle(host);}  else {setTitle(getResources().getText(R.string.offline).toString());}
			SharedPreferences pref=getSharedPreferences("beltavel.apps.tips_preferences", Context.MODE_PRIVATE);
			// The store number comes from srstore or servsto, depending on rslink. It is -1 when
			// stock is hidden, which drops the inventory join below.
			if (f11showinv) {
				if (pref.getBoolean("rslink",true)) {
					almacen=Integer.parseInt(pref.getString("srstore","1")); 
				} else {
					almacen=Integer.parseInt(pref.getString("servsto","1"));
				}
			} else {
				almacen=-1;
			}
			// These queries replace the price fragment. A customer pattern containing "*" lists
			// every customer.
			if (extras.getString("tipo")!=null) {

				if (extras.getString("tipo").equals("PROVEEDORES") ) {
					tipo="1";
					consulta="Select Numero as codigo,Nombre as descripcion from Proveedores where Upper(Nombre) like "+datosearch;
				}
				if (extras.getString("tipo").equals("CLIENTES") ) {
					tipo="2";
					if (datosearch.contains("*") ){
						consulta="Select Numero as codigo,Nombre as descripcion from Clientes";
					} else {
						consulta="Select Numero as codigo,Nombre as descripcion from Clientes where Upper(Nombre) like "+datosearch;
					}
				}
			} else {
				noprecio=VentanaBuscar.this.getIntent().getStringExtra("noprecio");
				// The store number names the joined table, so store 2 joins inve2; the left join
				// keeps items that have no stock row.
				if (almacen>0) {
					consulta="Select m.codigo,m.descripcion,"+consulta+",m.mult_art,i.existencia from mnlus m left outer join inve"+almacen.toString()+" i on (m.codigo=i.codigo) where m.descripcion like "+datosearch;
				} else {
					consulta="Select m.codigo,m.descripcion,"+consulta+",m.mult_art from mnlus m where m.descripcion like "+datosearch;
				}
			}
			// When no host is given, nothing is queried and the list stays empty.
			if (host==null || consulta==null) {
			} else {
				String respuesta=rutinas_comunicacion.postConsulta( host, consulta,f11showprice,online,db,tipo,datosearch,pref.getString("phoneid", ""));
				// An empty reply returns RESULT_FIRST_USER with the notservercoms text as
				// "mensaje".
				if (respuesta.equals("")) {
					Intent data = new Intent();
					data.putExtra("mensaje", getResources().getText(R.string.notservercoms));
					setResult(RESULT_FIRST_USER, data);
					finish();
				} else {
					NodeList nodes=rutinas_comunicacion.XMLfromString(respuesta).getElementsByTagName("Registro");
					Element e=(Element)nodes.item(0);
					// A first record whose codigo is "-1" marks an error; its mensaje goes back to
					// the caller.
					if (rutinas_comunicacion.getValue(e, "codigo").equals("-1")) {
						Intent data = new Intent();
						data.putExtra("mensaje",rutinas_comunicacion.getValue(e, "mensaje") );
						setResult(RESULT_FIRST_USER, data);
						finish();
					} else {
						for (int i=0;i<nodes.getLength();i++){
							HashMap<String,String> map = new HashMap<String,String>();
							e=(Element)nodes.item(i);							
							map.put("codigo",rutinas_comunicacion.getValue(e, "codigo"));
							map.put("descripcion",rutinas_comunicacion.getValue(e, "descripcion"));
							map.put("mult_art",rutinas_comunicacion.getValue(e, "mult_art"));
							map.put("preciodt",formcurr(rutinas_comunicacion.getValue(e, preciodt)));
							if (f11showinv) {
								map.put("existencia",rutinas_comunicacion.getValue(e, "existencia"));
							} else {
								map.put("existencia","0");
							}
							mylist.add(map);
						}
						 linearLayout1.setVisibility(View.VISIBLE);
						 linearLayout3.setVisibility(View.VISIBLE);
						 linearLayout2.setVisibility(View.GONE);
						 // The stock layout with extra columns is used only for item searches
						 // while inventory display is on.
						 if (f11showinv && tipo.equals("0")) {
						 adapter1=new SimpleAdapter(this, mylist,R.layout.ventanabuscarexist,new String[] {"codigo","descripcion","existencia","mult_art","preciodt"},
									new int[] {R.id.lbCodigo,R.id.lbDescripcion,R.id.textView2,R.id.textView1,R.id.textView3});
						 textView7.setVisibility(View.VISIBLE);
						 textView11.setVisibility(View.VISIBLE);
						 textView17.setVisibility(View.VISIBLE);
						 } else {
							 adapter1=new SimpleAdapter(this, mylist,R.layout.fontsventanabuscar,new String[] {"codigo","descripcion"},
										new int[] {R.id.lbCodigo,R.id.lbDescripcion});
							 textView7.setVisibility(View.GONE);
							 textView11.setVisibility(View.GONE);
							 textView17.setVisibility(View.GONE);
					}
						 listView1.setAdapter(adapter1);
						 
						 listView1.setOnItemClickListener( new AdapterView.OnItemClickListener() {

								@SuppressWarnings("unchecked")
								@Override
								public void onItemClick(AdapterView<?> l, View v, int position, long id) {
								    // The result is set before deciding whether to close. After
								    // the presentations are shown, statusl2 is true, so a tap
								    // there returns that row's alternate code and finishes.
								    HashMap<String,String> o = (HashMap<String,String>) listView1.getItemAtPosition(position);
									Intent data=new Intent();
									data.putExtra("codigo", o.get("codigo"));
									setResult(RESULT_OK, data);
					 				if (shorttap || statusl2 ) {finish();} else {
										statusl2 = true;
					 					longtapresp( position,pref.getString("phoneid", ""));}

								 }
							});
						 
					    	// from here on adapter1 holds the presentations list shown by longtapresp
					    	adapter1 = new SimpleAdapter(this,presList,R.layout.preslayout,new String[] {"codigo","unidad","mult","mrprice","uprice","extprice"},
								new int[] {R.id.textView7,R.id.textView8,R.id.textView9,R.id.textView2,R.id.textView1,R.id.textView3 });
					    		// Long taps open presentations only for item searches, and only
					    		// once.
					    		listView1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

										@Override
										public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
											if (statusl2 ||tipo.equals("1") || tipo.equals("2")) {} else { statusl2 = true;longtapresp( position,pref.getString("phoneid", ""));}
									    	return true;											
										}
								
									});
					}
				}
			}
		} 
	}
	
 	/**
 	 * Takes a row index into mylist and fetches that item's presentations. If the first record's
 	 * codigo is "-1", it clears statusl2 and shows a toast. Otherwise it hides the result panels,
 	 * shows the item header and rebuilds presList.
 	 */
 	public void longtapresp(int rec,String id) {
 		//codalt,unidad,mult,noprecio,precio,prec_x_mr
 		HashMap<String,String>  map2=new HashMap<String,String>();
 		HashMap<String,String> map1 = mylist.get(rec);
 		String respuesta=rutinas_comunicacion.postCodAlt(host,map1.get("codigo"),f11showprice,noprecio,preciodt,online,db,id);
		NodeList nodes=rutinas_comunicacion.XMLfromString(respuesta).getElementsByTagName("Registro");
		Element e=(Element)nodes.item(0);
		if (rutinas_comunicacion.getValue(e, "codigo").equals("-1")) {
			statusl2 = false;
			Toast.makeText(this,R.string.codalterr, Toast.LENGTH_LONG).show();
		} else {
			 linearLayout1.setVisibility(View.GONE);
			 linearLayout3.setVisibility(View.GONE);
			 linearLayout2.setVisibility(View.VISIBLE);
			textView14.setText(map1.get("codigo")); 
			textView3.setText(map1.get("descripcion")); 

			// Cleared first so repeated lookups don't pile up rows.
			presList.clear();
		for (int i=0;i<nodes.getLength();i++){
 					HashMap<String,String> presmap = new HashMap<String,String>();
					e=(Element)nodes.item(i);
					presmap.put("codigo",rutinas_comunicacion.getValue(e,"codalt").trim());
 					presmap.put("unidad",rutinas_comunicacion.getValue(e,"unidad").trim());
					presmap.put("mult" ,rutinas_comunicacion.getValue(e,"mult").trim());
					presmap.put("indprec" ,rutinas_comunicacion.getValue(e,"noprecio").trim());
					// Unit price is precio divided by mult; for example, 24 and 12 give 2.0, shown
					// as "$2.00". A zero or unparsable mult leaves it blank.
					if (f11showprice) {
 						presmap.put("extprice",formcurr(rutinas_comunicacion.getValue(e,"precio").trim()));
 						try {
 							eprice= new Double(rutinas_comunicacion.getValue(e,"precio").trim());
 						} catch (NumberFormatException nfe) {
 							eprice=0.0;
 					    	System.out.println("Nfe:"+nfe.getMessage());
 					    	}
 						try {
 							rmult= new Double(rutinas_comunicacion.getValue(e,"mult").trim());
 						} catch (NumberFormatException nfe) {
 							rmult=0.0;
 					    	System.out.println("Nfe:"+nfe.getMessage());
 					    	}
 						if (rmult==0) {presmap.put("uprice", "");
 						} else {
 							uprice=(eprice/rmult);
 							presmap.put("uprice", formcurr(uprice.toString()));}
 						} else {
							presmap.put("uprice","");
							presmap.put("extprice","");
						}  
 					if ( f11showmr) {
 							presmap.put("mrprice", formcurr(rutinas_comunicacion.getValue(e,"prec_x_mr").trim()));
 					} else {
							presmap.put("mrprice", "");
 					} 
 					presList.add(presmap);
				}
		        	 listView1.setTextFilterEnabled(true);
		        	 // adapter1 now wraps presList, so setting it swaps the visible list to the
		        	 // presentations.
		        	 listView1.setAdapter(adapter1);
		}
	}
 	
 	/**
 	 * Parses the text as a Float and formats it as US currency. An unparsable value is formatted
 	 * as 0, giving "$0.00".
 	 */
 	public String formcurr(String value) {
	Float temp=new Float(0.0);
    				try {
    					temp = Float.valueOf(value).floatValue();
    				} catch (NumberFormatException nfe) {
    					System.out.println("Nfe:"+nfe.getMessage());
    				}
    		return	nf.format(temp);
 	}
}
