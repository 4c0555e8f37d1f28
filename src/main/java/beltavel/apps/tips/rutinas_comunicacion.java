/*
 * Sends form-encoded HTTP POST requests to a server and turns each XML reply into a success flag
 * plus a set of static result fields. When told to work offline, many of the same calls build an
 * equivalent XML reply from the local database through DBAdapter instead. Every request carries
 * accion, version and id, and is sent either directly on the calling thread or through an
 * AsyncTask whose get() blocks the caller until the reply arrives. Most replies, local or remote,
 * then flow into regresa_valores or regresa_valores_xml, which parse the first Registro element
 * into resultado, codigo, descripcion, mensaje and elementoresultado. Those static fields are
 * overwritten by every parsing call, so callers must read them, or call regresa_valor, before
 * issuing the next request.
 */
package beltavel.apps.tips;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class rutinas_comunicacion {

	/**
	 * Connection timeout in milliseconds for every request, and the read timeout for most of them:
	 * 10000 ms is ten seconds. MyPostConsulta multiplies it by seven for its read timeout.
	 */
	private static int TIME_OUT = 10000;
	/**
	 * Read timeout used only by MyGenPost: 1200000 ms is twenty minutes, so generic posts wait far
	 * longer for data than the direct requests, which use TIME_OUT for both limits.
	 */
	private static int TIME_OUT2 = 1200000;   
	/**
	 * Sent as the version form field on every request, whichever path sends it.
	 */
	private static String VERSION = "1";
	
	// Variables globales para resultados de transmisiones
	static String resultado = "0";
	/**
	 * codigo, descripcion and mensaje hold the child texts of the last parsed Registro, or "" when
	 * a tag is missing. resultado above is also overwritten by postConsulta with a whole reply
	 * text rather than a result code.
	 */
	static String codigo = "";
	static String descripcion = "";
	static String mensaje = "";
	/**
	 * Keeps the whole first Registro of the last parsed reply, so regresa_valor can read any other
	 * child tag, such as a price or a name, without parsing again.
	 */
	static Element elementoresultado;
	/**
	 * Set only by regresa_valores_xml. It holds the serialized first child of the reply's xml
	 * element, and keeps its old value after calls that go through regresa_valores.
	 */
	static String res_xml = "";
	
	// TIPOS DE ERROR
	// errores propios de la app
	private static String formatea_error(String error){
		// Builds a fake reply with resultado 4 so that a local failure passes through
		// regresa_valores exactly like a server reply and yields false. The message is inserted as
		// it is, and a null exception message becomes the text null.
		return "<InvFis><Registro><resultado>4</resultado><codigo>0</codigo><descripcion></descripcion><mensaje>"+error+"</mensaje></Registro></InvFis>";
	}
	
	private static String formatea_error2(String numerror,String mensaje){
		// Same shape under a localerror root, with a resultado chosen by the caller, which passes
		// -1 in this class. regresa_valores only searches for Registro, so the different root name
		// does not change how the reply is read.
		return "<localerror><Registro><resultado>"+numerror+"</resultado><codigo>0</codigo><descripcion></descripcion><mensaje>"+mensaje+"</mensaje></Registro></localerror>";
	}

	 /**
	  * Log tag used by logDebug for its debug messages.
	  */
	 private static final String TAG = "Rutinas Comunicaci\ufffdn";
	 
	 // convertir cadena en documento xml
	 public static final Document XMLfromString(String xml){
		 
	    Document doc = null;
	    
	    // Every ampersand becomes a space before parsing, because a bare & is not well-formed XML
	    // and would make the whole parse fail. Entity references lose their meaning as a result:
	    // "A&B" reads as "A B", and &amp; reaches the text as " amp;".
	    xml = xml.replace("&", " ");
	    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

	    try {
	 
	        DocumentBuilder db = dbf.newDocumentBuilder();
	        InputSource is = new InputSource();
	        is.setCharacterStream(new StringReader(xml));
	        // Parses from an in-memory reader, so there is no byte-level encoding detection. Any
	        // parse failure ends in one of the catches below and returns null, and that includes
	        // an empty string.
	        doc = db.parse(is); 
	 
	    } catch (ParserConfigurationException e) {
	        System.out.println("XML parse error: " + e.getMessage());
	        return null;
	    } catch (SAXException e) {
	        System.out.println("Wrong XML file structure: " + e.getMessage());
	        return null;
	    } catch (IOException e) {
	        System.out.println("I/O exeption: " + e.getMessage());
	        return null;
	    }
	 
	        return doc;
	 
	    }
	 
	 //funciones para leer datos del docuemnto xml
	 public static long strtolg(String s){
		 long l;
		 try {
	         // Trims the text, then parses it in base 10. "00123" gives 123, and anything
	         // non-numeric gives -1 through the catch. Callers test for > -1, so a negative input
	         // such as "-5" is treated the same way as a non-numeric code.
	         l = Long.parseLong(s.trim());
	         // Prints each parsed value to standard output, not to the Android log.
	         System.out.println("long l = " + l);
		 } catch (NumberFormatException nfe) {
			 l = -1;
			 System.out.println("NumberFormatException: " + nfe.getMessage());
		 }
		 return l;
	 }
	 
	 /**
	  * Returns the value of the first direct text child and skips element children. A null node, a
	  * node without children or one with only element children all give "". For example
	  * <precio>12.5</precio> gives "12.5" and <precio/> gives "". A CDATA child has its own node
	  * type and is not picked up.
	  */
	 public final static String getElementValue( Node elem ) {
		     Node kid;
		     if( elem != null){
		    	 if (elem.hasChildNodes()){
		    		 for( kid = elem.getFirstChild(); kid != null; kid = kid.getNextSibling() ){
		    			 if( kid.getNodeType() == Node.TEXT_NODE  ){
		    				 return kid.getNodeValue();
		                	}
	              }
		    	 }
		     }
		      return "";
	
	}
	 
	/**
	 * getElementsByTagName searches all descendants in document order, so the first match may be
	 * nested deeper inside the item. When the tag is absent, item(0) is null and getElementValue
	 * returns "".
	 */
	public static String getValue(Element item, String str) {
		NodeList n = item.getElementsByTagName(str);
		return getElementValue(n.item(0));
	}
	
	/**
	 * Serializes a node and its subtree to text through an identity Transformer. A null node gives
	 * "".
	 */
	public static String innerXml(Node n) {    
	    String xml = "";
	    if (n != null) {
		    
		    ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		    Transformer transformer = null;
			try {
				transformer = TransformerFactory.newInstance().newTransformer();
			} catch (TransformerConfigurationException e) {
				e.printStackTrace();
			} catch (TransformerFactoryConfigurationError e) {
				e.printStackTrace();
			}
		    // Without this property, the output would begin with an <?xml ...?> declaration ahead
		    // of the node's markup.
		    transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		
		    Source source = new DOMSource(n);
		    Result result = new StreamResult(out);
		
		    try {
				transformer.transform(source, result);
			} catch (TransformerException e) {
				e.printStackTrace();
			}
		    // ByteArrayOutputStream.toString decodes the serialized bytes with the platform
		    // default charset.
		    xml = out.toString();
	    }
	    return xml;
	}
	
	/**
	 * Serializes the first child of the first element with that tag, not the element itself. For
	 * <xml><doc>..</doc></xml> the result is "<doc>..</doc>". If that first child is whitespace
	 * text, only the whitespace comes back. A missing tag, or an element without children, gives
	 * "".
	 */
	public static String getValue_xml(Element item, String str) {
		NodeList n = item.getElementsByTagName(str);
		if (n.getLength() > 0 ) return  innerXml(n.item(0).getFirstChild()); else return "";		
	 }
	 
	
	/**
	 * Reads any child tag of the Registro kept by the last parsing call. The value therefore
	 * belongs to whichever request parsed last, not necessarily the one the caller has in mind.
	 */
	public static String regresa_valor(String Campo){
		return getValue(elementoresultado,Campo);
		
	}
	
	public static boolean regresa_valores(String xml){
		// A null document or a reply without Registro is replaced by a synthetic error. An empty
		// string, an HTML error page or a truncated reply therefore all end with resultado 4 and
		// the message "No hay comunicaciones con el servidor".
		Document doc = XMLfromString(xml);
		if (doc == null || doc.getElementsByTagName("Registro").getLength() == 0)
			doc = XMLfromString(formatea_error("No hay comunicaciones con el servidor"));
		// Only the first Registro feeds the shared fields. Any later records in the same reply are
		// not read here.
		Element e = (Element)doc.getElementsByTagName("Registro").item(0);
		resultado = getValue(e,"resultado");
		codigo = getValue(e, "codigo");
		descripcion = getValue(e, "descripcion");
		mensaje = getValue(e, "mensaje");
		elementoresultado = e;
		boolean b;
		// Success means resultado is exactly "0". " 0", "00" or a missing tag (which reads as "")
		// all give false.
		if (resultado.equals("0")) b=true; else b = false;
		return b;			
	}

	/**
	 * Same steps as regresa_valores, and in addition copies the content of the reply's xml element
	 * into res_xml.
	 */
	public static boolean regresa_valores_xml(String xml){
		Document doc = XMLfromString(xml);
		if (doc == null || doc.getElementsByTagName("Registro").getLength() == 0)
			doc = XMLfromString(formatea_error("No hay comunicaciones con el servidor"));
		Element e = (Element)doc.getElementsByTagName("Registro").item(0);
		resultado = getValue(e,"resultado");
		codigo = getValue(e, "codigo");
		descripcion = getValue(e, "descripcion");
		mensaje = getValue(e, "mensaje");
		// Read before elementoresultado is replaced. If the xml tag is absent, res_xml becomes ""
		// instead of keeping the previous value.
		res_xml = getValue_xml(e, "xml");
		elementoresultado = e;
		boolean b;
		if (resultado.equals("0")) b=true; else b = false;
		return b;			
	}

//////////////////////Funciones para llamar al servidor/////////////////////////
	// Obtener imagen de un artículo
	public static Boolean postgetImagen(String url, String id, String etiqueta, String codigo, String tienda){
		// Sends action getEtiqueta through MyGenPost as nine array items: url, action, id, then
		// the name-value pairs etiqueta, codigo and tienda.
		String xmlresp;
		//posible async
		try {
			// get() blocks the calling thread until doInBackground returns. Interruption, or a
			// failure inside the task, becomes a formatted error instead of an exception for the
			// caller.
			xmlresp = new MyGenPost().execute(new String[]{url,"getEtiqueta",id,"etiqueta",etiqueta,"codigo",codigo,"tienda",tienda}).get();
		} catch (InterruptedException e) {
			xmlresp = formatea_error(e.getMessage());
		} catch (ExecutionException e) {
				xmlresp = formatea_error(e.getMessage());
		}		
		//fin async
		if (xmlresp.equals("")){
			// MyGenPost returns "" on any network failure, so a request that failed to complete is
			// reported as a missing image.
			xmlresp = formatea_error("Imagen no Encontrada");
		}
		return regresa_valores(xmlresp);
		
	}
	
	// Obtener precio con código alterno
	public static String postCodAlt(String url, String codigo, boolean showprice, String custp, String preciodt, boolean onl, DBAdapter db, String id){
		// Unlike most calls here, this one returns the raw XML string, both online and offline. It
		// never calls regresa_valores, so the shared result fields are left untouched.
		String xmlresp;
		if (onl){
			//posible async
			try {
				String params;
				// params carries the showprice flag to the server as "1" or "0".
				if (showprice) params = "1"; else params = "0";
				// Eleven array items: url, action, id and four name-value pairs. MyGenPost only
				// adds the fourth pair, preciodt, when more than ten items arrive.
				xmlresp = new MyGenPost().execute(new String[]{url,"getCodAlt",id,"codigo",codigo,"params",params,"noprecio",custp,"preciodt",preciodt}).get();
			} catch (InterruptedException e) {
				xmlresp = formatea_error(e.getMessage());
			} catch (ExecutionException e) {
				xmlresp = formatea_error(e.getMessage());
			}		
			//fin async
		}
		else{
			xmlresp = "";
			Cursor c;
			db.open();
			 c = db.getAltCodes(codigo);
			
			 // The loop reads columns before its first move, so it depends on getAltCodes
			 // returning a cursor already placed on its first row. Each pass then moves one row
			 // forward, and count passes cover every row.
			 if (c.getCount() != 0){

				 int mainnoprecio;
				 double mainprecio, precioxmult, precioxmr;
				 int maxim = c.getCount();
				 for (int i=0;i<maxim;i++){
					 // Column 1, the alternate unit's multiplier, is compared with the five
					 // thresholds in columns 10-14 to choose a price tier. getpr then uses that
					 // tier to pick one of the five prices in columns 5-9.
					 mainnoprecio = calcprno(c.getDouble(1), c.getDouble(10), c.getDouble(11), c.getDouble(12), c.getDouble(13), c.getDouble(14));
					 mainprecio = getpr(mainnoprecio,c.getDouble(5),c.getDouble(6),c.getDouble(7),c.getDouble(8),c.getDouble(9));
					 // Example: a tier price of 10.0 with multiplier 12 and a column 4 value of 3
					 // gives precio 120.0 and prec_x_mr 30.0.
					 precioxmult = mainprecio*c.getDouble(1);
					 precioxmr = mainprecio * c.getDouble(4);

					 
					 // Each row becomes one Registro. The values are concatenated without
					 // escaping.
					 xmlresp = xmlresp+"<Registro><codalt>"+c.getString(0)+"</codalt>"+	
								"<unidad>"+c.getString(2)+"</unidad>"+
								"<mult>"+c.getString(1)+"</mult>"+
								"<precio>"+precioxmult+"</precio>"+
								"<prec_x_mr>"+precioxmr+"</prec_x_mr>"+
								"<noprecio>"+mainnoprecio+"</noprecio>"+
							 	"<mult_art>"+c.getString(4)+"</mult_art></Registro>";
							 	
					 c.moveToNext();
				 }

				// The root element is only added when at least one row matched. With no rows,
				// xmlresp stays "" and becomes the error below.
				xmlresp = "<CodAlt>"+xmlresp+"</CodAlt>";
			 }
			db.close();
			
			if (xmlresp.equals("")){
				xmlresp = formatea_error("No Records Available");
			}

		}
			
		
			 
		return xmlresp;
	}
	/**
	 * Returns the tier index 0-4 for the first threshold that the number is below, checked in
	 * order. Example: 12 with thresholds 6, 12, 24, 48, 96 fails < 6 and < 12 and passes < 24,
	 * giving 2. A number at or above the fifth threshold keeps the initial 0, the same tier as one
	 * below the first threshold.
	 */
	private static int calcprno(Double number, Double lim1, Double lim2, Double lim3, Double lim4, Double lim5){
		int ind=0;
		
		if (number < lim1) ind = 0;
		else if (number < lim2) ind = 1;
		else if (number < lim3) ind = 2;
		else if (number < lim4) ind = 3;
		else if (number < lim5) ind = 4;
		

	return ind;
		
	}
	
	/**
	 * Maps tier index 0-4 to p1-p5, so tier 2 gives p3. Any other index falls back to p1.
	 */
	private static double getpr(int ind, double p1, double p2, double p3, double p4, double p5){
		double res;
		switch (ind){
			case 0: res = p1; break;
			case 1: res = p2; break;
			case 2: res = p3; break;
			case 3: res = p4; break;
			case 4: res = p5; break;
			default: res = p1; 
		}
	return res;
		
	}

	
	// Obtener Precio de un artículo
	public static Boolean postgetPrecio(String url, String codigo, boolean onl, DBAdapter db, String id){
		// Online, this asks the server for getPrecio. Offline, it looks the code up first as a
		// main article and then as an alternate code, and builds a reply with the same fields.
		String xmlresp="";
		if (onl){
			//posible async
			try {
				xmlresp = new MyGenPost().execute(new String[]{url,"getPrecio",id,"codigo",codigo}).get();
				
			} catch (InterruptedException e) {
				xmlresp = formatea_error(e.getMessage());
			} catch (ExecutionException e) {
				xmlresp = formatea_error(e.getMessage());
			}		
			//fin async
		}
		else{
			Cursor c1;
			// A numeric code is searched by its parsed value, so "00123" is looked up as "123".
			long codigosz = strtolg(codigo);
			db.open();
			if (codigosz > -1){
				c1 = db.getItemmnluscod1(""+codigosz);
				if (c1.getCount() != 0){
					// The local reply mirrors the server fields, with factorimps 0 and mult 1
					// because the code matched a main article directly. codsol keeps the code
					// exactly as the caller typed it.
					xmlresp = "<getPrecio><Registro>"
						+ "<resultado>0</resultado>"
						+ "<codigo>"+c1.getString(c1.getColumnIndex("codigo"))+"</codigo>"
						+ "<descripcion>"+c1.getString(c1.getColumnIndex("descripcion"))+"</descripcion>"
						+ "<mensaje></mensaje>"
						+ "<factorimps>0</factorimps>"
						+ "<codsol>"+codigo+"</codsol>"
						+ "<mult>1</mult>"
						+ "<precio1>"+c1.getString(c1.getColumnIndex("p1"))+"</precio1>"
						+ "<precio2>"+c1.getString(c1.getColumnIndex("p2"))+"</precio2>"
						+ "<precio3>"+c1.getString(c1.getColumnIndex("p3"))+"</precio3>"
						+ "<precio4>"+c1.getString(c1.getColumnIndex("p4"))+"</precio4>"
						+ "<precio5>"+c1.getString(c1.getColumnIndex("p5"))+"</precio5>"
					 	+ "<rup_p1>"+c1.getString(c1.getColumnIndex("r1"))+"</rup_p1>"
					 	+ "<rup_p2>"+c1.getString(c1.getColumnIndex("r2"))+"</rup_p2>"
					 	+ "<rup_p3>"+c1.getString(c1.getColumnIndex("r3"))+"</rup_p3>"
					 	+ "<rup_p4>"+c1.getString(c1.getColumnIndex("r4"))+"</rup_p4>"
					 	+ "<rup_p5>"+c1.getString(c1.getColumnIndex("r5"))+"</rup_p5>"
					 	+ "<mult_art>"+c1.getString(c1.getColumnIndex("mr"))+"</mult_art>"
					 	+ "<ultimocosto1>"+c1.getString(c1.getColumnIndex("uc1"))+"</ultimocosto1>"
					 	+ "<ultimocosto2>"+c1.getString(c1.getColumnIndex("uc2"))+"</ultimocosto2>"
					 	+ "<ultimocosto3>"+c1.getString(c1.getColumnIndex("uc3"))+"</ultimocosto3>"
					 	+ "<fechap1>"+c1.getString(c1.getColumnIndex("f1"))+"</fechap1>"
					 	+ "<fechap2>"+c1.getString(c1.getColumnIndex("f2"))+"</fechap2>"
					 	+ "<fechap3>"+c1.getString(c1.getColumnIndex("f3"))+"</fechap3>"
					 	+ "<existencia>"+c1.getString(c1.getColumnIndex("invtips"))+"</existencia>"
					 	+ "<unidad>"+c1.getString(c1.getColumnIndex("unidad"))+"</unidad>"
					 	+ "<exisruta>"+c1.getString(c1.getColumnIndex("invruta"))+"</exisruta>"
					 	+ "</Registro></getPrecio>";
				}
				else{
					// Not found as a main code. Forcing -1 sends the search on to the
					// alternate-code table below.
					codigosz = -1;
				}
			}
			if (codigosz<0){
				// In the alternate-code row, column 1 becomes codsol, column 2 is the main article
				// code loaded next, and column 3 is the multiplier reported as mult.
				c1 = db.getItemcodalt(codigo);
				
				if (c1.getCount() != 0){
					double camult = c1.getDouble(3);
					String codesol = c1.getString(1);
					c1 = db.getItemmnluscod1(c1.getString(2));
					// This branch uses a different root name, which regresa_valores ignores
					// because it only searches for Registro. Unlike the main-code branch, it has
					// no exisruta field.
					xmlresp = "<getInfoCte><Registro>"+
							"<resultado>0</resultado>"+
							"<factorimps>0</factorimps>"+
							"<codsol>"+codesol+"</codsol>"+
							"<mult>"+camult+"</mult>"+
							"<codigo>"+c1.getString(c1.getColumnIndex("codigo"))+"</codigo>"+
							"<descripcion>"+c1.getString(c1.getColumnIndex("descripcion"))+"</descripcion>"+
							"<precio1>"+c1.getString(c1.getColumnIndex("p1"))+"</precio1>"+
							"<precio2>"+c1.getString(c1.getColumnIndex("p2"))+"</precio2>"+
							"<precio3>"+c1.getString(c1.getColumnIndex("p3"))+"</precio3>"+
							"<precio4>"+c1.getString(c1.getColumnIndex("p4"))+"</precio4>"+
							"<precio5>"+c1.getString(c1.getColumnIndex("p5"))+"</precio5>"+
							"<rup_p1>"+c1.getString(c1.getColumnIndex("r1"))+"</rup_p1>"+
						 	"<rup_p2>"+c1.getString(c1.getColumnIndex("r2"))+"</rup_p2>"+
						 	"<rup_p3>"+c1.getString(c1.getColumnIndex("r3"))+"</rup_p3>"+
						 	"<rup_p4>"+c1.getString(c1.getColumnIndex("r4"))+"</rup_p4>"+
						 	"<rup_p5>"+c1.getString(c1.getColumnIndex("r5"))+"</rup_p5>"+
						 	"<mult_art>"+c1.getString(c1.getColumnIndex("mr"))+"</mult_art>"+
						 	"<ultimocosto1>"+c1.getString(c1.getColumnIndex("uc1"))+"</ultimocosto1>"+
						 	"<ultimocosto2>"+c1.getString(c1.getColumnIndex("uc2"))+"</ultimocosto2>"+
						 	"<ultimocosto3>"+c1.getString(c1.getColumnIndex("uc3"))+"</ultimocosto3>"+
						 	"<fechap1>"+c1.getString(c1.getColumnIndex("f1"))+"</fechap1>"+
						 	"<fechap2>"+c1.getString(c1.getColumnIndex("f2"))+"</fechap2>"+
						 	"<fechap3>"+c1.getString(c1.getColumnIndex("f3"))+"</fechap3>"+
						 	"<existencia>"+c1.getString(c1.getColumnIndex("invtips"))+"</existencia>"+
						 	"<unidad>"+c1.getString(c1.getColumnIndex("unidad"))+"</unidad>"
						 	+ "</Registro></getInfoCte>";
				}
					
				
				
			}
			db.close();
			// Neither lookup matched, or the code was not numeric and had no alternate entry.
			if (xmlresp.equals("")){
				xmlresp = formatea_error("No Records Available");
			}
			
		}
			
		return regresa_valores(xmlresp);
		
	}
	
	// Registrar dispositivo
	public static Boolean postRegistrar(String url, String action, String id, String auxpar){
		
		
		// The action name comes from the caller, and the only extra pair sent is nombre.
		String xmlresp = "";
		//posible async
		try {
			
			
			xmlresp = new MyGenPost().execute(new String[]{url,action,id,"nombre",auxpar}).get();
			
		} catch (InterruptedException e) {
			xmlresp = formatea_error(e.getMessage());
		} catch (ExecutionException e) {
			xmlresp = formatea_error(e.getMessage());
		}
		catch (Throwable ex){
			// Anything else thrown while waiting for the task produces a generic error text
			// instead of propagating.
			xmlresp = formatea_error("ERROR DESCONOCIDO");
		}
		//fin async
		
		if (!xmlresp.equals("")){
			// An empty reply returns false without any parsing, so the shared result fields keep
			// the values of the previous request.
			return regresa_valores(xmlresp);
		}
		else{	
			return false;
		}
		
		
	}

	// Edita embarcar A
	public static Boolean postEditEmbarcarA(String url, String numero, String nombre, String direccion, String noext, 
			String noint, String colonia, String ciudad, String estado, String codigop, String via, String id){
		
		// Runs the POST directly on the calling thread rather than in a task, using TIME_OUT for
		// both the connect limit and the read limit.
		String xmlresp;
		    
		  
		try {
			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is established.
			int timeoutConnection = TIME_OUT;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT) 
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = TIME_OUT;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpClient httpclient = new DefaultHttpClient(httpParameters);

			
			HttpPost httppost = new HttpPost(url);

		    // Add your data
		    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		    // The capacity of 2 is only an initial hint. The list grows to hold all thirteen
		    // pairs.
		    nameValuePairs.add(new BasicNameValuePair("accion", "editEmbarcarA"));
		    nameValuePairs.add(new BasicNameValuePair("version", VERSION));
		    nameValuePairs.add(new BasicNameValuePair("id", id));
		    nameValuePairs.add(new BasicNameValuePair("numero", numero));
		    nameValuePairs.add(new BasicNameValuePair("nombre", nombre));
		    nameValuePairs.add(new BasicNameValuePair("direccion", direccion));
		    nameValuePairs.add(new BasicNameValuePair("noext", noext));
		    nameValuePairs.add(new BasicNameValuePair("noint", noint));
		    nameValuePairs.add(new BasicNameValuePair("ciudad", ciudad));
		    nameValuePairs.add(new BasicNameValuePair("colonia", colonia));
		    nameValuePairs.add(new BasicNameValuePair("codigop", codigop));
		    nameValuePairs.add(new BasicNameValuePair("estado", estado));
		    nameValuePairs.add(new BasicNameValuePair("via", via));
		    
		    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		 
		    // Execute HTTP Post Request
		    HttpResponse response = httpclient.execute(httppost);
		    // EntityUtils decodes the body with the charset the response declares, or ISO-8859-1
		    // when it declares none.
		    xmlresp = EntityUtils.toString(response.getEntity());

		} catch (IllegalArgumentException e) {
			// Only these three exception types become error replies. Any other exception raised by
			// the request reaches the caller.
			xmlresp = formatea_error(e.getMessage());
		} catch (ClientProtocolException e) {
			xmlresp = formatea_error(e.getMessage());
		} catch (IOException e) {
			xmlresp = formatea_error(e.getMessage());
		}
		
		return regresa_valores(xmlresp);
		
	}
	
	// Obtener información de proveedor
	public static Boolean postgetInfoProv(String url, String numero, String id){
		String xmlresp="";
		try {
			
			// Sends getInfoProv with the single pair numero through MyGenPost.
			xmlresp = new MyGenPost().execute(new String[]{url,"getInfoProv",id,"numero",numero}).get();
			
		} catch (InterruptedException e) {
			xmlresp = formatea_error(e.getMessage());
		} catch (ExecutionException e) {
			xmlresp = formatea_error(e.getMessage());
		}
		catch (Throwable ex){
			xmlresp = formatea_error("ERROR DESCONOCIDO");
		}
		
		// An empty reply means MyGenPost could not complete the request, so it is reported as no
		// communication with the server.
		if (xmlresp.equals("")){
			xmlresp = formatea_error("No hay comunicaciones con el servidor");
		}
		
		return regresa_valores(xmlresp);
		
	}

	// Obtener información de cliente
	public static Boolean postgetInfoCte(String url, String numero, boolean Enlinea, DBAdapter db, String id,boolean conhilo){
		// There are three paths. Enlinea with conhilo goes through MyGenPost, Enlinea without
		// conhilo posts on the calling thread, and offline reads the local client table.
		String xmlresp;
		if (Enlinea){
			if (conhilo){
				try {
					
					xmlresp = new MyGenPost().execute(new String[]{url,"getInfoCte",id,"numero",numero}).get();
					
				} catch (InterruptedException e) {
					xmlresp = formatea_error(e.getMessage());
				} catch (ExecutionException e) {
					xmlresp = formatea_error(e.getMessage());
				}
				catch (Throwable ex){
					xmlresp = formatea_error("ERROR DESCONOCIDO");
				}
			}
			else{
				try {
					HttpParams httpParameters = new BasicHttpParams();
					// Set the timeout in milliseconds until a connection is established.
					int timeoutConnection = TIME_OUT;
					HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
					// Set the default socket timeout (SO_TIMEOUT) 
					// in milliseconds which is the timeout for waiting for data.
					int timeoutSocket = TIME_OUT;
					HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

				
					HttpClient httpclient = new DefaultHttpClient(httpParameters);

					  
					HttpPost httppost = new HttpPost(url);

					// Add your data
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					nameValuePairs.add(new BasicNameValuePair("accion", "getInfoCte"));
					nameValuePairs.add(new BasicNameValuePair("version", VERSION));
					nameValuePairs.add(new BasicNameValuePair("id", id));
					nameValuePairs.add(new BasicNameValuePair("numero", numero));
				    
				    
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					// Execute HTTP Post Request
					HttpResponse response = httpclient.execute(httppost);
					
					xmlresp = EntityUtils.toString(response.getEntity());
				} catch (IllegalArgumentException e) {
					xmlresp = formatea_error(e.getMessage());
				} catch (ClientProtocolException e) {
					xmlresp = formatea_error(e.getMessage());
				}
				catch (IOException e) {
					xmlresp = formatea_error(e.getMessage());
				}	
				catch (Throwable ex){
					xmlresp = formatea_error("ERROR DESCONOCIDO");
				}
			}
		}
		else{
			
			xmlresp = "";
			
			db.open();
			// The local row is read by column position. Positions 1-28 must keep the order of the
			// XML tags below, and both codigo and numero come from position 1.
			Cursor c = db.getItemcltsno(numero);
			if (c.getCount() != 0){
				xmlresp = "<getInfoCte><Registro>"
				+ "<resultado>0</resultado>"
				+ "<codigo>"+c.getString(1)+"</codigo>"
				+ "<descripcion></descripcion>"
				+ "<mensaje></mensaje>"
				+ "<numero>"+c.getString(1)+"</numero>"
				+ "<nombre>"+c.getString(2)+"</nombre>"
				+ "<direccion>"+c.getString(3)+"</direccion>"
				+ "<ciudad>"+c.getString(4)+"</ciudad>"
				+ "<estado>"+c.getString(5)+"</estado>"
				+ "<codigopostal>"+c.getString(6)+"</codigopostal>"
				+ "<rfc>"+c.getString(7)+"</rfc>"
				+ "<telefono>"+c.getString(8)+"</telefono>"
				+ "<contacto1>"+c.getString(9)+"</contacto1>"
				+ "<saldo>"+c.getString(10)+"</saldo>"
				+ "<dic>"+c.getString(11)+"</dic>"
				+ "<email>"+c.getString(12)+"</email>"
				+ "<curp>"+c.getString(13)+"</curp>"
				+ "<embarcara>"+c.getString(14)+"</embarcara>"
				+ "<direccione>"+c.getString(15)+"</direccione>"
				+ "<ciudade>"+c.getString(16)+"</ciudade>"
				+ "<estadoe>"+c.getString(17)+"</estadoe>"
				+ "<cpe>"+c.getString(18)+"</cpe>"
				+ "<viae>"+c.getString(19)+"</viae>"
				+ "<params>"+c.getString(20)+"</params>"
				+ "<lim_cred>"+c.getString(21)+"</lim_cred>"
				+ "<codalt>"+c.getString(22)+"</codalt>"
				+ "<colonia>"+c.getString(23)+"</colonia>"
				+ "<num_ext>"+c.getString(24)+"</num_ext>"
				+ "<num_int>"+c.getString(25)+"</num_int>"
				+ "<coloniaemb>"+c.getString(26)+"</coloniaemb>"
				+ "<num_extemb>"+c.getString(27)+"</num_extemb>"
				+ "<num_intemb>"+c.getString(28)+"</num_intemb>"
				+"</Registro></getInfoCte>";
			}

			db.close();

		}
		// The empty-reply message depends on the path: no server communication when online, and an
		// unknown client when offline.
		if (xmlresp.equals("")){
			if (Enlinea){
				xmlresp = formatea_error("No hay comunicaciones con el servidor");
			}
			else{
				xmlresp = formatea_error("El Cliente no existe");
			}
		}
		
		return regresa_valores(xmlresp);

	}

	// Obtener información de cliente version 2
	public static Boolean postgetInfoCte2(String url, String numero, String id, boolean onl, DBAdapter db, boolean conhilo){
		// Same three paths as postgetInfoCte, but it sends action getInfoCte2. Its direct path has
		// no catch for other Throwables.
		String xmlresp="";
		if (onl){
			if (conhilo){
				try {
					
					xmlresp = new MyGenPost().execute(new String[]{url,"getInfoCte2",id,"numero",numero}).get();
					
				} catch (InterruptedException e) {
					xmlresp = formatea_error(e.getMessage());
				} catch (ExecutionException e) {
					xmlresp = formatea_error(e.getMessage());
				}
				catch (Throwable ex){
					xmlresp = formatea_error("ERROR DESCONOCIDO");
				}
			}
			else{
				try {
					HttpParams httpParameters = new BasicHttpParams();
					// Set the timeout in milliseconds until a connection is established.
					int timeoutConnection = TIME_OUT;
					HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
					// Set the default socket timeout (SO_TIMEOUT) 
					// in milliseconds which is the timeout for waiting for data.
					int timeoutSocket = TIME_OUT;
					HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

				
					HttpClient httpclient = new DefaultHttpClient(httpParameters);

				  
					HttpPost httppost = new HttpPost(url);

				    // Add your data
				    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				    nameValuePairs.add(new BasicNameValuePair("accion", "getInfoCte2"));
					nameValuePairs.add(new BasicNameValuePair("version", VERSION));
					nameValuePairs.add(new BasicNameValuePair("id", id));
					nameValuePairs.add(new BasicNameValuePair("numero", numero));
						
				    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					// Execute HTTP Post Request
					HttpResponse response = httpclient.execute(httppost);
					
					xmlresp = EntityUtils.toString(response.getEntity());
				} catch (IllegalArgumentException e) {
					xmlresp = formatea_error(e.getMessage());
				} catch (ClientProtocolException e) {
					xmlresp = formatea_error(e.getMessage());
				}
				catch (IOException e) {
					xmlresp = formatea_error(e.getMessage());
				}
			}
		}
		else{		
			db.open();
			Cursor c = db.getItemcltsno(numero);
			if (c.getCount() != 0){
				xmlresp = "<getInfoCte><Registro>"
				+ "<resultado>0</resultado>"
				+ "<codigo>"+c.getString(1)+"</codigo>"
				+ "<descripcion></descripcion>"
				+ "<mensaje></mensaje>"
				+ "<numero>"+c.getString(1)+"</numero>"
				+ "<nombre>"+c.getString(2)+"</nombre>"
				+ "<direccion>"+c.getString(3)+"</direccion>"
				+ "<ciudad>"+c.getString(4)+"</ciudad>"
				+ "<estado>"+c.getString(5)+"</estado>"
				+ "<codigopostal>"+c.getString(6)+"</codigopostal>"
				+ "<rfc>"+c.getString(7)+"</rfc>"
				+ "<telefono>"+c.getString(8)+"</telefono>"
				+ "<contacto1>"+c.getString(9)+"</contacto1>"
				+ "<saldo>"+c.getString(10)+"</saldo>"
				+ "<dic>"+c.getString(11)+"</dic>"
				+ "<email>"+c.getString(12)+"</email>"
				+ "<curp>"+c.getString(13)+"</curp>"
				+ "<embarcara>"+c.getString(14)+"</embarcara>"
				+ "<direccione>"+c.getString(15)+"</direccione>"
				+ "<ciudade>"+c.getString(16)+"</ciudade>"
				+ "<estadoe>"+c.getString(17)+"</estadoe>"
				+ "<cpe>"+c.getString(18)+"</cpe>"
				+ "<viae>"+c.getString(19)+"</viae>"
				+ "<params>"+c.getString(20)+"</params>"
				+ "<lim_cred>"+c.getString(21)+"</lim_cred>"
				+ "<codalt>"+c.getString(22)+"</codalt>"
				+ "<colonia>"+c.getString(23)+"</colonia>"
				+ "<num_ext>"+c.getString(24)+"</num_ext>"
				+ "<num_int>"+c.getString(25)+"</num_int>"
				+ "<coloniaemb>"+c.getString(26)+"</coloniaemb>"
				+ "<num_extemb>"+c.getString(27)+"</num_extemb>"
				+ "<num_intemb>"+c.getString(28)+"</num_intemb>"
				+"</Registro></getInfoCte>";
			}
			db.close();

		}
		// Empty replies, online or offline, are all reported as a missing client.
		if (xmlresp.equals("")){
			xmlresp = formatea_error("No Existe el cliente");
		}
	
		return regresa_valores(xmlresp);
	}

	// Obtener parámetros de permiso
	public static Boolean postgetPermParam(String url, String numero, String id, boolean conhilo){
		// With conhilo false, getPermParam is posted on the calling thread. With conhilo true, it
		// goes through MypostgetPermParam. Either way only accion, version and id are sent.
		String xmlresp;
		if (!conhilo){
			try {
				HttpParams httpParameters = new BasicHttpParams();
				// Set the timeout in milliseconds until a connection is established.
				int timeoutConnection = TIME_OUT;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT) 
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = TIME_OUT;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		
			
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
		
				  
				HttpPost httppost = new HttpPost(url);

			    // Add your data
			    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			    nameValuePairs.add(new BasicNameValuePair("accion", "getPermParam"));
				nameValuePairs.add(new BasicNameValuePair("version", VERSION));
				nameValuePairs.add(new BasicNameValuePair("id", id));
			    
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			    
				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);
				
				xmlresp = EntityUtils.toString(response.getEntity());
			} catch (IllegalArgumentException e) {
				xmlresp = formatea_error(e.getMessage());
			} catch (ClientProtocolException e) {
				xmlresp = formatea_error(e.getMessage());
			}
			catch (IOException e) {
				xmlresp = formatea_error(e.getMessage());
			}
			catch (Throwable ex){
				// This catch keeps the Throwable's own message rather than a fixed text.
				xmlresp = formatea_error(ex.getMessage());
			}
			return regresa_valores(xmlresp);
		}
		else{
			try {
				rutinas_comunicacion.logDebug("Llamando a posteditcliente async"); 
				// The task receives url and id as positional Objects and reads them back as
				// pars[0] and pars[1].
				xmlresp = new MypostgetPermParam().execute(url,id).get();
			} catch (Throwable e) {
				xmlresp = formatea_error("ERROR DESCONOCIDO");
			}
			return regresa_valores(xmlresp);

		}
	}

	// Editar datos de un cliente
	public static Boolean postEditCliente(String url, String numero, String nombre, String direccion, String noext, 
			String noint, String colonia, String ciudad, String estado, String codigop, String telefono,
			String rfc, String curp, String email, String contacto1,
			String id, boolean onl, DBAdapter db, SharedPreferences pref, Editor prefed, boolean conhilo){
		
		Boolean b;
		// Offline, the change is written to the local client table and a reply is built locally.
		// Online, the form goes to the server either directly or through MypostEditCliente.
		String xmlresp = "";
		 
		 if (!onl){
			String res = "1";
			db.open();
			String mens;
			// "-1" marks a client that does not exist yet and must be created locally.
			if (numero.equals("-1")){
				// New local numbers count down from the stored cltecano value. With nothing
				// stored, the default -1 gives -2, the next new client gets -3, and so on.
				int tcltno = pref.getInt("cltecano", -1)-1;
				// The argument order matches updateItemclts below. saldo, dic, params and lim_cred
				// start at "0", the shipping fields start empty, and the new number is repeated in
				// the codaltc position.
				db.insertItemclts(""+tcltno,
						nombre,
						direccion,
						ciudad,
						estado,
						codigop,
						rfc,
						telefono,
						contacto1,
						"0",
						"0",
						email,
						curp,
						"",
						"",
						"",
						"",
						"",
						"",
						"0",
						"0",
			  			""+tcltno,
			  			colonia,
			  			noext,
			  			noint,
			  			"",
			  			"",
			  			"");
				// The new counter is saved right after the insert, so the next new client takes
				// the next lower number. commit writes synchronously before returning.
				Editor editor = pref.edit();
				editor.putInt("cltecano", tcltno);
				editor.commit();
				mens = "CLIENTE DADO DE ALTA";
				// numero is replaced so that the built reply returns the assigned number in
				// codigo.
				numero = ""+tcltno;
				res = "0";
			}
			else{
				Cursor c = db.getItemcltsno(numero);
				if (c.getCount() != 0){
					 
					// Fields the form does not edit are copied from the current row, so the update
					// leaves them unchanged. These are saldo, dic, the shipping address, params,
					// the credit limit, the alternate code and the shipping colonia and numbers.
					db.updateItemclts(c.getInt(c.getColumnIndex("_id")),
							c.getString(c.getColumnIndex("numero")),
							nombre,
							direccion,
							ciudad,
							estado,
							codigop,
							rfc,
							telefono,
							contacto1,
							c.getString(c.getColumnIndex("saldo")),
							c.getString(c.getColumnIndex("dic")),
							email,
							curp,
							c.getString(c.getColumnIndex("embarcara")),
							c.getString(c.getColumnIndex("direccione")),
							c.getString(c.getColumnIndex("ciudade")),
							c.getString(c.getColumnIndex("estadoe")),
							c.getString(c.getColumnIndex("cpe")),
							c.getString(c.getColumnIndex("viae")),
							c.getString(c.getColumnIndex("params")),
							c.getString(c.getColumnIndex("lim_cred")),
							c.getString(c.getColumnIndex("codaltc")),
							colonia,
							noext,
							noint,
							c.getString(c.getColumnIndex("coloniaemb")),
							c.getString(c.getColumnIndex("num_extemb")),
							c.getString(c.getColumnIndex("num_intemb")));
							mens = "CAMBIO APLICADO";
							res = "0";
				}
				else{
					// res stays "1", so regresa_valores returns false for an unknown client
					// number.
					mens = "ERROR EN DATOS DE CLIENTE";
				}
			}
			db.close();
			// The locally built reply goes through regresa_valores, so callers read codigo,
			// descripcion and mensaje the same way as after a server reply.
			xmlresp = 
			"<editCliente><Registro>"
			+ "<resultado>"+res+"</resultado>"
			+ "<codigo>"+numero+"</codigo>"
			+ "<descripcion>"+nombre+"</descripcion>"
			+ "<mensaje>"+mens+"</mensaje>"
			+ "</Registro></editCliente>";
			b = regresa_valores(xmlresp);
		}
		else{
		
			
			if (!conhilo){
				try {
					HttpParams httpParameters = new BasicHttpParams();
					// Set the timeout in milliseconds until a connection is established.
					int timeoutConnection = TIME_OUT;
					HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
					// Set the default socket timeout (SO_TIMEOUT) 
					// in milliseconds which is the timeout for waiting for data.
					int timeoutSocket = TIME_OUT;
					HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				
					HttpClient httpclient = new DefaultHttpClient(httpParameters);
		
					  
					HttpPost httppost = new HttpPost(url);

				    // Add your data
				    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				    nameValuePairs.add(new BasicNameValuePair("accion", "editCliente"));
					nameValuePairs.add(new BasicNameValuePair("version", VERSION));
					nameValuePairs.add(new BasicNameValuePair("id", id));
				    nameValuePairs.add(new BasicNameValuePair("numero", numero));
				    nameValuePairs.add(new BasicNameValuePair("nombre", nombre));
				    nameValuePairs.add(new BasicNameValuePair("direccion", direccion));
				    nameValuePairs.add(new BasicNameValuePair("noext", noext));
				    nameValuePairs.add(new BasicNameValuePair("noint", noint));
				    nameValuePairs.add(new BasicNameValuePair("colonia", colonia));
				    nameValuePairs.add(new BasicNameValuePair("ciudad", ciudad));
				    nameValuePairs.add(new BasicNameValuePair("estado", estado));
				    nameValuePairs.add(new BasicNameValuePair("codigop", codigop));
				    nameValuePairs.add(new BasicNameValuePair("telefono", telefono));
				    nameValuePairs.add(new BasicNameValuePair("rfc", rfc));
				    nameValuePairs.add(new BasicNameValuePair("curp", curp));
				    nameValuePairs.add(new BasicNameValuePair("email", email));
				    nameValuePairs.add(new BasicNameValuePair("contacto1", contacto1));
				    
				    
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	
					// Execute HTTP Post Request
					HttpResponse response = httpclient.execute(httppost);	
					
					
					xmlresp = EntityUtils.toString(response.getEntity());
				} catch (IllegalArgumentException e) {
					xmlresp = formatea_error(e.getMessage());
				} catch (ClientProtocolException e) {
					xmlresp = formatea_error(e.getMessage());
				}
				catch (IOException e) {
					xmlresp = formatea_error(e.getMessage());
				}		
					
				b = regresa_valores(xmlresp);
					
			
			} 
			else{
				rutinas_comunicacion.logDebug("Llamando a posteditcliente async");
		     	try {
		    		// Sixteen positional arguments. Their order must match the indices that
		    		// MypostEditCliente.doInBackground casts back to String.
		    		xmlresp = new MypostEditCliente().execute(
		    				url,
		    				id,
		    				numero,
		    				nombre,
		    				direccion,
		    				noext,
		    				noint,
		    				colonia,
		    				ciudad,
		    				estado,
		    				codigop,
		    				telefono,
		    				rfc,
		    				curp,
		    				email,
		    				contacto1
		    	    		).get();
		    	} catch (InterruptedException e) {
		    		xmlresp = formatea_error(e.getMessage());
		    	} catch (ExecutionException e) {
		    		xmlresp = formatea_error(e.getMessage());
		    	}
		     		rutinas_comunicacion.logDebug("salida de postedit cliente"); 
				b = regresa_valores(xmlresp);

			}
		     
			
		}
		return b;
	}
	
	// Obtener Información de Artículo
	public static Boolean postInfoArt(String url, String Tienda, String Codigo, boolean Enlinea, DBAdapter db, String id){
		// Online, this posts getInfoArt through MyGenPost. Offline, it tries the main article
		// table and then the alternate-code table.
		String xmlresp;
		if (Enlinea){
			//posible async
			try {
				xmlresp = new MyGenPost().execute(new String[]{url,"getInfoArt",id,"codigo",Codigo,"tienda",Tienda}).get();
			} catch (InterruptedException e) {
				xmlresp = formatea_error(e.getMessage());
			} catch (ExecutionException e) {
				xmlresp = formatea_error(e.getMessage());
			}		
			//fin async
		}
		else{
			
			xmlresp = "";
			
			Cursor c1;
			db.open();
			// Looked up by the code string as given, without the numeric conversion that
			// postgetPrecio applies.
			c1 = db.getItemmnluscod1(Codigo);
			if (c1.getCount() != 0){
				xmlresp = "<getInfoCte><Registro>"
					+ "<resultado>0</resultado>"
					+ "<codigo>"+c1.getString(c1.getColumnIndex("codigo"))+"</codigo>"
					+ "<descripcion>"+c1.getString(c1.getColumnIndex("descripcion"))+"</descripcion>"
					+ "<precio1>"+c1.getString(c1.getColumnIndex("p1"))+"</precio1>"
					+ "<precio2>"+c1.getString(c1.getColumnIndex("p2"))+"</precio2>"
					+ "<precio3>"+c1.getString(c1.getColumnIndex("p3"))+"</precio3>"
					+ "<precio4>"+c1.getString(c1.getColumnIndex("p4"))+"</precio4>"
					+ "<precio5>"+c1.getString(c1.getColumnIndex("p5"))+"</precio5>"
					 + "<rup_p1>"+c1.getString(c1.getColumnIndex("r1"))+"</rup_p1>"
					 + "<rup_p2>"+c1.getString(c1.getColumnIndex("r2"))+"</rup_p2>"
					 + "<rup_p3>"+c1.getString(c1.getColumnIndex("r3"))+"</rup_p3>"
					 + "<rup_p4>"+c1.getString(c1.getColumnIndex("r4"))+"</rup_p4>"
					 + "<rup_p5>"+c1.getString(c1.getColumnIndex("r5"))+"</rup_p5>"
					 + "<mult_art>"+c1.getString(c1.getColumnIndex("mr"))+"</mult_art>"
					 + "<ultimocosto1>"+c1.getString(c1.getColumnIndex("uc1"))+"</ultimocosto1>"
					 + "<ultimocosto2>"+c1.getString(c1.getColumnIndex("uc2"))+"</ultimocosto2>"
					 + "<ultimocosto3>"+c1.getString(c1.getColumnIndex("uc3"))+"</ultimocosto3>"
					 + "<fechap1>"+c1.getString(c1.getColumnIndex("f1"))+"</fechap1>"
					 + "<fechap2>"+c1.getString(c1.getColumnIndex("f2"))+"</fechap2>"
					 + "<fechap3>"+c1.getString(c1.getColumnIndex("f3"))+"</fechap3>"
					 + "<existencia>"+c1.getString(c1.getColumnIndex("invtips"))+"</existencia>"
					 + "<unidad>"+c1.getString(c1.getColumnIndex("unidad"))+"</unidad>"
					 + "<exisruta>"+c1.getString(c1.getColumnIndex("invruta"))+"</exisruta>"
					 + "<proveedor1>"+c1.getString(c1.getColumnIndex("prov1"))+"</proveedor1>"
					 + "<proveedor2>"+c1.getString(c1.getColumnIndex("prov2"))+"</proveedor2>"
					 + "<proveedor3>"+c1.getString(c1.getColumnIndex("prov3"))+"</proveedor3>"
					 + "<loc>"+c1.getString(c1.getColumnIndex("loc"))+"</loc>"
					 + "</Registro></getInfoCte>";
			}
			else{
				// Not a main code. Column 2 of the alternate-code row names the main article to
				// load. This branch has no exisruta or loc fields.
				c1 = db.getItemcodalt(Codigo);
				if (c1.getCount() != 0){
					c1 = db.getItemmnluscod1(c1.getString(2));
					xmlresp = "<getInfoCte><Registro>"+
							"<resultado>0</resultado>"
							+ "<codigo>"+c1.getString(c1.getColumnIndex("codigo"))+"</codigo>"
							+ "<descripcion>"+c1.getString(c1.getColumnIndex("descripcion"))+"</descripcion>"
							+ "<precio1>"+c1.getString(c1.getColumnIndex("p1"))+"</precio1>"
							+ "<precio2>"+c1.getString(c1.getColumnIndex("p2"))+"</precio2>"
							+ "<precio3>"+c1.getString(c1.getColumnIndex("p3"))+"</precio3>"
							+ "<precio4>"+c1.getString(c1.getColumnIndex("p4"))+"</precio4>"
							+ "<precio5>"+c1.getString(c1.getColumnIndex("p5"))+"</precio5>"
							 + "<rup_p1>"+c1.getString(c1.getColumnIndex("r1"))+"</rup_p1>"
							 + "<rup_p2>"+c1.getString(c1.getColumnIndex("r2"))+"</rup_p2>"
							 + "<rup_p3>"+c1.getString(c1.getColumnIndex("r3"))+"</rup_p3>"
							 + "<rup_p4>"+c1.getString(c1.getColumnIndex("r4"))+"</rup_p4>"
							 + "<rup_p5>"+c1.getString(c1.getColumnIndex("r5"))+"</rup_p5>"
							 + "<mult_art>"+c1.getString(c1.getColumnIndex("mr"))+"</mult_art>"
							 + "<ultimocosto1>"+c1.getString(c1.getColumnIndex("uc1"))+"</ultimocosto1>"
							 + "<ultimocosto2>"+c1.getString(c1.getColumnIndex("uc2"))+"</ultimocosto2>"
							 + "<ultimocosto3>"+c1.getString(c1.getColumnIndex("uc3"))+"</ultimocosto3>"
							 + "<fechap1>"+c1.getString(c1.getColumnIndex("f1"))+"</fechap1>"
							 + "<fechap2>"+c1.getString(c1.getColumnIndex("f2"))+"</fechap2>"
							 + "<fechap3>"+c1.getString(c1.getColumnIndex("f3"))+"</fechap3>"
							 + "<existencia>"+c1.getString(c1.getColumnIndex("invtips"))+"</existencia>"
							 + "<unidad>"+c1.getString(c1.getColumnIndex("unidad"))+"</unidad>"
							 + "<proveedor1>"+c1.getString(c1.getColumnIndex("prov1"))+"</proveedor1>"
							 + "<proveedor2>"+c1.getString(c1.getColumnIndex("prov2"))+"</proveedor2>"
							 + "<proveedor3>"+c1.getString(c1.getColumnIndex("prov3"))+"</proveedor3>"
							 + "</Registro></getInfoCte>";
		
				}
					
				
			}
			db.close();

		}
			
		// Reached offline when neither table matched, or online when MyGenPost returned nothing.
		if (xmlresp.equals("")){
			xmlresp = formatea_error("Art\ufffdculo no Encontrado");
		}

		return regresa_valores(xmlresp);
	}
	
	// Obtener información por código y tienda
	public static Boolean postInfoChec(String url, String Tienda, String Codigo, String id){
		// Posts getInfoChec with codigo and tienda directly on the calling thread, with TIME_OUT
		// for both limits.
		String xmlresp;
		  
		try {
			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is established.
			int timeoutConnection = TIME_OUT;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT) 
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = TIME_OUT;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			  
			HttpPost httppost = new HttpPost(url);

		    // Add your data
		    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		    nameValuePairs.add(new BasicNameValuePair("accion", "getInfoChec"));
			nameValuePairs.add(new BasicNameValuePair("version", VERSION));
			nameValuePairs.add(new BasicNameValuePair("id", id));
		    nameValuePairs.add(new BasicNameValuePair("codigo", Codigo));
		    nameValuePairs.add(new BasicNameValuePair("tienda", Tienda));

		    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			
			xmlresp = EntityUtils.toString(response.getEntity());
		} catch (IllegalArgumentException e) {
			xmlresp = formatea_error(e.getMessage());
		} catch (ClientProtocolException e) {
			xmlresp = formatea_error(e.getMessage());
		}
		catch (IOException e) {
			xmlresp = formatea_error(e.getMessage());
		}
	
		return regresa_valores(xmlresp);
	}
	
	// Enviar Documento Ruta
	public static Boolean postEnvioDocVtaRuta(String url, String tienda, String xml, String id){
		
		
		String xmlresp = "";
		//posible async
		try {
			
			// The whole document travels as a single form field named xml, URL-encoded inside the
			// request body.
			xmlresp = new MyGenPost().execute(new String[]{url,"sendDocVtaRuta",id,"tienda",tienda,"xml",xml}).get();
			
			//fin async
		} catch (InterruptedException e) {
			xmlresp = formatea_error(e.getMessage());
		} catch (ExecutionException e) {
			xmlresp = formatea_error(e.getMessage());
		}
		
		if (!xmlresp.equals("")){
			// Only a non-empty reply is parsed. An empty one returns false and leaves the shared
			// fields unchanged.
			return regresa_valores(xmlresp);
		}
		else{	
			return false;
		}			
		
	}

	// Generica enviar Documentos Generales
	public static Boolean postGral(String url, String accion, String xml, String id, boolean conhilo){
		
		
		// Generic sender: the caller names the action and the payload goes in the xml field.
		// Failures are built with formatea_error2, so resultado reads -1.
		String xmlresp = "";
		//posible async
		
		if (conhilo){
			try {
				
				xmlresp = new MyGenPost().execute(new String[]{url,accion,id,"xml",xml}).get();
				
				//fin async
			} catch (InterruptedException e) {
				xmlresp = formatea_error2("-1", e.getMessage());
			} catch (ExecutionException e) {
				xmlresp = formatea_error2("-1", e.getMessage());
			}
		}
		else{
			// This direct path allows 100000 ms, which is 100 seconds, both to connect and to
			// read, ten times TIME_OUT.
			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is established.
			int timeoutConnection = 100000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT) 
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 100000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			
			HttpClient httpclient = new DefaultHttpClient(httpParameters);

			  
			HttpPost httppost = new HttpPost(url);
			
			try {
			
			    //	Add your data
			    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			    nameValuePairs.add(new BasicNameValuePair("accion", accion));
				nameValuePairs.add(new BasicNameValuePair("version", VERSION));
				nameValuePairs.add(new BasicNameValuePair("id", id));
			    nameValuePairs.add(new BasicNameValuePair("xml", xml));

			    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			    // Execute HTTP Post Request
			    HttpResponse response = httpclient.execute(httppost);
			    
			    
			    
			    xmlresp = EntityUtils.toString(response.getEntity());
			} catch (IllegalArgumentException e) {
				xmlresp = formatea_error2("-1", e.getMessage());
			} catch (ClientProtocolException e) {
				xmlresp = formatea_error2("-1", e.getMessage());
			}
			catch (IOException e) {
				xmlresp = formatea_error2("-1", e.getMessage());
			}
			
		}
		
		// An empty reply becomes a -1 error, so unlike the route senders this method always parses
		// and always resets the shared fields.
		if (xmlresp.equals("")) xmlresp = formatea_error2("-1","No hay respuesta del servidor");
		
		return regresa_valores(xmlresp);
		
		
		
		
	}

	// Enviar Documento Recibo Mcia
	public static Boolean postEnvioDocRecMcia(String url, String tienda, String xml, String id){
			
			
			// Posts sendDocRecMcia with tienda and the document text in xml through MyGenPost.
			String xmlresp = "";
			//posible async
			try {
				
				xmlresp = new MyGenPost().execute(new String[]{url,"sendDocRecMcia",id,"tienda",tienda,"xml",xml}).get();
				
					//fin async
			} catch (InterruptedException e) {
				xmlresp = formatea_error(e.getMessage());
			} catch (ExecutionException e) {
				xmlresp = formatea_error(e.getMessage());
			}
			catch (Throwable ex){
				xmlresp = formatea_error("ERROR DESCONOCIDO");
			}
				
				
			// An empty reply returns false without parsing, leaving the previous request's result
			// fields in place.
			if (!xmlresp.equals("")){
				return regresa_valores(xmlresp);
			}
			else{	
				return false;
			}
			
	}

	// Registro de etiquetas
	public static Boolean postRegistroEtiqueta(String url, String Codigo, String Cantidad, String id){
		
		String xmlresp = "";
		//posible async
		try {
			
			// Sends setLabel with codigo and cantidad.
			xmlresp = new MyGenPost().execute(new String[]{url,"setLabel",id,"codigo",Codigo,"cantidad",Cantidad}).get();	
			
			//fin async
		} catch (InterruptedException e) {
			xmlresp = formatea_error(e.getMessage());
		} catch (ExecutionException e) {
			xmlresp = formatea_error(e.getMessage());
		}
		catch (Throwable ex){
			xmlresp = formatea_error("ERROR DESCONOCIDO");
		}
	
		// An empty reply is parsed as it is. The parse fails, and regresa_valores substitutes its
		// no-communication error.
		return regresa_valores(xmlresp);
				
	}

	// Aplicar cambio de precio
	public static Boolean postAplicaCambioPrecio(String url, String Codigo, String Precio, String numPrecio, String id, DBAdapter db, boolean onl){
		// Online, the new price goes to the server. Offline, it is written to the local article
		// table.
		Boolean b;
		if (onl){
			String xmlresp;
			try {
				// Uses action getPrices together with the pairs newPrice and number.
				xmlresp = new MyGenPost().execute(new String[]{url,"getPrices",id,"codigo",Codigo,"newPrice",Precio,"number",numPrecio}).get();
				
				//fin async
			} catch (InterruptedException e) {
				xmlresp = formatea_error(e.getMessage());
			} catch (ExecutionException e) {
				xmlresp = formatea_error(e.getMessage());
			}
			catch (Throwable ex){
				xmlresp = formatea_error("ERROR DESCONOCIDO");
			}
	
			b = regresa_valores(xmlresp);
		}
		else{
			db.open();
			// Offline the result is always true. No reply is parsed, so the shared result fields
			// keep their previous values.
			db.upditemmnluspricex(Codigo,numPrecio,Precio);

			db.close();
			b = true;
		}
		return b;
				
	}
	
	// Consulta de precios de un artículo
	public static Boolean postConsultaPrecios(String url, String Codigo, String id){
		
		
		// The client and request are built before the try, so only the sending and reading steps
		// are guarded by the catches below.
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = TIME_OUT;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT) 
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = TIME_OUT;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	
		
		HttpClient httpclient = new DefaultHttpClient(httpParameters);

		  
		HttpPost httppost = new HttpPost(url);
		  
	
		  
		String xmlresp;
		try {
		    // Add your data
		    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		    nameValuePairs.add(new BasicNameValuePair("accion", "getPrices"));
			nameValuePairs.add(new BasicNameValuePair("version", VERSION));
			nameValuePairs.add(new BasicNameValuePair("id", id));
		    nameValuePairs.add(new BasicNameValuePair("codigo", Codigo));

		    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			
			xmlresp = EntityUtils.toString(response.getEntity());
		} catch (IllegalArgumentException e) {
			xmlresp = formatea_error(e.getMessage());
		} catch (ClientProtocolException e) {
			xmlresp = formatea_error(e.getMessage());
		}
		catch (IOException e) {
			xmlresp = formatea_error(e.getMessage());
		}
	
		
	
		return regresa_valores(xmlresp);
				
	}

	// Consulta de Inventario Fisico
	public static Boolean postConsultaInvFis(String url, String Tienda, String Codigo, boolean onl, DBAdapter db, String id){
		// Online, this posts getInvFis through MyGenPost. Offline, it builds a reply with exisfis
		// -1 from the article or alternate-code tables.
		String xmlresp="";
		if (onl){
			try {
				xmlresp = new MyGenPost().execute(new String[]{url,"getInvFis",id,"codigo",Codigo,"tienda",Tienda}).get();	
				
				//fin async
			} catch (InterruptedException e) {
				xmlresp = formatea_error(e.getMessage());
			} catch (ExecutionException e) {
				xmlresp = formatea_error(e.getMessage());
			}
			catch (Throwable ex){
				xmlresp = formatea_error("ERROR DESCONOCIDO");
			}
		}
		else{
			Cursor c1;
			long codigosz = strtolg(Codigo);
			db.open();
			if (codigosz > -1){
				// Numeric codes are searched here with getItemmnluscod2, not getItemmnluscod1.
				c1 = db.getItemmnluscod2(""+codigosz);
				if (c1.getCount() != 0){
					
					xmlresp = "<InvFis><Registro>"
							+ "<resultado>0</resultado>"
							+ "<codsol>"+c1.getString(c1.getColumnIndex("codigo"))+"</codsol>"
							+ "<codigo>"+c1.getString(c1.getColumnIndex("codigo"))+"</codigo>"
							+ "<descripcion>"+c1.getString(c1.getColumnIndex("descripcion"))+"</descripcion>"
							+ "<mensaje></mensaje>"
							+ "<mult>1</mult>"
							+ "<exisfis>-1</exisfis>"
							+ "</Registro></InvFis>";
					// Setting 0 marks a hit, so the alternate-code search below is skipped.
					codigosz = 0;

				}
				else{
					codigosz = -1;
				}
			}
			if (codigosz<0){
				c1 = db.getItemcodalt(Codigo);
				if (c1.getCount() != 0 && c1!=null){
					double camult = c1.getDouble(3);
					String codesol = c1.getString(1);
					
					
					c1 = db.getItemmnluscod1(c1.getString(2));
					
					xmlresp = "<InvFis><Registro>"
					+ "<resultado>0</resultado>"
					+ "<codsol>"+codesol+"</codsol>"
					+ "<codigo>"+c1.getString(c1.getColumnIndex("codigo"))+"</codigo>"
					+ "<descripcion>"+c1.getString(c1.getColumnIndex("descripcion"))+"</descripcion>"
					+ "<mensaje></mensaje>"
					+ "<mult>"+camult+"</mult>"
					+ "<exisfis>-1</exisfis>"
					+ "</Registro></InvFis>";
				}
				else{
					// The code matched neither table, so an explicit not-found error is stored and
					// the empty-reply check below does not apply.
					xmlresp = formatea_error("Art\ufffdculo no encontrado");
				}
			}

			db.close();
			
		}
		
		// Only reachable online, when MyGenPost returned nothing.
		if (xmlresp.equals("")){
			xmlresp = formatea_error("No hay comunicaciones con el servidor");
		}
		
	
		return regresa_valores(xmlresp);
				
	}
	
	// Consulta de Inventario Fisico v2
	public static Boolean postConsultaInvFis1(String url, String Tienda, String Codigo, boolean onl, DBAdapter db, String id){
		// Like postConsultaInvFis, but the reply reports the physical count already recorded on
		// the device. Online, an empty reply returns false without parsing.
		String xmlresp="";
		Boolean b;
		if (onl){
			try {
				xmlresp = new MyGenPost().execute(new String[]{url,"getInvFis",id,"codigo",Codigo,"tienda",Tienda}).get();	
				
				//fin async
			} catch (InterruptedException e) {
				xmlresp = formatea_error(e.getMessage());
			} catch (ExecutionException e) {
				xmlresp = formatea_error(e.getMessage());
			}
			catch (Throwable ex){
				xmlresp = formatea_error("ERROR DESCONOCIDO");
			}
			
			if (!xmlresp.equals("")){
				b = regresa_valores(xmlresp);
			}
			else{	
				b = false;
			}
		}
		else{
			Cursor c1;
			Cursor c2;
			long codigosz = strtolg(Codigo);
			double currif;
			db.open();
			if (codigosz > -1){
				String otrocod = ""+codigosz;
				c1 = db.getItemmnluscod1(otrocod);
				if (c1.getCount() != 0){
					c2 = db.getItemPicxcode(otrocod);
					// The counted quantity comes from the physical-count table, or is -1 when this
					// code has not been counted yet.
					if (c2.getCount() != 0) currif = c2.getDouble(c2.getColumnIndex("cantidad"));
					else
						currif = -1;
					xmlresp = "<InvFis><Registro>"
							+ "<resultado>0</resultado>"
							+ "<codsol>"+c1.getString(c1.getColumnIndex("codigo"))+"</codsol>"
							+ "<codigo>"+c1.getString(c1.getColumnIndex("codigo"))+"</codigo>"
							+ "<descripcion>"+c1.getString(c1.getColumnIndex("descripcion"))+"</descripcion>"
							+ "<mensaje></mensaje>"
							+ "<mult>1</mult>"
							+ "<exisfis>"+currif+"</exisfis>"
							+ "</Registro></InvFis>";
					codigosz = 0;

				}
				else{
					codigosz = -1;
				}
			}
			if (codigosz<0){
				c1 = db.getItemcodalt(Codigo);
				if (c1.getCount() != 0 && c1!=null){
					double camult = c1.getDouble(3);
					String codesol = c1.getString(1);
					// The count is looked up by the requested code from column 1 of the alternate
					// row, not by the main article code.
					c2 = db.getItemPicxcode(codesol);
					if (c2.getCount() != 0) currif = c2.getDouble(c2.getColumnIndex("cantidad"));
					else
						currif = -1;
					
					
					// This main row is read by position: column 0 gives the code and column 1 the
					// description.
					c1 = db.getItemmnluscod1(c1.getString(2));
					
					xmlresp = "<InvFis><Registro>"
					+ "<resultado>0</resultado>"
					+ "<codsol>"+codesol+"</codsol>"
					+ "<codigo>"+c1.getString(0)+"</codigo>"
					+ "<descripcion>"+c1.getString(1)+"</descripcion>"
					+ "<mensaje></mensaje>"
					+ "<mult>"+camult+"</mult>"
					+ "<exisfis>"+currif+"</exisfis>"
					+ "</Registro></InvFis>";
				}
			}
			db.close();
			if (xmlresp.equals("")){
				xmlresp = formatea_error("No Records Available");
			}
			b = regresa_valores(xmlresp);
				
			
		}
		
		
		
	
		return b;
				
	}

	// Aplicar cantidad fisica
	public static Boolean postAplicaInvFis(String url, String Tienda, String Codigo, String Existenciaf, String id, 
			boolean onl, DBAdapter db, double ccountv, String desc, int tda){
		// Online, the count is sent as existenciaf with setInvFis. Offline, it is added to the
		// local physical-count table.
		Boolean b;
		if (onl){
			String xmlresp="";
			try {
				xmlresp = new MyGenPost().execute(new String[]{url,"setInvFis",id,"codigo",Codigo,"tienda",Tienda,
						"existenciaf",Existenciaf}).get(); 	
				
				//fin async
			} catch (InterruptedException e) {
				xmlresp = formatea_error(e.getMessage());
			} catch (ExecutionException e) {
				xmlresp = formatea_error(e.getMessage());
			}
			catch (Throwable ex){
				xmlresp = formatea_error("ERROR DESCONOCIDO");
			}
			if (!xmlresp.equals("")){
				b = regresa_valores(xmlresp);
			}
			else{	
				b = false;
			}
		}
		else{
			Cursor lc;
			db.open();
			lc = db.getItemPicxcode(Codigo);
			// Example: a stored count of 5 followed by a new count of 3 becomes 8.
			if(lc.getCount() != 0){
				// Acumula la cantidad contada sobre la ya registrada
				if (db.updatecantpicxcod(Codigo, ccountv+lc.getDouble(lc.getColumnIndex("cantidad")))){
				}
			}
			else{
				// The first count for a code inserts a new row carrying the description and the
				// store number tda.
				if (db.insertItempicount(Codigo, desc, ccountv, tda)  > 0){
				}
			}
			
			db.close();
			// Offline the result is true whatever the database calls returned, and the shared
			// fields are not touched.
			b = true;
		}
		return b;
	}
	
	// Obtener consulta
	public static String postConsulta(String url, String sconsulta, boolean showprice, boolean Enlinea, DBAdapter db, String type, String busc, String id){
		
		// Returns the reply text itself rather than a success flag. Online, that is the raw server
		// reply. Offline, it is a Consulta document with one Registro per match.
		try{	
			if (Enlinea){
				try {
					// The raw reply is stored in the shared resultado field, so after this call
					// resultado holds text rather than a result code.
					resultado = new MyPostConsulta().execute(new String[]{url,sconsulta,id}).get();
				} catch (InterruptedException e) {
					return formatea_error(e.getMessage());
				} catch (ExecutionException e) {
					return formatea_error(e.getMessage());
				}

			}
			else{
				resultado = "";
				db.open();
				Cursor c;
				Cursor c1;
				// type "0" searches articles, "2" clients and "1" providers. The tests are
				// independent, so any other type yields no rows and the not-found error.
				if (type.equals("0")){
					
					c1 = db.getItemmnlusmat1(busc);
					
					// Each matching article becomes one Registro with five prices, five rup
					// values, the multiplier and the route stock (invruta) given as existencia.
					if (c1.moveToFirst()){			 
						 do {
							resultado = resultado+"<Registro>"
									+"<codigo>"+c1.getString(c1.getColumnIndex("codigo"))+"</codigo>"
									+"<descripcion>"+c1.getString(c1.getColumnIndex("descripcion"))+"</descripcion>"
									+"<precio1>"+c1.getString(c1.getColumnIndex("p1"))+"</precio1>"
									+"<precio2>"+c1.getString(c1.getColumnIndex("p2"))+"</precio2>"
									+"<precio3>"+c1.getString(c1.getColumnIndex("p3"))+"</precio3>"
									+"<precio4>"+c1.getString(c1.getColumnIndex("p4"))+"</precio4>"
									+"<precio5>"+c1.getString(c1.getColumnIndex("p5"))+"</precio5>"
									 +"<rup1>"+c1.getString(c1.getColumnIndex("r1"))+"</rup1>"
									 +"<rup2>"+c1.getString(c1.getColumnIndex("r2"))+"</rup2>"
									 +"<rup3>"+c1.getString(c1.getColumnIndex("r3"))+"</rup3>"
									 +"<rup4>"+c1.getString(c1.getColumnIndex("r4"))+"</rup4>"
									 +"<rup5>"+c1.getString(c1.getColumnIndex("r5"))+"</rup5>"
									 +"<mult_art>"+c1.getString(c1.getColumnIndex("mr"))+"</mult_art>"
									 +"<existencia>"+c1.getString(c1.getColumnIndex("invruta"))+"</existencia>"
									+"</Registro>";
							
							
								}while(c1.moveToNext());
						 }
				}
				if (type.equals("2")){
					
					// An asterisk anywhere in the search text lists every client instead of
					// matching by text.
					if (busc.contains("*")){
						c = db.getAllItemsclts();
					}
					else{
						c = db.getItemcltsmat(busc);
					}
					
					if (c.moveToFirst()){			 
						 do {
							resultado = resultado+"<Registro>"
									+"<codigo>"+c.getString(1)+"</codigo>"
									+"<descripcion>"+c.getString(2)+"</descripcion>"
									+"</Registro>";
						
						
							}while(c.moveToNext());
					}
				}
				if (type.equals("1")){
					c = db.getItemprvsmat(busc);
					if (c.moveToFirst()){			 
						 do {
							resultado = resultado+"<Registro>"
									+"<codigo>"+c.getString(1)+"</codigo>"
									+"<descripcion>"+c.getString(2)+"</descripcion>"
									+"</Registro>";
						
						
							}while(c.moveToNext());
					}
					
				}
				db.close();
				
				if (resultado.equals("")){
					resultado = formatea_error("Art\ufffdculo no Encontrado");
				}
				
				// The not-found error is wrapped as well, so offline callers always receive a
				// Consulta root, with the error record nested inside it when nothing matched.
				resultado = "<Consulta>"+resultado+"</Consulta>";
				}
	
		}
		catch (IllegalArgumentException e){
			// An IllegalArgumentException from either path becomes an error reply instead of
			// propagating.
			return formatea_error(e.getMessage());
		}
		
		return resultado;
				
	}
	
	// Recibe un Documento de Ruta
	public static Boolean postReceiveDocVtaRuta(String url, String tienda, String numdoc, String codalt, String xml, String id){
		
		String xmlresp = "";
		//posible async
		try {
			
			// Eleven array items, giving four pairs: tienda, numdoc, codalt and xml.
			xmlresp = new MyGenPost().execute(new String[]{url,"getDocVtaRuta",id,"tienda",tienda,"numdoc",numdoc,"codalt",codalt,"xml",xml}).get();	
			
				//fin async
		} catch (InterruptedException e) {
			xmlresp = formatea_error2("-1", e.getMessage());
		} catch (ExecutionException e) {
			xmlresp = formatea_error2("-1", e.getMessage());
		}
		
		
			
			
		if (xmlresp.equals("")) xmlresp = formatea_error2("-1","Error desconocido");

		
		// Parsed with regresa_valores_xml, so res_xml afterwards holds the document returned
		// inside the reply's xml element.
		return regresa_valores_xml(xmlresp);
	}

/**
 * Writes a debug-level log entry under TAG, with the message framed by markers.
 */
private static void logDebug(Object msg) {
	 Log.d(TAG, ">==< "+msg.toString()+" >==<");

}

/**
 * Background task that posts getConsulta with the query text and returns the body. It returns ""
 * when the request fails, because errors are only printed.
 */
private static class MyPostConsulta extends AsyncTask<String, Void, String> {
 HttpResponse response;
 String lresp="";
 protected String doInBackground(String... pars) {
	  
	  String url = pars[0];
	  String sconsulta = pars[1];
	  String lid = pars[2];
	  
	  try {
		  HttpParams httpParameters = new BasicHttpParams();
		  // Set the timeout in milliseconds until a connection is established.
		  int timeoutConnection = TIME_OUT;
		  HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		  // Set the default socket timeout (SO_TIMEOUT) 
		  // in milliseconds which is the timeout for waiting for data.
		  int timeoutSocket = TIME_OUT*7;
		  // The read limit is TIME_OUT times seven, which is 70000 ms or seventy seconds, to give
		  // query replies more time than the ten-second default.
		  HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			
		  HttpClient httpclient = new DefaultHttpClient(httpParameters);
		  
		  HttpPost httppost = new HttpPost(url);

	    // Add your data
	    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	    nameValuePairs.add(new BasicNameValuePair("accion", "getConsulta"));
		nameValuePairs.add(new BasicNameValuePair("version", VERSION));
		nameValuePairs.add(new BasicNameValuePair("id", lid));
	    nameValuePairs.add(new BasicNameValuePair("consulta", sconsulta));	
	    
	    
	    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	 
	    // Execute HTTP Post Request
	    response = httpclient.execute(httppost);	
	    
	    
	    
	    lresp = EntityUtils.toString(response.getEntity());
	  } catch (IllegalArgumentException e) {
		  System.out.println("Error: "+e.getMessage());
	  } catch (ClientProtocolException e) {
		  System.out.println("Error: "+e.getMessage());
	  }
	  catch (IOException e) {
		  System.out.println("Error: "+e.getMessage());
	  }	
   return lresp;
 }
}

private static class MypostEditCliente extends AsyncTask<Object, Void, String> {
	HttpResponse response;
	String lxmlresp = "";
	 /**
	  * Sends the sixteen positional Objects, cast to String, as the editCliente form. Index 0 is
	  * the url and index 1 the id.
	  */
	 protected String doInBackground(Object... pars) {
		 
		 try{
			 logDebug("entrada a postedit cliente async");  
			 HttpParams httpParameters = new BasicHttpParams();
			 // Set the timeout in milliseconds until a connection is established.
			 int timeoutConnection = TIME_OUT;
			 HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			 // Set the default socket timeout (SO_TIMEOUT) 
			 // in milliseconds which is the timeout for waiting for data.
			 int timeoutSocket = TIME_OUT;
			 HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		
		 
			 HttpClient httpclient = new DefaultHttpClient(httpParameters);

			 
			 HttpPost httppost = new HttpPost((String)pars[0]);
			 
		
			 
			 // Add your data
			 List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			 nameValuePairs.add(new BasicNameValuePair("accion", "editCliente"));
			 nameValuePairs.add(new BasicNameValuePair("version", VERSION));
			 nameValuePairs.add(new BasicNameValuePair("id", (String) pars[1]));
			 nameValuePairs.add(new BasicNameValuePair("numero", (String) pars[2]));
			 nameValuePairs.add(new BasicNameValuePair("nombre", (String) pars[3]));
			 nameValuePairs.add(new BasicNameValuePair("direccion", (String) pars[4]));
			 nameValuePairs.add(new BasicNameValuePair("noext", (String) pars[5]));
			 nameValuePairs.add(new BasicNameValuePair("noint", (String) pars[6]));
			 nameValuePairs.add(new BasicNameValuePair("colonia", (String) pars[7]));
			 nameValuePairs.add(new BasicNameValuePair("ciudad", (String) pars[8]));
			 nameValuePairs.add(new BasicNameValuePair("estado", (String) pars[9]));
			 nameValuePairs.add(new BasicNameValuePair("codigop", (String) pars[10]));
			 nameValuePairs.add(new BasicNameValuePair("telefono", (String) pars[11]));
			 nameValuePairs.add(new BasicNameValuePair("rfc", (String) pars[12]));
			 nameValuePairs.add(new BasicNameValuePair("curp", (String) pars[13]));
			 nameValuePairs.add(new BasicNameValuePair("email", (String) pars[14]));
			 nameValuePairs.add(new BasicNameValuePair("contacto1", (String) pars[15]));

			 httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		 
		    // Execute HTTP Post Request
		    response = httpclient.execute(httppost);
		    
			 
		    
		 } catch (ClientProtocolException e) {
			 e.printStackTrace();
		 } catch (IOException e) {
			 e.printStackTrace();
		 }
		 
		 // If the request threw, response is still null. The Throwable catch below then turns the
		 // resulting exception into the generic error reply instead of an empty string.
		 try{
		    lxmlresp = EntityUtils.toString(response.getEntity());
		 } catch (IllegalArgumentException e) {
			lxmlresp = formatea_error(e.getMessage());
		 } catch (ClientProtocolException e) {
			lxmlresp = formatea_error(e.getMessage());
		 }
		 catch (IOException e) {
			lxmlresp = formatea_error(e.getMessage());
		 }
		 catch (Throwable ex){
			lxmlresp = formatea_error("ERROR DESCONOCIDO");
		 }
		logDebug("salida de postedit cliente async");	 
		return lxmlresp;	 
       }
    }

/**
 * Same two-stage structure as MypostEditCliente, but for getPermParam with only url and id.
 */
private static class MypostgetPermParam extends AsyncTask<Object, Void, String> {
	HttpResponse response;
	String lxmlresp = "";
	 protected String doInBackground(Object... pars) {
		 
		 try{
			 logDebug("entrada a postedit cliente async");  
			 HttpParams httpParameters = new BasicHttpParams();
			 // Set the timeout in milliseconds until a connection is established.
			 int timeoutConnection = TIME_OUT;
			 HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			 // Set the default socket timeout (SO_TIMEOUT) 
			 // in milliseconds which is the timeout for waiting for data.
			 int timeoutSocket = TIME_OUT;
			 HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		
		 
			 HttpClient httpclient = new DefaultHttpClient(httpParameters);

			 
			 HttpPost httppost = new HttpPost((String)pars[0]);
			 
		
			 
			 // Add your data
			 List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			 nameValuePairs.add(new BasicNameValuePair("accion", "getPermParam"));
			 nameValuePairs.add(new BasicNameValuePair("version", VERSION));
			 nameValuePairs.add(new BasicNameValuePair("id", (String) pars[1]));

			 httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		 
		    // Execute HTTP Post Request
		    response = httpclient.execute(httppost);
			 
		    
		 } catch (ClientProtocolException e) {
			 e.printStackTrace();
		 } catch (IOException e) {
			 e.printStackTrace();
		 }
		 
		 try{
		    lxmlresp = EntityUtils.toString(response.getEntity());
		 } catch (IllegalArgumentException e) {
			lxmlresp = formatea_error(e.getMessage());
		 } catch (ClientProtocolException e) {
			lxmlresp = formatea_error(e.getMessage());
		 }
		 catch (IOException e) {
			lxmlresp = formatea_error(e.getMessage());
		 }
		 catch (Throwable ex){
			lxmlresp = formatea_error("ERROR DESCONOCIDO");
		 }
		logDebug("salida de postedit cliente async");	 
		return lxmlresp;	 
       }
    }

/**
 * Generic background POST. The items are url, action and id, followed by one to four name-value
 * pairs in order. It returns the reply body, or "" on failure.
 */
private static class MyGenPost extends AsyncTask<String, Void, String> {
HttpResponse response;
String lresp="";
 protected String doInBackground(String... pars) {
	  
	 	String url = pars[0];
	 	String accion = pars[1];
	 	String id = pars[2];
	 	String auxpair1a = pars[3];
	 	String auxpair1b = pars[4];
	 	String auxpair2a = "";
	 	String auxpair2b = "";
	 	String auxpair3a = "";
	 	String auxpair3b = "";
	 	String auxpair4a = "";
	 	String auxpair4b = "";
	 	// Optional pairs are read only when present: array lengths of 5, 7, 9 and 11 give one to
	 	// four pairs.
	 	if (pars.length > 5){
	 		auxpair2a = pars[5];
	 		auxpair2b = pars[6];
	 	}
	 	if (pars.length > 7){
	 		auxpair3a = pars[7];
	 		auxpair3b = pars[8];
	 	}
	 	if (pars.length > 9){
	 		auxpair4a = pars[9];
	 		auxpair4b = pars[10];
	 	}
	  
	  try {
		  HttpParams httpParameters = new BasicHttpParams();
		  // Set the timeout in milliseconds until a connection is established.
		  int timeoutConnection = TIME_OUT;
		  HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		  // Set the default socket timeout (SO_TIMEOUT) 
		  // in milliseconds which is the timeout for waiting for data.
		  int timeoutSocket = TIME_OUT2;
		  // Uses the long TIME_OUT2 read limit, so a slow reply can keep the waiting caller
		  // blocked in get() for up to twenty minutes.
		  HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			
		  HttpClient httpclient = new DefaultHttpClient(httpParameters);

		  
		  HttpPost httppost = new HttpPost(url);

	    // Add your data
	    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	    nameValuePairs.add(new BasicNameValuePair("accion", accion));
	    nameValuePairs.add(new BasicNameValuePair("version", VERSION));
	    nameValuePairs.add(new BasicNameValuePair("id", id));
	    nameValuePairs.add(new BasicNameValuePair(auxpair1a, auxpair1b));
	 	// Length tests decide which optional pairs are sent. The fourth pair needs more than ten
	 	// items, which the eleven-item calls supply.
	 	if (pars.length > 5){
	 		nameValuePairs.add(new BasicNameValuePair(auxpair2a, auxpair2b));
	 	}
	 	if (pars.length > 7){
	 		nameValuePairs.add(new BasicNameValuePair(auxpair3a, auxpair3b));
	 	}
	 	if (pars.length > 10){
	 		nameValuePairs.add(new BasicNameValuePair(auxpair4a, auxpair4b));
	 	}
	    
	    
	    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	 
	    // Execute HTTP Post Request
	    response = httpclient.execute(httppost);
	    
	    
	    lresp = EntityUtils.toString(response.getEntity());
	  } catch (IllegalArgumentException e) {
		  System.out.println("Error: "+e.getMessage());
	  } catch (ClientProtocolException e) {
		  System.out.println("Error: "+e.getMessage());
	  }
	  catch (IOException e) {
		  System.out.println("Error: "+e.getMessage());
	  }
	  catch (Throwable ex){
			System.out.println("ERROR DESCONOCIDO");
	  }
   // lresp starts as "" and is only set after a complete read. Any failure therefore returns "",
   // which callers check for.
   return lresp;
 }
}



}
