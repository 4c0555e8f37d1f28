/*
 * Loads catalog data from a server into the local database after the server confirms the phone may
 * do so, and lets a drawn gesture toggle the camera torch. onCreate binds the views, registers the
 * gesture listener and runs the permission query, closing the activity unless the result is "0".
 * onClickProcess copies checkBox1 to checkBox4 into a DescargaInfo worker thread and starts it.
 * The worker runs the selected descarga_ methods in a fixed order; each fetches a list of keys,
 * then one detail query per key, and writes the rows through DBAdapter. Progress reaches the
 * screen only through actualiza_info, which queues messages that Actualiza_info applies on the
 * main thread, while the worker and handler share the count fields.
 */
package beltavel.apps.tips;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Loadcats extends Activity {
	
	
	/**
	 * Number of Registro rows in the current category's list reply; each descarga_ method
	 * overwrites it before its loop.
	 */
	int maximo=0;
	int total=0;
	int counter1 = 0;
	/**
	 * indexmsg holds the permission result code parsed in onCreate.
	 */
	int delay = 100,indexmsg=0;
	long id;
	
	//Acciones que procesa el handler
    public static final int a_oculta_pbReloj        = 0;
    public static final int a_muestra_pbReloj       = 1;
    public static final int a_prepara_descarga      = 2;
    public static final int a_termina_descarga      = 3;
    public static final int a_prepara_Detalle       = 4;
    public static final int a_termina_Detalle       = 5;
    
    //Datos que se estan descargando
    public static final int d_Mnlus                 = 6;
    public static final int d_CodAlt                = 7;
    public static final int d_Ctes                  = 8;
    public static final int d_Prov                  = 9;
    /**
     * These two are action codes too; the values 10 and 11 keep them apart from the action and
     * category codes above.
     */
    public static final int a_actualiza_posicion_detalle = 10;
    public static final int a_actualiza_posicion_general = 11;
    
    /**
     * Created while the Activity is constructed on the main thread, so the handler is bound to the
     * main looper and can touch views for messages sent by the worker.
     */
    Actualiza_info handler = new Actualiza_info();
	/**
	 * A Thread may be started once, so onClickProcess replaces this object after it has
	 * terminated.
	 */
	DescargaInfo descarga= new DescargaInfo();
	String consulta="";
	TextView textView01,textView2,textView5,textView8,textView11,textView13,textView14,textView15;
	View linearLayout1,linearLayout9,linearLayout3,linearLayout5,linearLayout29,linearLayout30,linearLayout31;
	CheckBox checkBox1,checkBox2,checkBox3,checkBox4,checkBox5,checkBox6,checkBox8,checkBox9,checkBox12;
	Button button1,Start;
	ProgressBar pbGeneral,pbDetalle;
	/**
	 * Opened just before each category's row loop and closed after it.
	 */
	DBAdapter db = new DBAdapter(this);
	/**
	 * Per-category counts, written by the worker one row at a time and read by the handler when a
	 * category finishes.
	 */
	int countcodalts,countcust,countprovs,countarts;
	GestureOverlayView gestureOverlayView1;
	private GestureLibrary gestureLib;
	boolean fexist;
	/**
	 * element, nodes and nodesGral are shared by all download methods; within one iteration
	 * element first holds the list row, then the detail row.
	 */
	Element element;
	NodeList nodes,nodesGral;
	/**
	 * Used only by the torch gesture to set torch mode on the shared camera.
	 */
	Camera.Parameters params;
	SurfaceTexture mPreviewTexture;
	ProgressDialog progreso;
	
    /**
     * Order matters: the views and the gesture listener are set up before the permission check,
     * which may close the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loadcats);
    	setTitle(NetPrefs.servertitle);
		textView01 = (TextView) findViewById(R.id.textView01);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView5 = (TextView) findViewById(R.id.textView5);
		textView8 = (TextView) findViewById(R.id.textView8);
		textView11 = (TextView) findViewById(R.id.textView11);
		textView13 = (TextView) findViewById(R.id.textView13);
		textView14 = (TextView) findViewById(R.id.textView14);
		textView15 = (TextView) findViewById(R.id.textView15);
		linearLayout1 = findViewById(R.id.linearLayout1);
		linearLayout3 = findViewById(R.id.linearLayout3);
		linearLayout5 = findViewById(R.id.linearLayout5);
		linearLayout9 = findViewById(R.id.linearLayout9);
		linearLayout29 = findViewById(R.id.linearLayout29);
		linearLayout30 = findViewById(R.id.linearLayout30);
		linearLayout31 = findViewById(R.id.linearLayout31);
		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
		checkBox3 = (CheckBox) findViewById(R.id.checkBox3);
		checkBox4 = (CheckBox) findViewById(R.id.checkBox4);
		checkBox5 = (CheckBox) findViewById(R.id.checkBox5);
		checkBox6 = (CheckBox) findViewById(R.id.checkBox6);
		checkBox8 = (CheckBox) findViewById(R.id.checkBox8);
   		checkBox9 = (CheckBox) findViewById(R.id.checkBox9);
   		checkBox12 = (CheckBox) findViewById(R.id.checkBox12);

   		button1 = (Button) findViewById(R.id.button1);
		pbGeneral = (ProgressBar) findViewById(R.id.progressBar2);
		pbDetalle = (ProgressBar) findViewById(R.id.progressBar3);
		gestureOverlayView1 = (GestureOverlayView) findViewById(R.id.gestureOverlayView1);
		// If the gesture file cannot be loaded the activity is closed; finish does not return
		// early, so the rest of onCreate still runs.
		gestureLib = GestureLibraries.fromRawResource(this, R.raw.gestures);
		if (!gestureLib.load()) {finish();}
		// Only the first prediction is considered, and only when its score exceeds 1.0 and its
		// name is "light"; other gestures do nothing.
		GestureOverlayView.OnGesturePerformedListener handleGestureListener = new GestureOverlayView.OnGesturePerformedListener() {
		    @Override
		    public void onGesturePerformed(GestureOverlayView gestureView, Gesture gesture) {
		        ArrayList<Prediction> predictions = gestureLib.recognize(gesture);
		        // We want at least one prediction
		        if (predictions.size() > 0) {
		            Prediction prediction = predictions.get(0);
		            // We want at least some confidence in the result
		            if (prediction.score > 1.0) {
		            	if (prediction.name.equals("light")){
		            		// TIPSActivity.mCam and flashonoff are static and shared with that
		            		// class, so the torch state persists across activities; releasing the
		            		// camera turns the torch off.
		            		if(TIPSActivity.flashonoff){
		            			TIPSActivity.mCam.release();
		            			TIPSActivity.flashonoff=false;
		            		}else{
				    			// The camera is opened only when the device reports a flash
				    			// feature; without one the gesture has no effect.
				    			boolean hasFlash = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
				    			if (hasFlash) {
				    		    	// Camera.open throws a RuntimeException when the camera is
				    		    	// busy or missing; mCam is then null and flashonoff stays
				    		    	// false.
				    		    	try { TIPSActivity.mCam = Camera.open(); } catch (RuntimeException re) { TIPSActivity.mCam = null; }
				    		    	if(TIPSActivity.mCam != null){
				    		            params = TIPSActivity.mCam.getParameters();
				    		            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				    		            TIPSActivity.mCam.setParameters(params);
				    		            // A SurfaceTexture gives startPreview a preview target
				    		            // without a visible surface, so the preview can run while
				    		            // torch mode is on.
				    		            mPreviewTexture = new SurfaceTexture(0);
				    		            try {TIPSActivity.mCam.setPreviewTexture(mPreviewTexture);}
				    					catch (IOException ex) {	}
				    		            TIPSActivity.mCam.startPreview();
				    		            TIPSActivity.flashonoff=true;
				    		    	}			    		
				    			}
		            		}
		            	}            	
		            }
		        }
		    }
		};

		gestureOverlayView1.addOnGesturePerformedListener(handleGestureListener);	
		
		//Para obtener los valores del layout se debe usar LayoutInflater o findViewById
   		
		SharedPreferences pref = getSharedPreferences("beltavel.apps.tips_preferences",MODE_PRIVATE);
		String host="http://"+pref.getString("server","192.168.1.15:6002");
		String phoneid=pref.getString("phoneid","1234567890");		
		// The reply is not returned; it is left in rutinas_comunicacion.resultado, which the next
		// lines read.
		rutinas_comunicacion.postgetPermParam(host,"1",phoneid,true);
		// checkint yields 0 for a non-numeric reply, so the switch below shows nothing for it.
		indexmsg=checkint(rutinas_comunicacion.resultado);
		// Only codes 3, 4, 5 and 9 show a message; codes 4 and 9 show the same one.
		switch(indexmsg ){
		    case 3:
		    	Toast.makeText(this, getResources().getText(R.string.notpermission).toString(), Toast.LENGTH_LONG).show();
		    	break;
		    case 4:
		    	Toast.makeText(this, getResources().getText(R.string.notservercoms).toString(), Toast.LENGTH_LONG).show();
		    	break;
		    case 5:
		    	Toast.makeText(this, getResources().getText(R.string.notregistered).toString(), Toast.LENGTH_LONG).show();
		    	break;
		    case 9:
		    	Toast.makeText(this, getResources().getText(R.string.notservercoms).toString(), Toast.LENGTH_LONG).show();
		    	break;
		}
		// Any reply other than exactly "0" closes the activity, so a code such as 5 shows its
		// message and then finishes, while an unlisted code finishes with no message.
		if (!rutinas_comunicacion.resultado.equals("0")){
			finish();
		}
	}

    /**
     * The checkbox values must be copied before start, because run reads these flags once at its
     * beginning.
     */
    public void onClickProcess(View v){
    	// A finished thread cannot be restarted, so a fresh DescargaInfo takes its place; an
    	// unstarted one is reused as it is.
    	if(descarga.getState() == Thread.State.TERMINATED){ //FINALIZADO
    		descarga = new DescargaInfo(); //los threads no se pueden reutilizar se tiene que crear desde el inicio
    	}
    	textView2.setVisibility(View.GONE);
    	descarga.desMnlus=checkBox1.isChecked();
    	descarga.desCodAlt=checkBox2.isChecked();
    	descarga.desCtes=checkBox3.isChecked();
    	descarga.desProv=checkBox4.isChecked();    	
    	descarga.start();
    }

    /**
     * stopThread only clears the flag; the worker stops at its next check, so the toast can still
     * report true.
     */
    public void onClickRet(View v){
    	if (descarga.isAlive()){
        	descarga.stopThread();
        	Toast.makeText(this, "Is alive?:"+descarga.isAlive(), Toast.LENGTH_LONG).show();
        }
		finish();
    }
    
    public void onClickItems(View v){

    }

    public void onClickCalt(View v){

    }
    
    public void onClickCustom(View v){
    }

    public void onClickSuppli(View v){
    }

    
	/**
	 * Runs on the main thread; every message carries all three bundle keys, but each action reads
	 * only the ones it needs.
	 */
	class Actualiza_info extends Handler {
	    @Override
	    public void handleMessage(Message msg) {
	      int accion = msg.getData().getInt("accion");
	      switch (accion) {
		      // Swaps linearLayout30 and linearLayout31; it is sent once a category's list reply
		      // has arrived.
		      case a_oculta_pbReloj :
		    	  	linearLayout30.setVisibility(View.INVISIBLE);
		    	  	linearLayout31.setVisibility(View.VISIBLE);
		    	  	break;
		      case a_muestra_pbReloj :
		    	  	linearLayout30.setVisibility(View.VISIBLE);
		    	  	linearLayout31.setVisibility(View.INVISIBLE);		    	  	
		    	  	break;
		      // posicion carries the number of selected categories, e.g. 3 gives a general bar
		      // maximum of 3 and the text "1/3". The four result rows are hidden so each can
		      // reappear when its category finishes.
		      case a_prepara_descarga :
		    	  	button1.setEnabled(false);
		    	  	pbGeneral.setMax(msg.getData().getInt("posicion"));
		    	  	pbGeneral.setProgress(0);
		    	  	textView13.setText("1/"+pbGeneral.getMax());
		    	  	textView14.setText("");
					textView15.setText("");
					linearLayout1.setVisibility(View.GONE);
					linearLayout3.setVisibility(View.GONE);
					linearLayout5.setVisibility(View.GONE);
					linearLayout9.setVisibility(View.GONE);
		    	  	break;
		      // Sent by run after the last category, including after a stop request, so the button
		      // is enabled again.
		      case a_termina_descarga :
		    	  	button1.setEnabled(true);
		    	  	break;
		      // posicion is the number of rows in the list reply, so the detail bar counts one
		      // step per key.
		      case a_prepara_Detalle :
		    	  	pbDetalle.setMax(msg.getData().getInt("posicion"));
		    	  	pbDetalle.setProgress(0);
		    	  	switch (msg.getData().getInt("tipo_descarga") ){
		    	  		case d_Mnlus :
		    	  			textView14.setText("Cargando MNLUS");
		    	  			break;
		    	  		case d_CodAlt :
		    	  			textView14.setText("Cargando codalt");
		    	  			break;
		    	  		case d_Ctes :
		    	  			textView14.setText("Cargando ctes");
		    	  			break;
		    	  		case d_Prov :
		    	  			textView14.setText("Cargando prov");
		    	  			break;
		      		}
		    	  	break;
		      // Shows the count field rather than posicion, so after a stop the number shown is
		      // the rows actually processed, which can be less than maximo.
		      case a_termina_Detalle :
		    	  	switch (msg.getData().getInt("tipo_descarga") ){
			    	  	case d_Mnlus :
			  	  			textView5.setText(""+countarts);
			  	  			linearLayout1.setVisibility(View.VISIBLE);
			  	  			break;
			  	  		case d_CodAlt :
			  	  			textView01.setText(""+countcodalts);
			  	  			linearLayout9.setVisibility(View.VISIBLE);
			  	  			break;
			  	  		case d_Ctes :
			  	  			textView8.setText(""+countcust);
			  	  			linearLayout3.setVisibility(View.VISIBLE);
			  	  			break;
			  	  		case d_Prov :
			  	  			textView11.setText(""+countprovs);
			  	  			linearLayout5.setVisibility(View.VISIBLE);
			  	  			break;
		      		}
		    	  	break;
		      // posicion is ignored; each message adds one, e.g. the third message with a maximum
		      // of 250 shows "3/250".
		      case a_actualiza_posicion_detalle :
		    	  	pbDetalle.setProgress(pbDetalle.getProgress()+1);
		    	  	textView15.setText(pbDetalle.getProgress()+"/"+pbDetalle.getMax());
		    	  	break;
		      // Adds one per finished category; with 3 categories the text reads "1/3" after the
		      // first and "3/3" after the last.
		      case a_actualiza_posicion_general :
		    	  	pbGeneral.setProgress(pbGeneral.getProgress()+1);
		    	  	textView13.setText(pbGeneral.getProgress()+"/"+pbGeneral.getMax());
		    	  	break;
	      }
	    }
	}
	
	/**
	 * Background worker: the four flags choose the categories, and continuar is volatile so a
	 * stopThread call from the main thread is seen by the download loops.
	 */
	class DescargaInfo extends Thread{
		boolean desMnlus=false,desCodAlt=false,desCtes=false,desProv=false;
		volatile boolean continuar=true;

		@Override
        public void run(){
			// contador counts the chosen categories, e.g. articles plus customers gives 2, which
			// becomes the general bar maximum.
			int contador=0;
			SharedPreferences pref = getSharedPreferences("beltavel.apps.tips_preferences",MODE_PRIVATE);
			String host="http://"+pref.getString("server","server.example:6002"); 
			String phoneid=pref.getString("phoneid","1234567890");
			if (desMnlus)contador++;
			if (desCodAlt)contador++;
			if (desCtes)contador++;
			if (desProv)contador++;
	    	// With nothing selected no message is sent at all, so the button state is left
	    	// untouched.
	    	if (contador>0){
		    	actualiza_info(a_prepara_descarga, contador,0);
				// Categories run in this fixed order; continuar is checked before each one, so a
				// stop skips the remaining categories.
				if (desMnlus && continuar){ descarga_Mnlus(host,phoneid); }
		    	if (desCodAlt && continuar){ descarga_CodAlt(host,phoneid); }
		    	if (desCtes && continuar){ descarga_Ctes(host,phoneid); }
		    	if (desProv && continuar){ descarga_Provs(host,phoneid); }
		    	// Always sent once at least one category was selected, even when a stop cut the
		    	// run short.
		    	actualiza_info(a_termina_descarga, contador,0);
			}
		}
		
		public void stopThread(){
			continuar=false;
		}
		
	};

	 /** Ejecuta la consulta para obtener los datos de los articulos (mnlus)*/
	  public void descarga_Mnlus(String host,String phoneid){
		actualiza_info(a_muestra_pbReloj,0,0);
		String respuesta;
		if (checkBox5.isChecked())
			respuesta=rutinas_comunicacion.postConsulta(host,"Select codigo as c from mnlus where tips=true and cambiosts=true",false,true,db,"2","",phoneid);
		else
			respuesta=rutinas_comunicacion.postConsulta(host,"Select codigo as c from mnlus where tips=true",false,true,db,"2","",phoneid);
		// An empty reply skips all loading; the indicator is hidden only when a reply arrives, but
		// the general bar still advances below.
		if (!respuesta.equals("")){
			Document doc1=rutinas_comunicacion.XMLfromString(respuesta);
			actualiza_info(a_oculta_pbReloj,0,0);
			// Rows are read only when the root element carries no attributes.
			if (!doc1.getDocumentElement().hasAttributes()){
				nodesGral = doc1.getElementsByTagName("Registro");
				maximo=nodesGral.getLength();
				if (maximo>0){
					actualiza_info(a_prepara_Detalle,maximo,d_Mnlus);
					Cursor c;
					db.open();
					// checkBox6 decides between wiping the local article table first and updating
					// existing rows in place.
					if (checkBox6.isChecked())
						db.deleteAllmnlus();
					countarts=0;
					// Ends after maximo rows or at the first check after a stop request; a partly
					// processed list stays in the database.
					for (int index = 0; index < maximo && descarga.continuar; index++) {
						element = (Element) nodesGral.item(index);
						// The aliases in this query are the tag names read back with getValue, and
						// the numbered notes give the column order.
						String consulta="Select codigo as c," //0
		    	    		  + "descripcion as d," //1
		    	    		  + "precio as p1,"//2
		    	    		  + "precio2 as p2,"//3
		    	    		  + "precio3 as p3,"//4
		    	    		  + "precio4 as p4,"//5
		    	    		  + "precio5 as p5,"//6
		    	    		  + "rup_p1 as rp1,"//7
		    	    		  + "rup_p2 as rp2,"//8
		    	    		  + "rup_p3 as rp3,"//9
		    	    		  + "rup_p4 as rp4,"//10
		    	    		  + "rup_p5 as rp5,"//11
		    	    		  + " mult_art as ma,"//12
		    	    		  + " ultimocosto1 as uc1,"//13
		    	    		  + "ultimocosto2 as uc2,"//14
		    	    		  + " ultimocosto3 as uc3,"//15
		    	    		  + " fechap1 as fp1,"//16
		    	    		  + " fechap2 as fp2,"//17
		    	    		  + "fechap3 as fp3,"//18
		    	    		  + " existencia as e,"//19
		    	    		  + " unidad as u,"//20
		    	    		  + " departamento as dpt,"//21
		    	    		  + " imps_actv as tv,"//22
		    	    		  + " imps_actc as tc,"//23
		    	    		  + " imps_venta as flagbasts,"//24
		    	    		  + " proveedor1 as pr1,"//25
		    	    		  + "proveedor2 as pr2,"//26
		    	    		  + " proveedor3 as pr3,"//27
		    	    		  + " Localizacion as loc "//28
		    	    		  + "from mnlus where codigo="+rutinas_comunicacion.getValue(element, "c");
			    		
		    			// Only the first Registro of the detail reply is used.
		    			Document doc=rutinas_comunicacion.XMLfromString(rutinas_comunicacion.postConsulta(host,consulta,false,true,db,"0","",phoneid));
		    			nodes = doc.getElementsByTagName("Registro");
		    			element = (Element) nodes.item(0);
		    			// An empty cursor means the code is not stored locally, so the row is
		    			// inserted; otherwise it is updated.
		    			c=db.getItemmnluscod1(rutinas_comunicacion.getValue(element, "c"));
		    			if (!c.moveToFirst()){
		    				// Passes 0.0 for the two values the update path keeps from the
		    				// existing row; flagbasts is halved with integer division, e.g. 3
		    				// gives 1 and 1 gives 0.
		    				id=db.insertItemmnlus(rutinas_comunicacion.getValue(element, "c"),	rutinas_comunicacion.getValue(element, "d"),
															getdvalue(rutinas_comunicacion.getValue(element, "p1")),
															getdvalue(rutinas_comunicacion.getValue(element, "p2")),
															getdvalue(rutinas_comunicacion.getValue(element, "p3")),
															getdvalue(rutinas_comunicacion.getValue(element, "p4")),
															getdvalue(rutinas_comunicacion.getValue(element, "p5")),
															getdvalue(rutinas_comunicacion.getValue(element, "rp1")),
															getdvalue(rutinas_comunicacion.getValue(element, "rp2")),
															getdvalue(rutinas_comunicacion.getValue(element, "rp3")),
															getdvalue(rutinas_comunicacion.getValue(element, "rp4")),
															getdvalue(rutinas_comunicacion.getValue(element, "rp5")),
															getdvalue(rutinas_comunicacion.getValue(element, "ma")),
															getdvalue(rutinas_comunicacion.getValue(element, "uc1")),
															getdvalue(rutinas_comunicacion.getValue(element, "uc2")),
															getdvalue(rutinas_comunicacion.getValue(element, "uc3")),
															rutinas_comunicacion.getValue(element, "fp1"),
															rutinas_comunicacion.getValue(element, "fp2"),
															rutinas_comunicacion.getValue(element, "fp3"),
															getdvalue(rutinas_comunicacion.getValue(element, "e")),
															rutinas_comunicacion.getValue(element, "u"),
															0.0,0.0,
															checkint(rutinas_comunicacion.getValue(element, "dpt")),
															checkint(rutinas_comunicacion.getValue(element, "tv")),
															checkint(rutinas_comunicacion.getValue(element, "tc")),
															checkint(rutinas_comunicacion.getValue(element, "flagbasts"))/2,
															checkint(rutinas_comunicacion.getValue(element, "pr1")),
															checkint(rutinas_comunicacion.getValue(element, "pr2")),
															checkint(rutinas_comunicacion.getValue(element, "pr3")),
															rutinas_comunicacion.getValue(element, "loc")
	    		    		  		);
		    			}else{
		    				// Read from the existing local row and passed back unchanged, so
		    				// refreshing an article keeps these two local values; the update does
		    				// not take dpt, tv, tc or flagbasts.
		    				Double currentinv=c.getDouble(c.getColumnIndex("invruta"));
		    				Double currentinvini=c.getDouble(c.getColumnIndex("invrutaini"));
		    	    		db.updateItemmnlus1(rutinas_comunicacion.getValue(element, "c"),
		    	    							rutinas_comunicacion.getValue(element, "d"),
		    	    							getdvalue(rutinas_comunicacion.getValue(element, "p1")),
		    	    							getdvalue(rutinas_comunicacion.getValue(element, "p2")),
		    	    							getdvalue(rutinas_comunicacion.getValue(element, "p3")),
		    	    							getdvalue(rutinas_comunicacion.getValue(element, "p4")),
		    	    							getdvalue(rutinas_comunicacion.getValue(element, "p5")),
		    	    							getdvalue(rutinas_comunicacion.getValue(element, "rp1")),
		    	    							getdvalue(rutinas_comunicacion.getValue(element, "rp2")),
		    	    							getdvalue(rutinas_comunicacion.getValue(element, "rp3")),
		    	    							getdvalue(rutinas_comunicacion.getValue(element, "rp4")),
		    	    							getdvalue(rutinas_comunicacion.getValue(element, "rp5")),
		    	    							getdvalue(rutinas_comunicacion.getValue(element, "ma")),
		    	    							getdvalue(rutinas_comunicacion.getValue(element, "uc1")),
		    	    							getdvalue(rutinas_comunicacion.getValue(element, "uc2")),
		    	    							getdvalue(rutinas_comunicacion.getValue(element, "uc3")),
		    	    							rutinas_comunicacion.getValue(element, "fp1"),
		    	    							rutinas_comunicacion.getValue(element, "fp2"),
		    	    							rutinas_comunicacion.getValue(element, "fp3"),
		    	    							getdvalue(rutinas_comunicacion.getValue(element, "e")),
		    	    							rutinas_comunicacion.getValue(element, "u"),
		    	    							currentinv,
		    	    							currentinvini,
		    	    							checkint(rutinas_comunicacion.getValue(element, "pr1")),
		    	    							checkint(rutinas_comunicacion.getValue(element, "pr2")),
		    	    							checkint(rutinas_comunicacion.getValue(element, "pr3")),
		    	    						    rutinas_comunicacion.getValue(element, "loc")
		    										);
		    			}
		    			// Closed on each pass so one cursor per article is not left open.
		    			c.close();
						// index is passed but the handler ignores posicion for this action.
						actualiza_info(a_actualiza_posicion_detalle, index,0);
						countarts++;
					}
					// Runs after a stop as well, since a stop only ends the loop early.
					db.close();
					actualiza_info(a_termina_Detalle,maximo,d_Mnlus);
				}
			}
		}
		// Sent whether or not the reply was empty, so this category always advances the general
		// bar.
		actualiza_info(a_actualiza_posicion_general,0,0);
	}

	/** Ejecuta la consulta para obtener los codigos alternos*/
	public void descarga_CodAlt(String host,String phoneid){
		actualiza_info(a_muestra_pbReloj,0,0);
		// group by returns each article code with at least one alternate code only once.
		String respuesta=rutinas_comunicacion.postConsulta(host,"Select m.codigo as c from mnlus m, codalt ca where m.codigo=ca.codigo and m.tips=true group by m.codigo",false,true,db,"2","",phoneid);
		if (!respuesta.equals("")){
			Document doc1=rutinas_comunicacion.XMLfromString(respuesta);
			actualiza_info(a_oculta_pbReloj,0,0);
			if (!doc1.getDocumentElement().hasAttributes()){
				nodesGral = doc1.getElementsByTagName("Registro");
				maximo=nodesGral.getLength();
				if (maximo>0){
					actualiza_info(a_prepara_Detalle,maximo,d_CodAlt);
					db.open();
					// All local alternate codes are deleted before reloading, whatever the
					// checkboxes say.
					db.deleteAllcodalts();
					countcodalts=0;
					for (int index = 0; index < maximo && descarga.continuar; index++) {
						element = (Element) nodesGral.item(index);
						String consulta="Select ca.codalt c_a,"  //0
			    	    		  + "ca.codigo as c,"  //1
			    	    		  + "ca.mult as m,"
			    	    		  + "ca.unidad as u," //3
			    	    		  + "ca.ocul_f11 as of11," //4
			    	    		  + "ca.basc_o as bo " //5
								  + "from codalt ca where ca.codigo="+rutinas_comunicacion.getValue(element, "c");
			    		
						// The detail reply may hold several rows per article, and each one is
						// inserted; of11 and bo are fetched but not stored.
						Document doc=rutinas_comunicacion.XMLfromString(rutinas_comunicacion.postConsulta(host,consulta,false,true,db,"2","",phoneid));
						nodes = doc.getElementsByTagName("Registro");
						for (int index2 = 0; index2 < nodes.getLength(); index2++) {
							element = (Element) nodes.item(index2);
							//(codalt,codigo,mult,unidad)
							id=db.insertItemcodalts(rutinas_comunicacion.getValue(element,"c_a"),rutinas_comunicacion.getValue(element,"c"),getdvalue(rutinas_comunicacion.getValue(element,"m")),rutinas_comunicacion.getValue(element,"u"));
						}
						// countcodalts counts article codes, not inserted rows, e.g. 2 codes with
						// 3 alternates each shows 2.
						actualiza_info(a_actualiza_posicion_detalle, index,d_CodAlt);
						countcodalts++;
					}
					db.close();
					actualiza_info(a_termina_Detalle,maximo,d_CodAlt);
				}
			}
			// Unlike the article download, the general bar advances only when the list reply is
			// non-empty.
			actualiza_info(a_actualiza_posicion_general,0,0);
		}
	}

	/** Ejecuta la consulta para obtener los datos de los clientes*/
	public void descarga_Ctes(String host,String phoneid){
		actualiza_info(a_muestra_pbReloj,0,0);
		// The local customer table is emptied before loading, so each reply row is inserted and
		// never updated.
		String respuesta=rutinas_comunicacion.postConsulta(host,"Select numero as nu from clientes where tips=true",false,true,db,"2","",phoneid);
		if (!respuesta.equals("")){
			Document doc1=rutinas_comunicacion.XMLfromString(respuesta);
			actualiza_info(a_oculta_pbReloj,0,0);
			if (!doc1.getDocumentElement().hasAttributes()){
				nodesGral = doc1.getElementsByTagName("Registro");
				maximo=nodesGral.getLength();
				if (maximo>0){
					actualiza_info(a_prepara_Detalle,maximo,d_Ctes);
					db.open();
					db.deleteAllclts();
					countcust=0;
					for (int index = 0; index < maximo && descarga.continuar; index++) {
						element = (Element) nodesGral.item(index);
						String consulta="Select numero as nu," //0
					    		  + "nombre as n,"  //1
					    		  + "direccion as d," //2
						    	  + "ciudad as c," //3
					    		  + "estado as e,"  //4
					    		  + "codigopostal as cp," //5
					    		  + "rfc,"   //6
					    		  + "telefono as t," //7
						    	  + "contacto1 as c1,"    //8
						    	  + "saldo as s,"   //9
						    	  + "dic,"   //10
						    	  + "email as em," //11
						    	  + "curp,"  //12
						    	  + "embarcara as ea," //13
						    	  + "direccione as de,"  //14
						    	  + "ciudade as ce," //15
						    	  + "estadoe as ee,"   //16
						    	  + "cpe,"   //17
						    	  + "viae,"  //18
						    	  + "params as p,"  //19
						    	  + "lim_cred as lm," //20
						    	  + "codalt as c_a," //21
						    	  + "colonia as col," //22
						    	  + "num_ext as ne," //23
						    	  + "num_int as ni," //24
						    	  + "coloniaemb as cole," //25
						    	  + "num_extemb as nee," //26
						    	  + "num_intemb as nie " //27
								  + "from clientes where numero="+rutinas_comunicacion.getValue(element, "nu") ;
			    		
						Document doc=rutinas_comunicacion.XMLfromString(rutinas_comunicacion.postConsulta(host,consulta,false,true,db,"2","",phoneid));
						nodes = doc.getElementsByTagName("Registro");
						element = (Element) nodes.item(0);
						// Every field, including saldo and lim_cred, is stored as the string read
						// from the reply.
						db.insertItemclts(rutinas_comunicacion.getValue(element,"nu"),rutinas_comunicacion.getValue(element,"n"),rutinas_comunicacion.getValue(element,"d"),rutinas_comunicacion.getValue(element,"c"),rutinas_comunicacion.getValue(element,"e"),rutinas_comunicacion.getValue(element,"cp"),rutinas_comunicacion.getValue(element,"rfc"),rutinas_comunicacion.getValue(element,"t"),rutinas_comunicacion.getValue(element,"c1"),rutinas_comunicacion.getValue(element,"s"),rutinas_comunicacion.getValue(element,"dic"),rutinas_comunicacion.getValue(element,"em"),rutinas_comunicacion.getValue(element,"curp"),rutinas_comunicacion.getValue(element,"ea"),rutinas_comunicacion.getValue(element,"de"),rutinas_comunicacion.getValue(element,"ce"),rutinas_comunicacion.getValue(element,"ee"),rutinas_comunicacion.getValue(element,"cpe"),rutinas_comunicacion.getValue(element,"viae"),rutinas_comunicacion.getValue(element,"p"),rutinas_comunicacion.getValue(element,"lm"),rutinas_comunicacion.getValue(element,"c_a"),rutinas_comunicacion.getValue(element,"col"),rutinas_comunicacion.getValue(element,"ne"),rutinas_comunicacion.getValue(element,"ni"),rutinas_comunicacion.getValue(element,"cole"),rutinas_comunicacion.getValue(element,"nee"),rutinas_comunicacion.getValue(element,"nie"));
						actualiza_info(a_actualiza_posicion_detalle, index,d_Ctes);
						countcust++;
					}
					db.close();
					actualiza_info(a_termina_Detalle,maximo,d_Ctes);
				}
			}
			actualiza_info(a_actualiza_posicion_general,0,0);
		}
	}

	/** Ejecuta la consulta para obtener los datos de los proveedores*/
	public void descarga_Provs(String host,String phoneid){
		actualiza_info(a_muestra_pbReloj,0,0);
		// Suppliers use "1" as the fourth argument for both the list and the detail queries, where
		// customers use "2".
		String respuesta=rutinas_comunicacion.postConsulta(host,"Select numero as nu from proveedores where tips=true",false,true,db,"1","",phoneid);
		if (!respuesta.equals("")){
			Document doc1=rutinas_comunicacion.XMLfromString(respuesta);
			actualiza_info(a_oculta_pbReloj,0,0);
			if (!doc1.getDocumentElement().hasAttributes()){
				nodesGral = doc1.getElementsByTagName("Registro");
				maximo=nodesGral.getLength();
				if (maximo>0){
					actualiza_info(a_prepara_Detalle,maximo,d_Prov);
					db.open();
					// The local supplier table is emptied first, so a stop mid-loop leaves only
					// the suppliers loaded so far.
					db.deleteAllprvs();
					countprovs=0;
					for (int index = 0; index < maximo && descarga.continuar; index++) {
						element = (Element) nodesGral.item(index);
						String consulta="Select numero as nu," //0
						    	  + "nombre as n,"  //1
						    	  + "direccion as d," //2
							      + "ciudad as c," //3
						    	  + "estado as e,"  //4
						    	  + "codigopostal as cp," //5
						    	  + "rfc,"   //6
						    	  + "telefono as t," //7
							      + "contacto1 as c1,"    //8
						    	  + "saldo as s,"   //9
						    	  + "dic,"   //10
						    	  + "email as em," //11
						    	  + "curp,"  //12
						    	  + "codalt as c_a " //13
								  + "from proveedores where numero="+rutinas_comunicacion.getValue(element, "nu") ;
			    		
						Document doc=rutinas_comunicacion.XMLfromString(rutinas_comunicacion.postConsulta(host,consulta,false,true,db,"1","",phoneid));
						nodes = doc.getElementsByTagName("Registro");
						element = (Element) nodes.item(0);
						id=db.insertItemprvs(rutinas_comunicacion.getValue(element,"nu"),rutinas_comunicacion.getValue(element,"n"),rutinas_comunicacion.getValue(element,"d"),rutinas_comunicacion.getValue(element,"c"),rutinas_comunicacion.getValue(element,"e"),rutinas_comunicacion.getValue(element,"cp"),rutinas_comunicacion.getValue(element,"rfc"),rutinas_comunicacion.getValue(element,"t"),rutinas_comunicacion.getValue(element,"c1"),rutinas_comunicacion.getValue(element,"s"),rutinas_comunicacion.getValue(element,"dic"),rutinas_comunicacion.getValue(element,"em"),rutinas_comunicacion.getValue(element,"curp"),rutinas_comunicacion.getValue(element,"c_a"));
						actualiza_info(a_actualiza_posicion_detalle, index,d_Prov);
						countprovs++;
					}
					db.close();
					actualiza_info(a_termina_Detalle,maximo,d_Prov);
				}
			}
			actualiza_info(a_actualiza_posicion_general,0,0);
		}
	}
	
    /**
     * Parses with Double.parseDouble, which trims spaces; "12.5" gives 12.5 while "abc" or ""
     * gives 0.0.
     */
    public Double getdvalue(String val){
    	Double temp=0.0;
    	try{
    		temp=Double.parseDouble(val);
    	}catch(NumberFormatException nfe)
	      {
	        temp=0.0;
	      }
    	return temp;
    }

	/**
	 * Can be called from any thread; obtainMessage reuses a pooled message, and sendMessage queues
	 * it so the handler applies updates in the order sent.
	 */
	public  void actualiza_info(int accion,int posicion,int tipo_descarga){
		Message msg = handler.obtainMessage();
	    Bundle b = new Bundle();
	    b.putInt("accion", accion);
	    b.putInt("posicion", posicion);
	    b.putInt("tipo_descarga", tipo_descarga);
	    msg.setData(b);
	    handler.sendMessage(msg);
	}
	 
	/**
	 * The comma becomes a dot before Integer.parseInt, so "12" gives 12 but "1,5" becomes "1.5"
	 * and, like any decimal or empty string, gives 0.
	 */
	public int checkint(String myns){
		String s=myns.replace(',', '.');
		int myNum=0;
		try {
	        myNum = Integer.parseInt(s);
	    } catch(NumberFormatException nfe) {
	    	// valor no numerico: se regresa 0
	    }
	    	
		return myNum;
	}
	
}
